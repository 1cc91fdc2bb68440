/*
 * Shows one frozen semen record fetched from the server and lets the user open it for editing or
 * delete it. Each time the screen resumes it clears both row containers, shows the loading dialog,
 * reads "semenId" from the intent and requests the details with a callback that parses the JSON
 * into semenDetails. Callbacks never touch views directly: they post an integer code to the
 * handler, which fills the rows, sets the edit and delete controls or shows errors. Delete runs
 * only after a confirm dialog; on success it stores the returned list locally, posts a refresh
 * event on EventBus and closes the screen.
 */
package com.dradevo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selritro.inner.view.alertdialog.AlertDialogCommon;
import com.selritro.inner.view.alertdialog.DialogSubmitClickListener;
import com.dradevo.LoginSession;
import com.dradevo.R;
import com.dradevo.callback.TextInputCallback;
import com.dradevo.external.MyRequestCallBack;
import com.dradevo.form.event.EventFormRowBuilder;
import com.dradevo.manager.CloudApi;
import com.dradevo.manager.DialogHelper;
import com.dradevo.manager.EventTracker;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.manager.PowerDao;
import com.dradevo.model.ErrorString;
import com.dradevo.model.SemenModel;
import com.dradevo.model.event.StringModel;
import com.dradevo.protocol.FetchAllResult;
import com.dradevo.protocol.GetSemenDetailsInfo;
import com.dradevo.utils.DeviceUtils;
import com.dradevo.utils.JsonUtils;
import com.dradevo.widget.LoadingDialog;
import com.privizo.utils.base.DateUtils;
import com.privizo.utils.base.StringUtils;
import com.lidroid.xutils.exception.HttpException;

import java.util.Date;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Supplies the row builder's callback methods itself; of these only getMappedValue does any work
 * here.
 */
public class EventDetailsInfoActivity extends BaseActivity implements
        View.OnClickListener, TextInputCallback {

    // region 控件以及pojo

    // 右上角文字button
    @BindView(R.id.right_tv)
    TextView rightTv;

    // 标题头显示
    @BindView(R.id.txt_title)
    TextView txtTitle;

    /**
     * Its selected state works as the delete-enabled flag: handler code 0 sets it from semenState,
     * and onClick ignores taps while it is unselected.
     */
    @BindView(R.id.btn_deletefrozensemen)
    Button btn_delete;

    // 返回按钮
    @BindView(R.id.imgbtn_left)
    ImageButton imgbtnLeft;

    // 详情页面布局容器
    @BindView(R.id.ll_container1)
    LinearLayout ll_container1;

    @BindView(R.id.ll_container2)
    LinearLayout ll_container2;

    /**
     * Visible exactly when the delete button is unselected, i.e. when deletion is not allowed.
     */
    @BindView(R.id.tv_deletefrozensemen_hint)
    TextView tv_hint;


    /**
     * Null until the first detail response parses; written by the detail callback and read by the
     * handler, getMappedValue and onClick.
     */
    GetSemenDetailsInfo semenDetails;

    // 详细信息布局帮助类
    EventFormRowBuilder infoBuilder;

    /**
     * Set to this in initLayout before any view or dialog uses it.
     */
    Context context;

    /**
     * Re-read from the intent on every onResume; the delete request uses this id, not the one
     * inside semenDetails.
     */
    String semenId;

    /**
     * Created in initData, shown in onResume and cancelled by handler codes 0, 1 and 2 and in
     * onDestroy.
     */
    LoadingDialog progressDialog;

    /**
     * Label names, types and units are index-aligned arrays filled in initData and passed together
     * to addSimpleRows when code 0 arrives.
     */
    String[] labels = new String[]{};

    String[] labelTypes = new String[]{};

    String[] labelUnits = new String[]{};

    /**
     * Same layout for the value column; replaced in initData.
     */
    String[] values = new String[]{};

    String[] valueTypes = new String[]{};

    String[] valueUnits = new String[]{};

    // endregion

    // region Handler
    // 0: 详情加载成功, 1: 网络失败, 2/7: 错误提示, 6: 删除成功
    private Handler handler = new Handler() {
        // Runs on the looper the handler was created on, so all view changes from the network
        // callbacks happen there; msg.obj holds the error text for codes 2 and 7.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Left column gets the labels with flag false, right column the values with
                    // flag true.
                    infoBuilder.addSimpleRows(context, ll_container1, labels,
                            labelTypes, labelUnits, false);
                    infoBuilder.addSimpleRows(context, ll_container2, values,
                            valueTypes, valueUnits, true);
                    // Example: semenState "0" hides the hint and selects the button so delete
                    // works; any other state, or a missing semenInfo, shows the hint and leaves
                    // taps on delete ignored.
                    if (semenDetails.semenInfo!=null&&"0".equals(semenDetails.semenInfo.semenState)){
                        tv_hint.setVisibility(View.INVISIBLE);
                        btn_delete.setSelected(true);
                    }else {
                        tv_hint.setVisibility(View.VISIBLE);
                        btn_delete.setSelected(false);
                    }
                    // Edit stays visible only when closeFlg is "0"; initData shows it until the
                    // details arrive.
                    if (semenDetails.semenInfo!=null&&"0".equals(semenDetails.semenInfo.closeFlg) ){
                        rightTv.setVisibility(View.VISIBLE);
                    }else{
                        rightTv.setVisibility(View.GONE);
                    }
                    progressDialog.cancel();
                    break;
                // Used for request failures and for responses that parse neither as details nor as
                // an error with messages.
                case 1:
                    progressDialog.cancel();
                    Toast.makeText(context,
                            FarmDbManager.getMsgContent("I0019"),
                            Toast.LENGTH_SHORT).show();
                    break;
                // Shows the first server message; confirming the dialog closes the screen.
                case 2:
                    progressDialog.cancel();
                    new AlertDialogCommon
                            .Builder(context)
                            .setIsShowCancelBtn(true)
                            .setContents(new String[]{(String) msg.obj})
                            .setSubmitClickListener(new DialogSubmitClickListener() {
                                @Override
                                public void submitButtonClickListener() {

                                    finish();
                                }
                            })
                            .build()
                            .createAlertDialog();
                    break;
                // Delete succeeded: closeFlg of the loaded record picks which list subscribers
                // should reload, "0" gives "getSemenList0", anything else "getSemenList1"; this
                // reads semenInfo from the earlier detail load.
                case 6:
                String stringList="";
                    if ("0".equals(semenDetails.semenInfo.closeFlg)) {
                        stringList="getSemenList0";
                    }else{
                        stringList="getSemenList1";
                    }
                    StringModel  model = new StringModel("", stringList);
                    EventBus.getDefault().post(model);
                    Toast.makeText(context,
                            FarmDbManager.getMsgContent("I0067"),
                            Toast.LENGTH_LONG).show();
                    finish();
                    break;
                // Same dialog as code 2, sent when the delete response has return_sts "2"; the
                // delete path never shows the progress dialog, so none is cancelled here.
                case 7:
                    new AlertDialogCommon
                            .Builder(context)
                            .setIsShowCancelBtn(true)
                            .setContents(new String[]{(String) msg.obj})
                            .setSubmitClickListener(new DialogSubmitClickListener() {
                                @Override
                                public void submitButtonClickListener() {
                                    finish();
                                }
                            })
                            .build()
                            .createAlertDialog();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    // endregion
// region 消息以及初始化

    private void sendMessage(int what, String obj) {
        // Wraps code and text in a Message so the handler, not the callback's thread, does the UI
        // work.
        Message msg = new Message();
        msg.obj = obj;
        msg.what = what;
        handler.sendMessage(msg);
    }

    private void bindClickListeners() {
        // All three views route to onClick, which dispatches on the view id.
        rightTv.setOnClickListener(this);
        imgbtnLeft.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
    }

    // endregion
    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_frozen_semen);
        // Must follow setContentView, since the required views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);
        context = this;

    }


    // region Http请求
    private MyRequestCallBack<String> createDetailCallBack() {
        // Raw MyRequestCallBack; onSuccess casts the response to String, and start and progress
        // events are ignored.
        return new MyRequestCallBack() {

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

            public void handleResponse(String json) {
                // Success means a parsed object with return_sts 0; otherwise the same JSON is
                // retried as ErrorString and its first message goes out as code 2, or code 1 if
                // there is none.
                semenDetails = JsonUtils.fromJson(
                        json, GetSemenDetailsInfo.class);
                Log.e("===", "" + json);
                if (semenDetails != null
                        && semenDetails.return_sts == 0) {
                    sendMessage(0, "");
                } else {
                    ErrorString errorString = JsonUtils.fromJson(json,
                            ErrorString.class);
                    if (errorString != null && errorString.getMessages() != null
                            && !errorString.getMessages().isEmpty()) {
                        sendMessage(2, errorString.getMessages().get(0));
                    } else {
                        sendMessage(1, "");
                    }

                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                sendMessage(1, "");
            }
        };
    }
    /**
     * Parses the delete response both as FetchAllResult and as ErrorString, comparing return_sts
     * as a string: "0" success, "2" code 7, anything else code 2 with the first error message.
     */
    private MyRequestCallBack<String> createDeleteCallBack() {
        return new MyRequestCallBack() {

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

            public void handleResponse(String json) {
                FetchAllResult result = JsonUtils.fromJson(json, FetchAllResult.class);
                ErrorString errorString = JsonUtils.fromJson(json,
                        ErrorString.class);
                if (result != null
                        && result.getReturn_sts().equals("0")) {
                    // 保存到数据库
                    FarmDbManager.saveAllBatch(result.getFarmSemenInfoList());
                    sendMessage(6, "");
                } else if (result!=null&&result.getReturn_sts().equals("2")) {
                    sendMessage(7, errorString.getMessages().get(0));
                }else {
                    sendMessage(2, errorString.getMessages().get(0));

                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // Network failure maps to the generic toast, like the detail request.
                sendMessage(1, "");
            }
        };
    }
    // endregion

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        // Receives the activity in both arguments, so the builder can call back into
        // getMappedValue and the other callback methods.
        infoBuilder = new EventFormRowBuilder(this, this);
        progressDialog = new LoadingDialog(this,
                0, false, false);

        txtTitle.setText(getResources().getString(R.string.semen_info));
        // Shown until code 0 decides from closeFlg whether editing is allowed.
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setText(getResources().getString(R.string.edit));


        labels=getResources().getStringArray(R.array.eventfrozensemen);
        // Nine label types; the 7th and 8th are "textUnit" and take the units 元 and 支 from the
        // matching slots below.
        labelTypes= new String[]{"text", "text", "text",
                "text", "text", "text",
                "textUnit", "textUnit", "text"};
        labelUnits=new String[]{
                "",
                "",
                "",
                "",
                "",
                "",
                "元",
                "支",
                "",
        };
        // Value types list four entries while valueUnits lists nine, all empty.
        values=getResources().getStringArray(R.array.eventfrozensemendata);
        valueTypes= new String[]{"text", "text", "text",
                "text"};
        valueUnits=new String[]{
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
        };

        bindClickListeners();
    }

    // region 必要实现接口

    @Override
    public void textContentClickCallBack(View v) {

    }

    /**
     * Turns a label's text into the matching semenInfo field, so the case strings must equal the
     * resource labels exactly. Null fields, unknown labels and zero timestamps all give "".
     * Example: "单价" with unitPrice null returns "". Needs semenDetails and its semenInfo already
     * loaded, since both are dereferenced directly.
     */
    @Override
    public String getMappedValue(String label) {
        String value = "";
        SemenModel sm = semenDetails.semenInfo;
        switch (label) {
            case "冻精编号":
                value = sm.semenCode != null ? sm.semenCode : "";
                break;
            case "冻精类型":
                value = sm.semenTypeName != null ? sm.semenTypeName : "";
                break;
            case "牛只品种":
                value = sm.cattleTypeName != null ? sm.cattleTypeName : "";
                break;
            case "公牛注册号":
                value = sm.bullRegistrationNumber != null
                        ? sm.bullRegistrationNumber
                        : "";
                break;
            case "父系编号":
                value = sm.patriarchalNumber != null ? sm.patriarchalNumber : "";
                break;
            case "母系编号":
                value = sm.maternalNumber != null ? sm.maternalNumber : "";
                break;
            case "单价":
                value = sm.unitPrice != null ? sm.unitPrice : "";
                break;
            case "数量":
                value = sm.amount != null ? sm.amount : "";
                break;
            case "备注":
                value = sm.remarks != null ? sm.remarks : "";
                break;
            case "录入时间":
                // addTime is taken as epoch milliseconds for java.util.Date and shown as
                // "yyyy/MM/dd HH:mm:ss".
                value = sm.addTime != 0L ? DateUtils.formatDate(new Date(Long.valueOf(sm.addTime)),
                        "yyyy/MM/dd HH:mm:ss") : "";
                break;
            case "录入者":
                value = sm.addUserName != null ? sm.addUserName : "";
                break;
            case "修改时间":
                value = sm.lastUpTime != 0L ? DateUtils.formatDate(new Date(Long.valueOf(sm.lastUpTime)),
                        "yyyy/MM/dd HH:mm:ss") : "";
                break;
            case "修改者":
                value = sm.updUserName != null ? sm.updUserName : "";
                break;
            default:
                break;
        }
        return value;
    }

    @Override
    public void bindValue(String label, Map<String, String> valMap, String row) {
    }

    @Override
    public void bindInput(String label, Map<String, String> valMap,
                          EditText txtInput) {
    }

    // endregion

    // region 点击事件
    @Override
    public void onClick(View v) {

        // Dispatches on the id of the view that was tapped.
        switch (v.getId()) {
            case R.id.imgbtn_left:
                finish();
                break;
            case R.id.right_tv:
                // Tracked before any check, so offline or refused taps are recorded too.
                EventTracker.trackEvent("4032", "cxnc", null);
                // Checks run in order: network, then update permission "007", then loaded details;
                // with details not yet loaded the tap does nothing visible.
                if (DeviceUtils.isNetworkConnected()) {
                    //权限判断
                    if (!PowerDao.hasPower(LoginSession.getFarmId(context), LoginSession.getUserId(context), "007", PowerDao.UPDATE_TABLE)) {
                        Toast.makeText(context, PowerDao.NO_PERMISSION_MSG, Toast.LENGTH_SHORT).show();
                    } else if (semenDetails != null && semenDetails.semenInfo != null) {
                        Intent intent = new Intent(EventDetailsInfoActivity.this, EventEnterInfoActivity.class);
                        intent.putExtra("semenInfo", semenDetails.semenInfo);
                        intent.putExtra("semenId", semenDetails.semenInfo.semenId);
                        // "comFrom" = "details" marks for the edit screen that it was opened from
                        // here.
                        intent.putExtra("comFrom", "details");
                        startActivity(intent);
                    }
                } else {
                    DialogHelper.showContentDialog(context, new String[]{FarmDbManager.getMsgContent("I0056")});
                }
                break;
            case R.id.btn_deletefrozensemen:
                EventTracker.trackEvent("4033", "cxnc", null);
                // Only acts when code 0 selected the button; otherwise the tap is just tracked.
                if (btn_delete.isSelected()) {
                    if (DeviceUtils.isNetworkConnected()) {
                        //权限判断
                        if (!PowerDao.hasPower(LoginSession.getFarmId(context), LoginSession.getUserId(context), "023", PowerDao.DELETE_TABLE)) {
                            Toast.makeText(context, PowerDao.NO_PERMISSION_MSG, Toast.LENGTH_SHORT).show();
                        } else {
                            new AlertDialogCommon.Builder(context).setIsShowCancelBtn(true)
                                    .setContents(
                                            new String[]{StringUtils.formatMessage(
                                                    FarmDbManager.getMsgContent("W0013"),
                                                    "")})
                                    .setSubmitClickListener(new DialogSubmitClickListener() {
                                        @Override
                                        public void submitButtonClickListener() {
                                    // Sent only after the user confirms; the result arrives
                                    // through createDeleteCallBack.
                                    CloudApi.queryOpenSemen(semenId,createDeleteCallBack());
                                        }
                                    })
                                    .build().createAlertDialog();
                        }
                    } else {
                        DialogHelper.showContentDialog(context, new String[]{FarmDbManager.getMsgContent("I0056")});
                    }
                }
                break;
            default:
                break;
        }
    }

    // endregion

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the dialog so it does not stay attached to the destroyed window.
        progressDialog.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears rows from an earlier load before reloading, e.g. after returning from the edit
        // screen.
        ll_container1.removeAllViews();
        ll_container2.removeAllViews();
        progressDialog.show();
        semenId = getIntent().getStringExtra("semenId");
        // The rows and button states are rebuilt only when this response reaches the handler.
        CloudApi.querySemenDetail(semenId, createDetailCallBack());


    }

}
