/*
 * A selectable image view whose selected state comes from data binding: the itemBindCheckImage
 * attribute is routed through bindChecked to setSelected, so a selector drawable can switch on a
 * boolean.
 */
package com.dradevo.widget.bind;

import android.content.Context;
import android.databinding.BindingAdapter;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class CheckImage extends AppCompatImageView {
    public CheckImage(Context context) {
        this(context,null);
    }

    public CheckImage(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CheckImage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @BindingAdapter(value = {"itemBindCheckImage"})
    public static void bindChecked(CheckImage checkImage,boolean checked){
        checkImage.setSelected(checked);
    }
}
