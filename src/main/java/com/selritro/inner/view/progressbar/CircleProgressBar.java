/*
 * Replaces the standard progress bar's indeterminate animation with the spinning, growing and
 * shrinking arc drawable from CircleProgressDialog.Builder. Every instance gets the same tuned
 * speeds, sweep limits and stroke width, and its color comes from a color resource. All three
 * constructors chain into the three-argument one, so the drawable is set up exactly once, after
 * the superclass has finished.
 */
package com.selritro.inner.view.progressbar;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.selritro.R;

public class CircleProgressBar extends ProgressBar {


    public CircleProgressBar(Context context) {
        this(context, null);
    }


    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initDrawable(context, attrs, defStyleAttr);
    }

    private void initDrawable(Context context, AttributeSet attrs, int defStyleAttr) {
        //The preview is supperted by builder.
        if (isInEditMode()) {
            // In the layout editor preview, a drawable with all-default Builder values is set
            // first, and the regular setup below then runs as well.
            CircleProgressDialog.Builder builder = new CircleProgressDialog.Builder(context);
            setIndeterminateDrawable(builder.builder());
        }
        Resources res = getResources();


        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.RotationProgressBar, defStyleAttr, 0);

        int color = attributes.getColor(R.styleable.RotationProgressBar_rpb_color, 0xffff0000);

        CircleProgressDialog.Builder builder = new CircleProgressDialog.Builder(context)

                .setColor(getResources().getColor(R.color.dialogcircle_color))
                .setSweepSpeed(0.5f)
                .setRotationSpeed(0.5f)
                .setSweepMin(20)
                .setStrokeWidth(10)
                .setSweepMax(300);

        // A sweep speed of 0.5 doubles the default durations: one revolution takes 2000 / 0.5 =
        // 4000 ms, and each grow or shrink phase takes 600 / 0.5 = 1200 ms.
        setIndeterminateDrawable(builder.builder());

    }



}
