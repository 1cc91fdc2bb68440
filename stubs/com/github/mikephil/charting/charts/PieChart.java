// Stand-in for MPAndroidChart 3.0.x (not served on Maven Central): only what the app calls; charts keep their data and show it as plain rows, no drawing engine.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;

public class PieChart extends Chart<PieData> {
    private boolean mUsePercentValues;
    private boolean mDrawCenterText = true;
    private CharSequence mCenterText = "";

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Values are shown (and handed to the formatter) as percent of the total. */
    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text == null ? "" : text;
    }

    /**
     * No animation runs here: the rows are simply redrawn at once.
     */
    public void animateY(int durationMillis, Easing.EasingOption easing) {
        invalidate();
    }

    // Drawing options: there is no drawing engine here.
    public void setExtraOffsets(float left, float top, float right, float bottom) {
    }

    public void setDragDecelerationFrictionCoef(float coef) {
    }

    public void setRotationAngle(float angle) {
    }

    public void setRotationEnabled(boolean enabled) {
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
    }

    public void setDrawHoleEnabled(boolean enabled) {
    }

    public void setHoleColor(int color) {
    }

    public void setHoleRadius(float percent) {
    }

    public void setTransparentCircleColor(int color) {
    }

    public void setTransparentCircleAlpha(int alpha) {
    }

    public void setTransparentCircleRadius(float percent) {
    }

    @Override
    protected CharSequence headerText() {
        return mDrawCenterText && mCenterText.length() > 0 ? mCenterText : null;
    }

    @Override
    protected String rowText(DataSet<?> set, int dataSetIndex, Entry e) {
        float value = e.getY();
        if (mUsePercentValues) {
            float total = mData.getYValueSum();
            value = total == 0 ? 0 : value / total * 100f;
        }
        String text = set.formatValue(value, e, dataSetIndex);
        String label = ((PieEntry) e).getLabel();
        return text == null || text.isEmpty() ? label : label + ": " + text;
    }

    /** A slice reports its index in the data set. */
    @Override
    protected float xOf(Entry e, int index) {
        return index;
    }
}
