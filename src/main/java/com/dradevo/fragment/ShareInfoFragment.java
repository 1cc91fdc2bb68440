/*
 * Shows a form for sharing a work order: the user enters a name and start date and picks
 * recipients from a grid of users, and the fragment creates the work order on the server or
 * updates it there. createContentView binds the views and reads the fragment arguments, then
 * initData prefills the date, the all-farm flag and the previous recipients from the local
 * database. The confirm click checks the input and calls submitShare, and ShareCallback turns the
 * server reply into a status code. resultHandler then shows that result on the main thread. The
 * submitting flag blocks a second request until the first one answers.
 */
package com.dradevo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.Gson;
import com.selritro.inner.view.ClearEditTextNew;
import com.selritro.inner.view.ClearTextView;
import com.selritro.inner.view.gridview.MyGridView;
import com.dradevo.utils.DeviceUtils;
import com.dradevo.LoginSession;
import com.dradevo.R;
import com.dradevo.adapter.CommonListAdapter;
import com.dradevo.external.MyRequestCallBack;
import com.dradevo.external.ViewHolder;
import com.dradevo.manager.CloudApi;
import com.dradevo.manager.DialogHelper;
import com.dradevo.manager.EventTracker;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.CollectionCattleResp;
import com.dradevo.model.UserInfoModel;
import com.dradevo.model.WorkOrderInfo;
import com.dradevo.model.WorkOrderUserResp;
import com.dradevo.model.event.StringModel;
import com.dradevo.protocol.CattleInfo;
import com.dradevo.protocol.sharecollection.ShareInfoProtoco;
import com.dradevo.utils.JsonUtils;
import com.privizo.utils.base.DateUtils;
import com.privizo.utils.base.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ShareInfoFragment extends BaseFragment {
    @ViewInject(R.id.imgbtn_left)
    ImageButton backButton;
    @ViewInject(R.id.txt_title)
    TextView titleText;

    @ViewInject(R.id.btn_right)
    Button confirmButton;

    @ViewInject(R.id.gv_users)
    MyGridView userGrid;

    @ViewInject(R.id.btn_select_all)
    Button selectAllButton;
    @ViewInject(R.id.et_share_name)
    ClearEditTextNew shareNameEdit; // 工单名称
    @ViewInject(R.id.et_start_date)
    ClearTextView startDateView; // 开始时间信息

    TimePickerView timePicker;

    /**
     * Holds the work order's stored allFarmFlg and stays -1 for a new order; when it is 1,
     * bindView leaves each item's selected state as it is.
     */
    int allFarmFlag = -1;
    String initialName = "";
    /**
     * Taken from the "Content" argument; a null or empty value means there is no stored order to
     * prefill.
     */
    String workOrderId;

    /**
     * Set just before a create or update request and cleared by both callback paths, so repeated
     * confirm taps send only one request.
     */
    private boolean submitting = false;

    /**
     * Status 0 means the server accepted the request, 1 means it replied with a non-"0" status or
     * with JSON that could not be parsed, and 2 means the request failed. Only status 0 posts the
     * new name on the event bus and closes the activity; the other codes just show a message so
     * the user can retry.
     */
    private Handler resultHandler = new Handler() {
        public void handleMessage(Message msg) {
            loadingDialog.cancel();
            switch (msg.what) {
                case 0: // 分享成功
                    EventBus.getDefault().post(new StringModel("edit", shareNameEdit.getText().toString().trim()));
                    Toast.makeText(activity, FarmDbManager.getMsgContent("I0020"), Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                    break;
                case 1: // 分享失败
                    Toast.makeText(activity, FarmDbManager.getMsgContent("I0027"), Toast.LENGTH_SHORT).show();
                    break;
                case 2: // 分享失败
                    Toast.makeText(activity, FarmDbManager.getMsgContent("I0019"), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

        ;
    };

    // 分享请求的回调
    private class ShareCallback implements MyRequestCallBack {

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(Object response) {
            handleResponse((String) response);
        }

        /**
         * Resets submitting before parsing, so a failed parse still unblocks the next submit. On
         * success the returned orders, cattle and users are saved locally before the handler
         * closes the screen.
         */
        public void handleResponse(String response) {
            submitting = false;

            ShareInfoProtoco shareInfoProtoco = JsonUtils.fromJson(response, ShareInfoProtoco.class);
            if (shareInfoProtoco != null && shareInfoProtoco.getReturn_sts().equals("0")) {
                FarmDbManager.saveWorkOrderBundle(shareInfoProtoco.getWorkorderInfoList(), shareInfoProtoco.getWorkorderCattleRespList(), shareInfoProtoco.getWorkorderUserRespList());
                sendResultMessage(0);
            } else {
                sendResultMessage(1);
            }
        }

        @Override
        public void onFailure(HttpException e, String s) {
            submitting = false;
            sendResultMessage(2);
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
        }
    }

    /**
     * Hands the status to resultHandler so that the dialog, toasts and finish run through its
     * message queue and not in the callback.
     */
    private void sendResultMessage(int status) {
        Message msg = new Message();
        msg.what = status;
        resultHandler.sendMessage(msg);
    }

    public static Fragment newInstance() {
        Fragment fragment = new ShareInfoFragment();
        return fragment;
    }

    /**
     * A stored WorkOrderInfo row for workOrderId decides the request type. Without one, a new
     * order is created and the cattle of the collection are sent as CattleInfo id and number
     * pairs. With one, only the date, name, all-farm flag and recipients are updated. The all-farm
     * flag is sent as 1 when the select-all button is selected and as 0 otherwise, and user ids
     * and cattle are sent as Gson JSON arrays.
     */
    private void submitShare() {
        if (submitting) return;

        List<String> shareUserIds = getSelectedUserIds();

        List<CollectionCattleResp> collectionCattleResps = FarmDbManager.listCollectionCattles(workOrderId);

        WorkOrderInfo workOrderInfo = null;
        try {
            workOrderInfo = FarmDbManager.getDbUtils().findFirst(Selector.from(WorkOrderInfo.class).where("WORKORDER_ID", "=", workOrderId));

            Gson gson = new Gson();

            if (workOrderInfo == null) {
                List<CattleInfo> cattleInfos = new ArrayList<CattleInfo>();
                for (int j = 0; j < collectionCattleResps.size(); j++) {
                    CattleInfo cattleInfo = new CattleInfo(collectionCattleResps.get(j).cattleId, collectionCattleResps.get(j).cattleNo);
                    cattleInfos.add(cattleInfo);
                }
                submitting = true;
                loadingDialog.show();
                CloudApi.createWorkorder(shareNameEdit.getText().toString().trim(), startDateView.getText().toString(), selectAllButton.isSelected() ? 1 : 0, gson.toJson(shareUserIds),
                        gson.toJson(cattleInfos), new ShareCallback());
            } else {
                submitting = true;
                loadingDialog.show();
                CloudApi.updateWorkorder(workOrderInfo.workOrderId, startDateView.getText().toString(), shareNameEdit.getText().toString().trim(), selectAllButton.isSelected() ? 1 : 0, gson.toJson(shareUserIds),
                        new ShareCallback());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, FarmDbManager.getMsgContent("I0027"), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public View createContentView() {
        View shareView = View.inflate(activity, R.layout.fragment_share_info, null);
        ViewUtils.inject(this, shareView);

        Bundle bundle = getArguments();
        // "Arg" carries the current name and "Content" the work order id; both are read as
        // Strings.
        initialName = (String) bundle.get("Arg");
        workOrderId = (String) bundle.get("Content");

        titleText.setText("分享");

        confirmButton.setVisibility(View.VISIBLE);

        shareNameEdit.setText(initialName);
        // Puts the cursor after the prefilled name; the filter then limits typed names to 10
        // characters.
        shareNameEdit.setSelection(initialName.length());
        shareNameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});

        // One listener class serves every clickable view and tells them apart by view id.
        backButton.setOnClickListener(new ItemClickListener());
        selectAllButton.setOnClickListener(new ItemClickListener());
        startDateView.setOnClickListener(new ItemClickListener());
        confirmButton.setOnClickListener(new ItemClickListener());

        return shareView;
    }

    @Override
    public void initData() {
        Calendar startDateCal = Calendar.getInstance();

        timePicker = DialogHelper.createTimePicker(getContext(), false, new Date(), 10, 10, new TimeSelectListener());

        List<WorkOrderUserResp> workOrderUsers = null;

        // The prefill runs only for an existing id; a missing row or a DbException leaves the date
        // empty, allFarmFlag at -1 and the user list empty.
        if (workOrderId != null && !workOrderId.equals("")) {
            try {
                WorkOrderInfo workOrderInfo = FarmDbManager.getDbUtils().findFirst(Selector.from(WorkOrderInfo.class).where("WORKORDER_ID", "=", workOrderId));
                if (workOrderInfo != null) {
                    // Only recipient rows with DEL_FLG "0" count as currently shared and are
                    // preselected in the grid.
                    workOrderUsers = FarmDbManager.getDbUtils().findAll(Selector.from(WorkOrderUserResp.class).where("WORKORDER_ID", "=", workOrderId).and("DEL_FLG", "=", "0"));
                    // The start date is stored as epoch milliseconds, and 0 means no date was set.
                    if (workOrderInfo.startDate != 0) {
                        startDateView.setText(DateUtils.formatDate(new Date(workOrderInfo.startDate), "yyyy/MM/dd"));
                    }
                    allFarmFlag = workOrderInfo.allFarmFlg;
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

        if (allFarmFlag == 1) {
            selectAllButton.setSelected(true);
        }

        if (workOrderUsers == null) {
            workOrderUsers = new ArrayList<WorkOrderUserResp>();
        }

        userGrid.setAdapter(new UserAdapter(getContext(), getShareUsers(), R.layout.pop_item_house_item, workOrderUsers));
    }

    /**
     * Lists every local user except the logged-in one, so the sharer cannot pick themselves.
     */
    public List<UserInfoModel> getShareUsers() {
        List<UserInfoModel> shareUsers = new ArrayList<UserInfoModel>();
        List<UserInfoModel> userInfoModels = FarmDbManager.listAllUsers();
        for (int i = 0; i < userInfoModels.size(); i++) {
            if (!userInfoModels.get(i).getUserId().equals(LoginSession.getUserId(getContext())))
                shareUsers.add(userInfoModels.get(i));
        }

        return shareUsers;
    }

    /**
     * Reads the selection from the grid's item views and not from the adapter data: each selected
     * tv_content TextView carries its user id as a tag set in bindView.
     */
    public List<String> getSelectedUserIds() {
        List<String> shareUserIds = new ArrayList<String>();

        for (int i = 0; i < userGrid.getChildCount(); i++) {
            View v = userGrid.getChildAt(i);
            TextView textView = (TextView) v.findViewById(R.id.tv_content);
            if (textView.isSelected()) {
                shareUserIds.add((String) textView.getTag()); // id
            }
        }
        return shareUserIds;
    }

    private class ItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgbtn_left:
                    getActivity().finish();
                    break;
                // Selecting all rebuilds the adapter with an empty preselection list, so the
                // individual items lose their selection when allFarmFlag is not 1.
                case R.id.btn_select_all:
                    v.setSelected(!v.isSelected());
                    if (v.isSelected()) {
                        userGrid.setAdapter(new UserAdapter(getContext(), getShareUsers(), R.layout.pop_item_house_item, new ArrayList<WorkOrderUserResp>()));
                    }

                    break;
                // Grid items reuse this listener; turning any user on clears select-all, since the
                // two choices exclude each other.
                case R.id.tv_content:
                    v.setSelected(!v.isSelected());
                    if (v.isSelected()) {
                        selectAllButton.setSelected(false);
                    }
                    break;

                // Hides the keyboard of the name field first so that it does not cover the date
                // picker.
                case R.id.et_start_date:
                    ((InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(shareNameEdit.getWindowToken(), 0);
                    timePicker.show();
                    break;

                case R.id.btn_right: // 确定
                    EventTracker.trackEvent("1104", "cxnc", null);

                    // Checks run in order and stop at the first failure: network, then a non-empty
                    // name, then at least one selected user or select-all. E0120 is formatted with
                    // the name of the missing field.
                    if (!DeviceUtils.isNetworkConnected()) {
                        DialogHelper.showContentDialog(getContext(), new String[]{FarmDbManager.getMsgContent("I0056")});
                        break;
                    }

                    if (shareNameEdit.getText().toString().equals("")) {
                        DialogHelper.showContentDialog(getContext(), new String[]{StringUtils.formatMessage(FarmDbManager.getMsgContent("E0120"), getString(R.string.collection_name))});
                        break;
                    }

                    if (getSelectedUserIds().size() == 0 && !selectAllButton.isSelected()) {
                        DialogHelper.showContentDialog(getContext(), new String[]{StringUtils.formatMessage(FarmDbManager.getMsgContent("E0120"), getString(R.string.share_person))});
                        break;
                    }

                    submitShare();

                    break;
                default:
                    break;
            }
        }
    }

    private class TimeSelectListener implements TimePickerView.OnTimeSelectListener {
        @Override
        public void onTimeSelect(Date date, View v) {
            startDateView.setText(DateUtils.formatDate(date, "yyyy/MM/dd"));
        }
    }

    /**
     * Binds UserInfoModel items to grid cells and marks as selected those whose id appears in
     * selectedUsers.
     */
    private class UserAdapter extends CommonListAdapter {
        List<WorkOrderUserResp> selectedUsers;

        public UserAdapter(Context context, List<UserInfoModel> userInfoModels, int layoutResId, List<WorkOrderUserResp> workOrderUsers) {
            super(context, userInfoModels, layoutResId);
            selectedUsers = workOrderUsers;
        }

        @Override
        public void convert(ViewHolder holder, Object o, int position) {
            bindView(holder, (UserInfoModel) o, position);
        }

        public void bindView(ViewHolder holder, UserInfoModel userInfoModel, int position) {
            TextView textView = (TextView) holder.getView(R.id.tv_content);
            // Names longer than 5 characters are cut to the first 4 plus "...": "Zhangsan" (8
            // chars) becomes "Zhan...", while "Alice" (5 chars) stays whole.
            textView.setText(userInfoModel.getUserName().length() > 5 ? userInfoModel.getUserName().substring(0, 4) + "..." : userInfoModel.getUserName());
            // The user id tag is what getSelectedUserIds collects when the share is submitted.
            textView.setTag(userInfoModel.getUserId());

            // 如果是默认全场，所有的item都是未选中的
            if (allFarmFlag != 1) {
                boolean isSelected = false;
                // Linear scan per cell; a match on user id marks the cell, and no match clears it,
                // which resets recycled views.
                for (int i = 0; i < selectedUsers.size(); i++) {
                    if (selectedUsers.get(i).getUserId().equals(userInfoModel.getUserId())) {
                        isSelected = true;
                    }
                }
                textView.setSelected(isSelected);
            }
            textView.setOnClickListener(new ItemClickListener());
        }
    }
}
