/*
 * Lets the user add a new fodder record or edit an existing one, and saves it with
 * CloudApi.saveFodder. The "comFrom" extra sets the mode. "add" starts with empty fields, and
 * "details" fills them from the "fodderInfo" extra and locks the name field. The request body
 * lives in the shared params map, which is filled from several places: the type picker, the
 * remarks event, the two decimal watchers, and submit, which in details mode rewrites those keys
 * from the views. The save callback reports back through postMessage to the handler, which closes
 * the loading dialog and shows the outcome. initData depends on the bound views and on the context
 * that initLayout sets.
 */
package com.dradevo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selritro.inner.view.alertdialog.AlertDialogCommon;
import com.selritro.inner.view.alertdialog.DialogSubmitClickListener;
import com.dradevo.R;
import com.dradevo.callback.CattleInfoCallback;
import com.dradevo.data.prefs.impl.PrefsStoreImpl;
import com.dradevo.external.MyRequestCallBack;
import com.dradevo.manager.CloudApi;
import com.dradevo.manager.DialogHelper;
import com.dradevo.manager.EventTracker;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.ErrorString;
import com.dradevo.model.FodderModel;
import com.dradevo.model.NumMappingModel;
import com.dradevo.model.event.StringModel;
import com.dradevo.utils.DecimalRangeWatcher;
import com.dradevo.utils.DeviceUtils;
import com.dradevo.utils.JsonUtils;
import com.dradevo.widget.LoadingDialog;
import com.dradevo.widget.SingleListPopup2;
import com.privizo.innobase.model.BarnInfo;
import com.privizo.utils.base.StringUtils;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FodderEnterInfoActivity extends
        BaseActivity implements View.OnClickListener {
    @BindView(R.id.imgbtn_left)
    ImageButton imgbtnLeft;
    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.right_tv)
    TextView rightTv;
    @BindView(R.id.et_enter_foddername)
    EditText etFoddername;
    @BindView(R.id.tv_enter_classify_content)
    TextView tvClassifyContent;
    @BindView(R.id.et_enter_fodder_ratio)
    EditText etFodderRatio;
    @BindView(R.id.et_enter_fodder_num)
    EditText etFodderNum;
    @BindView(R.id.et_enter_fodder_price)
    EditText etFodderPrice;
    @BindView(R.id.tv_enter_beizhu)
    TextView tvBeizhu;
    SingleListPopup2 pickerDialog1;
    LoadingDialog loadingDialog;
    /**
     * Holds the "comFrom" extra, which the code compares with "add" and "details"; it is read with
     * equals in several places, so it must be set before any of them runs.
     */
    private String pageMode;
    private int screenHeight = 0;
    /**
     * Set to a third of the screen height; a layout change larger than this is taken as the
     * keyboard opening or closing.
     */
    private int keyboardThreshold = 0;
    /**
     * Only the layout listener in initKeyboardListener changes this flag; dispatchTouchEvent reads
     * it.
     */
    private boolean isKeyboardShow = false;
    /**
     * Points to whichever of the type view or the remarks view was clicked last, and getMessage
     * writes into it, so it stays null until one of them has been clicked.
     */
    private TextView sView;
    /**
     * Keeps the record passed in, so isDataUnchanged can compare the views against it; it is null
     * when no "fodderInfo" extra was given.
     */
    private FodderModel fodder;
    /**
     * Request body for saveFodder; LinkedHashMap keeps keys in insertion order, and values stay
     * from earlier edits until they are overwritten.
     */
    Map<String, String> params = new LinkedHashMap();
    /**
     * Starts at 100, then holds the position last chosen in the type popup, which is passed back
     * to the popup when it opens again.
     */
    int selectedIndex = 100;
    private Context context;
    @BindView(R.id.tv_type_xin)
    TextView tv_type_xin;
    @BindView(R.id.tv_name_xin)
    TextView tv_name_xin;
    @BindView(R.id.rl_all_fodder)
    LinearLayout rl_all_fodder;
    @BindView(R.id.tv_bei_hint)
    TextView tv_bei_hint;

    /**
     * Created by the thread that constructs the activity, the main thread, so each handleMessage
     * runs there whatever thread the save callback used.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Every outcome closes the loading dialog that submit opened.
            loadingDialog.cancel();
            switch (msg.what) {
                // Request failed or the reply could not be parsed: save is enabled again and a
                // generic message is shown.
                case 1:
                    rightTv.setEnabled(true);
                    Toast.makeText(context, FarmDbManager
                            .getMsgContent("I0019"), Toast.LENGTH_SHORT).show();
                    break;
                case 2:

                    new AlertDialogCommon.Builder(context)
                            .setIsShowCancelBtn(true)
                            .setContents(new String[]{(String) msg.obj})
                            .setSubmitClickListener(new DialogSubmitClickListener() {
                                @Override
                                public void submitButtonClickListener() {
                                    finish();
                                }
                            })
                            .build().createAlertDialog();
                    break;
                case 3:
                    rightTv.setEnabled(true);
                    // Case 3 shows the first server message from handleResponse and lets the user
                    // try again.
                    DialogHelper.showContentDialog(context, new String[]{(String) msg.obj});
                    break;
                case 5:
                    rightTv.setEnabled(true);
                    Toast.makeText(context, FarmDbManager
                            .getMsgContent("I0020"), Toast.LENGTH_SHORT).show();
                    // After a successful save, a non-empty remark is stored in history under
                    // "FodderNote", the same key the remarks screen receives as event_summary.
                    if (!StringUtils.isEmpty(params.get("remarks"))) {
                        PrefsStoreImpl pre2 = new PrefsStoreImpl(context, "");

                        pre2.saveHistory("FodderNote", params.get("remarks"));
                    }
                    finish();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Wraps a result code and text in a Message so the callback's outcome reaches the handler.
     */
    private void postMessage(int what, String data) {
        Message message = new Message();
        message.what = what;
        message.obj = data;
        handler.sendMessage(message);
    }


    /**
     * A null token, as from a view without focus, does nothing.
     */
    private void HideKeyboard(IBinder token) {

        if (token != null) {//关闭软键盘
            InputMethodManager im = (InputMethodManager) getSystemService(
                    INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    /**
     * 限制输入框不能输入空格键
     */
    private void blockSpaces(EditText editText) {
        // Drops input only when the new text is exactly one space, so a pasted string that
        // contains spaces still gets through.
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                return source.equals(" ") ? "" : null;
            }
        };
        // setFilters replaces the field's whole filter array, so any later setFilters call on the
        // same field removes this filter.
        editText.setFilters(new InputFilter[]{filter});
    }

    /**
     * Returns true only when v is an EditText and the touch lies outside its window bounds. For
     * example, a field at left 100, top 400, 300 wide and 80 high counts as inside for 100<x<400
     * and 400<y<480, so a touch at (50,450) returns true. Points exactly on an edge count as
     * outside.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {// 判定是否输入框
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击输入框内部则不隐藏键盘
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the captions of the mapping rows in the order they are returned, so a list position
     * from the popup matches the row position. "OUT_REASON_ID" is looked up by code type and every
     * other type with listNumMappings.
     */
    private ArrayList<String> loadDictItems(String mappingType) {
        List<NumMappingModel> nm;
        if (mappingType.equals("OUT_REASON_ID")) {
            nm = FarmDbManager.listNumMappingsByCodeType(mappingType);
        } else {
            nm = FarmDbManager.listNumMappings(mappingType);
        }

        ArrayList<String> items = new ArrayList<>();

        for (int i = 0; i < nm.size(); i++) {
            items.add(nm.get(i).codeCaption);
        }
        return items;
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        imgbtnLeft.setOnClickListener(this);
        rightTv.setOnClickListener(this);
        tvClassifyContent.setOnClickListener(this);
        tvBeizhu.setOnClickListener(this);

        // The watchers get their field, a numeric range (ratio 0 to 100, price 0 to 99999.99), the
        // number 3, params and the key that field's value uses in params.
        etFodderRatio.addTextChangedListener(new DecimalRangeWatcher(etFodderRatio, 0.0, 100.0, 3, params, "dryMatterRatio"));
        etFodderPrice.addTextChangedListener(new DecimalRangeWatcher(etFodderPrice, 0.0, 99999.99, 3, params, "unitPrice"));
    }

    /**
     * 填充页面
     */
    private void fillFields() {
        // Reads the extra again rather than the fodder field, and shows each null field as an
        // empty string, which nullToEmpty matches when checking for changes.
        FodderModel fodder = (FodderModel) getIntent().getSerializableExtra("fodderInfo");
        etFoddername.setText(fodder.fodderName != null ? fodder.fodderName : "");
        tvClassifyContent.setText(fodder.fodderTypeName != null ? fodder.fodderTypeName : "");
        etFodderRatio.setText(fodder.dryMatterRatio != null ? fodder.dryMatterRatio : "");
        etFodderNum.setText(fodder.fodderCode != null ? fodder.fodderCode : "");
        etFodderPrice.setText(fodder.unitPrice != null ? fodder.unitPrice : "");
        tvBeizhu.setText(fodder.remarks != null ? fodder.remarks : "");
    }

    /**
     * 点击确定
     */
    private void submit() {

        String fodderName = etFoddername.getText().toString();
        String fodderTypeName = tvClassifyContent.getText().toString();
        String fodderCode = etFodderNum.getText().toString();

        // Name is checked before type, so only one missing-field dialog shows at a time, and save
        // is enabled again so the user can retry.
        if (fodderName.isEmpty()) {
            rightTv.setEnabled(true);
            DialogHelper.showContentDialog(context,
                    new String[]{context.getString(R.string.contentPleaseAdd) + "饲料名称"});
        } else if (fodderTypeName.isEmpty()) {
            rightTv.setEnabled(true);
            DialogHelper.showContentDialog(context,
                    new String[]{context.getString(R.string.contentPleaseAdd) + "饲料分类"});
        } else {
            loadingDialog.show();
            // In details mode the type id, ratio, price and remarks are read from the views at
            // save time, and fodderId is added from the intent. In add mode these keys only hold
            // what the picker, watchers or remarks event put in earlier.
            if (pageMode.equals("details")) {
                String dryMatterRatio = etFodderRatio.getText().toString();
                String unitPrice = etFodderPrice.getText().toString();
                String remarks = tvBeizhu.getText().toString();

                String fodderId = getIntent().getStringExtra("fodderId");
                params.put("fodderId", fodderId);
                String fodderTypeId = FarmDbManager.getCodeId("FODDER_TYPE", fodderTypeName);
                params.put("fodderType", fodderTypeId);
                params.put("dryMatterRatio", dryMatterRatio);
                params.put("unitPrice", unitPrice);
                params.put("remarks", remarks);
            }

            // Code and name are set in both modes, just before the request is sent.
            params.put("fodderCode", fodderCode);
            params.put("fodderName", fodderName);
            CloudApi.saveFodder(params, createSubmitCallback());
        }
    }

    /**
     * 提交的回调
     */
    private MyRequestCallBack<String> createSubmitCallback() {
        return new MyRequestCallBack<String>() {

            @Override
            public void onSuccess(String arg0) {
                handleResponse(arg0);
            }

            // Three outcomes: a parsed reply with return_sts "0" posts 5; an unparsable reply
            // (null) posts 1; any other status posts 3 with the first server message. For example,
            // a reply with status "1" and messages ["x"] posts 3 with "x".
            void handleResponse(String arg0) {
                ErrorString pr = JsonUtils.fromJson(arg0, ErrorString.class);

                if (pr != null
                        && pr.getReturn_sts().equals("0")) {
                    postMessage(5, "");
                } else if (pr == null) {
                    postMessage(1, "");
                } else {
                    postMessage(3, pr.getMessages().get(0));
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                postMessage(1, "");
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current,
                                  boolean isUploading) {
            }


        };
    }

    /**
     * With a screen 1920 high the threshold is 640. If the container's bottom moves from 1800 to
     * 1000 (a drop of 800), the keyboard counts as shown; a rise of more than 640 counts as
     * hidden.
     */
    private void initKeyboardListener() {
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        keyboardThreshold = screenHeight / 3;
        rl_all_fodder.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {

                // Requiring both bottoms to be non-zero ignores the first layout pass, where the
                // old bottom is still 0.
                if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyboardThreshold)) {
                    isKeyboardShow = true;
                } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyboardThreshold)) {
                    isKeyboardShow = false;
                }

            }
        });
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_fodderenterinfo);
        ButterKnife.bind(this);
        // Registers for StringModel events; onDestroy unregisters.
        EventBus.getDefault().register(this);
        context = this;
    }

    @Override
    protected void initData() {
        initKeyboardListener();
        txtTitle.setText("饲料信息");
        tv_bei_hint.setText(FarmDbManager.getMsgContent("I0118"));
        pageMode = getIntent().getStringExtra("comFrom");
        tv_name_xin.setText("*" + context.getString(R.string.space));
        tv_type_xin.setText("*" + context.getString(R.string.space));

        // In details mode the name cannot be edited, which the save request and the change check
        // rely on.
        if ("details".equals(pageMode)) {
            etFoddername.setEnabled(false);
        } else {
            etFoddername.setEnabled(true);
        }
        // Created here, so submit, the handler and onDestroy all expect initData to have run
        // first.
        loadingDialog = new LoadingDialog(this, 0, false, false);

        rightTv.setVisibility(View.VISIBLE);
        rightTv.setText(getResources().getString(R.string.contentSave));

        //限制输入框内容
        blockSpaces(etFoddername);
        blockSpaces(etFodderNum);
        blockSpaces(etFodderPrice);
        blockSpaces(etFodderRatio);
        InputFilter nameFilter = new InputFilter.LengthFilter(10);
        InputFilter numFilter = new InputFilter.LengthFilter(20);
        etFoddername.setFilters(new InputFilter[]{nameFilter});
        etFodderNum.setFilters(new InputFilter[]{numFilter});

        //初始化监听器
        bindListeners();

        // Only a record passed in is shown; without it the fields stay empty and fodder stays
        // null.
        fodder = (FodderModel) getIntent().getSerializableExtra("fodderInfo");
        if (fodder != null) {
            fillFields();
        }

    }

    /**
     * 页面返回处理方法
     */
    private void confirmExit() {
        // In add mode with a name typed, the W0033 warning asks before leaving. Any other case,
        // including details mode, closes at once.
        if (pageMode.equals("add") && !etFoddername.getText().toString().isEmpty()) {
            //未保存关闭页面提示
            new AlertDialogCommon.Builder(context)
                    .setIsShowCancelBtn(true)
                    .setContents(new String[]{FarmDbManager.getMsgContent("W0033")})
                    .setSubmitClickListener(new DialogSubmitClickListener() {
                        @Override
                        public void submitButtonClickListener() {
                            finish();
                        }
                    })
                    .build().createAlertDialog();
        } else {
            finish();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the first down press of back is handled, so key repeats and the up event do not
        // open the dialog twice; the event is then consumed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            confirmExit();
        } else {
            return super.dispatchKeyEvent(event);
        }
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only a press is handled; other actions go straight to the normal dispatch.
                View v = getCurrentFocus();

                int[] l2 = new int[2];
                rightTv.getLocationInWindow(l2);
                int left2 = l2[0];
                int top2 = l2[1];


                int[] l3 = new int[2];
                imgbtnLeft.getLocationInWindow(l3);
                int left3 = l3[0];
                int top3 = l3[1];
                int[] l = new int[2];
                etFoddername.getLocationInWindow(l);
                int left = l[0];
                int top = l[1];


                // Presses inside the name field, at the save button's position or on the back
                // button are dispatched normally and never hide the keyboard.
                if (ev.getX() > left && ev.getX() < left + etFoddername.getMeasuredWidth()
                        && ev.getY() < top + etFoddername.getMeasuredHeight() && ev.getY() > top) {

                    return super.dispatchTouchEvent(ev);
                } else if (ev.getX() > left2 && ev.getX() < left2 + etFoddername.getMeasuredWidth()
                        && ev.getY() < top2 + etFoddername.getMeasuredHeight() && ev.getY() > top2) {

                    return super.dispatchTouchEvent(ev);
                } else if (ev.getX() > left3 && ev.getX() < left3 + imgbtnLeft.getMeasuredWidth()
                        && ev.getY() < top3 + imgbtnLeft.getMeasuredHeight() && ev.getY() > top3) {

                    return super.dispatchTouchEvent(ev);
                }
                // 键盘显示时点击输入框外则隐藏键盘，并消费此次点击
                if (isKeyboardShow && isShouldHideKeyboard(v, ev)) {

                    HideKeyboard(v.getWindowToken());
                    return false;
                }
            // A press that neither returned above nor hid the keyboard falls through to here and
            // is dispatched normally.
            default:
                return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * Runs on the main thread and takes the remark text: it stores it under "remarks" and shows it
     * in sView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(StringModel model) {
        //摘要
        params.put("remarks", model.getMsg());
        sView.setText(model.getMsg());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_left:
                confirmExit();
                break;

            case R.id.tv_enter_classify_content:
                // sView is set before the popup opens, so setString writes the chosen caption into
                // this view.
                sView = (TextView) v;
                ArrayList<String> fodderTypeList = loadDictItems("FODDER_TYPE");
                pickerDialog1 = new SingleListPopup2(this, fodderTypeList
                        , selectedIndex);
                pickerDialog1.setListener(new CattleInfoCallback() {
                    @Override
                    public void setCattleInfo(int viewIndex, int groupPosition, BarnInfo mRegInfo) {

                    }

                    @Override
                    public void setString(String text, int position) {
                        selectedIndex = position;
                        sView.setText(text);
                        // The caption is turned back into its code id and stored in params, which
                        // the add-mode request uses.
                        params.put("fodderType", FarmDbManager.getCodeId("FODDER_TYPE", text));
                    }
                });
                pickerDialog1.show();
                break;
            case R.id.tv_enter_beizhu:
                sView = (TextView) v;
                // Passes the current remark text along; the result comes back through getMessage.
                Intent intent = new Intent(getApplicationContext(),
                        TransitActivity.class);
                intent.putExtra("tag", "0000");
                intent.putExtra("arg", getResources().getString(R.string.contentNote));
                intent.putExtra("content", sView.getText().toString());
                intent.putExtra("event_summary", "FodderNote");
                startActivity(intent);
                break;
            case R.id.right_tv:
                if (DeviceUtils.isNetworkConnected()) {
                    // Disabled first so repeated taps don't send twice. Validation failures,
                    // unchanged data and replies 1, 3 and 5 enable it again. Without a network it is
                    // never disabled.
                    rightTv.setEnabled(false);
                    // Add mode always submits; edit mode first checks whether anything changed.
                    if (pageMode.equals("add")) {
                        EventTracker.trackEvent("2079", "cxnc", null);
                        submit();
                    } else {
                        if (isDataUnchanged()) {
                            rightTv.setEnabled(true);
                            DialogHelper.showContentDialog(context, new String[]{FarmDbManager.getMsgContent("I0106")});
                        } else {
                            EventTracker.trackEvent("2080", "cxnc", null);
                            submit();
                        }
                    }
                } else {
                    DialogHelper.showContentDialog(context, new String[]{FarmDbManager.getMsgContent("I0056")});
                }
                break;
        }
    }

    /**
     * Each current view value is compared with the original record, with nulls treated as empty
     * strings as in fillFields. Any difference means the data has changed and save goes ahead.
     */
    private boolean isDataUnchanged() {
        return nullToEmpty(fodder.fodderName).equals(etFoddername.getText().toString())
                && nullToEmpty(fodder.fodderTypeName).equals(tvClassifyContent.getText().toString())
                && nullToEmpty(fodder.dryMatterRatio).equals(etFodderRatio.getText().toString())
                && nullToEmpty(fodder.fodderCode).equals(etFodderNum.getText().toString())
                && nullToEmpty(fodder.unitPrice).equals(etFodderPrice.getText().toString())
                && nullToEmpty(fodder.remarks).equals(tvBeizhu.getText().toString());
    }

    // 页面把为空的字段显示为空串，比较时按同样方式处理
    private static String nullToEmpty(String value) {
        return value != null ? value : "";
    }


    @Override
    protected void onDestroy() {
        // Unregisters and closes the loading dialog, so no late event or handler message leaves a
        // dialog open after the activity is destroyed.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        loadingDialog.cancel();
    }
}
