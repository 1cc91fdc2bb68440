/*
 * A contract for loading cattle due for sync, either by sync number or by operation and farm,
 * starting a cloud sync, and reading a farm's sync info.
 */
package com.dradevo.mvp;

import com.dradevo.external.MyRequestCallBack;
import com.dradevo.model.SYNC_INFO;
import com.dradevo.model.TenParamModel;

import java.util.List;

public interface SyncPresenter {
    List<TenParamModel> loadSyncCattle(String syncNo);
    List<TenParamModel> loadCattleByOperate(String operate,String farmId);
    void startSync(String farmId,List<TenParamModel> cattles,MyRequestCallBack callBack);
    SYNC_INFO getSyncInfo(String farmId);
}
