/*
 * Builds the whole dialog view in code in the private constructor, so the Builder is the only way
 * to get one. build turns size and corner radius from dp into pixels, then the constructor reads
 * every Builder field: a vertical box with a rounded, tinted background holds a ProgressBar and,
 * when a message is set, a TextView below it. The window background is made transparent so only
 * the rounded box shows, and the screen behind is dimmed by dimAmount.
 */
package com.dradevo.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载对话框: a spinner over a message in a rounded square box, configured through its Builder.
 */
public class LoginCallback extends Dialog {

    private LoginCallback(Builder builder) {
        super(builder.context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout box = new LinearLayout(builder.context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        GradientDrawable background = new GradientDrawable();
        background.setColor(builder.backgroundColor);
        background.setCornerRadius(builder.cornerRadius);
        // alpha runs from 0 to 1 and is scaled to the drawable's 0 to 255 range, e.g. 0.8 gives
        // 204.
        background.setAlpha((int) (builder.alpha * 255));
        box.setBackground(background);
        box.addView(new ProgressBar(builder.context));
        if (builder.message != null) {
            TextView text = new TextView(builder.context);
            text.setText(builder.message);
            text.setTextColor(builder.textColor);
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.textSize);
            text.setGravity(Gravity.CENTER);
            box.addView(text);
        }
        // The box is size by size pixels, already converted in build; e.g. the default 100 dp at
        // density 2 is 200 px.
        setContentView(box, new LinearLayout.LayoutParams(builder.size, builder.size));
        setCancelable(builder.cancelable);
        Window window = getWindow();
        // Without a transparent window background the dialog's own frame would show around the
        // rounded box.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = builder.dimAmount;
        window.setAttributes(params);
        // dimAmount takes effect only with FLAG_DIM_BEHIND set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * The size and corner radius are in dp, the text size in pixels.
     */
    public static class Builder {
        private Context context;
        private int size = 100;
        private int backgroundColor = Color.WHITE;
        private String message;
        private float dimAmount = 0.5f;
        private float alpha = 1f;
        private boolean cancelable = true;
        private int cornerRadius;
        /**
         * Applied with COMPLEX_UNIT_PX, so 30 means 30 screen pixels at any density.
         */
        private int textSize = 30;
        private int textColor = Color.DKGRAY;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setSize(int size) {
            this.size = size;
            return this;
        }

        public Builder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setDimAmount(float dimAmount) {
            this.dimAmount = dimAmount;
            return this;
        }

        public Builder setAlpha(float alpha) {
            this.alpha = alpha;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCornerRadius(int cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        public Builder setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public LoginCallback build() {
            float density = context.getResources().getDisplayMetrics().density;
            // Converts the Builder's own fields from dp to px, truncating; e.g. 100 dp at density
            // 2.75 gives 275, and the default corner radius of 0 stays 0.
            size = (int) (size * density);
            cornerRadius = (int) (cornerRadius * density);
            return new LoginCallback(this);
        }
    }
}
