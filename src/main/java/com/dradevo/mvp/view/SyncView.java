/*
 * Sync screen contract used by SyncPresenter to read the farm id and parameter list and to push
 * name, state, loading and result updates.
 */
package com.dradevo.mvp.view;

import android.support.v4.app.FragmentActivity;

import com.dradevo.model.TenParamModel;

import java.util.List;

public interface SyncView {
    void startAddCattle(int process);

    void showParamList(List<TenParamModel> tenParamModelList);

    void setLoading(boolean isLoading);

    void setSyncName(String syncName);

    void setSyncEnabled(boolean enabled);

    void setSyncTitle(String title);

    void setSyncOpen(boolean syncOpen);

    String getSyncFarmId();

    void setSyncDate(String syncDate);

    void setButtonEnabled(boolean btnEnable);

    List<TenParamModel> getParamList();

    void clearParams();

    void showSyncDialog();

    void hideSyncDialog();

    void onSyncSuccess();

    /**
     * SyncPresenter posts its reply handling to this activity's UI thread.
     */
    FragmentActivity getActivity();
}
