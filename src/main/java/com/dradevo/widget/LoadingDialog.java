/*
 * A dialog with an animated image and an optional message, used while work is in progress. show()
 * loads the loading animation, starts it on the image and installs the dialog itself as key
 * listener before showing; cancel() clears the animation before closing. keyBlocked decides how
 * the back key is handled.
 */
package com.dradevo.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradevo.R;

/**
 * 加载对话框
 */

public class LoadingDialog extends Dialog implements DialogInterface.OnKeyListener {

    ImageView loadingImage;
    boolean   keyBlocked = false;
    private Animation animation;

    public LoadingDialog(Context context, int resId, boolean isCancelable, boolean keyBlocked) {

        super(context, R.style.MyDialog);

        setContentView(R.layout.loading);

        this.keyBlocked = keyBlocked;
        TextView txt = (TextView) findViewById(R.id.text);
        loadingImage = (ImageView) findViewById(R.id.loading_img);

        // A resId of 0 means no message: the text view is hidden instead of filled.
        if (resId != 0) {
            txt.setText(context.getResources().getString(resId));
        } else {
            txt.setVisibility(View.GONE);
        }
        // isCancelable governs only touches outside the dialog; the back key is handled in onKey.
        this.setCanceledOnTouchOutside(isCancelable);
    }

    @Override
    public void cancel() {
        if (loadingImage != null) {
            // Stops the running animation on the image before the dialog goes away.
            loadingImage.clearAnimation();
        }

        super.cancel();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the event: back is swallowed when keyBlocked is false and
            // passed on to the dialog's default handling when it is true.
            return !keyBlocked;
        }

        return false;
    }

    @Override
    public void show() {
    	// A new animation is loaded on every show, so a dialog shown again after cancel animates
    	// once more.
    	animation=AnimationUtils.loadAnimation(getContext(), R.anim.loading);
    	loadingImage.startAnimation(animation);
        this.setOnKeyListener(this);
        super.show();
    }
}
