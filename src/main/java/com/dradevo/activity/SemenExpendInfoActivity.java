/*
 * Shows one frozen semen code's usage records in a list and lets the user filter them by date
 * range in a pop-up panel. The activity asks CloudApi for records, the callback parses the JSON
 * reply and posts a result code to a Handler, and the Handler fills the list or shows an error on
 * the main thread. The pop-up holds quick range chips (last 7 days, this week and so on) plus
 * start and end fields backed by a date picker. The chosen filter is kept in searchParams so that
 * reopening the panel restores it. Back-key and outside-tap handling close the picker, then the
 * panel, before the screen itself.
 */
package com.dradevo.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bigkoo.pickerview.TimePickerView;
import com.selritro.inner.view.ClearTextView;
import com.selritro.inner.view.alertdialog.AlertDialogCommon;
import com.selritro.inner.view.alertdialog.DialogSubmitClickListener;
import com.selritro.inner.view.gridview.MyGridView;
import com.dradevo.R;
import com.dradevo.adapter.CommonListAdapter;
import com.dradevo.external.MyRequestCallBack;
import com.dradevo.external.ViewHolder;
import com.dradevo.manager.CloudApi;
import com.dradevo.manager.DialogHelper;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.ErrorString;
import com.dradevo.model.FiveParamModel;
import com.dradevo.protocol.dongjing.SemenExpendItem;
import com.dradevo.protocol.dongjing.SemenExpendList;
import com.dradevo.utils.DateUtils2;
import com.dradevo.utils.DeviceUtils;
import com.dradevo.utils.JsonUtils;
import com.dradevo.widget.LoadingDialog;
import com.privizo.utils.base.DateUtils;
import com.privizo.utils.base.StringUtils;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles every panel and header button click itself through onClick.
 */
public class SemenExpendInfoActivity extends BaseActivity implements View.OnClickListener{
    // 列表数据
    private List<SemenExpendList> expendList = new ArrayList<SemenExpendList>();
    /**
     * Last parsed server reply; showExpendList reads its use count, so it must be set before
     * message 0 is handled.
     */
    SemenExpendItem expendItem = null;

    @BindView(R.id.tv_starttime)//开始时间
            ClearTextView tvStarttime;
    @BindView(R.id.tv_endtime)//结束时间
            ClearTextView tvEndtime;
    @BindView(R.id.imgbtn_left)
    ImageButton imgbtnLeft;
    @BindView(R.id.txt_title)//标题
            TextView txtTitle;
    @BindView(R.id.tv_senennum)
    TextView tvSenennum;
    @BindView(R.id.statistics_date)//统计日期
            TextView statisticsDate;
    @BindView(R.id.list_expendinfo)
    ListView listExpendinfo;
    @BindView(R.id.pop_layout)
            LinearLayout pop_layout;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tv_usedate)
    TextView tv_usedate;
    @BindView(R.id.tv_peicow)
    TextView tv_peicow;
    @BindView(R.id.tv_usenum)
    TextView tv_usenum;
    @BindView(R.id.ll_semenexpenedinfo)
            LinearLayout ll_semenexpenedinfo;
    @BindView(R.id.tv_cancel)
            TextView tv_cancel;
    @BindView(R.id.tv_sure)
            TextView tv_sure;
    @BindView(R.id.gv_date)
            MyGridView gv_date;
    @BindView(R.id.view_semen)
            View view_semen;


    SemenExpendAdapter semenAdapter;
    DateFilterAdapter dateAdapter;
    LoadingDialog loadingDialog;
    List<FiveParamModel> dateItems;
    TimePickerView timePicker;

    /**
     * Remembers the last confirmed filter: START_TIME, END_TIME and the label of the quick chip
     * that produced them under BUTTOM.
     */
    private Map<String, String> searchParams;
    /**
     * The start or end field the date picker writes into; onClick sets it before the picker is
     * shown.
     */
    TextView pickedTextView;
    private String[] dateOptions = {"近7日", "本周", "上周", "近30日", "本月", "上月"};

    /**
     * Odd values mean the next header tap opens the panel, even values mean it closes it; every
     * path that closes the panel resets it to 1.
     */
    private int popToggleCount = 1;


    private String startTime = "";
    private String endTime = "";
    private String startTimeKey = "START_TIME";
    private String endTimeKey = "END_TIME";
    private String dateRangeKey = "BUTTOM";

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_semenexpendinfo);
        ButterKnife.bind(this);
    }

    /**
     * Created on the main thread with the activity, so network results posted here are applied to
     * views on the UI thread.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 0 means records loaded, 1 a failure with no usable message, and 2 a server error
            // whose text is in msg.obj.
            switch (msg.what) {
                case 0:
                    showExpendList(expendList);
                    loadingDialog.cancel();
                    break;
                case 1:
                    loadingDialog.cancel();
                    Toast.makeText(SemenExpendInfoActivity.this, FarmDbManager.getMsgContent("I0019"), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    loadingDialog.cancel();
                    //提示错误信息，然后退出
                    new AlertDialogCommon.Builder(SemenExpendInfoActivity.this)
                            .setIsShowCancelBtn(true).setContents(new String[]{(String) msg.obj})
                            .setSubmitClickListener(new DialogSubmitClickListener() {
                                @Override
                                public void submitButtonClickListener() {
                                    finish();
                                }
                            }).build().createAlertDialog();
                    break;
                default:
                    break;
            }
            // Runs after every case, so the base handling still applies to all codes.
            super.handleMessage(msg);
        }
    };

    /**
     * Sends the result code and text to messageHandler; every callback outcome ends up here.
     */
    private void postMessage(int message, String value) {
        Message msg = new Message();
        msg.what = message;
        msg.obj = value;
        messageHandler.sendMessage(msg);
    }

    /**
     * A new callback is built for each query; onStart and onLoading are left empty on purpose.
     */
    private MyRequestCallBack<String> createExpendCallback() {
        return new MyRequestCallBack() {

            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(Object t) {
                handleResponse((String) t);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Any HTTP failure is reported through message 1, the generic toast.
                postMessage(1, "");
            }

            // Treats the reply as a success only when it parses and its return status is the
            // string "0".
            public void handleResponse(String responseInfo) {
                expendItem = JsonUtils.fromJson(responseInfo, SemenExpendItem.class);
                if (expendItem == null || !"0".equals(expendItem.getReturn_sts())) {
                    //提示错误信息，然后退出
                    ErrorString errMsg = JsonUtils.fromJson(responseInfo, ErrorString.class);
                    if (errMsg == null) {
                        postMessage(1, "");
                        return;
                    }
                    // Only the first entry of the messages list reaches the dialog.
                    postMessage(2, errMsg.getMessages().get(0));
                    return;
                }
                // Empties the list the current adapter shows, then points the field at the new
                // reply's list before asking the Handler to redraw.
                expendList.clear();
                expendList = expendItem.getList();
                postMessage(0, "");
            }
        };
    }

    /**
     * Builds a fresh adapter on each load instead of updating the old one, then writes the record
     * count and the server's total use count into the summary line.
     */
    public void showExpendList(List<SemenExpendList> expendList){
        semenAdapter = new SemenExpendAdapter(this,expendList,R.layout.item_semenexpendinfo);
        listExpendinfo.setAdapter(semenAdapter);
        tvContent.setText("共"+expendList.size()+"条记录，使用数量为"+expendItem.getUseCount());
    }
    /**
     * Row adapter that fills the use date, cow number and detail into item_semenexpendinfo.
     */
    class SemenExpendAdapter extends CommonListAdapter<SemenExpendList>{

        public SemenExpendAdapter(Context cxt, List<SemenExpendList> data, int layoutId) {
            super(cxt, data, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, SemenExpendList expend, int position) {
            bindItem(holder, expend, position);
        }

        public void bindItem(ViewHolder holder, SemenExpendList expend, int position){
            // Even positions get white and odd positions a second shade, so rows alternate even
            // when views are recycled.
            final LinearLayout ll_semenexpenedinfo = (LinearLayout)holder.getConvertView().findViewById(R.id.ll_semenexpenedinfo);
            //隔行变色
            if (position % 2 == 0) {
                ll_semenexpenedinfo.setBackgroundColor(getResources().getColor(R.color.color_white));
            } else {
                ll_semenexpenedinfo.setBackgroundColor(getResources().getColor(R.color.color_double_white));
            }
            // Empty or null fields are shown as blank text.
            holder.setText(R.id.tv_usedate, TextUtils.isEmpty(expend.getEventTime())?"":expend.getEventTime());
            holder.setText(R.id.tv_peicow,TextUtils.isEmpty(expend.getCattleNo())?"":expend.getCattleNo());
            holder.setText(R.id.tv_usenum,TextUtils.isEmpty(expend.getDetail())?"":expend.getDetail());

        }
    }


    /**
     * 判断选择的时间范围是否符合规范
     *
     * @param start
     * @param end
     */
    public boolean checkDateRange(String start, String end){
        boolean isCorrect = false;
        Long dateMillis = System.currentTimeMillis(); // 当前日期
        Date date = new Date(Long.valueOf(dateMillis));
        String today = DateUtils.formatDate(date, "yyyy/MM/dd");
        // Checks run in order and only the first failure shows a toast: start after end, then
        // start against today, then end against today. An empty date skips every check that uses
        // it, so with both empty the method returns true.
        if (!"".equals(start)
                && !"".equals(end)
                && DateUtils.daysBetween(start,end) < 0) {
            Toast.makeText(this,
                    StringUtils.formatMessage(
                            FarmDbManager.getMsgContent("E0031"), "开始日期", "截止日期"),
                    Toast.LENGTH_SHORT).show();
        } else if (!("".equals(start)) && (DateUtils.daysBetween(start,today) < 0)) {
            Toast.makeText(this, StringUtils.formatMessage(FarmDbManager.getMsgContent("E0054"), "开始日期"),
                    Toast.LENGTH_SHORT).show();
        } else if (!("".equals(end)) && (DateUtils.daysBetween(end,today) < 0)) {
            Toast.makeText(this, StringUtils.formatMessage(FarmDbManager.getMsgContent("E0054"), "截止日期"),
                    Toast.LENGTH_SHORT).show();
        }else{
            // Reached only when no check failed, so true always means no toast was shown.
            isCorrect = true;
        }
        return isCorrect;
    }

    @Override
    protected void initData() {
        txtTitle.setText("冻精消耗详情");
        loadingDialog = new LoadingDialog(this, 0, false, false);
        statisticsDate.setSelected(false); // 默认筛选条件状态：未选择，小箭头显示向下
        // The static header row above the list gets a darker background and black column titles,
        // which sets it apart from the data rows.
        ll_semenexpenedinfo.setBackgroundColor(getResources().getColor(R.color.color_line_dark2));
        tv_usedate.setTextColor(getResources().getColor(R.color.color_cblack));
        tv_peicow.setTextColor(getResources().getColor(R.color.color_cblack));
        tv_usenum.setTextColor(getResources().getColor(R.color.color_cblack));
        // LinkedHashMap starts empty, so the first opening of the panel shows blank dates and no
        // chip selected.
        searchParams = new LinkedHashMap<>(); // 筛选条件初始为空
        bindListeners();
        tvSenennum.setText("冻精编号："+getIntent().getStringExtra("semenCode"));
        tvContent.setText("共 条记录，使用数量为");
        loadingDialog.show();
        // First load asks for the full unfiltered history, with empty start and end and newest
        // events first, then by cow number.
        CloudApi.querySemenByCode(getIntent().getStringExtra("semenCode"),"","","eventTime DESC,cattleNo", createExpendCallback());
        //日期数据
        dateItems = new ArrayList<>();
        // Each chip starts with "0" in its second parameter, meaning it is not selected.
        for(int i=0;i<dateOptions.length;i++) {
            dateItems.add(new FiveParamModel(dateOptions[i],"0"));
        }
        dateAdapter = new DateFilterAdapter(this, dateItems, R.layout.item_gv);
        gv_date.setAdapter(dateAdapter);

        //日期控件
        Calendar.getInstance();
        // One picker is shared by both date fields; TimeSelectListener decides where the result
        // goes.
        timePicker = DialogHelper.createTimePicker(this, false, new TimeSelectListener());
    }

    /**
     * 标签适配器
     */
    class DateFilterAdapter extends CommonListAdapter<FiveParamModel> {
        /**
         * Grid adapter for the quick-range chips; a chip's second parameter holds "1" when it is
         * selected and "0" when it is not.
         */
        public DateFilterAdapter(Context cxt, List<FiveParamModel> data, int layoutId) {
            super(cxt, data, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, FiveParamModel selectModel, int position) {
            bindItem(holder, selectModel, position);
        }

        /**
         * 绑定视图
         * @param holder
         * @param selectModel
         * @param position
         */
        public void bindItem(ViewHolder holder, FiveParamModel selectModel, final int position) {
            // The chip's selected state comes from the model on every bind, so a recycled view
            // never keeps a stale highlight.
            holder.setText(R.id.tv_names, selectModel.getFirstPara());
            final TextView textView = (TextView) holder.getConvertView().findViewById(R.id.tv_names);
            //根据数据初始化选中状态
            if (mDatas.get(position).getSecondPara().equals("0")) {
                textView.setSelected(false);
            } else {
                textView.setSelected(true);
            }
            //每一个textView添加一个选中状态的监听事件
            textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping an unselected chip selects it and fills the date fields. Tapping an
                    // already selected chip changes nothing, so a chip can't be toggled off this
                    // way.
                    if (mDatas.get(position).getSecondPara().equals("0")) {
                        textView.setSelected(true);
                        mDatas.get(position).setSecondPara("1");
                        //更新“开始日期”与“结束日期”的值
                        applyDateOption(textView.getText().toString());
                    }
                    // Every other chip is cleared, so at most one chip is ever selected.
                    for (int i = 0; i < mDatas.size(); i++) {
                        if (position != i ) {
                            mDatas.get(i).setSecondPara("0");
                        }
                    }
                    // dateAdapter is the instance that owns mDatas, so it redraws the whole grid
                    // with the new states.
                    dateAdapter.setData(mDatas);
                    dateAdapter.notifyDataSetChanged();
                }
            });

        }

        /**
         * Swaps the backing list reference; callers pass dateItems, the list this adapter already
         * holds.
         */
        public void setData(List<FiveParamModel> data) {
            this.mDatas = data;
        }
    }

    /**
     * 为标签设置值
     * @param labelValue
     */
    public void applyDateOption(String labelValue) {
        Long dateMillis = System.currentTimeMillis();//当前日期
        Date date = new Date(Long.valueOf(dateMillis));
        String today = DateUtils.formatDate(date, "yyyy/MM/dd");//今天的日期
        // Labels not in the switch leave both fields unchanged. The texts set here are never
        // empty, so DateTextWatcher does not clear the chip that was just selected.
        switch (labelValue) {
            case "近7日":
                // An offset of -6 with today as the end covers seven calendar days counting today;
                // the 30-day case below uses -29 the same way.
                tvStarttime.setText(DateUtils2.getDateAfterDays(-6));
                tvEndtime.setText(today);
                break;
            case "本周":
                tvStarttime.setText(DateUtils2.getMondayOfCurrentWeek());
                tvEndtime.setText(today);
                break;
            case "上周":
                // Last week is taken from two getSundayOffset calls, -6 for the start and 0 for
                // the end, both computed by DateUtils2.
                tvStarttime.setText(DateUtils2.getSundayOffset(-6));
                tvEndtime.setText(DateUtils2.getSundayOffset(0));
                break;
            case "近30日":
                tvStarttime.setText(DateUtils2.getDateAfterDays(-29));
                tvEndtime.setText(today);
                break;
            case "本月":
                tvStarttime.setText(DateUtils2.getFirstDayOfMonth());
                tvEndtime.setText(today);
                break;
            case "上月":
                tvStarttime.setText(DateUtils2.getFirstDayOfLastMonth());
                tvEndtime.setText(DateUtils2.getLastDayOfLastMonth());
                break;
        }
    }

    /**
     * 时间选择器监听事件
     */
    class TimeSelectListener implements TimePickerView.OnTimeSelectListener {

        @Override
        public void onTimeSelect(Date date, View v) {
            // Uses the same yyyy/MM/dd form that checkDateRange compares against; pickedTextView
            // must already be set when the picker reports a date.
            pickedTextView.setText(DateUtils.formatDate(date, "yyyy/MM/dd"));
        }
    }

    /**
     * 文本框绑定事件监听器
     */
    public void bindListeners() {
        // Must run after ButterKnife.bind, because every view used here is a bound field.
        imgbtnLeft.setOnClickListener(this);
        statisticsDate.setOnClickListener(this);
        tvStarttime.setOnClickListener(this);
        tvEndtime.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
        // Each watcher carries its own key, but its only action, clearing the chips when a field
        // is emptied, does not use it.
        tvStarttime.addTextChangedListener(new DateTextWatcher(startTimeKey));
        tvEndtime.addTextChangedListener(new DateTextWatcher(endTimeKey));
    }

    public void updateStatisticsState() {
        // The header arrow mirrors the panel: selected while the panel is visible, unselected
        // otherwise.
        if (pop_layout.getVisibility() == View.VISIBLE) {
            statisticsDate.setSelected(true);
        } else {
            statisticsDate.setSelected(false);
        }
    }

    /**
     * 重写此方法--监听返回键
     *
     * @param event 事件
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the first key-down of Back is taken, so a held key does not close several layers at
        // once; the event is consumed so the default finish does not run.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            handleBack();
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * 点击空白部分关闭弹窗
     *
     * @param ev
     * @return
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is inspected, and every event is still passed to super at the end, so
        // taps reach their views whether or not the panel closes.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // One array is reused for three lookups; each coordinate pair is copied out before
                // the next call overwrites it.
                int[] location1 = new int[2];
                pop_layout.getLocationInWindow(location1); // 获取在当前窗口内的绝对坐标
                int popLayoutX = location1[0];
                int popLayoutY = location1[1];
                statisticsDate.getLocationInWindow(location1);
                int addX = location1[0];
                int addY = location1[1];
                imgbtnLeft.getLocationInWindow(location1);
                int selectX = location1[0];
                int selectY = location1[1];
                //如果在弹窗区域内点击，往下传递触屏事件
                if (ev.getX() > popLayoutX
                        && ev.getX() < (popLayoutX + pop_layout.getMeasuredWidth())
                        && ev.getY() < (popLayoutY+pop_layout.getMeasuredHeight())
                        && ev.getY() > popLayoutY) {
                    // A tap inside the panel's measured bounds leaves the panel open.
                    break;
                }
                //如果在返回按钮区域内点击，往下传递触屏事件
                if (ev.getX() > selectX
                        && ev.getX() < (selectX + pop_layout.getMeasuredWidth())
                        && ev.getY() < (selectY+pop_layout.getMeasuredHeight())
                        && ev.getY() > selectY) {
                    // Taps in the rectangle at the back button's position, sized like the panel,
                    // are left to onClick so that handleBack and the panel toggle don't race with
                    // this code.
                    break;
                }
                //如果在统计日期按钮区域内点击，往下传递触屏事件
                if (ev.getX() > addX
                        && ev.getX() < (addX + pop_layout.getMeasuredWidth())
                        && ev.getY() < (addY+pop_layout.getMeasuredHeight())
                        && ev.getY() > addY) {
                    // The same rule spares the header button, so its own click can toggle the
                    // panel.
                    break;
                }
                // 处理弹窗显示
                if (pop_layout.getVisibility() == View.VISIBLE) {
                    // While the picker is open, outside taps do not close the panel behind it.
                    if (timePicker != null && timePicker.isShowing()) {
                        break;
                    }
                    // Resetting the counter to 1 makes the next header tap open the panel again.
                    pop_layout.setVisibility(View.GONE);
                    popToggleCount = 1;
                    updateStatisticsState();
                }
                break;
            default:
                break;
        }
        // The method always returns what super returns, so these checks never swallow a touch.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 返回键处理函数
     */
    public void handleBack() {
        // Closes one layer per press, in this order: picker, then panel, then the screen.
        if (timePicker != null && timePicker.isShowing()) {
            timePicker.dismiss();
        } else if (pop_layout.getVisibility() == View.VISIBLE) {
            pop_layout.setVisibility(View.GONE);
            updateStatisticsState();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_left:
                handleBack();
                break;
            case R.id.statistics_date:
                // With popToggleCount at 1 the first tap opens the panel, the counter becomes 2,
                // and the second tap closes it.
                if (popToggleCount % 2 == 0) {
                    pop_layout.setVisibility(View.GONE);
                } else {
                    pop_layout.setVisibility(View.VISIBLE);
                    // Setting the texts first matters: an empty text makes DateTextWatcher clear
                    // all chips, and the loop below then marks the saved chip again.
                    if (searchParams.get(startTimeKey) != null) {
                        tvStarttime.setText(searchParams.get(startTimeKey));
                    } else {
                        tvStarttime.setText("");
                    }
                    if (searchParams.get(endTimeKey) != null) {
                        tvEndtime.setText(searchParams.get(endTimeKey));
                    } else {
                        tvEndtime.setText("");
                    }
                    // A chip counts as selected only if its label equals the saved BUTTOM value;
                    // an empty or missing value clears every chip.
                    for (int i = 0; i < dateItems.size(); i++) {
                        if (searchParams.get(dateRangeKey) != null
                                && searchParams.get(dateRangeKey).equals(dateItems.get(i).getFirstPara())) {
                            dateItems.get(i).setSecondPara("1");
                        } else {
                            dateItems.get(i).setSecondPara("0");
                        }
                    }
                    dateAdapter.setData(dateItems);
                    dateAdapter.notifyDataSetChanged();
                }
                // Increments on both open and close, so the counter's parity keeps alternating.
                popToggleCount++;
                updateStatisticsState();
                break;
            case R.id.tv_starttime:
            case R.id.tv_endtime:
                // Choosing a date by hand drops any quick chip, because the dates no longer come
                // from a preset.
                pickedTextView = (TextView) v;
                timePicker.show();
                for (int i = 0; i < dateItems.size(); i++) {
                    dateItems.get(i).setSecondPara("0");
                }
                dateAdapter.setData(dateItems);
                dateAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_cancel:
                if (pop_layout.getVisibility() == View.VISIBLE) {
                    pop_layout.setVisibility(View.GONE);
                }
                if (timePicker != null && timePicker.isShowing()) {
                    timePicker.dismiss();
                }
                // Cancel discards the field edits without touching searchParams, so the next
                // opening restores the last confirmed filter.
                popToggleCount = 1;
                updateStatisticsState();
                break;
            case R.id.tv_sure:
                // With no network nothing is saved or queried, and the dialog's submit button
                // finishes the screen.
                if(DeviceUtils.isNetworkConnected()){
                    startTime = tvStarttime.getText().toString();
                    endTime = tvEndtime.getText().toString();
                    // The dates are saved before validation, so invalid dates are still restored
                    // the next time the panel opens.
                    searchParams.put(startTimeKey, startTime);
                    searchParams.put(endTimeKey, endTime);
                    // With both fields empty the unfiltered query runs and no range check is done.
                    if("".equals(startTime) && "".equals(endTime)){
                        loadingDialog.show();
                        CloudApi.querySemenByCode(getIntent().getStringExtra("semenCode"),"","","eventTime DESC,cattleNo", createExpendCallback());
                    }else if(checkDateRange(startTime, endTime)){
                        // Saves the label of the first selected chip; each unselected chip before
                        // it writes "" first, so the value ends as "" when no chip is selected.
                        for (int i = 0; i < dateItems.size(); i++) {
                            if (("1").equals(dateItems.get(i).getSecondPara())){
                                searchParams.put(dateRangeKey, dateItems.get(i).getFirstPara());
                                break;
                            } else {
                                searchParams.put(dateRangeKey, "");
                            }
                        }
                        loadingDialog.show();
                        CloudApi.querySemenByCode(getIntent().getStringExtra("semenCode"),startTime,endTime,"eventTime DESC,cattleNo", createExpendCallback());
                    }
                    // A filter with only one end can't come from a chip, so the saved chip label
                    // is cleared.
                    if("".equals(startTime) || "".equals(endTime)){
                        searchParams.put(dateRangeKey, "");
                    }
                    // The panel closes whether or not validation passed; on failure checkDateRange
                    // has already shown a toast.
                    if (pop_layout.getVisibility() == View.VISIBLE) {
                        pop_layout.setVisibility(View.GONE);
                    }
                    if (timePicker != null && timePicker.isShowing()) {
                        timePicker.dismiss();
                    }
                    popToggleCount = 1;
                    updateStatisticsState();
                } else{
                    new AlertDialogCommon.Builder(this)
                            .setIsShowCancelBtn(false).setContents(new String[]{FarmDbManager.getMsgContent("I0056")})
                            .setSubmitClickListener(new DialogSubmitClickListener() {
                                @Override
                                public void submitButtonClickListener() {
                                    finish();
                                }
                            }).build().createAlertDialog();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the loading dialog in case the screen closes while a request is still running.
        loadingDialog.cancel();
    }

    /**
     * 文本框内容监听事件
     */
    private class DateTextWatcher implements TextWatcher {

        /**
         * Which date field this watcher belongs to; stored but not read by the callbacks below.
         */
        String key;

        public DateTextWatcher(String key) {
            this.key = key;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only an emptied field clears the chips; the clear button of ClearTextView or a
            // restore to "" in onClick both trigger it.
            if(s.length()==0){
                for (int i=0;i<dateItems.size();i++){
                    dateItems.get(i).setSecondPara("0");
                }
                dateAdapter.setData(dateItems);
                dateAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
}
