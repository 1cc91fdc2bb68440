// Stand-in for MPAndroidChart 3.0.x (not served on Maven Central): only what the app calls.
package com.github.mikephil.charting.utils;

/** The chart's drawing area; there is no drawing engine here, so formatters receive null. */
public class ViewPortHandler {
}
