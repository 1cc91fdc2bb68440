// Stand-in for MPAndroidChart 3.0.x (not served on Maven Central): only what the app calls; charts keep their data and show it as plain rows, no drawing engine.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * Draws one text row per entry ("label: value"); a tap on a row selects that entry.
 */
public abstract class Chart<T extends ChartData> extends View {
    protected T mData;
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private OnChartValueSelectedListener mListener;
    private String mNoDataText = "No chart data available.";
    private Highlight[] mHighlights;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        mData = data;
        mHighlights = null;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        mListener = l;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void highlightValues(Highlight[] highs) {
        mHighlights = highs;
        invalidate();
    }

    /** The text shown for the entry: its label (if any) and its formatted value. */
    protected abstract String rowText(DataSet<?> set, int dataSetIndex, Entry e);

    /** Text drawn above the rows, or null. */
    protected CharSequence headerText() {
        return null;
    }

    private float rowHeight() {
        mPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        return 24 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = rowHeight();
        float y = h;
        mPaint.setColor(Color.DKGRAY);
        if (mData == null || mData.getEntryCount() == 0) {
            canvas.drawText(mNoDataText, getPaddingLeft(), y, mPaint);
            return;
        }
        if (headerText() != null) {
            canvas.drawText(headerText().toString(), getPaddingLeft(), y, mPaint);
            y += h;
        }
        for (int i = 0; i < mData.getDataSets().size(); i++) {
            DataSet<?> set = (DataSet<?>) mData.getDataSets().get(i);
            for (int j = 0; j < set.getEntryCount(); j++) {
                mPaint.setColor(set.getColor(j));
                canvas.drawText(rowText(set, i, set.getEntryForIndex(j)), getPaddingLeft(), y, mPaint);
                y += h;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
            // Tapping the row that is already selected selects it again, whereas in the library a
            // second tap on the same value clears the selection and calls onNothingSelected.
            selectRow((int) (event.getY() / rowHeight()) - (headerText() != null ? 1 : 0));
        }
        return true;
    }

    private void selectRow(int row) {
        if (mListener == null) return;
        if (mData != null && row >= 0) {
            for (int i = 0; i < mData.getDataSets().size(); i++) {
                DataSet<?> set = (DataSet<?>) mData.getDataSets().get(i);
                if (row < set.getEntryCount()) {
                    Entry e = set.getEntryForIndex(row);
                    // This highlight carries only the x, without the y and data-set index that the
                    // library's highlights hold.
                    mHighlights = new Highlight[]{new Highlight(xOf(e, row))};
                    mListener.onValueSelected(e, mHighlights[0]);
                    return;
                }
                row -= set.getEntryCount();
            }
        }
        mHighlights = null;
        mListener.onNothingSelected();
    }

    /** The x a selection reports for the entry at the given index. */
    protected float xOf(Entry e, int index) {
        return e.getX();
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
