/*
 * The back key and outside touches reach it only while ifDismiss is true.
 */
package com.selritro.inner.view.alertdialog;

/**
 * Called when the dialog is closed with the back key (or outside it) instead of a button.
 */
public interface DialogOnCancleListener {
    void onCancleCallBack();
}
