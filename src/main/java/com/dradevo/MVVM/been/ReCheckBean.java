/*
 * Backs a data-bound screen with four collapsible sections, yiFu, erFu, sanFu and siFu, each with
 * a count text, a header visibility and a list visibility. Each section's click handler flips the
 * clicked row's selected state and swaps its arrow image, then shows or hides that section's list
 * to match. Every setter stores its value and then calls notifyPropertyChanged with its own
 * numeric id, so the layout re-reads the matching @Bindable getter. All visibilities start as
 * GONE, so nothing is shown until a setter or a click changes it.
 */
package com.dradevo.MVVM.been;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dradevo.R;

public class ReCheckBean extends BaseObservable {

    private String yiFuJianCount;
    private String erFuJianCount;
    private String sanFuJianCount;
    private String siFuJianCount;

    private int yiFuHeaderVisibility = View.GONE;
    private int erFuHeaderVisibility = View.GONE;
    private int sanFuHeaderVisibility = View.GONE;
    private int siFuHeaderVisibility = View.GONE;

    private int yiFuListviewVisibility = View.GONE;
    private int erFuListviewVisibility = View.GONE;
    private int sanFuListviewVisibility = View.GONE;
    private int siFuListviewVisibility = View.GONE;

    /**
     * Each handler stores the row it received here and reads it back within the same call.
     */
    LinearLayout llYiFuJian, llErFuJian, llSanFuJian, llSiFuJian;

    /**
     * Toggles the passed view's selected state first, then sets the arrow on the fourth child of
     * the layout: up when selected, down when not. The row layout must therefore hold an ImageView
     * at child index 3.
     */
    private void restoreImageState(View v, LinearLayout ll) {
        v.setSelected(!v.isSelected());
        ImageView iv = (ImageView) ll.getChildAt(3);
        if (v.isSelected()) {
            iv.setImageResource(R.drawable.up_normal);
        } else {
            iv.setImageResource(R.drawable.down_normal);
        }
    }

    /**
     * The clicked view must be a LinearLayout. Because the state is toggled before it is read, the
     * list follows the new state; for example, a first click on an unselected row selects it and
     * sets the erFu list to VISIBLE.
     */
    public void erFuJianItemClick(View v) {
        llErFuJian = (LinearLayout) v;
        restoreImageState(v, llErFuJian);
        int visibility = llErFuJian.isSelected() ? View.VISIBLE : View.GONE;
        setErFuListviewVisibility(visibility);
    }


    public void sanFuJianItemClick(View v) {
        llSanFuJian = (LinearLayout) v;
        restoreImageState(v, llSanFuJian);
        int visibility = llSanFuJian.isSelected() ? View.VISIBLE : View.GONE;
        setSanFuListviewVisibility(visibility);
    }

    public void siFuJianItemClick(View v) {
        llSiFuJian = (LinearLayout) v;
        restoreImageState(v, llSiFuJian);
        int visibility = llSiFuJian.isSelected() ? View.VISIBLE : View.GONE;
        setSiFuListviewVisibility(visibility);
    }

    public void yiFuJianItemClick(View v) {
        llYiFuJian = (LinearLayout) v;
        restoreImageState(v, llYiFuJian);
        int visibility = llYiFuJian.isSelected() ? View.VISIBLE : View.GONE;
        setYiFuListviewVisibility(visibility);
    }

    @Bindable
    public String getYiFuJianCount() {
        return yiFuJianCount;
    }

    @Bindable
    public String getErFuJianCount() {
        return erFuJianCount;
    }

    @Bindable
    public String getSanFuJianCount() {
        return sanFuJianCount;
    }

    @Bindable
    public String getSiFuJianCount() {
        return siFuJianCount;
    }


    /**
     * Count setters store the string as given, with no parsing, so null or empty text goes to the
     * binding unchanged.
     */
    public void setYiFuJianCount(String yiFuJianCount) {
        this.yiFuJianCount = yiFuJianCount;
        notifyPropertyChanged(40);
    }

    public void setErFuJianCount(String erFuJianCount) {
        this.erFuJianCount = erFuJianCount;
        notifyPropertyChanged(11);
    }

    public void setSanFuJianCount(String sanFuJianCount) {
        this.sanFuJianCount = sanFuJianCount;
        notifyPropertyChanged(31);
    }

    public void setSiFuJianCount(String siFuJianCount) {
        this.siFuJianCount = siFuJianCount;
        notifyPropertyChanged(34);
    }

    @Bindable
    public int getYiFuHeaderVisibility() {
        return yiFuHeaderVisibility;
    }

    @Bindable
    public int getErFuHeaderVisibility() {
        return erFuHeaderVisibility;
    }


    @Bindable
    public int getSanFuHeaderVisibility() {
        return sanFuHeaderVisibility;
    }


    @Bindable
    public int getSiFuHeaderVisibility() {
        return siFuHeaderVisibility;
    }

    /**
     * No click handler touches the header visibilities, so these setters are the only way to
     * change them from GONE; pass View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public void setYiFuHeaderVisibility(int yiFuHeaderVisibility) {
        this.yiFuHeaderVisibility = yiFuHeaderVisibility;
        notifyPropertyChanged(39);
    }

    public void setErFuHeaderVisibility(int erFuHeaderVisibility) {
        this.erFuHeaderVisibility = erFuHeaderVisibility;
        notifyPropertyChanged(10);
    }

    public void setSanFuHeaderVisibility(int sanFuHeaderVisibility) {
        this.sanFuHeaderVisibility = sanFuHeaderVisibility;
        notifyPropertyChanged(30);
    }

    public void setSiFuHeaderVisibility(int siFuHeaderVisibility) {
        this.siFuHeaderVisibility = siFuHeaderVisibility;
        notifyPropertyChanged(33);
    }

    @Bindable
    public int getYiFuListviewVisibility() {
        return yiFuListviewVisibility;
    }

    @Bindable
    public int getErFuListviewVisibility() {
        return erFuListviewVisibility;
    }

    @Bindable
    public int getSanFuListviewVisibility() {
        return sanFuListviewVisibility;
    }

    @Bindable
    public int getSiFuListviewVisibility() {
        return siFuListviewVisibility;
    }


    public void setYiFuListviewVisibility(int yiFuListviewVisibility) {
        this.yiFuListviewVisibility = yiFuListviewVisibility;
        notifyPropertyChanged(41);
    }

    public void setErFuListviewVisibility(int erFuListviewVisibility) {
        this.erFuListviewVisibility = erFuListviewVisibility;
        notifyPropertyChanged(12);
    }

    public void setSanFuListviewVisibility(int sanFuListviewVisibility) {
        this.sanFuListviewVisibility = sanFuListviewVisibility;
        notifyPropertyChanged(32);
    }

    public void setSiFuListviewVisibility(int siFuListviewVisibility) {
        this.siFuListviewVisibility = siFuListviewVisibility;
        notifyPropertyChanged(35);
    }
}
