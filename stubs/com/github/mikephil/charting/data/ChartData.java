// Stand-in for MPAndroidChart 3.0.x (not served on Maven Central): only what the app calls.
package com.github.mikephil.charting.data;

import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class ChartData<T> {
    protected List<T> mDataSets;

    public ChartData(T... dataSets) {
        mDataSets = new ArrayList<>(Arrays.asList(dataSets));
    }

    public List<T> getDataSets() {
        return mDataSets;
    }

    public int getEntryCount() {
        int count = 0;
        for (T set : mDataSets) count += ((DataSet<?>) set).getEntryCount();
        return count;
    }

    public float getYValueSum() {
        float sum = 0;
        for (T set : mDataSets) {
            DataSet<?> s = (DataSet<?>) set;
            for (int i = 0; i < s.getEntryCount(); i++) sum += s.getEntryForIndex(i).getY();
        }
        return sum;
    }

    public void setValueFormatter(IValueFormatter f) {
        for (T set : mDataSets) ((DataSet<?>) set).setValueFormatter(f);
    }

    public void setValueTextSize(float size) {
        for (T set : mDataSets) ((DataSet<?>) set).setValueTextSize(size);
    }

    public void setValueTextColor(int color) {
        for (T set : mDataSets) ((DataSet<?>) set).setValueTextColor(color);
    }

    /**
     * The typeface is dropped here, whereas the library hands it on to every data set.
     */
    public void setValueTypeface(Typeface tf) {
    }
}
