/*
 * Run by AlertDialogCommon after its submit button has dismissed the dialog.
 */
package com.selritro.inner.view.alertdialog;

public interface DialogSubmitClickListener {
    void submitButtonClickListener();
}
