/*
 * Builds and submits a form for creating or editing one frozen-semen record. initData reads an
 * optional SemenModel from the intent and has EventFormRowBuilder lay out the rows. Each row then
 * pulls its starting text through getMappedValue and is wired through bindInput or
 * textContentClickCallBack. Every edit lands in the shared fieldValues map, keyed by row label or
 * by a code key such as "semenTypeCode". Save validates that map, sends it with
 * CloudApi.saveSemen, and returns the server result through the handler so the dialogs and
 * navigation happen on the UI looper.
 */
package com.dradevo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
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
import com.dradevo.callback.TextInputCallback;
import com.dradevo.external.MyRequestCallBack;
import com.dradevo.form.FormRowBuilder;
import com.dradevo.form.event.EventFormRowBuilder;
import com.dradevo.manager.CloudApi;
import com.dradevo.manager.DialogHelper;
import com.dradevo.manager.EventTracker;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.ErrorString;
import com.dradevo.model.NumMappingModel;
import com.dradevo.model.SemenModel;
import com.dradevo.model.event.StringModel;
import com.dradevo.protocol.FetchAllResult;
import com.dradevo.utils.DecimalRangeWatcher;
import com.dradevo.utils.DeviceUtils;
import com.dradevo.utils.JsonUtils;
import com.dradevo.widget.LoadingDialog;
import com.dradevo.widget.SingleListPopup2;
import com.privizo.innobase.model.BarnInfo;
import com.privizo.utils.base.DateUtils;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 冻精录入
 */
public class EventEnterInfoActivity extends BaseActivity implements View.OnClickListener, TextInputCallback {

    /**
     * Picker for the two coded fields; a new one is built on each tap, so this only holds the
     * latest.
     */
    SingleListPopup2 selectDialog;
    @BindView(R.id.bottom_hint)
    LinearLayout bottom_hint;
    @BindView(R.id.imgbtn_left)
    ImageButton imgbtnLeft;
    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.right_tv)
    TextView rightTv;
    @BindView(R.id.ll_container1)
    LinearLayout ll_container1;
    @BindView(R.id.ll_container2)
    LinearLayout ll_container2;
    @BindView(R.id.view_black)
    View view_black;
    /**
     * Row text view last tapped, set by textContentClickCallBack; pickers and EventBus results
     * write into it, so it must be set before either fires.
     */
    TextView currentTextView;
    LoadingDialog loadingDialog;
    FormRowBuilder formHelper;
    /**
     * False when the record passed in has semenState "1"; passed to addRows.
     */
    boolean editable = true;
    /**
     * Record being edited, or null for a new entry; the null check decides the defaults and
     * whether an unchanged-content check runs before saving.
     */
    SemenModel semenModel = null;
    /**
     * The form's current values. It is filled during layout by getMappedValue and the input
     * watchers, then sent as-is to saveSemen. LinkedHashMap keeps keys in insertion order.
     */
    Map<String, String> fieldValues = new LinkedHashMap<>();
    /**
     * Shared cache reused by every loadOptions call, so one call's name and value keys overwrite
     * that field's previous lists.
     */
    Map<String, List<String>> listHashMap = new HashMap<>();
    private Context context;
    /**
     * The "dealOpt" intent extra; the value "list" makes a successful save open SemenAddActivity
     * before closing.
     */
    private String dealOption = "";
    /**
     * Receives the save outcome from the request callback. Each message first re-enables the save
     * button and hides the loading dialog, since onClick disables and shows them before the
     * request.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every code passes here, including unknown ones, so the button can never stay
            // disabled after a reply.
            rightTv.setEnabled(true);
            loadingDialog.cancel();
            switch (msg.what) {
                // Network failure: a short toast only; the form stays open for another try.
                case 1: {
                    Toast.makeText(context, FarmDbManager.getMsgContent("I0019"),
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                // Server rejection: a dialog with the server message whose confirm button closes
                // this screen.
                case 2: {
                    new AlertDialogCommon.Builder(context).setIsShowCancelBtn(true).setContents(
                            new String[]{(String) msg.obj})
                            .setSubmitClickListener(new DialogSubmitClickListener() {
                                @Override
                                public void submitButtonClickListener() {
                                    finish();
                                }
                            }).build().createAlertDialog();
                    break;
                }
                // Server status "2": an information dialog only; the form stays open.
                case 3: {
                    DialogHelper.showContentDialog(context, new String[]{(String) msg.obj});
                    break;
                }
                // Success: other subscribers are told to reload via the "toSemenlist" key, which
                // this class's own getMessage ignores.
                case 5: {
                    StringModel event = new StringModel("toSemenlist", "getSemenList0");
                    // 发送消息
                    EventBus.getDefault().post(event);
                    Toast.makeText(context, FarmDbManager.getMsgContent("I0020"),
                            Toast.LENGTH_SHORT).show();
                    if (dealOption != null && dealOption.equals("list")) {
                        Intent intent = new Intent(EventEnterInfoActivity.this, SemenAddActivity.class);
                        startActivity(intent);
                    }
                    finish();
                    break;
                }
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Loads the number mappings for one code type and stores captions under name and code IDs
     * under value. Both lists come from the same source list in the same order, so index i of one
     * matches index i of the other. An empty type yields two empty lists.
     */
    private Map<String, List<String>> loadOptions(String type, String name, String value) {
        List<NumMappingModel> list = FarmDbManager
                .listNumMappings(type);
        List<String> listName = new ArrayList<>();
        List<String> listValue = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            listName.add(list.get(i).codeCaption);
        }
        for (int i = 0; i < list.size(); i++) {
            listValue.add(list.get(i).codeId);
        }
        listHashMap.put(value, listValue);
        listHashMap.put(name, listName);
        return listHashMap;

    }

    /**
     * Wraps a result code and text into a Message so the handler can process it on its looper
     * rather than in the network callback.
     */
    private void sendMessage(int what, String obj) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    /**
     * 输入框不允许用空格
     */
    private void blockSpaces(EditText text) {
        // 不能为空格
        text.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                if (source.equals(" "))
                    return "";
                return null;
            }
        }});
    }

    /**
     * Opens a single-choice list for a coded field. name is both the display label and the caption
     * key, and value is the code key. The preselected index comes from formHelper.indexOfValue
     * using the current fieldValues, with defaultName as the fallback.
     */
    private void showSelectDialog(final String name, final String value, final int defaultName) {
        Map<String, List<String>> map = loadOptions(toCodeType(name), name, value);
        final List<String> list = map.get(name);
        final List<String> arrayList = map.get(value);
        selectDialog = new SingleListPopup2(this, list,
                formHelper.indexOfValue(name, list, defaultName, fieldValues));
        selectDialog.setListener(new CattleInfoCallback() {

            @Override
            public void setCattleInfo(int position, int flag, BarnInfo barnInfo) {

            }

            @Override
            public void setString(String selected, int position) {
                currentTextView.setText(selected);
                fieldValues.put(name, list.get(position));
                fieldValues.put(value, arrayList.get(position));
            }
        });
        selectDialog.show();
    }

    /**
     * Maps a row label to the code type queried in the mapping table; any other label gives "" and
     * so whatever listNumMappings returns for it.
     */
    private String toCodeType(String s) {
        switch (s) {
            case "冻精类型":
                return "SEMEN_TYPE";
            case "牛只品种":
                return "SEMEN_CATTLE_TYPE";
            default:
                return "";
        }
    }

    private void bindClickListeners() {
        rightTv.setOnClickListener(this);
        imgbtnLeft.setOnClickListener(this);
    }

    /**
     * True only when every editable field equals the loaded record. The two coded fields are
     * compared by code, not caption. Each comparison calls equals on the record's field, so those
     * fields are expected to be non-null when a record is loaded.
     */
    private boolean isUnchanged() {
        return semenModel.semenCode.equals(fieldValues.get("冻精编号"))
                && semenModel.semenType.equals(fieldValues.get("semenTypeCode"))
                && semenModel.cattleType.equals(fieldValues.get("semenCattleTypeCode"))
                && semenModel.bullRegistrationNumber.equals(fieldValues.get("公牛注册号"))
                && semenModel.patriarchalNumber.equals(fieldValues.get("父系编号"))
                && semenModel.maternalNumber.equals(fieldValues.get("母系编号"))
                && semenModel.unitPrice.equals(fieldValues.get("单价"))
                && semenModel.amount.equals(fieldValues.get("数量"))
                && semenModel.remarks.equals(fieldValues.get("备注"));
    }

    private MyRequestCallBack<String> createRequestCallback() {
        return new MyRequestCallBack<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            // Everything after parsing is posted to the handler, so handleResponse itself touches
            // no views.
            @Override
            public void onSuccess(String responseInfo) {
                handleResponse(responseInfo);

            }

            public void handleResponse(String responseInfo) {
                Log.e("=================", responseInfo.toString());
                // The same body is parsed twice: once for the status and saved list, once for
                // error messages. The error text is the first message, or the generic I0019 text
                // when none is present.
                FetchAllResult result = JsonUtils.fromJson(
                        responseInfo, FetchAllResult.class);
                ErrorString errorString = JsonUtils.fromJson(
                        responseInfo, ErrorString.class);
                String errorMsg = (errorString != null && errorString.getMessages() != null
                        && !errorString.getMessages().isEmpty())
                        ? errorString.getMessages().get(0)
                        : FarmDbManager.getMsgContent("I0019");
                // Status "0" caches the returned semen list locally before reporting success. "2"
                // gives a plain dialog. A null result or any other status gives the dialog that
                // closes the screen.
                if (result != null && result.getReturn_sts().equals("0")) {
                    FarmDbManager.saveAllBatch(result.getFarmSemenInfoList());
                    sendMessage(5, "");
                } else if (result != null
                        && result.getReturn_sts().equals("2")) {
                    sendMessage(3, errorMsg);
                } else {
                    sendMessage(2, errorMsg);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                sendMessage(1, "");
            }
        };
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_frozen_semen);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        context = this;
    }

    @Override
    public void bindInput(String fieldName, Map<String, String> valueMap, EditText v) {
        if (fieldName
                .equals(getResources().getString(R.string.price))) {
            DecimalRangeWatcher tw = new DecimalRangeWatcher(
                    v, 0, 9999.99d, 3, valueMap, fieldName);
            v.addTextChangedListener(tw);
        } else if (fieldName.equals("数量")) {
            DecimalRangeWatcher tw = new DecimalRangeWatcher(
                    v, 0, 99999d, 1, valueMap,
                    fieldName);
            v.addTextChangedListener(tw);
        } else {
            blockSpaces(v);
            // 设置最大长度
            v.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
            FieldTextWatcher tw = new FieldTextWatcher(valueMap, fieldName);

            v.addTextChangedListener(tw);
        }
    }

    @Override
    public void bindValue(String title, Map<String, String> fieldValues, String value) {
        if (title.length() == 0) {
            fieldValues.put(value, "");
        }
        if ("牛只品种".equals(value)) {
            fieldValues.put("semenCattleTypeCode", "");
        }
    }

    @Override
    public String getMappedValue(String name) {
        String value = "";
        switch (name) {
            case "冻精编号":
                value = semenModel != null ? semenModel.semenCode : "";
                break;
            case "冻精类型":
                String semenTypeDes = semenModel != null ? semenModel.semenTypeName : FarmDbManager.getCodeCaption("SEMEN_TYPE", "01");
                fieldValues.put(name, semenTypeDes);
                fieldValues.put("semenTypeCode",
                        (semenModel != null ? semenModel.semenType : "01"));
                value = semenTypeDes;
                break;
            case "牛只品种":
                String cattleTypeDes = (semenModel != null) ? semenModel.cattleTypeName : FarmDbManager.getCodeCaption("SEMEN_CATTLE_TYPE", "01");
                fieldValues.put("牛只品种", cattleTypeDes);
                fieldValues.put("semenCattleTypeCode", semenModel != null ? semenModel.cattleType : "01");
                value = cattleTypeDes;
                break;
            case "公牛注册号":
                value = semenModel != null ? semenModel.bullRegistrationNumber : "";
                break;
            case "父系编号":
                value = semenModel != null ? semenModel.patriarchalNumber : "";
                break;
            case "母系编号":
                value = semenModel != null ? semenModel.maternalNumber : "";
                break;
            case "单价":
                value = semenModel != null ? semenModel.unitPrice : "";
                break;
            case "数量":
                value = semenModel != null ? semenModel.amount : "";
                break;
            case "备注":
                value = semenModel != null ? semenModel.remarks : "";
                break;
            case "录入时间": {
                // Time values are converted with Long.valueOf and treated as epoch milliseconds. A
                // new record shows "".
                Long dateTimestamp = semenModel != null ? Long.valueOf(semenModel.addTime) : null;
                String date = dateTimestamp != null ? DateUtils.formatDate(new Date(dateTimestamp),
                        "yyyy/MM/dd HH:mm:ss") : "";
                value = date;
                break;
            }
            case "录入者":
                value = semenModel != null ? semenModel.addUserName : "";
                break;
            case "修改时间": {
                Long dateTimestamp = semenModel != null ? Long.valueOf(semenModel.lastUpTime) : null;
                String date = dateTimestamp != null ? DateUtils.formatDate(new Date(dateTimestamp),
                        "yyyy/MM/dd HH:mm:ss") : "";
                value = date;
                break;
            }
            case "修改者":
                value = semenModel != null ? semenModel.updUserName : "";
                break;
        }
        return value;
    }

    @Override
    protected void initData() {
        // Intent extras must be read before building rows, because getMappedValue and editable
        // depend on semenModel.
        dealOption = getIntent().getStringExtra("dealOpt");
        loadingDialog = new LoadingDialog(this, 0, false, false);
        ll_container2.setVisibility(View.GONE);
        bottom_hint.setVisibility(View.GONE);
        view_black.setVisibility(View.GONE);
        txtTitle
                .setText(getResources().getString(R.string.semen_info));
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setText(getResources().getString(R.string.contentSave));
        semenModel = (SemenModel) getIntent().getSerializableExtra("semenInfo");
        if (semenModel != null) {
            editable = !"1".equals(semenModel.semenState);
            loadingDialog.show();
        }
        // The three arrays below have nine entries each, one per row in label order. "*" marks the
        // first two rows as required, and the units "元" and "支" go on the seventh and eighth rows.
        String[] labels = this.getResources().getStringArray(R.array.eventfrozensemen);
        String[] inputTypeArray = new String[]{"edittext", "text", "clearText",
                "edittext", "edittext", "edittext", "edittext", "edittext", "text"};
        String[] validateMode = new String[]{"*", "*", "", "", "", "", "", "", ""};
        String[] units = new String[]{"", "", "", "", "", "", "元", "支", ""};
        // Rows are built synchronously here, so the loading dialog shown above is cancelled
        // straight after addRows.
        formHelper = new EventFormRowBuilder(this, this);
        formHelper.addRows(this, ll_container1, fieldValues, labels, inputTypeArray,
                units, validateMode, editable);
        loadingDialog.cancel();
        bindClickListeners();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(StringModel str) {

        if ("toSemenlist".equals(str.getKey())) {
            // 无操作
        } else {
            fieldValues.put(str.getKey(), str.getMsg());
            currentTextView.setText(str.getMsg());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_left:
                finish();
                break;
            case R.id.right_tv:
                // The tap is tracked before the network check, so offline taps are counted too.
                EventTracker.trackEvent("4031", "cxnc", null);
                if (DeviceUtils.isNetworkConnected()) {
                    boolean canSave = formHelper.validateRequiredFields(context,
                            fieldValues);
                    if (canSave) {
                        if (semenModel != null) {
                            // 内容未修改时只提示，不作提交操作
                            fieldValues.put("semenId", semenModel.semenId != null ? semenModel.semenId : "");
                            // Returns before any request when nothing changed, leaving the button
                            // enabled and no loading dialog shown.
                            if (isUnchanged()) {
                                DialogHelper.showContentDialog(context,
                                        new String[]{FarmDbManager.getMsgContent("I0106")});
                                return;
                            }
                            loadingDialog.show();
                            rightTv.setEnabled(false);
                            CloudApi.saveSemen(fieldValues, createRequestCallback());
                        } else {
                            loadingDialog.show();
                            rightTv.setEnabled(false);
                            CloudApi.saveSemen(fieldValues, createRequestCallback());
                        }
                    }
                } else {
                    DialogHelper.showContentDialog(context,
                            new String[]{FarmDbManager.getMsgContent("I0056")});
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops EventBus from calling getMessage after the activity is gone; cancel
        // closes a dialog left open by an unfinished request.
        super.onDestroy();
        // 取消订阅
        EventBus.getDefault().unregister(this);
        loadingDialog.cancel();
    }

    @Override
    public void textContentClickCallBack(View v) {
        currentTextView = (TextView) v;
        TextView title = (TextView) ((View) v.getParent().getParent())
                .findViewById(R.id.tv_left_title);
        switch (title.getText().toString()) {
            case "冻精类型": {
                showSelectDialog(title.getText().toString(), "semenTypeCode", 0);
                break;
            }
            case "牛只品种": {
                showSelectDialog(title.getText().toString(), "semenCattleTypeCode", 0);
                break;
            }
            case "备注": {
                Intent intent = new Intent(
                        getApplicationContext(), TransitActivity.class);
                intent.putExtra("tag", "0000");
                intent.putExtra("arg", title.getText()
                        .toString());
                intent.putExtra("content", ((TextView) v)
                        .getText().toString());
                intent.putExtra("event_summary", "SemenNote");
                startActivity(intent);
                break;
            }
        }
    }

    /**
     * Copies the full text into the shared map after every change, keyed by the row's field name;
     * the other two callbacks are empty.
     */
    class FieldTextWatcher implements TextWatcher {

        String fieldName = "";
        Map<String, String> valueMap;

        public FieldTextWatcher(Map<String, String> valueMap,
                                String fieldName) {
            this.fieldName = fieldName;
            this.valueMap = valueMap;
        }

        @Override
        public void afterTextChanged(Editable s) {
            valueMap.put(fieldName, s.toString());

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

    }

}
