/*
 * Like DisposeView, but navigation also names the target class, and it adds an alert message and a
 * header bitmap refresh.
 */
package com.dradevo.MVVM.view;

import android.graphics.Bitmap;

import java.util.List;

public interface DisposeView2<T> {
    void refreshData(List<T> list);
    void showDialog();
    void dissmissDialog();
    void jumpTo(String corpId, String custId, Class<?> tJumpClass);
    void finishActivity();
    void showAlert(String message);
    void refreshHeaders(Bitmap data);
}
