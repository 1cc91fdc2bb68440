/*
 * Lists the sync groups stored in the local farm database. From here the user can open a group,
 * create one, or delete or close one through the cloud API. Rows are read by loadSyncList on start
 * and again on every resume. A long press records selectedPosition and operationType; the server
 * callback then flags the matching SYNC_INFO record and posts a message to the handler, which
 * removes or reloads rows and cancels the loading dialog. Each action is gated by a PowerDao
 * permission code, and server calls also need a network connection. A popup anchored to the title
 * bar holds the create choices; Back or a touch on the title bar closes it.
 */
package com.dradevo.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selritro.inner.view.alertdialog.AlertDialogCommon;
import com.selritro.inner.view.alertdialog.DialogSubmitClickListener;
import com.dradevo.DradeVoApplication;
import com.dradevo.LoginSession;
import com.dradevo.R;
import com.dradevo.adapter.SyncListAdapter;
import com.dradevo.callback.PositionSelectListener;
import com.dradevo.cattle.query.local.LocalCattleQueryGateway;
import com.dradevo.dao.orm.impl.OrmDaoImpl;
import com.dradevo.external.MyRequestCallBack;
import com.dradevo.manager.CloudApi;
import com.dradevo.manager.DialogHelper;
import com.dradevo.manager.EventTracker;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.manager.PowerDao;
import com.dradevo.model.ErrorString;
import com.dradevo.model.FiveParamModel;
import com.dradevo.model.SYNC_INFO;
import com.dradevo.model.TenParamModel;
import com.dradevo.model.event.StringModel;
import com.dradevo.protocol.GetTongQiInfo;
import com.dradevo.utils.DeviceUtils;
import com.dradevo.utils.JsonUtils;
import com.dradevo.widget.LoadingDialog;
import com.dradevo.widget.OptionDialog;
import com.dradevo.widget.popup.SyncSettingPopup;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SyncListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    @BindView(R.id.imgbtn_left)
    ImageButton imgbtn_left;
    @BindView(R.id.right_tv)
    TextView right_tv;
    @BindView(R.id.txt_title)
    TextView txt_title;
    @BindView(R.id.lv_sync)
    ListView listView;
    @BindView(R.id.hint_sync)
    LinearLayout hint_sync;
    @BindView(R.id.title_bar)
    RelativeLayout titleBar;

    /**
     * Shown before each server call. The handler cancels it after any message, and onFailure
     * cancels it too.
     */
    private LoadingDialog loadingDialog;
    /**
     * Replaced on every loadSyncList. Click positions and selectedPosition index into it.
     */
    List<TenParamModel> syncList;
    private SyncListAdapter syncAdapter;
    //标签操作弹出框
    OptionDialog actionDialog;
    private SyncSettingPopup popupMenu;
    /**
     * Row chosen by the last long press. It is read again when the server answers, which ties the
     * reply to a row.
     */
    private int selectedPosition;
    /**
     * "0" means delete and "1" means close. It is set just before the request, and handleSuccess
     * reads it to choose the flag and the handler message.
     */
    private String operationType = "";

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Saved before the list changes so the scroll position can be restored afterwards.
            int visiblePosition = listView.getFirstVisiblePosition();
            switch (msg.what) {
                case 0:
                    //从列表中删除
                    syncList.remove(selectedPosition);
                    if (syncList.size() == 0) {
                        listView.setVisibility(View.GONE);
                        hint_sync.setVisibility(View.VISIBLE);
                    } else {
                        listView.setVisibility(View.VISIBLE);
                        hint_sync.setVisibility(View.GONE);
                        syncAdapter.notifyDataSetChanged();
                        listView.setSelection(visiblePosition);
                    }
                    break;
                case 1://--更新
                    // Message 1 follows a successful close; the rows are read again so the list
                    // matches the database.
                    loadSyncList();
                    syncAdapter.notifyDataSetChanged();
                    listView.setSelection(visiblePosition);
                    break;
                case 2:
                    // msg.obj carries the first message text returned by the server.
                    DialogHelper.showContentDialog(SyncListActivity.this, new String[]{(String) msg.obj});
                    break;
            }
            // Every message code ends the loading state, including codes not handled above.
            loadingDialog.cancel();
        }
    };

    private void sendMessage(int what) {
        Message msg = new Message();
        msg.what = what;
        handler.sendMessage(msg);
    }

    private void loadSyncList() {
        // Reads the rows through the ORM, using SQL kept in a string resource with no bound
        // arguments.
        syncList = new OrmDaoImpl(DradeVoApplication.getAppContext(), FarmDbManager.getDbUtils()).queryList(TenParamModel.class, DradeVoApplication.getAppContext().getString(R.string.getSyncList), new String[0]);
        // When the list is empty the hint is shown in its place. Otherwise a fresh adapter is
        // bound to the new list, so the handler's later notifyDataSetChanged acts on it.
        if (syncList.size() == 0) {
            listView.setVisibility(View.GONE);
            hint_sync.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            hint_sync.setVisibility(View.GONE);
            syncAdapter = new SyncListAdapter(this, syncList);
            listView.setAdapter(syncAdapter);
            syncAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_sync_list);
        ButterKnife.bind(this);
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);//注册
        this.loadingDialog = new LoadingDialog(this, 0, false, false);
    }

    @Override
    protected void initData() {
        // The create action appears only for users who hold permission "002" on the update table.
        if (PowerDao.hasPower(LoginSession.getFarmId(this), LoginSession.getUserId(this), "002", PowerDao.UPDATE_TABLE)) {
            right_tv.setVisibility(View.VISIBLE);
            right_tv.setText(this.getResources().getString(R.string.create));
        } else {
            right_tv.setVisibility(View.GONE);
        }

        // Falls back to the raw titleFlg extra when no caption is found for it.
        String caption = FarmDbManager.getEventSummaryCaptionById(getIntent().getStringExtra("titleFlg"));
        txt_title.setText(caption == null ? getIntent().getStringExtra("titleFlg") : caption);
        loadSyncList();

        popupMenu = new SyncSettingPopup(this, R.array.sync_create);
        popupMenu.setListener(new PositionSelectListener() {
            @Override
            public void selectPosition(int position) {
                // Option 0 opens cattle collection with source code "1013". Any other option opens
                // the shared-info merge, but only when local cattle exist and the user holds
                // permission "001" on the collection table.
                if (position == 0) {
                    EventTracker.trackEvent("2067", "cxnc", null);
                    Intent intent = new Intent(SyncListActivity.this, AddCollectionCattleActivity.class);
                    intent.putExtra("fromPlace", "1013");
                    SyncListActivity.this.startActivity(intent);
                } else {
                    EventTracker.trackEvent("2068", "cxnc", null);
                    LocalCattleQueryGateway localCattleQueryGateway = new LocalCattleQueryGateway();
                    List<FiveParamModel> cowList = localCattleQueryGateway.getCattleInfoList(SyncListActivity.this);
                    // A null or empty local list shows message E1024 and opens nothing.
                    if (cowList == null || cowList.size() < 1) {
                        DialogHelper.showContentDialog(SyncListActivity.this, new String[]{FarmDbManager.getMsgContent("E1024")});
                    } else {
                        if (!PowerDao.hasPower(LoginSession.getFarmId(SyncListActivity.this), LoginSession.getUserId(SyncListActivity.this), "001", PowerDao.COLLECTION_TABLE)) {
                            Toast.makeText(SyncListActivity.this, PowerDao.NO_PERMISSION_MSG, Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(SyncListActivity.this, ShareInfoMergeActivity.class);
                            intent.putExtra("IS_FROM_SYNC", true);
                            SyncListActivity.this.startActivity(intent);
                        }
                    }
                }
            }
        });
        listView.setOnItemLongClickListener(this);
        listView.setOnItemClickListener(this);
        imgbtn_left.setOnClickListener(this);
        right_tv.setOnClickListener(this);
    }

    /**
     * selectedPosition and operationType are read when the reply arrives, not captured here, so
     * the callback acts on the values current at that moment.
     */
    public MyRequestCallBack<String> createRequestCallBack() {
        MyRequestCallBack<String> callBack = new MyRequestCallBack<String>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long l, long l1, boolean b) {

            }

            public void handleSuccess(String s) {
                // A return_sts of "0" flags the SYNC_INFO record whose SYNC_ID equals the selected
                // row's second parameter. Any other code posts the first server message as message
                // 2.
                ErrorString errorString = JsonUtils.fromJson(s, ErrorString.class);
                String returnCode = errorString.getReturn_sts();
                List<String> conEntList = errorString.getMessages();
                actionDialog.dismiss();
                if (returnCode.equals("0")) {
                    DbUtils db = FarmDbManager.getDbUtils();
                    try {
                        SYNC_INFO sync = db.findFirst(Selector.from(SYNC_INFO.class).where("SYNC_ID", "=", syncList.get(selectedPosition).getSecondPara()));
                        if (sync != null) {
                            // Delete sets the delete flag and removes the row through message 0.
                            // Close sets the close flag and reloads through message 1. Both stamp
                            // the update time before the record is saved.
                            if ("0".equals(operationType)) {
                                sync.setDelFlg(1);
                                sendMessage(0);
                            } else {
                                sync.setCloseFlag(1);
                                sendMessage(1);
                            }
                            sync.setLastUpTime(System.currentTimeMillis());
                            db.update(sync);
                        }
                    } catch (DbException e1) {
                        e1.printStackTrace();
                    }
                } else {
                    Message msg = new Message();
                    msg.obj = conEntList.get(0);
                    // Message 2 shows this text in a dialog and cancels the loading dialog.
                    msg.what = 2;
                    handler.sendMessage(msg);
                }

            }

            @Override
            public void onSuccess(String s) {
                this.handleSuccess(s);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Dialog changes are posted to the UI thread; the error dialog with message I0019
                // is shown after that.
                SyncListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        actionDialog.dismiss();
                        loadingDialog.cancel();
                    }
                });
                DialogHelper.showContentDialog(SyncListActivity.this, new String[]{FarmDbManager.getMsgContent("I0019")});
            }

        };
        return callBack;
    }

    /**
     * Returns false when it had to dismiss the popup, which tells the caller to consume the event.
     * Returns true when no popup was showing.
     */
    boolean closePopupIfShown() {
        if (popupMenu != null && popupMenu.isShowing()) {
            popupMenu.dismiss();
            return false;
        }
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the first key-down of Back is checked; while the popup is open, that press just
        // closes it.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)
                && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if (closePopupIfShown())
                return super.dispatchKeyEvent(event);
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean res = true;
        switch (ev.getAction()) {
            // A press inside the title bar's bounds while the popup is showing only closes the
            // popup, and the event is consumed. Example: with the bar at (0, 48) and size 720 by
            // 96, a touch at (100, 100) is inside, since 0 < 100 < 720 and 48 < 100 < 144. Every
            // other event is dispatched normally.
            case MotionEvent.ACTION_DOWN:
                int[] location = new int[2];

                titleBar.getLocationInWindow(location); //获取在当前窗口内的绝对坐标
                int x =  location[0];
                int y =  location[1];
                if (ev.getX() > 0 + x && ev.getX() < titleBar.getMeasuredWidth() + x
                        && ev.getY() < titleBar.getMeasuredHeight() + y && ev.getY() > 0 + y) {
                    if (popupMenu != null && popupMenu.isShowing()) {
                        popupMenu.dismiss();
                    } else {
                        res = super.dispatchTouchEvent(ev);
                    }
                } else {
                    res = super.dispatchTouchEvent(ev);
                }
                break;
            default:
                res = super.dispatchTouchEvent(ev);
                break;
        }
        return res;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(StringModel model) {
        if (model != null) {
            if (model.getKey().equals("refresh") && model != null) {

            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgbtn_left:
                finish();
                break;
            case R.id.right_tv:
                EventTracker.trackEvent("2048", "cxnc", null);
                // The create popup needs a network connection; without one, message I0056 is shown
                // instead.
                if (!DeviceUtils.isNetworkConnected()) {
                    DialogHelper.showContentDialog(this, new String[]{FarmDbManager.getMsgContent("I0056")});
                } else {
                    // Positions the popup at the title bar before showing it.
                    popupMenu.showAtView(titleBar);
                    popupMenu.show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued messages so none of them touches views after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        loadingDialog.cancel();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // sixthPara must be a numeric string. A value of 0 shows message I0112; any other value
        // opens the group's cattle list with its sync id and name.
        if (Integer.parseInt(syncList.get(position).getSixthPara()) == 0) {
            DialogHelper.showContentDialog(this, new String[]{FarmDbManager.getMsgContent("I0112")});
        } else {
            Intent intent = new Intent(this, SynchronCattlelistActivity.class);
            intent.putExtra("SYNC_ID", syncList.get(position).getSecondPara());
            intent.putExtra("SYNC_NAME", syncList.get(position).getThirdPara());
            this.startActivity(intent);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // Stored for handleSuccess and handler case 0, which act on this row after the server
        // replies.
        this.selectedPosition = position;
        // A seventhPara of "1" is passed to the option dialog as not editable.
        boolean isCanEdit = !"1".equals(syncList.get(position).getSeventhPara());
        actionDialog = new OptionDialog(this, new PositionSelectListener() {
            @Override
            public void selectPosition(int witch) {
                CloudApi interactor = new CloudApi();
                // The request names only the sync id: the start date and name are empty, the
                // config list is empty, and cattles is null.
                final GetTongQiInfo obj = new GetTongQiInfo();
                obj.setSyncId(syncList.get(position).getSecondPara());
                obj.setStartDate("");
                obj.setSyncName("");
                obj.setSyncConfigList(new ArrayList<>());
                obj.setCattles(null);
                // Option 0 deletes: it needs permission "018" on the delete table, a network check
                // and confirmation W0022, then sends request type "4". Any other option closes: it
                // needs permission "004" on the update table and confirmation W0040, then sends
                // request type "3".
                if (witch == 0) {
                    if (!PowerDao.hasPower(LoginSession.getFarmId(SyncListActivity.this), LoginSession.getUserId(SyncListActivity.this), "018", PowerDao.DELETE_TABLE)) {
                        Toast.makeText(SyncListActivity.this, PowerDao.NO_PERMISSION_MSG, Toast.LENGTH_SHORT).show();
                    } else {
                        if (!DeviceUtils.isNetworkConnected()) {
                            DialogHelper.showContentDialog(SyncListActivity.this, new String[]{FarmDbManager.getMsgContent("I0056")});
                        } else {
                            new AlertDialogCommon.Builder(SyncListActivity.this)
                                    .setIsShowCancelBtn(true)
                                    .setContents(new String[]{FarmDbManager.getMsgContent("W0022")})
                                    .setSubmitClickListener(new DialogSubmitClickListener() {
                                        @Override
                                        public void submitButtonClickListener() {
                                            loadingDialog.show();
                                            // Set before sending, because the callback reads it to
                                            // take the delete path.
                                            operationType = "0";
                                            interactor.syncTongQi("4", obj, createRequestCallBack());
                                        }
                                    }).build().createAlertDialog();

                        }
                    }
                } else {
                    if (!PowerDao.hasPower(LoginSession.getFarmId(SyncListActivity.this), LoginSession.getUserId(SyncListActivity.this), "004", PowerDao.UPDATE_TABLE)) {
                        Toast.makeText(SyncListActivity.this, PowerDao.NO_PERMISSION_MSG, Toast.LENGTH_SHORT).show();
                    } else {
                        if (!DeviceUtils.isNetworkConnected()) {
                            DialogHelper.showContentDialog(SyncListActivity.this, new String[]{FarmDbManager.getMsgContent("I0056")});
                        } else {
                            new AlertDialogCommon.Builder(SyncListActivity.this)
                                    .setIsShowCancelBtn(true)
                                    .setContents(new String[]{FarmDbManager.getMsgContent("W0040")})
                                    .setSubmitClickListener(new DialogSubmitClickListener() {
                                        @Override
                                        public void submitButtonClickListener() {
                                            loadingDialog.show();
                                            // Marks the close path for the callback.
                                            operationType = "1";
                                            interactor.syncTongQi("3", obj, createRequestCallBack());
                                        }
                                    }).build().createAlertDialog();
                        }
                    }
                }

            }
        }, R.array.tongqiOnLong, isCanEdit);
        // The title feature has to be requested before the dialog is shown.
        actionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        actionDialog.show();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so rows added or changed while another screen was in front
        // appear.
        loadSyncList();
    }
}
