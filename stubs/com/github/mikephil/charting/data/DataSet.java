// Stand-in for MPAndroidChart 3.0.x (not served on Maven Central): only what the app calls.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> {
    protected List<T> mValues;
    private String mLabel;
    private List<Integer> mColors = new ArrayList<>();
    private IValueFormatter mValueFormatter;
    private int mValueTextColor = 0xFF000000;
    private float mValueTextSize = 17f;

    public DataSet(List<T> values, String label) {
        mValues = values == null ? new ArrayList<T>() : values;
        mLabel = label;
        mColors.add(0xFF8CEAFF);
    }

    public int getEntryCount() {
        return mValues.size();
    }

    public T getEntryForIndex(int index) {
        return mValues.get(index);
    }

    public String getLabel() {
        return mLabel;
    }

    public void setColor(int color) {
        mColors.clear();
        mColors.add(color);
    }

    public void setColors(List<Integer> colors) {
        mColors = colors;
    }

    /** The colour of the entry at the index; the colours repeat when there are fewer. */
    public int getColor(int index) {
        return mColors.get(index % mColors.size());
    }

    public void setValueFormatter(IValueFormatter f) {
        mValueFormatter = f;
    }

    public void setValueTextColor(int color) {
        mValueTextColor = color;
    }

    public void setValueTextSize(float size) {
        mValueTextSize = size;
    }

    /** The value as the formatter gives it, else the number itself. */
    public String formatValue(float value, Entry e, int dataSetIndex) {
        if (mValueFormatter != null) return mValueFormatter.getFormattedValue(value, e, dataSetIndex, null);
        // Without a formatter a whole value prints bare (5.0 gives "5") and any other value in
        // full float form, while the library's default formatter rounds to a fixed number of
        // decimals.
        return value == (int) value ? String.valueOf((int) value) : String.valueOf(value);
    }
}
