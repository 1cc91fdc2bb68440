/*
 * Shows a list of records loaded from the cloud, each naming a cattle and a result text, and opens
 * a cattle's file screen when its row is tapped. initData sets the title, the note and the loading
 * dialog, then loadData sends the request on a background thread. The response callback parses the
 * JSON into the shared model field and posts messages to the handler. The handler closes the
 * dialog, saves the row count to preferences and fills the list through the inner adapter.
 */
package com.dradevo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dradevo.DradeVoApplication;
import com.dradevo.LoginSession;
import com.dradevo.R;
import com.dradevo.adapter.CommonListAdapter;
import com.dradevo.barn.data.CattleServiceImpl;
import com.dradevo.data.prefs.impl.PrefsStoreImpl;
import com.dradevo.external.MyRequestCallBack;
import com.dradevo.external.ViewHolder;
import com.dradevo.manager.CloudApi;
import com.dradevo.manager.DialogHelper;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.AbnormalDataModel;
import com.dradevo.utils.JsonUtils;
import com.dradevo.widget.LoadingDialog;
import com.privizo.utils.base.StringUtils;
import com.privizo.utils.business.CattleCommonInfo;
import com.lidroid.xutils.exception.HttpException;

import java.util.List;

public class AbnormalDataActivity extends BaseActivity {

    @BindView(R.id.imgbtn_left)
    ImageButton imgbtnLeft;
    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.note_text)
    TextView noteText;
    @BindView(R.id.listView)
    ListView listView;

    /**
     * Created in initData and cancelled both by handler message 1 and in onDestroy, so it must
     * exist before loadData runs or any message arrives.
     */
    LoadingDialog progressDialog;

    /**
     * Written by the network callback and read by the handler; the handler reads it only on
     * message 0, which is posted after the assignment.
     */
    AbnormalDataModel model;
    /**
     * Built without a looper argument, so it runs on the thread that creates the activity, and all
     * UI work after a load happens here. Message 0 shows the results; message 1 hides the loading
     * dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Status "0" takes the list path, where the count is saved first (e.g. 3
                    // records saves "3"). Any other status shows only the first server message,
                    // and nothing at all if that message is missing or empty.
                    if (model.getReturn_sts().equals("0")) {
                        sendCountReport("" + model.getList().size(), "数据异常");
                        listView.setAdapter(new AbnormalDataAdapter(AbnormalDataActivity.this, model.getList(), R.layout.item_abnormal_data));
                    } else {
                        if (model.getMessages() != null && !model.getMessages().isEmpty() && !StringUtils.isEmpty(model.getMessages().get(0))) {
                            String[] errors = new String[]{model.getMessages().get(0)};
                            DialogHelper.showContentDialog(AbnormalDataActivity.this, errors);
                        }

                    }

                    break;
                case 1:
                    progressDialog.cancel();
                    break;

            }
        }

    };

    private void notifyHandler(int what) {
        Message msg = new Message();
        msg.what = what;
        handler.sendMessage(msg);
    }

    private void sendCountReport(String count, String name) {
        // Preferences are kept per farm: the store name is the farm id followed by "task". The
        // three one-element arrays are passed in parallel, pairing the label with the count.
        PrefsStoreImpl prefsStore = new PrefsStoreImpl(DradeVoApplication.getAppContext(), LoginSession.getFarmId(DradeVoApplication.getAppContext()) + "task");
        String nameP[] = {"String"};
        String value[] = {name};
        String time[] = {String.valueOf(count)};
        prefsStore.putValues(nameP, value, time);
    }

    private void bindListeners() {
        imgbtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This local model is the tapped row's record and hides the activity's field of
                // the same name.
                AbnormalDataModel model = (AbnormalDataModel) listView.getItemAtPosition(position);
                CattleServiceImpl cattleService = new CattleServiceImpl();
                CattleCommonInfo cattle = new CattleCommonInfo(model.getCattleId(), cattleService);
                String cattleNo = cattle.getCattleNo();
                // Only open the file of a cattle that exists and is not in status "02"
                if (StringUtils.isEmpty(cattleNo) || cattle.getCattleSt().equals("02")) {
                } else {
                    Intent intent = new Intent(AbnormalDataActivity.this, CattleFileActivity.class);
                    intent.putExtra("cattleId", model.getCattleId());
                    intent.putExtra("comefrom", "1015");
                    startActivityForResult(intent, 0);
                }

            }
        });
    }


    /**
     * Shows the dialog again, since initData already did, and runs the request off the main
     * thread. On success message 1 is posted before message 0, so the dialog closes first. On
     * failure or unparsable JSON only message 1 is posted and the list stays empty.
     */
    private void loadData(){
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                CloudApi.sendOperate(new MyRequestCallBack() {
                    public void handleResponse(String jsonStr) {
                        notifyHandler(1);
                        model = JsonUtils.fromJson(jsonStr, AbnormalDataModel.class);
                        if (model != null) {
                            notifyHandler(0);
                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        notifyHandler(1);
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(Object o) {
                        // Expects the response body as a String and sends it through the same
                        // parsing path as handleResponse.
                        handleResponse((String) o);
                    }
                }, 1);
            }
        }).start();
    }

    @Override
    protected void initLayout() {
        View v = View.inflate(this, R.layout.activity_abnormal_data, null);
        setContentView(v);
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        txtTitle.setText(getResources().getString(R.string.abnormal_data));
        noteText.setText(FarmDbManager.getMsgContent("I0114"));
        // The dialog must be built before loadData, which shows it, and before any handler message
        // 1 can cancel it.
        progressDialog = new LoadingDialog(this, 0, false, false);
        progressDialog.show();
        loadData();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps the dialog from outliving the activity if the request is still
        // running when the activity closes.
        progressDialog.cancel();
    }


    /**
     * Binds each record row: convert casts the generic item and hands it to bindItem.
     */
    class AbnormalDataAdapter extends CommonListAdapter {

        public AbnormalDataAdapter(Context context,
                                   List<AbnormalDataModel> list, int layoutId) {
            super(context, list, layoutId);
        }

        public void bindItem(ViewHolder holder, AbnormalDataModel model, int position) {
            // Each bind looks the cattle up again by id, so scrolling repeats the lookup for every
            // row shown.
            CattleServiceImpl cattleService = new CattleServiceImpl();
            CattleCommonInfo cattle = new CattleCommonInfo(model.getCattleId(), cattleService);
            TextView tv = (TextView) holder.getView(R.id.cattle_no_tv);
            String cattleNo = cattle.getCattleInfo().getCattleNo();
            // The colour is reset to blue on every bind because rows are reused; without it a
            // recycled row could keep the black colour of a missing cattle.
            tv.setTextColor(getResources().getColor(R.color.color_nblue));
            if (StringUtils.isEmpty(cattleNo)
                    || cattle.getCattleInfo().getCattleSt().equals("02")) {
                // An empty number or status "02" shows the fallback text with the record's own
                // cattle number, in black. This is the same rule the click listener uses to refuse
                // to open the file.
                tv.setText(String.format(getResources().getString(R.string.cannot_find_this_cattle), model.getCattleNo()));
                tv.setTextColor(getResources().getColor(R.color.color_cblack));
            } else {
                tv.setText(cattleNo);
            }
            holder.setText(R.id.tv_content, model.getResult());
        }

        @Override
        public void convert(ViewHolder helper, Object item, int position) {
            AbnormalDataModel model = (AbnormalDataModel) item;
            bindItem(helper, model, position);
        }

    }

}
