// Stand-in for MPAndroidChart 3.0.x (not served on Maven Central): only what the app calls.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase extends ComponentBase {
    protected IAxisValueFormatter mAxisValueFormatter;
    protected boolean mDrawLabels = true;
    protected float mGranularity = 1f;

    public void setValueFormatter(IAxisValueFormatter f) {
        mAxisValueFormatter = f;
    }

    public void setDrawLabels(boolean enabled) {
        mDrawLabels = enabled;
    }

    public void setGranularity(float granularity) {
        mGranularity = granularity;
    }

    /** The label of an axis position: from the formatter, else the number itself. */
    public String getFormattedLabel(float value) {
        // A value with no fraction prints as a whole number (3.0 gives "3") and any other value in
        // full float form, while the library's default formatter rounds to decimals worked out
        // from the axis range.
        if (!mDrawLabels) return "";
        if (mAxisValueFormatter != null) return mAxisValueFormatter.getFormattedValue(value, this);
        return value == (int) value ? String.valueOf((int) value) : String.valueOf(value);
    }

    // Drawing options: there is no drawing engine here.
    public void setDrawAxisLine(boolean enabled) {
    }

    public void setDrawGridLines(boolean enabled) {
    }

    public void setAxisMinimum(float min) {
    }

    public void setLabelCount(int count, boolean force) {
    }
}
