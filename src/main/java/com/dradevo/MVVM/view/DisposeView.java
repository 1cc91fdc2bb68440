/*
 * View callbacks for list refresh, a loading dialog, navigation and closing the screen.
 */
package com.dradevo.MVVM.view;

import java.util.List;

public interface DisposeView<T> {
    void refreshData(List<T> list);
    void showDialog();
    void dissmissDialog();
    void jumpTo(String corpId,String custId);
    void finishActivity();
}
