/*
 * Shows the logged-in user's cattle groups as a checkable list, and then either merges the checked
 * groups into one new named group or opens their cattle list. Checked state lives in each row
 * model's fifth parameter, with "0" meaning checked; the adapter, getSelectedItems and the click
 * handler all read that same list. In normal mode, choosing two or more groups moves the screen to
 * a naming form, and its save button writes the new group locally and uploads it. When the screen
 * is opened from sync, choosing one or more groups opens PublicCattleListActivity instead. A
 * "close" event posted on EventBus finishes the screen.
 */
package com.dradevo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selritro.inner.view.ClearEditTextNew;
import com.dradevo.DradeVoApplication;
import com.dradevo.LoginSession;
import com.dradevo.R;
import com.dradevo.adapter.CommonListAdapter;
import com.dradevo.cattle.source.impl.CattleListSourceImpl;
import com.dradevo.dao.orm.impl.OrmDaoImpl;
import com.dradevo.external.MyRequestCallBack;
import com.dradevo.external.ViewHolder;
import com.dradevo.manager.CattleEventReporter;
import com.dradevo.manager.DialogHelper;
import com.dradevo.manager.EventTracker;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.CollectionCattleResp;
import com.dradevo.model.CollectionInfoModel;
import com.dradevo.model.FiveParamModel;
import com.dradevo.model.TenParamModel;
import com.dradevo.model.event.StringModel;
import com.dradevo.protocol.CattleInfo;
import com.dradevo.protocol.CollectionLists;
import com.dradevo.utils.DeviceUtils;
import com.dradevo.utils.JsonUtils;
import com.privizo.utils.base.DateUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShareInfoMergeActivity extends BaseActivity {
    /**
     * True while the group list is shown and false while the merge naming form is shown. Back and
     * the left button read this flag to choose between returning to the list and finishing the
     * activity.
     */
    private boolean isListMode = true;
    /**
     * Filled by loadCollections. The adapter and the click handlers index into this same list, so
     * it must be loaded before any of them run.
     */
    List<FiveParamModel> fiveParamList;
    @ViewInject(R.id.lv_share_info_merge)
    ListView shareListView;
    @ViewInject(R.id.btn_right)
    Button rightButton;
    @ViewInject(R.id.right_tv)
    TextView rightText;
    @ViewInject(R.id.imgbtn_left)
    ImageButton backButton;
    @ViewInject(R.id.tv_top_title)
    TextView topTitleText;
    @ViewInject(R.id.txt_title)
    TextView titleText;
    @ViewInject(R.id.tv_2)
    TextView subtitleText;
    @ViewInject(R.id.ll_bg)
    LinearLayout contentLayout;
    @ViewInject(R.id.warning_tv)
    TextView warningText;
    @ViewInject(R.id.collection_name_tv)
    ClearEditTextNew collectionNameEdit;
    /**
     * Read from the IS_FROM_SYNC extra, defaulting to false. It changes the title, the minimum
     * number of checked groups, and what the right text does.
     */
    private boolean isFromSync = false;// 是否从同步过来的

    /**
     * Sends the code through messageHandler instead of touching views directly, so the toast and
     * finish run on the thread whose looper the handler was created on.
     */
    private void sendResultMessage(int result) {
        Message message = new Message();
        message.what = result;
        messageHandler.sendMessage(message);
    }

    /**
     * Result codes: 0 is a saved response, shown as I0020 and followed by finish; 1 is a rejected
     * or unsaved response, shown as I0027; 3 is a request failure, shown as I0019. Any other code
     * is ignored.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(ShareInfoMergeActivity.this, FarmDbManager.getMessageText("I0027"), Toast.LENGTH_SHORT).show();
                    break;
                case 0:
                    Toast.makeText(ShareInfoMergeActivity.this, FarmDbManager.getMessageText("I0020"), Toast.LENGTH_SHORT).show();
                    ShareInfoMergeActivity.this.finish();
                    break;
                case 3:
                    Toast.makeText(ShareInfoMergeActivity.this, FarmDbManager.getMessageText("I0019"), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * From the naming form, this restores the list layout and sets the flag back; the checked
     * groups stay checked. From the list itself, it finishes the activity.
     */
    private void exitMergeMode() {
        if (!isListMode) {
            contentLayout.setBackgroundColor(getResources().getColor(R.color.color_double_white));
            collectionNameEdit.setVisibility(View.GONE);
            warningText.setVisibility(View.GONE);
            subtitleText.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
            rightText.setVisibility(View.VISIBLE);
            topTitleText.setVisibility(View.VISIBLE);
            shareListView.setVisibility(View.VISIBLE);
            isListMode = true;
        } else {
            finish();
        }
    }

    @Override
    protected void initLayout() {
        // Fields are injected from the inflated tree before that tree becomes the content view, so
        // the annotated views are ready for initData.
        View view = View.inflate(this, R.layout.fragment_share_info_merge, null);
        ViewUtils.inject(this, view);
        setContentView(view);
        // Registered here and unregistered in onDestroy, so getMessage receives events for the
        // whole lifetime of the activity.
        EventBus.getDefault().register(this);

    }

    @Override
    public void initData() {
        isFromSync = getIntent().getBooleanExtra("IS_FROM_SYNC", false);
        titleText.setText(getString(R.string.hebing));
        if (isFromSync) {
            titleText.setText(getResources().getString(R.string.collection_list));
        }
        rightText.setText(getString(R.string.contentNext));
        // Limits the new group's name to at most 10 characters.
        collectionNameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        rightButton.setVisibility(View.GONE);
        rightText.setVisibility(View.VISIBLE);
        // All three views share the same switch on view id inside ButtonClickListener.
        backButton.setOnClickListener(new ButtonClickListener());
        rightButton.setOnClickListener(new ButtonClickListener());
        rightText.setOnClickListener(new ButtonClickListener());
        loadCollections();
    }

    public void loadCollections() {
        OrmDaoImpl ormDao = new OrmDaoImpl(this);
        // The query text comes from a string resource and is bound to the logged-in user's id. In
        // each row, the first parameter is used as the group id, the second as the name, the third
        // as a millisecond time and the fourth as the number shown.
        fiveParamList = ormDao.queryList(FiveParamModel.class, this.getString(R.string.getCollectionGroup),
                new String[]{LoginSession.getUserId(DradeVoApplication.getAppContext())});
        // A group passed in as shareId starts out checked by setting its fifth parameter to "0".
        // Every row whose id matches is marked; with no extra, nothing is preselected.
        String shareId = getIntent().getStringExtra("shareId");
        if (shareId != null) {
            for (int i = 0; i < fiveParamList.size(); i++) {
                if (shareId.equals(fiveParamList.get(i).getFirstPara())) {
                    fiveParamList.get(i).setFifthPara("0");
                }
            }
        }
        shareListView.setAdapter(new ShareInfoAdapter(this, fiveParamList, R.layout.item_share_info_mergel));
    }

    /**
     * Builds a new list on every call, containing the rows whose fifth parameter is exactly "0",
     * in load order. Null or any other value counts as unchecked.
     */
    public List<FiveParamModel> getSelectedItems() {
        List<FiveParamModel> list = new ArrayList<>();
        for (int i = 0; i < fiveParamList.size(); i++) {
            if (fiveParamList.get(i).getFifthPara() != null && fiveParamList.get(i).getFifthPara().equals("0")) {
                list.add(fiveParamList.get(i));
            }
        }
        return list;
    }

    /**
     * Handles a group-list response. A missing body or a return status other than "0" posts 1; a
     * successful save of the groups and their cattle posts 0; a failed save posts 1; a transport
     * failure posts 3.
     */
    private class CollectionListCallback implements MyRequestCallBack {


        @Override
        public void onStart() {

        }

        @Override
        public void onFailure(HttpException arg0, String arg1) {
            sendResultMessage(3);
        }

        @Override
        public void onSuccess(Object response) {

            CollectionLists collectionInfoPro = JsonUtils.fromJson((String) response,
                    CollectionLists.class);
            if (collectionInfoPro == null || !collectionInfoPro.getReturn_sts().equals("0")) {
                sendResultMessage(1);
                return;
            }

            if (FarmDbManager.saveCollectionLists(collectionInfoPro.getCollectionInfoList(),
                    collectionInfoPro.getCollectionCattleRespList())) {// 更新
                sendResultMessage(0);

            } else {
                sendResultMessage(1);
            }
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {

        }

    }

    private class ShareInfoAdapter extends CommonListAdapter {
        ShareInfoAdapter(Context context, List<FiveParamModel> list, int layoutRes) {
            super(context, list, layoutRes);
        }

        /**
         * Checked state is read from fiveParamList by position rather than from bean. Each click
         * updates both the image and the model, then refreshes the selected count in the header.
         */
        public void bindItemView(ViewHolder holder, FiveParamModel bean, final int position) {

            final ImageView checkImage = (ImageView) holder.getView(R.id.check_img);
            TextView nameText = (TextView) holder.getView(R.id.tv_name);
            TextView dateText = (TextView) holder.getView(R.id.tv_date);
            TextView numberText = (TextView) holder.getView(R.id.collection_num_tv);
            nameText.setText(bean.getSecondPara());
            // The third parameter is parsed as a long millisecond count; a non-numeric value makes
            // Long.valueOf throw NumberFormatException.
            dateText.setText(DateUtils.formatDate(new Date(Long.valueOf(bean.getThirdPara())), "yyyy/MM/dd HH:mm"));
            numberText.setText(bean.getFourthPara());
            // Setting the state in both branches keeps the image in step with the model for every
            // row this adapter binds.
            if (fiveParamList.get(position).getFifthPara() != null
                    && fiveParamList.get(position).getFifthPara().equals("0")) {
                checkImage.setSelected(true);
            } else {
                checkImage.setSelected(false);
            }
            checkImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Toggling writes "0" for checked and "1" for unchecked, so a row that has
                    // been unchecked by a click holds "1" rather than null.
                    checkImage.setSelected(!checkImage.isSelected());
                    if (checkImage.isSelected()) {
                        fiveParamList.get(position).setFifthPara("0");
                    } else {
                        fiveParamList.get(position).setFifthPara("1");
                    }
                    // For example, with three rows holding "0", the header shows the have_selected
                    // text, then 3, then the lists text.
                    topTitleText.setText(getString(R.string.have_selected) + getSelectedItems().size() + getString(R.string.lists));
                }
            });

        }

        @Override
        public void convert(ViewHolder viewHolder, Object item, int position) {
            bindItemView(viewHolder, (FiveParamModel) item, position);

        }

    }


    private class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.right_tv:
                    if (isFromSync) {
                        // 跳转到牛只列表
                        EventTracker.trackEvent("2069", "cxnc", null);
                        // On the sync path at least one group must be checked; otherwise dialog
                        // E1028 is shown.
                        if (getSelectedItems().size() < 1) {// 最少选择一个分组
                            DialogHelper.showContentDialog(ShareInfoMergeActivity.this,
                                    new String[]{FarmDbManager.getMessageText("E1028")});

                        } else {
                            // getSelectedItems rebuilds its list on every call, so the array size,
                            // the loop bound and each element all come from fresh copies of the
                            // same selection.
                            String[] ids = new String[getSelectedItems().size()];
                            int mSize = getSelectedItems().size();
                            for (int i = 0; i < mSize; i++) {
                                ids[i] = getSelectedItems().get(i).getFirstPara();
                            }

                            // If none of the chosen groups holds any cattle, dialog E1025 is shown
                            // and nothing opens.
                            List<TenParamModel> mCattleList = new CattleListSourceImpl(ShareInfoMergeActivity.this).getCattleByIds(0, ids);
                            if (mCattleList == null || mCattleList.size() <= 0) {
                                DialogHelper.showContentDialog(ShareInfoMergeActivity.this,
                                        new String[]{FarmDbManager.getMessageText("E1025")});
                                return;
                            }
                            Intent intent = new Intent(ShareInfoMergeActivity.this, PublicCattleListActivity.class);
                            // 传值:分组id
                            intent.putExtra("COLLECTION_ID", ids);
                            // FROM_TAG 1021 identifies this caller to the cattle list screen, and
                            // the SYNC_ID extra received by this screen is passed on unchanged.
                            intent.putExtra("FROM_TAG", 1021);
                            intent.putExtra("TITLE", getResources().getString(R.string.cattle_list));
                            intent.putExtra("SYNC_ID", getIntent().getStringExtra("SYNC_ID"));
                            startActivity(intent);
                        }
                    } else {
                        // A merge needs at least two checked groups; otherwise dialog E0166 is
                        // shown. The form then hides the list and the header and shows the name
                        // field, the warning, the subtitle and the save button. The selection is
                        // kept, and the list cannot be changed while it is hidden.
                        if (getSelectedItems().size() < 2) {// 最少选择两个分组
                            DialogHelper.showContentDialog(ShareInfoMergeActivity.this,
                                    new String[]{FarmDbManager.getMessageText("E0166")});
                        } else {
                            contentLayout.setBackgroundColor(getResources().getColor(R.color.color_white));
                            collectionNameEdit.setVisibility(View.VISIBLE);
                            warningText.setVisibility(View.VISIBLE);
                            subtitleText.setVisibility(View.VISIBLE);
                            rightButton.setVisibility(View.VISIBLE);
                            rightText.setVisibility(View.GONE);
                            topTitleText.setVisibility(View.GONE);
                            shareListView.setVisibility(View.GONE);
                            isListMode = false;
                        }
                    }
                    break;
                case R.id.btn_right:
                    // 保存
                    EventTracker.trackEvent("1100", "cxnc", null);
                    // A network connection is required before saving, because the new group is
                    // uploaded in the same step.
                    if (!DeviceUtils.isNetworkConnected()) {
                        DialogHelper.showContentDialog(ShareInfoMergeActivity.this,
                                new String[]{FarmDbManager.getMessageText("I0056")});
                        return;
                    }

                    // An empty or whitespace-only name shows E0120, filled with the
                    // collection_name text, in the warning view, and keeps the form open.
                    if (collectionNameEdit.getText().toString().trim().equals("")) {
                        warningText.setText(String.format(FarmDbManager.getMessageText("E0120"), getString(R.string.collection_name)));
                    } else {

                        // 选中的分组的分组id作为查询参数,拼出占位符
                        StringBuffer stringBuffer = new StringBuffer();
                        List<FiveParamModel> tempList = getSelectedItems();
                        String[] selectedIds = new String[tempList.size()];
                        stringBuffer.append("(");
                        for (int i = 0; i < tempList.size(); i++) {
                            stringBuffer.append(" ?");
                            selectedIds[i] = tempList.get(i).getFirstPara();
                            if (i == tempList.size() - 1) {
                                stringBuffer.append(" ");
                            } else {
                                stringBuffer.append(", ");
                            }
                        }
                        stringBuffer.append(")");
                        // 根据分组id字符串查询出所有牛。
                        OrmDaoImpl ormDao = new OrmDaoImpl(ShareInfoMergeActivity.this);
                        // GROUP BY CATTLE_ID returns one row per cattle, so an animal found in
                        // several selected groups is added to the new group only once.
                        List<CollectionCattleResp> list = ormDao.queryList(CollectionCattleResp.class,
                                getString(R.string.getCollectionGroupSection) + stringBuffer.toString() + " GROUP BY CATTLE_ID",
                                selectedIds);
                        // One timestamp is shared by the create time, the last update time, every
                        // cattle link and the upload, so all records of this merge carry the same
                        // time.
                        long time = System.currentTimeMillis();

                        // The generated id links the new group row, each of its cattle links and
                        // the upload.
                        String collectionId = JsonUtils.generateId();
                        CollectionInfoModel collectionInfoModel = new CollectionInfoModel();
                        collectionInfoModel.setCollectionName(collectionNameEdit.getText().toString().trim());
                        collectionInfoModel.setLastUpTime(time);
                        collectionInfoModel.setCollectionId(collectionId);
                        collectionInfoModel.setCreateTime(time);
                        collectionInfoModel.setDelFlg(0);
                        collectionInfoModel.setOperationType("");
                        collectionInfoModel.setUserId(LoginSession.getUserId(ShareInfoMergeActivity.this));

                        // A DbException stops adding any further cattle links and is only printed;
                        // the upload, the success toast and finish still follow.
                        try {
                            FarmDbManager.getDbUtils().save(collectionInfoModel);
                            for (int i = 0; i < list.size(); i++) {
                                FarmDbManager.addCollectionCattle(collectionId, list.get(i).getCattleId(), list.get(i).cattleNo, time);
                            }
                        } catch (DbException e) {
                            e.printStackTrace();
                        }

                        // 把current 的List<CollectionCattleResp>转成成 List<CattleInfo>格式
                        List<CattleInfo> cattleList = new ArrayList<>();
                        for (int i = 0; i < list.size(); i++) {
                            cattleList.add(new CattleInfo(list.get(i).getCattleId(), list.get(i).getCattleNo()));
                        }
                        CattleEventReporter.uploadCattleCollection(time, collectionId,
                                collectionNameEdit.getText().toString().trim(), new Gson().toJson(cattleList));
                        // Success is shown as soon as the upload call returns, and the screen then
                        // closes.
                        Toast.makeText(ShareInfoMergeActivity.this, FarmDbManager.getMessageText("I0020"), Toast.LENGTH_SHORT).show();
                        ShareInfoMergeActivity.this.finish();

                    }
                    break;
                case R.id.imgbtn_left:
                    // From sync, the left button always finishes. Otherwise it leaves the naming
                    // form if that form is open, or finishes from the list.
                    if (isFromSync) {
                        ShareInfoMergeActivity.this.finish();
                    } else {
                        exitMergeMode();
                    }
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Back always goes through exitMergeMode. On the sync path the flag is never cleared, so back
     * finishes directly there.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitMergeMode();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A "close" event first posts a "refresh" event with the value "true" for other subscribers,
     * then finishes this screen. Null messages and other keys are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(StringModel message) {
        if (message == null)
            return;
        if (message.getKey().equals("close")) {
            StringModel stringModel = new StringModel("refresh", "true");
            EventBus.getDefault().post(stringModel);
            finish();
        }

    }
}
