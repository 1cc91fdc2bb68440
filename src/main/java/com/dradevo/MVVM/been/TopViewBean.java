/*
 * Backs a top bar: the constructor sets the title text and the right button visibility, and
 * setters change them later and notify the binding. Left button clicks go to the callback given at
 * construction; a null callback makes clicks do nothing.
 */
package com.dradevo.MVVM.been;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.view.View;

public class TopViewBean extends BaseObservable {
    private String titleText;
    /**
     * The only constructor always overwrites this GONE default.
     */
    private int btnRightVisibility = View.GONE;

    public TopViewBean(String titleText, int  btnRightVisibility, TopViewCallBack callBack) {
        this.titleText = titleText;
        this.btnRightVisibility = btnRightVisibility;
        this.callBack = callBack;
    }

    @Bindable
    public int getBtnRightVisibility() {
        return btnRightVisibility;
    }

    public void setBtnRightVisibility( int  btnRightVisibility) {
        this.btnRightVisibility = btnRightVisibility;
        notifyPropertyChanged(9);
    }

    @Bindable
    public String getTitleText() {
        return titleText;
    }

    public void setTitleText(String text) {
        this.titleText = text;
        notifyPropertyChanged(37);
    }

    private TopViewCallBack callBack;

    public void imgBtnLeftClick(View view) {
        if (callBack != null) callBack.imgBtnLeftClick(view);
    }

    public interface TopViewCallBack {
        void imgBtnLeftClick(View view);
    }
}
