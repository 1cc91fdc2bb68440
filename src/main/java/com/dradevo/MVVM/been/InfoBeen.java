/*
 * Row model whose fields are all observable, so setting any field updates the views bound to it.
 * Every field starts null until it is set. A click calls onItemClick, which passes the row itself
 * to the screen's callback when one is set.
 */
package com.dradevo.MVVM.been;

import android.databinding.ObservableField;
import android.view.View;

/**
 * One key / value row of the "my info" and work lists. position is 1-based within its group of
 * size rows; red_dot "red" marks the row.
 */
public class InfoBeen {
    public final ObservableField<String> keys = new ObservableField<>();
    public final ObservableField<String> valuess = new ObservableField<>();
    public final ObservableField<Integer> position = new ObservableField<>();
    public final ObservableField<Integer> size = new ObservableField<>();
    public final ObservableField<String> red_dot = new ObservableField<>();

    private BindItemCallBack callBack;

    public void setCallBack(BindItemCallBack callBack) {
        this.callBack = callBack;
    }

    public void onItemClick(View view) {
        if (callBack != null) {
            // Passes this row as well as the view, so one callback can serve every row.
            callBack.onItemClick(view, this);
        }
    }

    public interface BindItemCallBack {
        void onItemClick(View view, InfoBeen infoBeen);
    }
}
