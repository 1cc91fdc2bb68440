/*
 * Holds two observable strings for a status bar and passes left image button clicks on to a
 * registered callback. Until setCallBack gives a non-null callback, clicks are ignored.
 */
package com.dradevo.MVVM.been;

import android.databinding.ObservableField;
import android.view.View;

public class StatusBarBeen {

    public ObservableField<String> titleSet;
    public ObservableField<String> noMsgSet;

    public StatusBarBeen() {
        titleSet = new ObservableField<>();
        noMsgSet = new ObservableField<>();
    }

    StatusBarCallBack callBack;

    public void setCallBack(StatusBarCallBack callBack) {
        this.callBack = callBack;
    }

    public void imgBtnLeftClick(View view) {
        if (callBack != null) callBack.setImgbtnLeftClick(view);
    }

    public interface StatusBarCallBack {
        void setImgbtnLeftClick(View view);
    }

}
