/*
 * A dialog shown with a no-background style, whose whole content is inflated from the circular
 * progress bar layout at construction, so it is ready to show once created.
 */
package com.selritro.inner.view.progressbar;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.selritro.R;

public class SimpleCircleDialog extends Dialog {

    public SimpleCircleDialog(Context context) {
        super(context, R.style.nobackground_dialog);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.progressbar_circle, null);

        setContentView(view);
    }
}
