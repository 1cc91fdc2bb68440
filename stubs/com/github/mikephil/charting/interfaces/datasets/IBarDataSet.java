// Stand-in for MPAndroidChart 3.0.x (not served on Maven Central): only what the app calls.
package com.github.mikephil.charting.interfaces.datasets;

public interface IBarDataSet {
}
