/*
 * A ListView that ignores the parent's height limit and reports the summed height of all its rows.
 */
package com.selritro.inner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MyListView extends ListView {
    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Measures every row so the list shows at full height inside a ScrollView.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with (1<<29)-1, a size that fits in MeasureSpec's size bits, makes ListView
        // measure every row; the height spec from the parent is discarded.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec((1<<29)-1, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
