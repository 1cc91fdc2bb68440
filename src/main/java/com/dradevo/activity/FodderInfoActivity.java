/*
 * Shows one fodder record fetched from the server and lets the user open it for editing or delete
 * it. Each onResume shows the loading dialog and queries the record by the "fodderId" intent
 * extra. The details callback parses the JSON into fodderDetails and posts a numbered Message to
 * the handler, which fills the views or reports the error on the thread that created it. Edit and
 * delete both need a network connection and a PowerDao permission check before they act. Delete
 * also needs the button's selected state, which fillFodderInfo sets only for a fodder whose state
 * is "0".
 */
package com.dradevo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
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
import com.dradevo.external.MyRequestCallBack;
import com.dradevo.manager.DialogHelper;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.manager.PowerDao;
import com.dradevo.manager.RequestManager;
import com.dradevo.manager.EventTracker;
import com.dradevo.model.ErrorString;
import com.dradevo.model.FodderModel;
import com.dradevo.protocol.GetFodderDetailsInfo;
import com.dradevo.utils.JsonUtils;
import com.dradevo.utils.DeviceUtils;
import com.dradevo.widget.LoadingDialog;
import com.privizo.utils.base.DateUtils;
import com.privizo.utils.base.StringUtils;
import com.lidroid.xutils.exception.HttpException;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The handler acts on these codes: 0 when details loaded, 1 when a request failed or its body did
 * not parse, 2 for a server message in a dialog that finishes the screen on submit, 6 when the
 * delete succeeded, and 7 when the delete was refused with a message.
 */
public  class FodderInfoActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.imgbtn_left)
    ImageButton imgbtnLeft;
    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.right_tv)
    TextView rightTv;

    @BindView(R.id.tv_foddername)
    TextView etFoddername;
    @BindView(R.id.tv_classify_content)
    TextView tvClassifyContent;
    @BindView(R.id.tv_fodderratio)
    TextView etFodderRatio;
    @BindView(R.id.tv_fodder_num)
    TextView etFodderNum;
    @BindView(R.id.tv_fodder_price)
    TextView etFodderPrice;

    @BindView(R.id.tv_beizhu)
    TextView tvBeizhu;
    @BindView(R.id.tv_enter_date)
    TextView tvEnterDate;
    @BindView(R.id.tv_enter_person)
    TextView tvEnterPerson;
    @BindView(R.id.tv_alter_date)
    TextView tvAlterDate;
    @BindView(R.id.tv_alter_person)
    TextView tvAlterPerson;
    @BindView(R.id.bottom_hint)
    LinearLayout bottomHint;
    @BindView(R.id.tv_type_xin)
    TextView tv_type_xin;
    @BindView(R.id.tv_name_xin)
    TextView tv_name_xin;
    @BindView(R.id.tv_delete_hint)
    TextView tv_delete_hint;
    @BindView(R.id.btn_deletefodder)
    Button btn_deletefodder;
    /**
     * Set in initLayout and used as the Context for every toast, dialog and permission lookup
     * below.
     */
    private Context context;
    //从哪里来
    private String fromPage;
    LoadingDialog loadingDialog;
    Map<String, String> paramMap;
    /**
     * Null until the first details response parses. It is written from the request callback and
     * read by fillFodderInfo and the edit button; the edit button does nothing while it is still
     * null.
     */
    GetFodderDetailsInfo fodderDetails = null;
    @Override
    protected void initLayout() {
        // ButterKnife.bind has to follow setContentView, because each binding looks up its id in
        // the inflated layout.
        setContentView(R.layout.activity_fodderinfo);
        ButterKnife.bind(this);
        context = this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_left: //返回键
                finish();
                break;
            case R.id.right_tv: //编辑键
                if (DeviceUtils.isNetworkConnected()) {
                    // The permission is checked for the farm and user stored in LoginSession; when
                    // it is denied only a toast is shown and nothing opens.
                    if (!PowerDao.hasPower(LoginSession.getFarmId(context), LoginSession.getUserId(context), "005",
                            PowerDao.UPDATE_TABLE)) {
                        Toast.makeText(context, PowerDao.NO_PERMISSION_MSG, Toast.LENGTH_SHORT).show();
                    } else if (fodderDetails != null) {
                        // onResume queries the record again when this screen comes back to the
                        // front, so changes saved in the editor show up here.
                        Intent intent = new Intent(this, FodderEnterInfoActivity.class);
                        intent.putExtra("fodderInfo", fodderDetails.fodderInfo);
                        intent.putExtra("comFrom", "details");
                        intent.putExtra("fodderId", getIntent().getStringExtra("fodderId"));
                        startActivity(intent);
                    }
                } else {
                    // Offline, both edit and delete show the "I0056" message instead of acting.
                    DialogHelper.showContentDialog(context,
                            new String[]{FarmDbManager.getMsgContent("I0056")});
                }
                break;
            case R.id.btn_deletefodder:
                // The tracking event fires on every tap, including taps on a button that is not
                // selected, where nothing else happens.
                EventTracker.trackEvent("2081", "cxnc", null);
                //删除饲料
                if (btn_deletefodder.isSelected()) {
                    if (DeviceUtils.isNetworkConnected()) {
                        if (!PowerDao.hasPower(LoginSession.getFarmId(context),
                                LoginSession.getUserId(context), "021",
                                PowerDao.DELETE_TABLE)) {
                            Toast.makeText(context,
                                    PowerDao.NO_PERMISSION_MSG,
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            // Asks for confirmation first, with the "W0013" message formatted with
                            // the name currently shown. The delete request is sent only from the
                            // submit button.
                            new AlertDialogCommon.Builder(context).
                                    setIsShowCancelBtn(true).
                                    setContents(new String[]{StringUtils.formatMessage(FarmDbManager.getMsgContent("W0013"),new Object[]{etFoddername.getText().toString()})}).
                                    setSubmitClickListener(new DialogSubmitClickListener() {
                                        @Override
                                        public void submitButtonClickListener() {
                                            RequestManager.deleteFodder(getIntent().getStringExtra("fodderId"), createDeleteCallback());

                                        }
                                    }).build().createAlertDialog();
                        }
                    } else {
                        DialogHelper.showContentDialog(
                                context,
                                new String[]{FarmDbManager.getMsgContent("I0056")});
                    }
                }
                break;
        }
    }

    /**
     * Each query gets a new callback; onStart and onLoading do nothing, and every outcome leaves
     * through postMessage.
     */
    private MyRequestCallBack<String> createDetailsCallback() {
        return new MyRequestCallBack<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(String result) {
                parseResponse(result);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A transport failure posts 1, which closes the loading dialog and shows the
                // "I0019" toast.
                postMessage(1, "");
            }

            public void parseResponse(String result) {

                // The field is overwritten on every parse, so a failed reload replaces an earlier
                // good result with null or with the failed response.
                fodderDetails = JsonUtils.fromJson(result, GetFodderDetailsInfo.class);
                // An int return_sts of 0 counts as success; any other value, or a body that does
                // not parse as the details type, goes on to the error parse below.
                if (fodderDetails != null&&fodderDetails.return_sts==0) {
                    postMessage(0, "");
                } else {
                    // The same body is parsed again as ErrorString. Its first message is shown
                    // through code 2, and without any message the generic failure code 1 is used.
                    ErrorString errorString = JsonUtils.fromJson(result, ErrorString.class);
                    if (errorString != null && errorString.getMessages() != null
                            && !errorString.getMessages().isEmpty()) {
                        postMessage(2, errorString.getMessages().get(0));
                    } else {
                        postMessage(1, "");
                    }
                }
            }
        };
    }

    /**
     * Runs on the handler for code 0, after fodderDetails has parsed with status 0. A null text
     * field is shown as an empty string.
     */
    private void fillFodderInfo() {
        FodderModel fodderInfo = fodderDetails.fodderInfo;
        etFoddername.setText(fodderInfo.fodderName != null ? fodderInfo.fodderName : "");
        tvClassifyContent.setText(fodderInfo.fodderTypeName != null ? fodderInfo.fodderTypeName : "");
        etFodderRatio.setText(fodderInfo.dryMatterRatio != null ? fodderInfo.dryMatterRatio : "");
        etFodderNum.setText(fodderInfo.fodderCode != null ? fodderInfo.fodderCode : "");
        etFodderPrice.setText(fodderInfo.unitPrice != null ? fodderInfo.unitPrice : "");
        tvBeizhu.setText(fodderInfo.remarks != null ? fodderInfo.remarks : "");
        tvEnterPerson.setText(fodderInfo.addUserName != null ? fodderInfo.addUserName : "");
        tvAlterPerson.setText(fodderInfo.updUserName != null ? fodderInfo.updUserName : "");
        // addTime and lastUpTime hold milliseconds since the epoch as a decimal string;
        // Long.valueOf throws NumberFormatException for any other text.
        tvEnterDate.setText(fodderInfo.addTime != null ? DateUtils.formatDate
                (new Date(Long.valueOf(fodderInfo.addTime)), "yyyy/MM/dd HH:mm:ss") : "");
        tvAlterDate.setText(fodderInfo.lastUpTime != null ? DateUtils.formatDate
                (new Date(Long.valueOf(fodderInfo.lastUpTime)), "yyyy/MM/dd HH:mm:ss") : "");
        // A state of "0" enables delete and hides the hint; any other value, or null, disables
        // delete and shows the hint.
        if (fodderInfo.fodderState != null && fodderInfo.fodderState.equals("0")) {
            btn_deletefodder.setSelected(true);
            tv_delete_hint.setVisibility(View.INVISIBLE);
        } else {
            btn_deletefodder.setSelected(false);
            tv_delete_hint.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData() {
        // Created here, before onResume first calls show on it.
        loadingDialog = new LoadingDialog(this, 0, false, false);
        paramMap = new LinkedHashMap<String, String>();
        txtTitle.setText("饲料信息");
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setText(getResources().getString(R.string.edit));
        fromPage = getIntent().getStringExtra("comFrom");
        // The name and type labels get a "*" prefix followed by the space string, and both are
        // then hidden.
        tv_name_xin.setText("*" + context.getString(R.string.space));
        tv_type_xin.setText("*" + context.getString(R.string.space));
        tv_name_xin.setVisibility(View.INVISIBLE);
        tv_type_xin.setVisibility(View.INVISIBLE);
        bindClickListeners();
    }

    private void bindClickListeners() {
        imgbtnLeft.setOnClickListener(this);
        rightTv.setOnClickListener(this);
        btn_deletefodder.setOnClickListener(this);
    }

    /**
     * Request callbacks never touch views themselves; they post here through postMessage.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    fillFodderInfo();
                    // The views are filled before the loading dialog closes.
                    loadingDialog.cancel();
                    break;
                case 1:
                    //加载失败
                    loadingDialog.cancel();
                    Toast.makeText(context, FarmDbManager.getMsgContent("I0019"), Toast.LENGTH_SHORT).show();//加载失败
                    break;
                case 2:
                    loadingDialog.cancel();
                    // msg.obj is the server message string passed to postMessage; confirming this
                    // dialog closes the screen.
                    new AlertDialogCommon.Builder(context).
                            setIsShowCancelBtn(true).
                            setContents(new String[]{(String) msg.obj}).
                            setSubmitClickListener(new DialogSubmitClickListener() {
                                @Override
                                public void submitButtonClickListener() {
                                    finish();
                                }
                            }).build().createAlertDialog();
                    break;
                case 6://删除成功
                    Toast.makeText(context, FarmDbManager.getMsgContent("I0067"), Toast.LENGTH_LONG).show();//删除成功
                    finish();
                    break;
                // The delete path never shows the loading dialog, so codes 6 and 7 do not cancel
                // it.
                case 7:
                    new AlertDialogCommon.Builder(context).
                            setIsShowCancelBtn(true).
                            setContents(new String[]{(String) msg.obj}).
                            setSubmitClickListener(new DialogSubmitClickListener() {
                                @Override
                                public void submitButtonClickListener() {
                                    finish();
                                }
                            }).build().createAlertDialog();
                    break;

            }
            super.handleMessage(msg);
        }
    };

    /**
     * obj is always a String, empty when there is no text. Sending through the handler moves all
     * view updates onto the handler's thread.
     */
    private void postMessage(int what, String info) {
        Message message = new Message();
        message.what = what;
        message.obj = info;
        handler.sendMessage(message);
    }

    /**
     * A delete that fails in transport posts 1, so it shows the same "I0019" toast as a failed
     * load.
     */
    private MyRequestCallBack<String> createDeleteCallback() {
        return new MyRequestCallBack<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(String result) {
                parseResponse(result);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                postMessage(1, "");
            }

            public void parseResponse(String result) {
                ErrorString errorString = JsonUtils.fromJson(result, ErrorString.class);
                // The status is compared as a string here, unlike the int return_sts in the
                // details response. "0" posts 6, "2" posts 7, any other status posts 2, and an
                // unparsable body posts 1.
                if (errorString != null && errorString.getReturn_sts().equals("0")) {
                    postMessage(6, "");
                } else if (errorString != null && errorString.getReturn_sts().equals("2")) {
                    postMessage(7, errorString.getMessages().get(0));
                } else if (errorString != null) {
                    postMessage(2, errorString.getMessages().get(0));
                } else {
                    postMessage(1, "");
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the dialog in case a query is still pending when the activity is destroyed.
        loadingDialog.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the editor, so the screen always shows
        // the server's current record.
        loadingDialog.show();
        RequestManager.queryFodder(getIntent().getStringExtra("fodderId"), createDetailsCallback());
    }

}
