/*
 * Shows the details of one recorded event for one animal, found from the intent extras "cattleId"
 * and "eventId". initLayout inflates and injects the views, then bindEventInfo loads the event,
 * looks up the recording user in the local database, and fills the time, operator, animal number
 * and a list of name/value rows. initData then sets the title from the event summary id that
 * bindEventInfo stored, so it relies on running after initLayout. Back, from the title button or
 * the hardware key, closes the page.
 */
package com.dradevo.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritro.inner.view.MyListView;
import com.dradevo.R;
import com.dradevo.adapter.CommonListAdapter;
import com.dradevo.external.ViewHolder;
import com.dradevo.barn.data.CattleServiceImpl;
import com.dradevo.barn.data.DiseaseServiceImpl;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.UserInfoModel;
import com.privizo.innobase.model.EventInfo;
import com.privizo.utils.base.DateUtils;
import com.privizo.utils.business.CattleCommonInfo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;
import java.util.Map;

/**
 * 操作详情页面
 */
public class OperationDetailActivity extends BaseActivity {
    @ViewInject(R.id.lv_detail)
    MyListView lvDetail;
    @ViewInject(R.id.txt_title)
    TextView txtTitle;
    @ViewInject(R.id.imgbtn_left)
    ImageButton imgbtnLeft;
    @ViewInject(R.id.tv_time)
    TextView tvTime;
    @ViewInject(R.id.tv_opName)
    TextView tvOpName;
    @ViewInject(R.id.tv_numOx)
    TextView tvNumOx;
    @ViewInject(R.id.ll_slv)
    LinearLayout llSlv;
    /**
     * Set in bindEventInfo, with a missing id becoming an empty string, and read in initData for
     * the title.
     */
    String eventSummaryId;
    /**
     * The rows that EventDetailAdapter reads by position, each a map with DEF_NAME and DEF_VALUE1
     * entries.
     */
    List<Map> eventDefList;

    /**
     * 绑定事件详情数据
     *
     * @param cattleLocalId 牛只ID
     */
    private void bindEventInfo(String cattleLocalId) {
        CattleServiceImpl cattleService = new CattleServiceImpl();
        // The disease service is set on the helper before it looks up the event.
        CattleCommonInfo commonInfo = new CattleCommonInfo(cattleLocalId, cattleService);
        commonInfo.setDiseaseService(new DiseaseServiceImpl());
        Intent intent = getIntent();
        String eventId = intent.getStringExtra("eventId");
        EventInfo eventInfo = commonInfo.getEventInfoByEventId(eventId);
        String time = DateUtils.formatDate(eventInfo.getRecordTime(), "yyyy/MM/dd HH:mm:ss");
        UserInfoModel userInfo = null;
        // A missing recording user id becomes an empty string, so the query looks for a user with
        // an empty id instead of a null one.
        String userid = TextUtils.isEmpty(eventInfo.getRecordUserId()) ? "" : eventInfo.getRecordUserId();
        try {
            // Only users with status "01" match; when none match, or the query throws and the
            // stack trace is printed, userInfo stays null and the operator falls back to the
            // not_quite string.
            userInfo = FarmDbManager.getDbUtils().findFirst(Selector.from(UserInfoModel.class)
                    .where("USER_ID", "=", userid)
                    .and("USER_ST", "=", "01"));
        } catch (DbException e) {
            e.printStackTrace();
        }
        eventSummaryId = TextUtils.isEmpty(eventInfo.getEventSummaryId()) ? "" : eventInfo.getEventSummaryId();
        eventDefList = eventInfo.getEventDefList();
        // For summary id "018" no adapter is attached, so the detail list stays empty while the
        // time, operator and animal number are still filled.
        if (!eventSummaryId.equals("018")) {
            EventDetailAdapter adapter = new EventDetailAdapter(this, eventDefList, R.layout.item_oplv_detail);
            lvDetail.setAdapter(adapter);
        }
        tvNumOx.setText(commonInfo.getCattleNo());
        tvOpName.setText(userInfo == null ? getResources().getString(R.string.not_quite) : userInfo.getUserName());
        tvTime.setText(time);
    }

    /**
     * Inner class so it can read the activity's eventDefList and getString for the unit labels.
     */
    class EventDetailAdapter extends CommonListAdapter {
        public EventDetailAdapter(Context context, List mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
        }

        @Override
        public void convert(ViewHolder holder, Object item, int position) {
            // The name and value come from eventDefList at this position, not from the item
            // argument; the adapter was built on the same list, so both agree.
            String key = TextUtils.isEmpty(eventDefList.get(position).get("DEF_NAME").toString()) ? ""
                    : eventDefList.get(position).get("DEF_NAME").toString();
            String value = TextUtils.isEmpty(eventDefList.get(position).get("DEF_VALUE1").toString()) ? ""
                    : eventDefList.get(position).get("DEF_VALUE1").toString();
            holder.setText(R.id.tv_key, key);
            holder.setText(R.id.tv_value, value);
            TextView tvDanwei = holder.getView(R.id.tv_danwei);
            // Each known field name picks a unit label, shown only when the value is not empty.
            // Example: key "体重" with value "350" shows the kg string; the same key with an empty
            // value hides the unit.
            if ((key.equals("体重") || key.equals("出生体重") || key.equals("牛只重量")) && !value.equals("")) {
                tvDanwei.setText(getString(R.string.kg));
                tvDanwei.setVisibility(View.VISIBLE);
            } else if (key.equals("出售总额") && !value.equals("")) {
                tvDanwei.setText(getString(R.string.yuan));
                tvDanwei.setVisibility(View.VISIBLE);
            } else if (key.equals("注射量") && !value.equals("")) {
                tvDanwei.setText(getString(R.string.ML));
                tvDanwei.setVisibility(View.VISIBLE);
            } else if (key.equals("出售单价") && !value.equals("")) {
                tvDanwei.setText(getString(R.string.yuan_jin));
                tvDanwei.setVisibility(View.VISIBLE);
            } else if (key.equals("体高") && !value.equals("")) {
                tvDanwei.setText(getString(R.string.cm));
                tvDanwei.setVisibility(View.VISIBLE);
            } else {
                // Hidden for unknown field names and for empty values, so a recycled row never
                // keeps an old unit.
                tvDanwei.setVisibility(View.GONE);
            }
            // Only the last row hides its divider; every other row shows it again, which matters
            // when views are recycled.
            if (position == (mDatas.size() - 1)) {
                holder.getView(R.id.view_line_behind).setVisibility(View.GONE);
            } else {
                holder.getView(R.id.view_line_behind).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void initLayout() {
        View view = View.inflate(this, R.layout.activity_operation_detail, null);
        // Injection must happen before the focus calls and bindEventInfo touch the fields.
        ViewUtils.inject(this, view);
        setContentView(view);
        llSlv.setFocusable(true);
        llSlv.setFocusableInTouchMode(true);
        // Focus is moved to this container when the page opens.
        llSlv.requestFocus();
        String cattleLocalId = getIntent().getStringExtra("cattleId");
        bindEventInfo(cattleLocalId);
        imgbtnLeft.setOnClickListener(new BackClickListener());
    }

    @Override
    protected void initData() {
        // Uses the eventSummaryId bindEventInfo set; an empty id is passed on as an empty string.
        txtTitle.setText(FarmDbManager.getEventSummaryCaptionById(eventSummaryId));
    }

    /**
     * 返回键按下事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The page is finished and the key is still passed to super.
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgbtn_left:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }
}
