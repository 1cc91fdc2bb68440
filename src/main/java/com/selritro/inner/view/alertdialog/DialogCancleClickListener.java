/*
 * Run by AlertDialogCommon after its cancel button has dismissed the dialog.
 */
package com.selritro.inner.view.alertdialog;

public interface DialogCancleClickListener {
    void cancleButtonClickListener();
}
