// Stand-in for MPAndroidChart's Highlight (not served by Maven Central): only the type that this project names.
package com.github.mikephil.charting.highlight;

public class Highlight {
}
