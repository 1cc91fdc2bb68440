/*
 * Row model for the bound work list. The properties that have setters call notifyPropertyChanged,
 * so the bound row updates at once. The properties with only getters are filled when the row is
 * read and are never announced afterwards. Clicks on the row and on its check image are forwarded,
 * with the bean itself, to the callback when one is set.
 */
package com.dradevo.MVVM.been;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.view.View;

/**
 * One cattle row of the bound work lists (item_bind_adapter), read from getOverRenJianDateCattle
 * (columns named as the fields). Row and check-image clicks go to the BindItemCallBack.
 */
public class ItemBindBean extends BaseObservable {
    private String cattleId;
    private String itemBindBeanCattleNo;
    private String itemBindBeanFirstPara;
    private String itemBindBeanSecondPara;
    private String itemBindBeanThirdPara;
    private String itemBindBeanFourthPara;
    private String itemBindBeanRightLable;
    private String itemBindBeanRightTv;
    /**
     * The defaults differ: the right text and the second bottom line start as GONE, while the
     * first bottom line starts at 0, which is View.VISIBLE.
     */
    private int itemBindBeanRightTvVisibility = View.GONE;
    private int itemBindBeanBottomLineVisible;
    private int itemBindBeanBottomLineVisible2 = View.GONE;
    private boolean itemBindBeanIfCheckImage;
    /**
     * Not bound to the layout. While it is null, both click handlers do nothing.
     */
    private BindItemCallBack callBack;

    public void setCallBack(BindItemCallBack callBack) {
        this.callBack = callBack;
    }

    public void onItemClick(View view) {
        if (callBack != null) callBack.onItemClick(view, this);
    }

    /**
     * Called for the check image. Passing this tells the callback which row was tapped.
     */
    public void clickCheckImage(View view) {
        if (callBack != null) callBack.clickCheckImage(view, this);
    }

    public String getCattleId() {
        return cattleId;
    }

    @Bindable
    public String getItemBindBeanCattleNo() {
        return itemBindBeanCattleNo;
    }

    @Bindable
    public String getItemBindBeanFirstPara() {
        return itemBindBeanFirstPara;
    }

    /** The literal ids passed to notifyPropertyChanged are the ones ItemBindAdapterBinding checks. */
    public void setItemBindBeanFirstPara(String itemBindBeanFirstPara) {
        this.itemBindBeanFirstPara = itemBindBeanFirstPara;
        // Only the views bound to this one property are bound again; the other fields of the row
        // are left as they are.
        notifyPropertyChanged(16);
    }

    @Bindable
    public String getItemBindBeanSecondPara() {
        return itemBindBeanSecondPara;
    }

    public void setItemBindBeanSecondPara(String itemBindBeanSecondPara) {
        this.itemBindBeanSecondPara = itemBindBeanSecondPara;
        notifyPropertyChanged(22);
    }

    @Bindable
    public String getItemBindBeanThirdPara() {
        return itemBindBeanThirdPara;
    }

    @Bindable
    public String getItemBindBeanFourthPara() {
        return itemBindBeanFourthPara;
    }

    @Bindable
    public String getItemBindBeanRightLable() {
        return itemBindBeanRightLable;
    }

    @Bindable
    public String getItemBindBeanRightTv() {
        return itemBindBeanRightTv;
    }

    @Bindable
    public int getItemBindBeanRightTvVisibility() {
        return itemBindBeanRightTvVisibility;
    }

    @Bindable
    public int getItemBindBeanBottomLineVisible() {
        return itemBindBeanBottomLineVisible;
    }

    public void setItemBindBeanBottomLineVisible(int itemBindBeanBottomLineVisible) {
        this.itemBindBeanBottomLineVisible = itemBindBeanBottomLineVisible;
        // Hiding or showing the first bottom line takes effect at once. Notifying the binding
        // avoids rebuilding the list.
        notifyPropertyChanged(13);
    }

    @Bindable
    public int getItemBindBeanBottomLineVisible2() {
        return itemBindBeanBottomLineVisible2;
    }

    public void setItemBindBeanBottomLineVisible2(int itemBindBeanBottomLineVisible2) {
        this.itemBindBeanBottomLineVisible2 = itemBindBeanBottomLineVisible2;
        notifyPropertyChanged(14);
    }

    @Bindable
    public boolean isItemBindBeanIfCheckImage() {
        return itemBindBeanIfCheckImage;
    }

    /**
     * Changing the check state notifies the binding, so the bound check image follows without a
     * new adapter pass.
     */
    public void setItemBindBeanIfCheckImage(boolean itemBindBeanIfCheckImage) {
        this.itemBindBeanIfCheckImage = itemBindBeanIfCheckImage;
        notifyPropertyChanged(18);
    }

    public interface BindItemCallBack {
        void onItemClick(View view, ItemBindBean itemBindBean);

        void clickCheckImage(View view, ItemBindBean itemBindBean);
    }
}
