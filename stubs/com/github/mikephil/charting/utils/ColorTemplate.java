// Stand-in for MPAndroidChart's ColorTemplate (not served by Maven Central): one palette of pale ARGB colours.
package com.github.mikephil.charting.utils;

public class ColorTemplate {
	public static final int[] VORDIPLOM_COLORS = { 0xFFB0D8F0, 0xFFC8E6B0, 0xFFF8E0A0, 0xFFF4C0B0, 0xFFD8C8F0 };
}
