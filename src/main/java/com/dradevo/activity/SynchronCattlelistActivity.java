/*
 * Shows the cattle enrolled in one synchronization batch, whose id arrives as the SYNC_ID extra,
 * lets the user tick rows, and starts follow-up screens for the ticked cattle. SyncPresenter fills
 * the screen through the SyncView callbacks (showParamList, setSyncName, setSyncOpen,
 * setButtonEnabled, setLoading), and onResume asks it to refresh each time. A row counts as ticked
 * when its eighth parameter is non-empty: setAllChecked writes that flag, selectPosition
 * recomputes the select-all icon from it, and getParamList, refreshSelectionInfo, setSyncTitle and
 * hideSyncDialog read it. initData relies on the views bound in initLayout, and back presses and
 * taps on the top or bottom bar first close whichever popup is open.
 */
package com.dradevo.activity;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.dradevo.adapter.CattleSyncStatusAdapter;
import com.dradevo.callback.ErrorCallback;
import com.dradevo.callback.PositionSelectListener;
import com.dradevo.cattle.query.local.LocalCattleQueryGateway;
import com.dradevo.dao.orm.impl.OrmDaoImpl;
import com.dradevo.manager.DialogHelper;
import com.dradevo.manager.EventTracker;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.manager.PowerDao;
import com.dradevo.model.FiveParamModel;
import com.dradevo.model.TenParamModel;
import com.dradevo.model.event.StringModel;
import com.dradevo.mvp.presenter.SyncPresenter;
import com.dradevo.mvp.view.SyncView;
import com.dradevo.utils.DeviceUtils;
import com.dradevo.utils.ScreenUtils;
import com.dradevo.widget.LoadingDialog;
import com.dradevo.widget.popup.SyncOptionPopup;
import com.dradevo.widget.popup.SyncSettingPopup;
import com.privizo.utils.base.StringUtils;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SynchronCattlelistActivity extends BaseActivity implements View.OnClickListener,
        PositionSelectListener, SyncView {

    /**
     * Read from the SYNC_ID extra in initData. It is passed on to the add-cattle and SameTerm
     * screens, returned by getSyncFarmId, and used as the query argument in isWithinSyncWindow.
     */
    private String syncId = null;
    @BindView(R.id.imgbtn_left)
    ImageButton imgbtnLeft;
    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.setting)
    ImageButton setting;
    @BindView(R.id.top_layout)
    RelativeLayout topLayout;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.check_all_img)
    ImageView checkAllImg;
    @BindView(R.id.select_num_tv)
    TextView selectNumTv;
    @BindView(R.id.operation_btn)
    Button operationBtn;
    @BindView(R.id.bottom_operation_layout)
    RelativeLayout bottomLayout;

    CattleSyncStatusAdapter adapter;
    SyncSettingPopup settingPopup;
    SyncOptionPopup operationPopup;
    /**
     * Set through setButtonEnabled. While it is false, every choice in the operation popup shows
     * message E0156 instead of acting.
     */
    boolean canOperate = true;
    /**
     * Space left for the operation popup: the screen height minus the status bar and the bottom
     * bar, computed once in initData.
     */
    int popupHeight;

    private LoadingDialog loadingDialog;
    SyncPresenter presenter;

    /**
     * Writes the selection flag into every row: "1" ticks the row and the empty string clears it.
     * The adapter is then redrawn and the counter and operation button are updated.
     */
    private void setAllChecked(boolean isAll) {
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            TenParamModel model = (TenParamModel) adapter.getItem(i);
            if (isAll) {
                model.setEighthPara("1");
            } else {
                model.setEighthPara("");
            }
        }
        adapter.refresh();
        refreshSelectionInfo();
    }

    /**
     * The status bar height is read from the platform's status_bar_height dimen. It returns 0
     * if any step fails, which makes popupHeight larger by that amount.
     */
    private int getStatusBarHeight() {
        int statusBarHeight = 0;
        try {
            // getIdentifier returns 0 when the dimen is not found, and getDimensionPixelSize(0)
            // then throws, which the catch turns into a height of 0.
            int x = getResources().getIdentifier("status_bar_height", "dimen", "android");
            statusBarHeight = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    @Override
    protected void initLayout() {

        setContentView(View.inflate(this, R.layout.activity_synchron_cattle_list, null));
        // Binding must come after setContentView, because ButterKnife looks the ids up in the
        // content view that was just set.
        ButterKnife.bind(this);

        // Created here so that setLoading can show or cancel it whenever the presenter calls;
        // onDestroy cancels it.
        loadingDialog = new LoadingDialog(this, 0, false, false);

        presenter = new SyncPresenter(this);
    }

    @Override
    public void startAddCattle(int process) {

        // Adding cattle is refused once the sync window has passed; the E0163 template is filled
        // with the action name.
        if (!isWithinSyncWindow()) {
            DialogHelper.showContentDialog(this,
                    new String[]{String.format(FarmDbManager.getMsgContent("E0163"), "添加牛只")});
            return;
        }
        Intent intent = new Intent(SynchronCattlelistActivity.this,
                AddCollectionCattleActivity.class);
        intent.putExtra("fromPlace", "1013");
        intent.putExtra("SYNC_ID", syncId);
        // Process 1021 merges from shared data. It needs at least one local cattle record and
        // permission "001" on the collection table. Any other value, such as the 1022 sent from
        // the settings popup, opens AddCollectionCattleActivity directly.
        if (process == 1021) {

            List<FiveParamModel> models = new LocalCattleQueryGateway().getCattleInfoList(this);
            if (models == null || models.size() < 1) {
                DialogHelper.showContentDialog(this, new String[]{FarmDbManager.getMsgContent
                        ("E1024")});
                return;
            }
            if (PowerDao.hasPower(LoginSession.getFarmId(this), LoginSession.getUserId(this),
                    "001", PowerDao.COLLECTION_TABLE)) {
                // The same intent is reused with a new target class, so the fromPlace and SYNC_ID
                // extras set above travel to ShareInfoMergeActivity too.
                intent.setClass(this, ShareInfoMergeActivity.class);
                intent.putExtra("IS_FROM_SYNC", true);
                startActivity(intent);
            } else {
                Toast.makeText(this, PowerDao.NO_PERMISSION_MSG, Toast.LENGTH_SHORT).show();
            }

        } else {
            startActivity(intent);

        }
    }

    @Override
    public void showParamList(List<TenParamModel> mList) {
        // A null list keeps the current rows; the empty check below still runs on whatever the
        // adapter holds.
        if (mList != null) {
            adapter.replaceItems(mList);
        }
        if (adapter.getCount() == 0) {
            // An empty batch shows I0111 with no cancel button, and confirming it closes this
            // screen.
            new AlertDialogCommon.Builder(SynchronCattlelistActivity.this)
                    .setContents(new String[]{FarmDbManager.getMsgContent("I0111")})
                    .setIsShowCancelBtn(false)
                    .setSubmitClickListener(new DialogSubmitClickListener() {
                        @Override
                        public void submitButtonClickListener() {
                            SynchronCattlelistActivity.this.finish();
                        }
                    }).build().createAlertDialog();
        }
        refreshSelectionInfo();
    }

    @Override
    public void setLoading(boolean isLoading) {

        if (isLoading) {
            loadingDialog.show();
        } else {
            loadingDialog.cancel();
        }
    }

    @Override
    protected void initData() {
        syncId = getIntent().getStringExtra("SYNC_ID");
        adapter = new CattleSyncStatusAdapter(this, this);
        listView.setAdapter(adapter);
        settingPopup = new SyncSettingPopup(this, R.array.sync_setting);
        // Example: with a screen height of 1920, a status bar of 72 and a bottom bar of 144,
        // popupHeight is 1920 - 72 - 144 = 1704.
        popupHeight = ScreenUtils.getScreenHeight(this) - getStatusBarHeight() - ScreenUtils.getViewHeight
                (bottomLayout);
        operationPopup = new SyncOptionPopup(this, popupHeight, "同期");
        bindListeners();
        // Called last, after the popups exist, because bindListeners attaches listeners to
        // settingPopup and operationPopup.
        bottomLayout.setFocusable(false);
    }

    @Override
    public void setSyncName(String syncName) {

        txtTitle.setText(syncName);
    }

    @Override
    public void setSyncEnabled(boolean enabled) {

        if (enabled) {
            setting.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the button's space, so the title bar layout does
            // not shift.
            setting.setVisibility(View.INVISIBLE);
        }

    }

    void bindListeners() {
        imgbtnLeft.setOnClickListener(this);
        setting.setOnClickListener(this);
        operationBtn.setOnClickListener(this);
        checkAllImg.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                // The row's first parameter is the cattle id opened in CattleFileActivity;
                // setSyncTitle and hideSyncDialog forward the same value as third parameter.
                TenParamModel model = (TenParamModel) adapter.getItem(position);
                Intent intent = new Intent(SynchronCattlelistActivity.this,
                        CattleFileActivity.class);
                intent.putExtra("cattleId", model.getFirstPara());
                intent.putExtra("comefrom", "022");
                startActivityForResult(intent, 0);
            }

        });
        settingPopup.setListener(new PositionSelectListener() {
            @Override
            public void selectPosition(int position) {
                // Every settings choice needs a network connection; without one, only I0056 is
                // shown.
                if (!DeviceUtils.isNetworkConnected()) {
                    DialogHelper.showContentDialog(SynchronCattlelistActivity.this,
                            new String[]{FarmDbManager.getMsgContent("I0056")});
                    return;
                }
                // Positions map to the settings menu entries: 0 clears the ticked rows, 1 adds
                // cattle (1022), 2 merges shared cattle (1021), and 3 edits the sync task.
                switch (position) {
                    case 0:
                        EventTracker.trackEvent("2058", "cxnc", null);
                        clearParams();
                        break;
                    case 1:
                        EventTracker.trackEvent("2059", "cxnc", null);
                        startAddCattle(1022);
                        break;
                    case 2:
                        EventTracker.trackEvent("2071", "cxnc", null);
                        startAddCattle(1021);
                        break;
                    case 3:
                        EventTracker.trackEvent("2060", "cxnc", null);
                        showSyncDialog();
                        break;
                    default:
                        break;
                }
            }
        });
        operationPopup.setListener(new ErrorCallback() {
            @Override
            public void onError(String e) {
                if (canOperate) {
                    // Codes "01" and "02" start the corresponding breeding event through
                    // setSyncTitle, and "11" starts the batch event through hideSyncDialog; other
                    // codes do nothing.
                    switch (e) {
                        case "01":
                            EventTracker.trackEvent("2056", "cxnc", null);
                            setSyncTitle("01");
                            break;
                        case "02":
                            EventTracker.trackEvent("2057", "cxnc", null);
                            setSyncTitle("02");
                            break;
                        case "11":
                            EventTracker.trackEvent("2055", "cxnc", null);
                            hideSyncDialog();
                            break;
                        default:
                            break;
                    }
                } else {
                    DialogHelper.showContentDialog(SynchronCattlelistActivity.this,
                            new String[]{FarmDbManager.getMsgContent("E0156")});
                }
            }
        });
    }

    @Override
    public void setSyncTitle(String stCode) {
        Intent intent = new Intent(SynchronCattlelistActivity.this,
                EventNewActivity.class);
        // One FiveParamModel is built per ticked row, in adapter order. Its first field is the
        // row's second parameter, its second is the breeding-status caption of the fourth
        // parameter put into the breed_st_format text, and its third is the cattle id.
        List<FiveParamModel> data = new ArrayList<>();
        int isCount = adapter.getCount();
        for (int i = 0; i < isCount; i++) {
            TenParamModel dateModel = (TenParamModel) adapter.getItem(i);
            if (!StringUtils.isEmpty(dateModel.getEighthPara())) {
                FiveParamModel m = new FiveParamModel();
                m.setFirstPara(dateModel.getSecondPara());
                m.setSecondPara(String.format(getResources().getString(R.string.breed_st_format),
                        FarmDbManager.getCodeCaption("BREEDING_STATUS_ID", dateModel
                                .getFourthPara())));
                m.setThirdPara(dateModel.getFirstPara());
                data.add(m);
            }
        }
        // The ArrayList is Serializable, so the cast succeeds and the whole list travels as one
        // extra.
        intent.putExtra("dates", (Serializable) data);
        intent.putExtra("batchProcess", "1038");
        // "01" needs operate permission "074" and is tagged comefrom "022"; "02" needs "075" and
        // is tagged "027". Any other code builds the list but starts nothing.
        switch (stCode) {
            case "01":
                if (PowerDao.hasPower(LoginSession.getFarmId(this),
                        LoginSession.getUserId(this), "074", PowerDao.OPERATE_TABLE)) {
                    intent.putExtra("comefrom", "022");
                    startActivityForResult(intent, 0);
                } else {
                    Toast.makeText(this, PowerDao.NO_PERMISSION_MSG, Toast.LENGTH_SHORT).show();
                }

                break;
            case "02":
                if (PowerDao.hasPower(LoginSession.getFarmId(this),
                        LoginSession.getUserId(this), "075", PowerDao.OPERATE_TABLE)) {
                    intent.putExtra("comefrom", "027");
                    startActivityForResult(intent, 0);
                } else {
                    Toast.makeText(this, PowerDao.NO_PERMISSION_MSG, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setSyncOpen(boolean isOpen) {
        // The bottom bar is removed with GONE, while the settings button only turns INVISIBLE and
        // keeps its space.
        bottomLayout.setVisibility(isOpen ? View.VISIBLE : View.GONE);
        setting.setVisibility(isOpen ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public String getSyncFarmId() {
        return syncId;
    }

    @Override
    public void setSyncDate(String date) {

        DialogHelper.showContentDialog(this, new String[]{date});
    }

    @Override
    public void setButtonEnabled(boolean enabled) {
        canOperate = enabled;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the first key-down of a back press is handled here. If a popup was open,
        // dismissPopups closes it and the event is consumed; otherwise normal back handling runs.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (dismissPopups()) {
                return super.dispatchKeyEvent(event);
            } else {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {


        // On ACTION_DOWN, the touch is tested against the window rectangles of the top and bottom
        // bars, with borders excluded. Touches inside a bar close an open popup and are consumed.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int top[] = new int[2];
                topLayout.getLocationInWindow(top);
                int topStartX = top[0];
                int topEndX = topStartX + topLayout.getMeasuredWidth();
                int topStartY = top[1];
                int topEndY = topStartY + topLayout.getMeasuredHeight();

                int bottom[] = new int[2];
                bottomLayout.getLocationInWindow(bottom);
                int bottomStartX = bottom[0];
                int bottomEndX = bottomStartX + bottomLayout.getMeasuredWidth();
                int bottomStartY = bottom[1];
                int bottomEndY = bottomStartY + bottomLayout.getMeasuredHeight();


                if ((event.getX() > topStartX && event.getX() < topEndX
                        && event.getY() < topEndY && event.getY() > topStartY)
                        || (event.getX() > bottomStartX && event.getX() < bottomEndX
                        && event.getY() < bottomEndY && event.getY() > bottomStartY)
                        ) {

                    // Only one popup is closed per touch, and the settings popup takes priority.
                    if (settingPopup != null && settingPopup.isShowing()) {
                        settingPopup.dismiss();
                        break;
                    }
                    if (operationPopup != null && operationPopup.isShowing()) {
                        operationPopup.dismiss();
                        break;
                    }
                } else {
                    return super.dispatchTouchEvent(event);
                }
            // Reached by fall-through when a touch lands inside a bar but no popup is open, so the
            // touch is handled normally.
            default:
                return super.dispatchTouchEvent(event);
        }
        // a touch that only closed an open popup is consumed here
        return true;
    }

    /**
     * Closes at most one popup, settings first. Returns true only when neither popup was open,
     * which is the value dispatchKeyEvent checks before allowing a normal back.
     */
    boolean dismissPopups() {
        boolean flag = false;
        if (settingPopup != null && settingPopup.isShowing()) {
            settingPopup.dismiss();
        } else if (operationPopup != null && operationPopup.isShowing()) {
            operationPopup.dismiss();
        } else {
            flag = true;
        }
        return flag;
    }

    @Override
    public List<TenParamModel> getParamList() {
        // Returns a new list of the ticked rows in adapter order; it is empty when nothing is
        // ticked.
        List<TenParamModel> list = new ArrayList<>();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            if (!StringUtils.isEmpty(((TenParamModel) adapter.getItem(i)).getEighthPara())) {
                list.add(((TenParamModel) adapter.getItem(i)));
            }
        }
        return list;
    }

    @Override
    public void clearParams() {
        // With nothing ticked, E0158 is shown. Otherwise presenter.syncFromServer runs only after
        // the user confirms W0041.
        if (getParamList().size() == 0) {
            DialogHelper.showContentDialog(SynchronCattlelistActivity.this,
                    new String[]{FarmDbManager.getMsgContent("E0158")});
        } else {
            new AlertDialogCommon.Builder(SynchronCattlelistActivity.this)
                    .setContents(new String[]{FarmDbManager.getMsgContent("W0041")})
                    .setIsShowCancelBtn(true)
                    .setSubmitClickListener(new DialogSubmitClickListener() {
                        @Override
                        public void submitButtonClickListener() {
                            presenter.syncFromServer();
                        }

                    }).build().createAlertDialog();
        }
    }

    @Override
    public void showSyncDialog() {
        // Editing the sync task follows the same window check as adding cattle, with a different
        // action name in E0163.
        if (!isWithinSyncWindow()) {
            DialogHelper.showContentDialog(this,
                    new String[]{String.format(FarmDbManager.getMsgContent("E0163"), "修改任务")});
            return;
        }
        Intent intent = new Intent(SynchronCattlelistActivity.this,
                SameTermActivity.class);
        intent.putExtra("SYNC_ID", syncId);
        startActivity(intent);
    }

    @Override
    public void hideSyncDialog() {
        // Needs operate permission "002". The FiveParamModel list is built from the ticked rows
        // exactly as in setSyncTitle, and the event screen is tagged with sign, comefrom "003" and
        // fromOperation "003".
        if (PowerDao.hasPower(LoginSession.getFarmId(this), LoginSession.getUserId
                (this), "002", PowerDao.OPERATE_TABLE)) {
            List<FiveParamModel> data = new ArrayList<>();
            int isCount = adapter.getCount();
            for (int i = 0; i < isCount; i++) {
                TenParamModel dateModel = (TenParamModel) adapter.getItem(i);
                if (!StringUtils.isEmpty(dateModel.getEighthPara())) {
                    FiveParamModel m = new FiveParamModel();
                    m.setFirstPara(dateModel.getSecondPara());
                    m.setSecondPara(String.format(getResources().getString(R.string.breed_st_format),
                            FarmDbManager.getCodeCaption("BREEDING_STATUS_ID", dateModel
                                    .getFourthPara())));
                    m.setThirdPara(dateModel.getFirstPara());
                    data.add(m);
                }
            }

            Intent intent = new Intent(SynchronCattlelistActivity.this,
                    EventNewActivity.class);
            intent.putExtra("sign", "同期");
            intent.putExtra("dates", (Serializable) data);
            intent.putExtra("comefrom", "003");
            intent.putExtra("batchProcess", "1038");
            intent.putExtra("fromOperation", "003");
            startActivityForResult(intent, 0);
        } else {
            Toast.makeText(SynchronCattlelistActivity.this, PowerDao.NO_PERMISSION_MSG,
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSyncSuccess() {
        // Posts a ("refresh", "true") StringModel to the default EventBus for any subscriber
        // registered there.
        StringModel model = new StringModel("refresh", "true");
        EventBus.getDefault().post(model);
    }

    @Override
    public FragmentActivity getActivity() {
        return this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.imgbtn_left:
                finish();
                break;
            case R.id.setting:
                EventTracker.trackEvent("2053", "cxnc", null);
                settingPopup.showAtView(topLayout);
                settingPopup.show();
                break;
            case R.id.operation_btn:
                EventTracker.trackEvent("2054", "cxnc", null);
                // refreshSelectionInfo marks the button selected only while at least one row is
                // ticked, so the operation popup opens only with a selection.
                if (operationBtn.isSelected()) {
                    operationPopup.showDelayed(bottomLayout);
                    operationPopup.show();
                }
                break;
            case R.id.check_all_img:
                // The icon's state is flipped first, and its new state then decides whether all
                // rows are ticked or cleared.
                checkAllImg.setSelected(!checkAllImg.isSelected());
                setAllChecked(checkAllImg.isSelected());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Cancels the loading dialog so it does not stay attached to a finished activity.
        loadingDialog.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The select-all icon is cleared before the presenter refreshes, on each return to this
        // screen.
        checkAllImg.setSelected(false);
        presenter.refreshSyncInfo();
    }

    /**
     * The position argument is ignored, and all rows are rescanned. With zero rows, allChecked
     * stays true, so the select-all icon shows as selected.
     */
    @Override
    public void selectPosition(int position) {
        int count = adapter.getCount();

        boolean allChecked = true;
        for (int i = 0; i < count; i++) {
            if (StringUtils.isEmpty(((TenParamModel) adapter.getItem(i)).getEighthPara())) {
                allChecked = false;
            }
        }
        checkAllImg.setSelected(allChecked);
        refreshSelectionInfo();

    }

    void refreshSelectionInfo() {
        int count = adapter.getCount();

        int selectedCount = 0;
        for (int i = 0; i < count; i++) {
            if (!StringUtils.isEmpty(((TenParamModel) adapter.getItem(i)).getEighthPara())) {
                selectedCount++;
            }
        }
        // Enables the operation popup only when the selected count is greater than zero.
        operationBtn.setSelected(selectedCount > 0);
        // The select_num text is formatted with the ticked count and the total row count. The
        // spans then colour its first two characters, make the count blue, apply the px_28 size
        // from one character before the count to the end, and colour the rest after the count.
        String selectionInfo = String.format(getResources().getString(R.string.select_num), ""
                + selectedCount, "" + adapter.getCount());
        SpannableStringBuilder builder = new SpannableStringBuilder(selectionInfo);
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_light_black))
                , 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // indexOf finds the first place where the count's digits appear in the formatted text, and
        // the blue span starts there.
        int selectedNumIndex = selectionInfo.indexOf("" + selectedCount);
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_nblue)),
                selectedNumIndex, selectedNumIndex + ("" + selectedCount).length(), Spannable
                        .SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.px_28)
                , false), selectedNumIndex - 1, selectionInfo.length(), Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_light_black))
                , selectedNumIndex + ("" + selectedCount).length(), selectionInfo.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        selectNumTv.setText(builder);
    }

    boolean isWithinSyncWindow() {//判断当前时间是否处于同期期间
        // Looks up rows for this syncId with the query stored in the getSynchronStartEndTime
        // string resource.
        List list = new OrmDaoImpl(DradeVoApplication.getAppContext()).queryList(FiveParamModel.class,
                DradeVoApplication.getAppContext().getResources().getString(R.string.getSynchronStartEndTime)
                , new String[]{syncId});

        if (list.size() > 0) {
            Calendar c = Calendar.getInstance();
            // The first row's first parameter is parsed as epoch milliseconds, and a text that is
            // not a number makes parseLong throw. One day is added to it: a stored 1,000,000,000
            // ms gives a limit of 1,086,400,000 ms, and the window stays open while the current
            // time is at or before that limit. With no rows, the window counts as closed.
            c.setTimeInMillis(Long.parseLong(((FiveParamModel) list.get(0)).getFirstPara()));
            c.add(Calendar.DATE, 1);

            if (Calendar.getInstance().getTimeInMillis() <= c.getTimeInMillis()) {
                return true;
            }

        }
        return false;
    }

}
