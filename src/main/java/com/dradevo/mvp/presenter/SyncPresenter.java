/*
 * Drives the sync screen: refreshSyncInfo reads the farm's SYNC_INFO and cattle list from the
 * model and sets the view's name, open state, button and edit permission. syncFromServer sends the
 * view's parameter list, stores a successful reply in the farm database and then refreshes the
 * screen. Reply handling runs on the activity's UI thread, and the loading indicator is switched
 * on at request start and off after a reply or a failure.
 */
package com.dradevo.mvp.presenter;

import com.dradevo.DradeVoApplication;
import com.dradevo.LoginSession;
import com.dradevo.external.MyRequestCallBack;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.manager.PowerDao;
import com.dradevo.model.ErrorString;
import com.dradevo.model.SYNC_INFO;
import com.dradevo.mvp.impl.SyncPresenterImpl;
import com.dradevo.mvp.view.SyncView;
import com.dradevo.protocol.FetchAllResult;
import com.dradevo.utils.DateUtils2;
import com.dradevo.utils.JsonUtils;
import com.privizo.utils.base.DateUtils;
import com.lidroid.xutils.exception.HttpException;

import java.util.Date;

public class SyncPresenter {
    /**
     * Fully qualified because this class shares the simple name SyncPresenter with the model type.
     */
    com.dradevo.mvp.SyncPresenter model;
    SyncView view;


    public SyncPresenter(SyncView view) {
        this.view = view;
        model = new SyncPresenterImpl();
    }

    public void refreshSyncInfo() {
        SYNC_INFO info = model.getSyncInfo(view.getSyncFarmId());
        // Today's date, with the time part dropped, is compared with the sync start date: the
        // sync can be operated from its start date on.
        view.setButtonEnabled(DateUtils2.isDateAtOrAfter(DateUtils.longOfDateWithoutTime(new Date().getTime()), DateUtils.longOfDateWithoutTime(info.getStartDate()), false));
        view.setSyncName(info.getSyncName());
        // A close flag of 0 means the sync is open; any other value shows it as closed.
        view.setSyncOpen(info.getCloseFlag() == 0);

        // Editing needs both the UPDATE_TABLE power for code "003" held by the logged-in user on
        // the session farm and an open sync.
        view.setSyncEnabled(PowerDao.hasPower(LoginSession.getFarmId(DradeVoApplication.getAppContext()), LoginSession.getUserId(DradeVoApplication.getAppContext()), "003", PowerDao.UPDATE_TABLE) && info.getCloseFlag() == 0);

        view.showParamList(model.loadSyncCattle(view.getSyncFarmId()));

    }


    public void syncFromServer() {
        model.startSync(view.getSyncFarmId(), view.getParamList(), new MyRequestCallBack() {
            @Override
            public void onSuccess(Object t) {
                // The reply body is expected to arrive as a JSON string.
                handleSuccess((String) t);
            }

            public void handleSuccess(final String t) {
                view.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        FetchAllResult res = JsonUtils.fromJson(t, FetchAllResult.class);
                        if (res != null) {
                            // Return status "0": the reply's rows are batch-saved first, so the
                            // refreshSyncInfo that follows runs after the save, and only then is
                            // onSyncSuccess called.
                            if (res.getReturn_sts().equals("0")) {
                                FarmDbManager.saveAllBatch(res.getSyncCRespList());
                                refreshSyncInfo();
                                view.onSyncSuccess();
                            } else {

                                try {
                                    // Any other status: the same JSON is reparsed as ErrorString,
                                    // and its first message, or an empty string when there is
                                    // none, goes to setSyncDate.
                                    ErrorString errorModel = JsonUtils.fromJson(t, ErrorString.class);
                                    String error = "";
                                    if (errorModel != null && errorModel.getMessages().size() > 0) {
                                        error = errorModel.getMessages().get(0);
                                    }
                                    view.setSyncDate(error);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Reached whether parsing produced a result or null, so loading ends after
                        // every handled reply.
                        view.setLoading(false);
                    }
                });
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onStart() {
                view.setLoading(true);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                view.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.setLoading(false);
                    }
                });
            }
        });
    }
}
