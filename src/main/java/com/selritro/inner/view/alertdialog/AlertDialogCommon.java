/*
 * Wraps the platform AlertDialog. Builder only stores settings, build hands that same Builder to
 * AlertDialogCommon, and createAlertDialog reads the settings when it is called, so setters used
 * after build still take effect. The button listeners are attached after show, because the buttons
 * exist only then.
 */
package com.selritro.inner.view.alertdialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

/**
 * The common message / confirm dialog: a title, one line per content entry, a submit button and
 * an optional cancel button. Built with {@link Builder}, shown by {@link #createAlertDialog()}.
 */
public class AlertDialogCommon {
    private Builder builder;
    /**
     * The dialog from the latest createAlertDialog call; the button listeners dismiss it.
     */
    private AlertDialog dialog;

    private AlertDialogCommon(Builder builder) {
        this.builder = builder;
    }

    /**
     * Shows the dialog. A button closes the dialog before its listener runs; without ifDismiss
     * (the default is true) neither a touch outside nor the back key closes it.
     */
    public void createAlertDialog() {
        AlertDialog.Builder ab = new AlertDialog.Builder(builder.context);
        // A null or empty title leaves the dialog without a title.
        if (!TextUtils.isEmpty(builder.title)) {
            ab.setTitle(builder.title);
        }
        // Contents are joined one per line, so {"A", "B"} gives "A\nB", and null gives an empty
        // message.
        ab.setMessage(builder.contents == null ? "" : TextUtils.join("\n", builder.contents));
        // The listener is null here; the real one is set after show and replaces the button's own
        // dismissing handler, which is why dismiss is called explicitly below.
        ab.setPositiveButton(builder.submitBtnText, null);
        if (builder.isShowCancelBtn) {
            ab.setNegativeButton(builder.cancleBtnText, null);
        }
        // Runs only on a cancel by back key or outside touch; a dismiss from a button does not
        // trigger it.
        ab.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (builder.onCancleListener != null) {
                    builder.onCancleListener.onCancleCallBack();
                }
            }
        });
        dialog = ab.create();
        // With ifDismiss false, neither outside touches nor the back key close the dialog, so
        // onCancleListener is not reached that way.
        dialog.setCanceledOnTouchOutside(builder.ifDismiss);
        dialog.setCancelable(builder.ifDismiss);
        dialog.show();
        // getButton returns null before show, so this must follow dialog.show().
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the listener runs, so the listener finds the dialog already
                // closed.
                dialog.dismiss();
                if (builder.submitClickListener != null) {
                    builder.submitClickListener.submitButtonClickListener();
                }
            }
        });
        // The negative button exists only when it was added above; otherwise getButton would
        // return null.
        if (builder.isShowCancelBtn) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (builder.cancleClickListener != null) {
                        builder.cancleClickListener.cancleButtonClickListener();
                    }
                }
            });
        }
    }

    /**
     * Defaults: fixed submit and cancel texts, no cancel button, and cancellable by outside touch
     * or back key.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String[] contents;
        private String submitBtnText = "确定";
        private String cancleBtnText = "取消";
        private boolean isShowCancelBtn = false;
        private boolean ifDismiss = true;
        private DialogSubmitClickListener submitClickListener;
        private DialogCancleClickListener cancleClickListener;
        private DialogOnCancleListener onCancleListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContents(String[] contents) {
            this.contents = contents;
            return this;
        }

        public Builder setSubmitBtnText(String submitBtnText) {
            this.submitBtnText = submitBtnText;
            return this;
        }

        public Builder setCancleBtnText(String cancleBtnText) {
            this.cancleBtnText = cancleBtnText;
            return this;
        }

        public Builder setIsShowCancelBtn(boolean isShowCancelBtn) {
            this.isShowCancelBtn = isShowCancelBtn;
            return this;
        }

        public Builder setIfDismiss(boolean ifDismiss) {
            this.ifDismiss = ifDismiss;
            return this;
        }

        public Builder setSubmitClickListener(DialogSubmitClickListener submitClickListener) {
            this.submitClickListener = submitClickListener;
            return this;
        }

        public Builder setCancleClickListener(DialogCancleClickListener cancleClickListener) {
            this.cancleClickListener = cancleClickListener;
            return this;
        }

        public Builder setOnCancleListener(DialogOnCancleListener onCancleListener) {
            this.onCancleListener = onCancleListener;
            return this;
        }

        /**
         * The Builder is handed over, not copied, so the dialog object and the Builder share it.
         */
        public AlertDialogCommon build() {
            return new AlertDialogCommon(this);
        }
    }
}
