// Stand-in for MPAndroidChart's Entry (not served by Maven Central): only the type that this project names.
package com.github.mikephil.charting.data;

public class Entry {
}
