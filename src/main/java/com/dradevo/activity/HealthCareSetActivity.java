/*
 * Edits the ordered list of health-care options kept for the farm and submits it to the server.
 * loadHealthCares reads the current options from the local database on a worker thread into two
 * parallel lists: contents holds the captions and codes holds the ids, and every add and delete
 * must keep them index-aligned. All UI refreshes go through sendMessage and the handler, so work
 * started off the main thread still updates views on the main thread. A JSON snapshot of codes
 * taken after loading is compared with the current codes to decide whether saving has anything to
 * send and whether leaving needs confirmation.
 */
package com.dradevo.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.selritro.inner.view.alertdialog.AlertDialogCommon;
import com.selritro.inner.view.alertdialog.DialogSubmitClickListener;
import com.dradevo.DradeVoApplication;
import com.dradevo.R;
import com.dradevo.adapter.CommonListAdapter;
import com.dradevo.callback.CattleInfoCallback;
import com.dradevo.dao.orm.impl.OrmDaoImpl;
import com.dradevo.external.MyRequestCallBack;
import com.dradevo.external.ViewHolder;
import com.dradevo.manager.CloudApi;
import com.dradevo.manager.DialogHelper;
import com.dradevo.manager.EventTracker;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.ErrorString;
import com.dradevo.model.FarmConstModel;
import com.dradevo.model.HealthCareSetModel;
import com.dradevo.model.NumMappingModel;
import com.dradevo.protocol.FetchAllResult;
import com.dradevo.utils.DeviceUtils;
import com.dradevo.utils.JsonUtils;
import com.dradevo.widget.LoadingDialog;
import com.dradevo.widget.SingleListPopup;
import com.privizo.innobase.model.BarnInfo;
import com.privizo.utils.base.StringUtils;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Views are injected by ButterKnife in initLayout, so the bound fields cannot be used before that
 * call.
 */
public class HealthCareSetActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created in initData and cancelled by the handler on every message it receives.
     */
    LoadingDialog loadingDialog;
    @BindView(R.id.btn_add_more)
    Button btnAddMore;
    @BindView(R.id.btn_right)
    Button btnRight;
    @BindView(R.id.imgbtn_left)
    ImageButton imgbtn_left;
    @BindView(R.id.health_listview)
    ListView listView;
    @BindView(R.id.ll_health_top)
    LinearLayout llHealthTop;
    @BindView(R.id.rl_health_norecord)
    RelativeLayout rlHealthNorecord;
    @BindView(R.id.tv_health_content)
    TextView tvHealthContent;
    @BindView(R.id.tv_code)
    TextView tv_code;
    @BindView(R.id.txt_title)
    TextView txt_title;
    @BindView(R.id.view_seperater)
    View viewSeperater;
    private HealthSetAdapter adapter;
    /**
     * Captions shown in the list; index i names the same option as codes at index i.
     */
    private List<String> contents;
    /**
     * JSON of codes as loaded; it stays empty until the load thread finishes.
     */
    private String originalJson = "";
    private List<String> codes;
    private Context context;
    /**
     * Created without a Looper argument during field initialization, so it handles messages on the
     * thread that constructs the activity. Message codes: 0 is the success toast, 1 refreshes the
     * list, 2 is a request failure, and 3 shows the server error text carried in obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            loadingDialog.cancel();
            switch (msg.what) {
                case 0:
                    Toast.makeText(context, FarmDbManager.getMsgContent("I0020"), Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    // An empty list swaps the list and its header for the no-record panel.
                    if (contents.size() == 0) {
                        rlHealthNorecord.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        llHealthTop.setVisibility(View.GONE);
                    } else {
                        rlHealthNorecord.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        llHealthTop.setVisibility(View.VISIBLE);
                        // A new adapter over the same contents list is set on each refresh, so row
                        // positions and the delete listeners are rebuilt from the current list.
                        adapter = new HealthSetAdapter(context, contents, R.layout.item_health_set);
                        listView.setAdapter(adapter);
                    }
                    break;
                case 2:
                    DialogHelper.showContentDialog(context, new String[]{FarmDbManager.getMsgContent("I0017")});
                    break;
                case 3:
                    DialogHelper.showContentDialog(context, new String[]{(String) msg.obj});
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Compares the JSON of codes at load time with the current JSON, so any difference, including
     * order, asks for confirmation before closing. For example, if ["A","B"] is loaded, A is
     * deleted and A is added back, the result is ["B","A"] and the dialog appears even though the
     * same options are set.
     */
    private void exitWithConfirm( final String originalJson, final String jsonObject) {
        if (!originalJson.equals(jsonObject)) {
            new AlertDialogCommon.
                    Builder(context).setIsShowCancelBtn(true)
                    .setContents(new String[]{FarmDbManager.getMsgContent("W0033")})
                    .setSubmitClickListener(new DialogSubmitClickListener() {
                        @Override
                        public void submitButtonClickListener() {
                            HealthCareSetActivity.this.finish();
                        }
                    }).build().createAlertDialog();
        } else {
            this.finish();
        }
    }

    /**
     * Looks up all mappings for the given code type and splits them into two lists of equal length
     * under the two keys, with the caption at index i matching the id at index i. onClick reads
     * only the caption list.
     */
    private Map<String, List<String>> buildContentMap(String code) {
        Map<String, List<String>> map = new HashMap<>();
        List<NumMappingModel> all = FarmDbManager.listNumMappings(code);
        List<String> contents = new ArrayList<>();
        List<String> codeIds = new ArrayList<>();
        for (int i = 0; i < all.size(); i++) {
            contents.add(all.get(i).codeCaption);
            codeIds.add(all.get(i).codeId);
        }
        map.put("保健内容", contents);
        map.put("保健内容CODE", codeIds);
        return map;
    }

    private void bindClickListeners() {
        imgbtn_left.setOnClickListener(this);
        tvHealthContent.setOnClickListener(this);
        btnAddMore.setOnClickListener(this);
        btnRight.setOnClickListener(this);
    }

    /**
     * Replaces both lists with new ones on a worker thread and looks up each row's caption by its
     * code id. It then posts the refresh message.
     */
    private void loadHealthCares() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                codes = new ArrayList<String>();
                contents = new ArrayList<String>();
                OrmDaoImpl ormDao = new OrmDaoImpl(DradeVoApplication.getAppContext());
                // The query text comes from a string resource, and its one argument is
                // HEALTH_CARE_OPT_ID, the same code type used for the caption and id lookups in
                // this class.
                List<FarmConstModel> list = ormDao.queryList(FarmConstModel.class, getResources().getString(R.string.getHealthCareList), new String[]{"HEALTH_CARE_OPT_ID"});
                for (FarmConstModel model : list) {
                    String caption = FarmDbManager.getCodeCaption("HEALTH_CARE_OPT_ID", model.getCodeId());
                    contents.add(caption);
                    codes.add(model.getCodeId());
                }
                sendMessage(1, "");
                // This snapshot is the baseline for exitWithConfirm and for the save button's
                // unchanged check.
                originalJson = new Gson().toJson(codes);
            }
        }).start();
    }

    /**
     * The callback is a raw MyRequestCallBack, so onSuccess receives an Object and casts it to
     * String before parsing.
     */
    private MyRequestCallBack<String> createRequestCallback() {
        MyRequestCallBack<String> requestCallBack = new MyRequestCallBack() {

            public void handleResponse(String responseInfo) {
                FetchAllResult fetchAllResult = JsonUtils.fromJson(responseInfo, FetchAllResult.class);
                // A return status of "0" is the success branch: local rows of the
                // HEALTH_CARE_OPT_ID type are replaced with the list the server returns, a toast
                // is queued and the activity finishes.
                if (fetchAllResult.getReturn_sts().equals("0")) {
                    OrmDaoImpl ormDao = new OrmDaoImpl(DradeVoApplication.getAppContext());
                    // Deleting before the batch save keeps old rows of this type from remaining
                    // beside the returned ones.
                    ormDao.execSql(getResources().getString(R.string.deleteFARM_CONST_byCODE_TYPE), new String[]{"HEALTH_CARE_OPT_ID"});
                    FarmDbManager.saveAllBatch(fetchAllResult.getFarmConstList());
                    sendMessage(0, "");
                    finish();
                } else {
                    // On any other status, the same response is parsed as an error body and its
                    // first message is shown through handler case 3.
                    ErrorString model = JsonUtils.fromJson(responseInfo, ErrorString.class);
                    List<String> list = model.getMessages();
                    sendMessage(3,list.get(0));
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A transport failure shows a fixed message through case 2.
                sendMessage(2, "");
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object responseInfo) {
                handleResponse((String) responseInfo);
            }
        };
        return requestCallBack;
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_health_care);
        ButterKnife.bind(this);
        context = this;
    }

    /**
     * obj always carries a String, and only case 3 reads it. Delivery through the handler lets the
     * worker thread in loadHealthCares call this method.
     */
    public void sendMessage(int what, String str) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = str;
        handler.sendMessage(msg);
    }

    @Override
    protected void initData() {
        SpannableString ss = new SpannableString(getString(R.string.health_hint)); //定义hint的值
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14, true); //设置字体大小 true表示单位是sp
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvHealthContent.setHint(new SpannedString(ss)); //一定要进行转换,否则属性会消失
        txt_title.setText("保健设置");
        btnRight.setVisibility(View.VISIBLE);
        // The dialog must exist before loadHealthCares starts, because the refresh message it
        // posts cancels the dialog.
        loadingDialog = new LoadingDialog(this,0,false,false);
        bindClickListeners();
        loadHealthCares();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handle = false;
        // Only the first ACTION_DOWN of the back key is taken, so holding the key does not stack
        // confirmation dialogs; every other event goes to the default dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN) {
            exitWithConfirm( originalJson, new Gson().toJson(codes));
            handle = true;
        } else {
            handle = super.dispatchKeyEvent(event);
        }
        return handle;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgbtn_left:
                exitWithConfirm( originalJson, new Gson().toJson(codes));
                break;
            // Opens a picker of the options whose caption is not already in contents; the
            // comparison is by caption, not by code id.
            case R.id.tv_health_content: {
                Map<String, List<String>> map = buildContentMap(FarmDbManager.getCodeTypeColumn("保健内容"));
                List<String> list = map.get("保健内容");
                List<String> result = new ArrayList<>();
                for (String str : list) {
                    if (!contents.contains(str)) {
                        result.add(str);
                    }
                }
                if (result.size() > 0) {
                    String originalContent = "";
                    // The current caption is converted to its code id and passed to the popup; an
                    // empty field passes an empty string.
                    if (!"".equals(tvHealthContent.getText().toString())) {
                        originalContent = FarmDbManager.getCodeId("HEALTH_CARE_OPT_ID",
                                tvHealthContent.getText().toString());
                    }
                    SingleListPopup popup = new SingleListPopup(this, result, originalContent);
                    popup.setListener(new CattleInfoCallback() {

                        @Override
                        public void setString(String str, int type) {
                            // The caption and its code id are kept in two views, and btn_add_more
                            // reads the id from tv_code.
                            tvHealthContent.setText(str);
                            tv_code.setText(FarmDbManager.getCodeId("HEALTH_CARE_OPT_ID", str));
                        }

                        @Override
                        public void setCattleInfo(int animalNum, int position, BarnInfo cattle) {

                        }
                    });
                    popup.show();
                } else {
                    // This branch means every mapped option is already in the list.
                    DialogHelper.showContentDialog(context, new String[]{FarmDbManager.getMsgContent("W0046")});
                }
                break;
            }
            case R.id.btn_add_more:
                EventTracker.trackEvent("4016", "cxnc", null);
                // Holds the id stored by the picker; an empty value means nothing has been picked.
                String content = tv_code.getText().toString();
                if ("".equals(content)) {
                    DialogHelper.showContentDialog(context, new String[]{getResources().getString(R.string.check_health_content)});
                    return;
                } else {
                    boolean handle = false;
                    // Duplicates are matched by code id and skipped without a message, but both
                    // fields are cleared either way.
                    for (int i = 0; i < codes.size(); i++) {
                        if (content.equals(codes.get(i))) {
                            handle = true;
                            break;
                        }
                    }
                    if (!handle) {
                        contents.add(tvHealthContent.getText().toString());
                        codes.add(content);
                        sendMessage(1, "");
                    }
                    tvHealthContent.setText("");
                    tv_code.setText("");
                }

                break;
            case R.id.btn_right:
                EventTracker.trackEvent("4017", "cxnc", null);
                if (!DeviceUtils.isNetworkConnected()) {
                    DialogHelper.showContentDialog(context, new String[]{FarmDbManager.getMsgContent("I0056")});
                    return;
                } else {
                    // No request is made when the JSON of codes matches the loaded snapshot.
                    if (originalJson.equals(new Gson().toJson(codes))) {
                        DialogHelper.showContentDialog(context, new String[]{FarmDbManager.getMsgContent("I0106")});
                        return;
                    } else {
                        loadingDialog.show();
                        // Each code becomes a model paired with its list position as a string, so
                        // the order is part of the submission. For example, codes ["X","Y"] give
                        // models ("0","X") and ("1","Y").
                        List<HealthCareSetModel> list = new ArrayList<>();
                        for (int i = 0; i < codes.size(); i++) {
                            HealthCareSetModel model = new HealthCareSetModel("" + i, codes.get(i));
                            list.add(model);
                        }
                        CloudApi.queryHealthOpt(new Gson().toJson(list), createRequestCallback());
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the loading dialog when the activity is destroyed, including after finish on a
        // successful save.
        loadingDialog.cancel();
    }

    /**
     * 保健设置适配器
     */
    class HealthSetAdapter extends CommonListAdapter {

        public HealthSetAdapter(Context cxt, List datas, int layoutID) {
            super(cxt, datas, layoutID);
        }

        @Override
        public void convert(ViewHolder holder, Object item, int position) {
            bindItem(holder, (String) item, position);
        }

        /**
         * Even rows get the gray background and odd rows white; the shown order number is position
         * + 1.
         */
        public void bindItem(ViewHolder holder, String item, final int position) {
            View convertView = holder.getConvertView();
            LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.item_health_set);
            ImageView iv_rubbish = (ImageView) convertView.findViewById(R.id.iv_rubbish);
            if (position % 2 == 0) {
                linearLayout.setBackgroundColor(getResources().getColor(R.color.gray_background));
            } else {
                linearLayout.setBackgroundColor(getResources().getColor(R.color.color_white));
            }
            holder.setText(R.id.tv_order, "" + (position + 1));
            holder.setText(R.id.tv_contentss, item);
            // The listener captures this row's position. Confirming the dialog removes that index
            // from both parallel lists and refreshes the view.
            iv_rubbish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventTracker.trackEvent("4014", "cxnc", null);
                    new AlertDialogCommon.Builder(context)
                            .setContents(new String[]{StringUtils.formatMessage(FarmDbManager.getMsgContent("W0013"), contents.get(position))})
                            .setSubmitClickListener(new DialogSubmitClickListener() {
                                @Override
                                public void submitButtonClickListener() {
                                    EventTracker.trackEvent("4015", "cxnc", null);
                                    // Both removals use the same index, which keeps contents and
                                    // codes aligned.
                                    contents.remove(position);
                                    codes.remove(position);
                                    sendMessage(1, "");
                                }
                            })
                            .setIsShowCancelBtn(true)
                            .build()
                            .createAlertDialog();
                }
            });
        }

    }
}
