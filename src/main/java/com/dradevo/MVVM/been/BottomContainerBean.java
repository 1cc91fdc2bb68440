/*
 * View model of the bottom bar. It holds two bound values that the layout reads, and three click
 * handlers that the layout calls. Each handler forwards the clicked view to a callback set by the
 * screen. Until setCallBack is called, the clicks do nothing. The bound values have no setters
 * here, so they keep their initial values.
 */
package com.dradevo.MVVM.been;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.view.View;

/**
 * Bottom bar of the list screens (container_bottom_been): its three clicks go to the
 * BottomContainerCallBack.
 */
public class BottomContainerBean extends BaseObservable {
    private String bottomContainerSelectNo = "";
    private int bottomContainerVisibility = View.VISIBLE;
    private BottomContainerCallBack callBack;

    public void setCallBack(BottomContainerCallBack callBack) {
        this.callBack = callBack;
    }

    @Bindable
    public String getBottomContainerSelectNo() {
        return bottomContainerSelectNo;
    }

    @Bindable
    public int getBottomContainerVisibility() {
        return bottomContainerVisibility;
    }

    /**
     * Each of the three handlers passes the clicked view on unchanged. A null callback makes the
     * handler do nothing.
     */
    public void checkAllDates(View view) {
        if (callBack != null) callBack.checkAllDates(view);
    }

    public void leftBtnClick(View view) {
        if (callBack != null) callBack.leftBtnClick(view);
    }

    public void rightBtnClick(View view) {
        if (callBack != null) callBack.rightBtnClick(view);
    }

    public interface BottomContainerCallBack {
        void checkAllDates(View view);

        void leftBtnClick(View view);

        void rightBtnClick(View view);
    }
}
