/*
 * Lets the user build a list of cattle by number and then act on it in one of several ways. The
 * "fromPlace" intent extra picks the action: save the cattle to a local collection, add them to a
 * shared work order, or upload them for a sync. Typed numbers are checked against the local farm
 * database and the query gateway. handleCattle then applies the mode's checks and puts the cattle
 * at the top of the adapter. Toggling rows calls selectPosition, which recounts selections and
 * enables the save button. Request callbacks do not touch views: they store any error in fields
 * and post a code through sendWhat to the handler, which shows dialogs, posts EventBus events and
 * finishes.
 */
package com.dradevo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.selritro.inner.view.alertdialog.AlertDialogCommon;
import com.selritro.inner.view.alertdialog.DialogSubmitClickListener;
import com.dradevo.R;
import com.dradevo.adapter.CattleQueryAdapter;
import com.dradevo.adapter.PulldownSearchAdapter;
import com.dradevo.barn.data.CattleServiceImpl;
import com.dradevo.barn.data.MessageServiceImpl;
import com.dradevo.callback.PositionSelectListener;
import com.dradevo.callback.Refreshable;
import com.dradevo.cattle.query.CattleQueryGateway;
import com.dradevo.cattle.query.local.LocalCattleQueryGateway;
import com.dradevo.external.MyRequestCallBack;
import com.dradevo.manager.CloudApi;
import com.dradevo.manager.DialogHelper;
import com.dradevo.manager.EventTracker;
import com.dradevo.manager.CattleEventReporter;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.CattleModel;
import com.dradevo.model.ErrorString;
import com.dradevo.model.event.StringModel;
import com.dradevo.mvp.model.CattleQueryModel;
import com.dradevo.protocol.CattleInfo;
import com.dradevo.protocol.GetTongQiInfoAll;
import com.dradevo.protocol.GetTongQiStringNew;
import com.dradevo.protocol.sharecollection.ShareInfoProtoco;
import com.dradevo.utils.DeviceUtils;
import com.dradevo.utils.JsonUtils;
import com.dradevo.utils.ScreenUtils;
import com.dradevo.widget.LoadingDialog;
import com.privizo.utils.base.StringUtils;
import com.privizo.utils.business.CattleCommonInfo;
import com.privizo.utils.business.OperationChecker;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

public class AddCollectionCattleActivity extends BaseActivity implements View.OnClickListener, PositionSelectListener {
    /**
     * Collection id from the "collectionId" extra. The default mode's replaceCollection and the
     * save button use it, while modes 1018 and 1019 read the separate "collId" extra instead.
     */
    String collectionId;

    CattleQueryAdapter cattleAdapter;
    /**
     * Local gateway created in initData. It resolves a cattle number to the row model added to the
     * list and carries out the collection save and replace.
     */
    CattleQueryGateway cattleRepository;


    @BindView(R.id.cattle_no_tv)
    TextView cattleNoTv;
    @BindView(R.id.imgbtn_left)
    ImageButton imgbtnLeft;
    @BindView(R.id.right_tv)
    TextView right_tv;
    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.cattle_no_et)
    AutoCompleteTextView cattleNoEt;
    @BindView(R.id.select_num_tv)
    TextView selectNumTv;
    @BindView(R.id.right_tv_tv)
    Button rightTvTv;
    @BindView(R.id.add_cattle)
    ImageView addCattle;
    @BindView(R.id.listView)
    ListView listView;

    /**
     * The request callback writes errorMessage just before posting code 2, and errorResponse just
     * before posting code 7, so the handler always reads them after they are set.
     */
    String errorMessage = "";
    GetTongQiStringNew errorResponse = null;

    private LoadingDialog loadingDialog;

    /**
     * Hands a result code to the handler so that results from request callbacks are shown on the
     * handler's thread. handleMessage maps each code to an action.
     */
    private void sendWhat(int what) {
        Message message = new Message();
        message.what = what;
        handler.sendMessage(message);
    }


    /**
     * The filter drops an insertion whose text is exactly one space: returning "" discards it, and
     * null keeps the input unchanged. setFilters replaces the field's whole filter array.
     */
    private void disableSpaceInput(EditText editText) {
        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence arg0, int arg1, int arg2, Spanned arg3, int arg4, int arg5) {
                if (arg0.equals(" "))
                    return "";
                return null;
            }
        };
        editText.setFilters(new InputFilter[]{inputFilter});
    }

    /**
     * Applies the current mode's rule to a cattle already found in the database. Modes 1018 and
     * 1019 refuse a cattle already stored under the "collId" extra. Mode 1013 runs a sync check,
     * and any other mode asks the gateway to replace the collection entry. Every accepted path
     * adds the row at the top, clears the input box and refreshes the selection count.
     */
    private void handleCattle(CattleModel model) {
        switch (fromPlace) {
            case "1018":
                if (FarmDbManager.findCollectionCattle(getIntent().getStringExtra("collId"), model.cattleId) != null) {
                    DialogHelper.showContentDialog(this, new String[]{"该牛只已在收藏列表中"});
                    return;
                }

                cattleAdapter.addFirst(cattleRepository.findCattleByNo(this, model.cattleNo));
                cattleNoEt.setText("");
                updateSelectNum();
                break;
            case "1019":
                if (FarmDbManager.findWorkOrderCattle(getIntent().getStringExtra("collId"), model.cattleId) != null) {
                    DialogHelper.showContentDialog(this, new String[]{"该牛只已在分享列表中"});
                    return;
                }
                cattleAdapter.addFirst(cattleRepository.findCattleByNo(this, model.cattleNo));
                cattleNoEt.setText("");
                updateSelectNum();
                break;
            case "1013":
                CattleServiceImpl impl = new CattleServiceImpl();
                MessageServiceImpl messageService = new MessageServiceImpl();
                CattleCommonInfo cattleCommonInfo = new CattleCommonInfo(model.cattleId, impl);
                // ERROR blocks the add. NG asks for confirmation and adds only on submit. Any
                // other result adds at once.
                OperationChecker operationChecker = cattleCommonInfo.syncCheck(messageService, syncId);
                if (operationChecker.isERROR()) {
                    DialogHelper.showContentDialog(this, new String[]{operationChecker.getMessage()});
                } else if (operationChecker.isNG()) {
                    new AlertDialogCommon.Builder(this)
                            .setIsShowCancelBtn(true)
                            .setContents(new String[]{operationChecker.getMessage()})
                            .setSubmitClickListener(new DialogSubmitClickListener() {
                                @Override
                                public void submitButtonClickListener() {
                                    cattleAdapter.addFirst(cattleRepository.findCattleByNo(AddCollectionCattleActivity.this, model.cattleNo));
                                    cattleNoEt.setText("");
                                    updateSelectNum();
                                }
                            }).build().createAlertDialog();
                } else {
                    cattleAdapter.addFirst(cattleRepository.findCattleByNo(this, model.cattleNo));
                    cattleNoEt.setText("");
                    updateSelectNum();
                }
                break;
            default:
                // In this callback refresh() reports the E0148 failure message, while
                // setEnabledState() is the success path that adds the row; its enabled flag is
                // ignored.
                cattleRepository.replaceCollection(model.cattleNo, collectionId, new Refreshable() {
                    @Override
                    public void refresh() {
                        String content = StringUtils.formatMessage(FarmDbManager.getMsgContent("E0148"), getString(R.string.cattle));
                        DialogHelper.showContentDialog(AddCollectionCattleActivity.this, new String[]{content});

                    }

                    @Override
                    public void setEnabledState(boolean enabled) {
                        cattleAdapter.addFirst(cattleRepository.findCattleByNo(AddCollectionCattleActivity.this, model.cattleNo));
                        cattleNoEt.setText("");
                        updateSelectNum();
                    }
                });
                break;
        }

    }


    /**
     * 设置保存按钮状态
     *
     * @param isSelected 是否可用
     */
    private void setRightSelected(boolean isSelected) {
        rightTvTv.setSelected(isSelected);
    }

    @Override
    protected void initLayout() {
        View v = View.inflate(this, R.layout.activity_add_collection_cattle, null);
        setContentView(v);
        ButterKnife.bind(this);
        // onDestroy undoes this registration; getMessage is the subscriber.
        EventBus.getDefault().register(this);
    }

    // 隐藏键盘
    protected void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);

        }
    }

    // 判断键盘是否显示,显示时返回true
    protected boolean hideKeyboardIfShown(Context context, View target) {
        // Hiding reports whether the keyboard was visible. If it was, the keyboard is shown again
        // at once, so this call only probes and leaves the keyboard as it found it. Callers then
        // hide it with hideKeyboard.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        //隐藏软键盘
        if (imm.hideSoftInputFromWindow(target.getWindowToken(), 0)) {
            //重新显示键盘
            imm.showSoftInput(target, 0);
            return true;
        }
        return false;
    }

    /**
     * Mode code from the "fromPlace" extra, compared against "1013", "1018" and "1019". initData
     * sets it to "" when missing, so later equals calls never run on null.
     */
    String fromPlace;
    /**
     * From the "SYNC_ID" extra. Empty means no sync id, which selects the Next label and the
     * upload request rather than the sync request.
     */
    String syncId = "";

    @Override
    protected void initData() {
        loadingDialog = new LoadingDialog(this, 0, false, false);
        cattleRepository = new LocalCattleQueryGateway();

        txtTitle.setText(getResources().getString(R.string.add_collection_cattle));
        Intent intent = getIntent();
        collectionId = intent.getStringExtra("collectionId");
        fromPlace = intent.getStringExtra("fromPlace");

        syncId = intent.getStringExtra("SYNC_ID");
        if (syncId == null) {
            syncId = "";
        }
        if (fromPlace == null) {
            fromPlace = "";
        }
        // Both branches hide the save button and use the text button instead. In mode 1013 that
        // button's label depends on whether a sync id exists. Other modes leave both buttons as
        // the layout defines them.
        if (fromPlace.equals("1013")) {
            rightTvTv.setVisibility(View.INVISIBLE);
            right_tv.setVisibility(View.VISIBLE);
            if (syncId.equals("")) {
                right_tv.setText(getString(R.string.contentNext));
            } else {
                right_tv.setText(getString(R.string.yes));
            }
            right_tv.setOnClickListener(this);
        } else if (fromPlace.equals("1018") || fromPlace.equals("1019")) {
            rightTvTv.setVisibility(View.INVISIBLE);
            right_tv.setVisibility(View.VISIBLE);
            right_tv.setText(getString(R.string.yes));
        }


        cattleAdapter = new CattleQueryAdapter(this, this);
        listView.setAdapter(cattleAdapter);

        disableSpaceInput(cattleNoEt); // 禁用空格输入


        //设置监听
        imgbtnLeft.setOnClickListener(this);
        addCattle.setOnClickListener(this);
        rightTvTv.setOnClickListener(this);
        right_tv.setOnClickListener(this);


        PulldownSearchAdapter adapter = new PulldownSearchAdapter(this);
        cattleNoEt.setAdapter(adapter);
        cattleNoEt.setDropDownHorizontalOffset(-getResources().getDimensionPixelSize(R.dimen.px_40));
        cattleNoEt.setDropDownWidth(ScreenUtils.getScreenWidth(this) - getResources().getDimensionPixelSize(R.dimen.px_150));
    }

    /**
     * Scans every adapter row and returns the selected ones in list order as an ArrayList. onClick
     * and the handler cast the result to ArrayList, so that concrete type must stay.
     */
    List<CattleQueryModel> getSelectedCattles() {
        List<CattleQueryModel> lst = new ArrayList<>();
        int count = cattleAdapter.getCount();
        for (int i = 0; i < count; i++) {
            CattleQueryModel model = (CattleQueryModel) cattleAdapter.getItem(i);
            if (model.isSelected) {
                lst.add(model);
            }
        }

        return lst;
    }

    /**
     * Counts the selected rows and marks the save button selected when at least one row is
     * selected. It then renders select_num, passing the selected count and the row count as
     * strings. Example with 3 of 10 selected: num1 is the index of the first "3". That one
     * character is blue, and everything from the character before it to the end is resized to
     * px_28. The text after it is light black, as are the first two characters.
     */
    void updateSelectNum() {
        int count = cattleAdapter.getCount();
        int selectNum = 0;
        for (int i = 0; i < count; i++) {
            CattleQueryModel model = (CattleQueryModel) cattleAdapter.getItem(i);

            // Only selected rows count; the pre-incremented value is assigned back, so each
            // selected row adds exactly one.
            selectNum = model.isSelected ? ++selectNum : selectNum;
        }
        setRightSelected(selectNum > 0);

        String content = String.format(getResources().getString(R.string.select_num), selectNum + "", cattleAdapter.getCount() + "");
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_light_black)), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The spans below are anchored at the first place the selected count's digits occur in the
        // formatted text.
        int num1 = content.indexOf(selectNum + "");
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_nblue)), num1, num1 + ((selectNum + "").length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.px_28), false), num1 - 1, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_light_black)), num1 + ((selectNum + "").length()), content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        selectNumTv.setText(builder);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A press inside the box with text present sets that text again and moves the cursor to
        // the end before showDropDown opens the suggestions. A press anywhere else closes them.
        // The event always goes on to super, so normal touch handling still runs.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int[] location = new int[2];
                cattleNoEt.getLocationInWindow(location);    //获取在当前窗口内的绝对坐标
                int left = location[0];
                int top = location[1];
                if (event.getX() > left && event.getX() < left + cattleNoEt.getMeasuredWidth()
                        && event.getY() < cattleNoEt.getMeasuredHeight() + top && event.getY() > top) {
                    String content = cattleNoEt.getText().toString();
                    if (TextUtils.isEmpty(content)) {
                        break;
                    }
                    cattleNoEt.setText(content);
                    cattleNoEt.setSelection(content.length());
                    cattleNoEt.showDropDown();
                } else {
                    cattleNoEt.dismissDropDown();
                }
                break;
        }
        return super.dispatchTouchEvent(event);

    }

    /**
     * Builds the callback shared by the upload and sync requests. handleResponse first parses the
     * body as ErrorString. Status "0" with a sync id stores the returned sync list and posts 3;
     * "0" without one posts 0. Status "1" copies the first message and posts 2. Any other status
     * keeps the parsed error object and posts 7, and a failed request posts 1.
     */
    public MyRequestCallBack<String> createRequestCallback() {

        return new MyRequestCallBack() {
            public void handleResponse(String objectResponseInfo) {
                ErrorString errorString = JsonUtils.fromJson(objectResponseInfo, ErrorString.class);

                if (errorString.getReturn_sts() != null && errorString.getReturn_sts().equals("0")) {
                    if (!syncId.equals("")) {
                        GetTongQiInfoAll response = JsonUtils.fromJson(objectResponseInfo, GetTongQiInfoAll.class);
                        // Code 3 is posted only when this second parse also reports status "0".
                        if (response != null && response.getReturn_sts() != null && response.getReturn_sts().equals("0")) {
                            FarmDbManager.replaceSyncCResps(syncId, response.getSyncCRespList());
                            sendWhat(3);
                        }
                    } else {
                        sendWhat(0);
                    }

                } else if (errorString.getReturn_sts() != null && errorString.getReturn_sts().equals("1")) {
                    errorMessage = errorString.getMessages().get(0);
                    sendWhat(2);
                } else {
                    errorResponse = JsonUtils.fromJson(objectResponseInfo, GetTongQiStringNew.class);
                    sendWhat(7);
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(Object responseInfo) {
                handleResponse((String) responseInfo);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                sendWhat(1);
            }
        };
    }

    /**
     * Main-thread EventBus subscriber. A "close" event makes this screen post a "refresh" event
     * and finish; other keys are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(StringModel s) {
        if (s != null && s.getKey().equals("close")) {
            StringModel s1 = new StringModel("refresh", "true");
            EventBus.getDefault().post(s1);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // If the keyboard is visible, the back arrow only hides it. Otherwise, in mode 1013
            // with rows in the list, it asks for confirmation (W0035) before finishing.
            case R.id.imgbtn_left:
                if (hideKeyboardIfShown(this, cattleNoEt)) {
                    hideKeyboard(getWindow().getDecorView().getWindowToken());
                } else {
                    if (fromPlace.equals("1013") && cattleAdapter.getCount() > 0) {
                        String msg = StringUtils.formatMessage(FarmDbManager.getMsgContent("W0035"), getString(R.string.no_message_submit));
                        new AlertDialogCommon.Builder(this)
                                .setIsShowCancelBtn(true)
                                .setContents(new String[]{msg})
                                .setSubmitClickListener(new DialogSubmitClickListener() {
                                    @Override
                                    public void submitButtonClickListener() {
                                        finish();
                                    }
                                }).build().createAlertDialog();
                    } else {
                        finish();
                    }
                }
                break;
            case R.id.add_cattle:
                // The input is trimmed before any check. An empty number gives E0120, and a number
                // unknown to either the database or the gateway gives E0121. A number already in
                // the list gives E0147; otherwise handleCattle applies the mode checks.
                String cattleNo = cattleNoEt.getText().toString().trim();
                if (TextUtils.isEmpty(cattleNo)) {
                    String content = StringUtils.formatMessage(FarmDbManager.getMsgContent("E0120"), getString(R.string.contentOxNo));
                    DialogHelper.showContentDialog(this, new String[]{content});
                } else {
                    //去本地查找该牛是否存在，如果存在直接把牛添加到列表中，不存在提示该牛不存在
                    CattleModel model = FarmDbManager.findCattleByCattleNo(cattleNo);
                    if (model == null || cattleRepository.findCattleByNo(this, cattleNo) == null) {
                        String content = StringUtils.formatMessage(FarmDbManager.getMsgContent("E0121"), getString(R.string.cattle));
                        DialogHelper.showContentDialog(AddCollectionCattleActivity.this, new String[]{content});
                    } else {
                        if (isCattleAdded(cattleNo)) {
                            //该牛已添加
                            DialogHelper.showContentDialog(this, new String[]{FarmDbManager.getMsgContent("E0147")});
                        } else {
                            handleCattle(model);
                        }
                    }
                }
                break;
            case R.id.right_tv:
                if (fromPlace.equals("1018")) {
                    // Mode 1018 tracks event id 1098; for other modes the id depends on whether a
                    // sync id exists.
                    EventTracker.trackEvent("1098", "cxnc", null);
                } else if (syncId.equals("")) {
                    EventTracker.trackEvent("2049", "cxnc", null);
                } else {
                    EventTracker.trackEvent("2062", "cxnc", null);
                }

                // Nothing is submitted without at least one selected row (E0154).
                if (getSelectedCattles().size() == 0) {
                    DialogHelper.showContentDialog(this, new String[]{FarmDbManager.getMsgContent("E0154")});
                    return;
                }
                // Ids of the selected cattle; only the upload and sync requests in the last branch
                // use them.
                List<String> cattles = new ArrayList<>();
                ArrayList<CattleQueryModel> lst = (ArrayList<CattleQueryModel>) getSelectedCattles();
                for (int i = 0; i < lst.size(); i++) {
                    cattles.add(lst.get(i).cattle_id);
                }
                // Mode 1018 does not go through the handler. Each selected cattle is stored
                // locally under the "collId" collection with one shared timestamp, and the
                // collection's JSON is passed to uploadCollectionCattle. The screen then sets
                // result 2 and finishes at once.
                if (fromPlace.equals("1018")) {
                    List<CattleQueryModel> cattleQueryModels = getSelectedCattles();
                    long date = System.currentTimeMillis();
                    String collId = getIntent().getStringExtra("collId");
                    for (int idx = 0; idx < cattleQueryModels.size(); idx++) {
                        FarmDbManager.addCollectionCattle(collId, cattleQueryModels.get(idx).cattle_id, cattleQueryModels.get(idx).cattle_no, date);
                    }

                    String lastSyncDate = String.valueOf(System.currentTimeMillis());
                    String json = FarmDbManager.getCollectionCattlesJson(collId);
                    CattleEventReporter.uploadCollectionCattle(collId, lastSyncDate, json);
                    setResult(2, getIntent());

                    Toast.makeText(AddCollectionCattleActivity.this, FarmDbManager.getMsgContent("I0020"), Toast.LENGTH_SHORT).show();
                    AddCollectionCattleActivity.this.finish();

                } else if (fromPlace.equals("1019")) {
                    if (!DeviceUtils.isNetworkConnected()) {
                        DialogHelper.showContentDialog(this, new String[]{FarmDbManager.getMsgContent("I0056")});
                        return;
                    }
                    // Stops a second work-order request while one is still pending.
                    if (isSubmitting) {
                        return;
                    }
                    List<CattleQueryModel> cattleQueryModels = getSelectedCattles();
                    List<CattleInfo> cattleInfos = new ArrayList<>();
                    for (int idx = 0; idx < cattleQueryModels.size(); idx++) {
                        cattleInfos.add(new CattleInfo(cattleQueryModels.get(idx).cattle_id, cattleQueryModels.get(idx).cattle_no));
                    }
                    isSubmitting = true;
                    // The selected cattle are sent as a JSON array of CattleInfo objects, each
                    // holding an id and a number, for the "collId" work order.
                    CloudApi.updateCattleWorkorder("0", getIntent().getStringExtra("collId"), new Gson().toJson(cattleInfos), new ShareInfoCallback());
                } else {
                    if (!DeviceUtils.isNetworkConnected()) {
                        DialogHelper.showContentDialog(this, new String[]{FarmDbManager.getMsgContent("I0056")});
                        return;
                    }
                    // The handler dismisses this dialog, because it cancels it on every message.
                    loadingDialog.show();
                    // An empty sync id selects uploadCattleSync and a non-empty one selects
                    // syncCattleList. The shared callback later posts 0 or 3 to match.
                    if (syncId.equals("")) {
                        CloudApi.uploadCattleSync(cattles, syncId, createRequestCallback());
                    } else {
                        CloudApi.syncCattleList(cattles, syncId, createRequestCallback());
                    }
                }
                break;
            case R.id.right_tv_tv:
                // The button is selected only while updateSelectNum counts at least one selected
                // row, so clicks at other times do nothing. In the save callback refresh() reports
                // failure, while setEnabledState() sets result 2 and finishes.
                if (v.isSelected()) {
                    long date = System.currentTimeMillis();
                    cattleRepository.saveCollectionCattle(date, collectionId, getSelectedCattles(), new Refreshable() {
                        @Override
                        public void refresh() {
                            Toast.makeText(AddCollectionCattleActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void setEnabledState(boolean enabled) {
                            setResult(2);
                            finish();
                        }
                    });
                }
                break;
        }
    }

    /**
     * Called back when a row is toggled; the position is ignored and every row is recounted.
     */
    @Override
    public void selectPosition(int postion) {
        updateSelectNum();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in initLayout, so the bus stops holding this activity once
        // it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Duplicate check by cattle number across every row; returns false for a null or empty
     * adapter.
     */
    private boolean isCattleAdded(String cattleNo) {
        if (cattleAdapter != null && cattleAdapter.getCount() > 0) {
            int count = cattleAdapter.getCount();
            for (int i = 0; i < count; i++) {
                CattleQueryModel model = (CattleQueryModel) cattleAdapter.getItem(i);
                if (cattleNo.equals(model.cattle_no)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back mirrors the back arrow, but only the mode 1013 confirm branch returns true and
        // consumes the key. After the keyboard is hidden, and in every other case, the key still
        // goes to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (hideKeyboardIfShown(this, cattleNoEt)) {
                hideKeyboard(getWindow().getDecorView().getWindowToken());
            } else if (fromPlace.equals("1013") && cattleAdapter.getCount() > 0) {
                String msg = StringUtils.formatMessage(FarmDbManager.getMsgContent("W0035"), getString(R.string.no_message_submit));
                new AlertDialogCommon.Builder(this)
                        .setIsShowCancelBtn(true)
                        .setContents(new String[]{msg})
                        .setSubmitClickListener(new DialogSubmitClickListener() {
                            @Override
                            public void submitButtonClickListener() {
                                finish();
                            }
                        }).build().createAlertDialog();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Created by a field initializer, so it runs on the main thread, where the activity is
     * constructed. It first cancels the loading dialog for every code. Code 0 opens
     * SameTermActivity with the selected cattle, and 1 follows a failed request. Codes 2 and 7
     * show server errors. Codes 3 and 4 confirm success and finish; 3 also posts a refresh event,
     * and 4 sets result 2. Code 5 follows a non-zero work-order status and 6 a failed work-order
     * request.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            loadingDialog.cancel();
            switch (msg.what) {
                case 0:
                    Intent intent = new Intent(AddCollectionCattleActivity.this, SameTermActivity.class);
                    intent.putExtra("cattles", (ArrayList<CattleQueryModel>) getSelectedCattles());
                    AddCollectionCattleActivity.this.startActivity(intent);
                    break;
                case 1:
                    DialogHelper.showContentDialog(AddCollectionCattleActivity.this, new String[]{FarmDbManager.getMsgContent("I0017")});
                    break;
                case 2:
                    DialogHelper.showContentDialog(AddCollectionCattleActivity.this, new String[]{errorMessage});
                    break;
                case 3:
                    Toast.makeText(AddCollectionCattleActivity.this, FarmDbManager.getMsgContent("I0020"), Toast.LENGTH_SHORT).show();
                    StringModel s1 = new StringModel("refresh", "true");
                    EventBus.getDefault().post(s1);
                    AddCollectionCattleActivity.this.finish();
                    break;
                case 4:
                    AddCollectionCattleActivity.this.setResult(2, AddCollectionCattleActivity.this.getIntent());
                    Toast.makeText(AddCollectionCattleActivity.this, FarmDbManager.getMsgContent("I0020"), Toast.LENGTH_SHORT).show();
                    AddCollectionCattleActivity.this.finish();
                    break;
                case 5:
                    Toast.makeText(AddCollectionCattleActivity.this, FarmDbManager.getMsgContent("I0027"), Toast.LENGTH_SHORT).show();
                    break;
                case 6:
                    Toast.makeText(AddCollectionCattleActivity.this, FarmDbManager.getMsgContent("I0019"), Toast.LENGTH_SHORT).show();
                    break;
                case 7:
                    DialogHelper.showContentDialog(AddCollectionCattleActivity.this, errorResponse.getErroeStrs());
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Set just before the mode 1019 work-order request and cleared in both outcomes of
     * ShareInfoCallback.
     */
    private boolean isSubmitting = false;

    /**
     * Callback for the work-order update; each outcome clears isSubmitting first. On status "0" it
     * saves the returned work orders, their cattle and their users locally and posts 4. A null or
     * other response posts 5, and a failed request posts 6.
     */
    private class ShareInfoCallback implements MyRequestCallBack {

        @Override
        public void onStart() {

        }

        @Override
        public void onLoading(long count, long current, boolean isUploading) {

        }

        @Override
        public void onSuccess(Object result) {
            this.handleShareResponse((String) result);
        }

        @Override
        public void onFailure(HttpException ex, String strMsg) {
            isSubmitting = false;
            sendWhat(6);
        }

        private void handleShareResponse(String result) {
            isSubmitting = false;
            ShareInfoProtoco share_info = JsonUtils.fromJson(result, ShareInfoProtoco.class);
            if (share_info != null && share_info.getReturn_sts().equals("0")) {
                FarmDbManager.saveWorkOrderBundle(share_info.getWorkorderInfoList(), share_info.getWorkorderCattleRespList(), share_info.getWorkorderUserRespList());
                sendWhat(4);
            } else {
                sendWhat(5);
            }
        }
    }
}
