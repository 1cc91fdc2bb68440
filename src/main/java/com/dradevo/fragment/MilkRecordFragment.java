/*
 * Shows one day's individual milk records and lets the user pick another date or act on selected
 * rows. Every server request goes through CloudApi with a RecordRequestCallback. The callback
 * parses the JSON reply, stores milkInfo and selectedDate, and posts a status code to a Handler.
 * The handler then dismisses the loading dialog and either redraws the list or shows an error
 * message. The first request sends an empty date, and the server's reply supplies the date that is
 * then displayed and used for the date picker. The fragment registers with EventBus when its view
 * is created and unregisters in onDestroy.
 */
package com.dradevo.fragment;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selritro.inner.view.alertdialog.DialogSubmitClickListener;
import com.dradevo.R;
import com.dradevo.callback.PositionSelectListener;
import com.dradevo.callback.SimpleActionCallback;
import com.dradevo.adapter.cattle.CattleItemMapper;
import com.dradevo.adapter.cattle.TenParamAdapter;
import com.dradevo.external.MyRequestCallBack;
import com.dradevo.external.dateview.DatePickerDialog;
import com.dradevo.manager.CloudApi;
import com.dradevo.manager.EventTracker;
import com.dradevo.model.ErrorString;
import com.dradevo.model.TenParamModel;
import com.dradevo.model.event.FocusChangedModel;
import com.dradevo.protocol.milk.MilkInfo;
import com.dradevo.utils.DeviceUtils;
import com.dradevo.utils.JsonUtils;
import com.dradevo.widget.LoadingDialog;
import com.dradevo.widget.bottom.BottomContainer;
import com.dradevo.widget.popup.BreedPopup;
import com.dradevo.widget.popup.ContentPopup;
import com.privizo.utils.base.DateUtils;
import com.privizo.utils.base.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MilkRecordFragment extends BaseFragment {
    @ViewInject(R.id.imgbtn_left)
    ImageButton backButton;
    @ViewInject(R.id.txt_title)
    TextView titleView;
    @ViewInject(R.id.lv_milk)
    ListView listView;
    TenParamAdapter adapter;

    @ViewInject(R.id.bc_milk)
    BottomContainer bottomContainer;

    @ViewInject(R.id.rl_date)
    RelativeLayout dateLayout;
    @ViewInject(R.id.tv_date)
    TextView dateText;
    @ViewInject(R.id.iv_date)
    ImageView dateIcon;

    @ViewInject(R.id.tv_rec_date)
    TextView recordDateText;
    @ViewInject(R.id.tv_rec_count)
    TextView recordCountText;

    @ViewInject(R.id.rl_content)
    RelativeLayout contentLayout;
    @ViewInject(R.id.rl_nomessage)
    RelativeLayout noMessageLayout;
    DatePickerDialog datePicker;
    /**
     * Popups given to the bottom bar. The first is a BreedPopup whose action sends the selected
     * rows to the server. The second is a plain BreedPopup with no callback set here.
     */
    List<ContentPopup> selectedItems = new ArrayList<ContentPopup>();

    MilkInfo milkInfo;
    /**
     * Starts empty so that the first query lets the server choose the date. After each successful
     * reply it holds the server's record time in the form the date picker's initDate accepts.
     */
    String selectedDate = "";
    LoadingDialog loadingDialog3;
    /**
     * Assigned in createContentView. sendState called before that would throw a
     * NullPointerException.
     */
    RecordHandler handler;

    /**发送消息**/
    private void sendState(int a) {
        Message message = new Message();
        message.what = a;
        handler.sendMessage(message);
    }

    /**
     * Created on the thread that builds the view, so messages are handled there even if a request
     * callback arrives elsewhere. The WeakReference keeps a pending message from holding a
     * destroyed fragment in memory.
     */
    private static class RecordHandler extends Handler {
        private WeakReference<MilkRecordFragment> fragmentRef;

        RecordHandler(MilkRecordFragment frament) {
            fragmentRef = new WeakReference<MilkRecordFragment>(frament);
        }

        /**
         * 子类必须重写此方法,接受数据
         **/
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (fragmentRef.get() != null) {
                MilkRecordFragment milk = fragmentRef.get();
                // The dialog is dismissed before the isAdded check, so it closes even when the
                // fragment has been detached and no view update follows.
                if (milk.loadingDialog3.isShowing()) {
                    milk.loadingDialog3.dismiss();
                }
                if (!milk.isAdded()) {
                    return;
                }
                switch (msg.what) {
                    case 0:
                        // refreshView relies on milkInfo, which the callback sets only just before
                        // posting code 0.
                        milk.refreshView();
                        milk.updateEmptyView();
                        break;
                    case 1:
                        milk.showMessage(milk.pageName);
                        break;
                    case 2:
                        milk.showMessage(milk.msgConfirm);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public static Fragment newInstance() {
        return new MilkRecordFragment();
    }

    /**
     * Shows the content layout when the adapter has at least one item and the "no message" layout
     * when it has none. Both visibilities are set each time, so switching dates moves correctly
     * between the two states.
     */
    private void updateEmptyView() {
        if (adapter.getItems().size() > 0) {
            contentLayout.setVisibility(View.VISIBLE);
            noMessageLayout.setVisibility(View.GONE);
        } else {
            contentLayout.setVisibility(View.GONE);
            noMessageLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Resets the date arrow to unselected, maps milkInfo's list into adapter rows, and
     * reconfigures the bottom bar with the new row count. It then writes selectedDate into both
     * date labels and shows the server's total, for example "共12条" when getCount returns 12.
     */
    private void refreshView() {
        dateIcon.setImageDrawable(getResources().getDrawable(R.drawable.arrow_blue));
        dateIcon.setSelected(false);
        CattleItemMapper mapper = new CattleItemMapper();
        adapter.setItems(mapper.toMilkItems(milkInfo.getList()));
        bottomContainer.setup(adapter, adapter.getCount(), selectedItems, "删除", "", R.drawable.bottom_select_red2, 0);
        recordDateText.setText(String.format(getResources().getString(R.string.str_record_date_formate), selectedDate));
        dateText.setTextColor(getResources().getColor(R.color.color_nblue));
        dateText.setText(selectedDate);
        recordCountText.setText("共" + milkInfo.getCount() + "条");

    }


    @Override
    public View createContentView() {
        // View injection must happen before titleView or any other injected field is touched
        // below.
        View view = View.inflate(activity, R.layout.fragment_content_milkrecord, null);
        ViewUtils.inject(this, view);
        EventBus.getDefault().register(this);
        // Registration here pairs with the unregister in onDestroy.
        loadingDialog3 = new LoadingDialog(getContext(), 0, false, false);
        titleView.setText("个体奶量记录");
        handler = new RecordHandler(this);
        return view;
    }

    @Override
    public void initData() {
        Calendar nowTime = Calendar.getInstance();
        datePicker = DatePickerDialog.newInstance(new DateSetListener(), nowTime.get(Calendar.YEAR), nowTime.get(Calendar.MONTH),
                nowTime.get(Calendar.DAY_OF_MONTH));
        // Limits the picker to the ten years before the current year through the current year. For
        // example, in a current year of 2024 the range is 2014–2024.
        datePicker.setYearRange(Calendar.getInstance().get(Calendar.YEAR) - 10, Calendar.getInstance().get(Calendar.YEAR));
        backButton.setOnClickListener(new RecordClickListener());
        dateLayout.setOnClickListener(new RecordClickListener());

        // Each row selection change makes the bottom bar recompute its state.
        adapter = new TenParamAdapter(getContext(), new PositionSelectListener() {
            @Override
            public void selectPosition(int position) {
                bottomContainer.refreshState();
            }
        });
        listView.setAdapter(adapter);

        BreedPopup contentPopup = new BreedPopup(getActivity());
        contentPopup.setCallback(new SimpleActionCallback() {
            @Override
            public void onAction() {
                EventTracker.trackEvent("2099","cxnc",null);
                if (!DeviceUtils.isNetworkConnected()) {
                    showMessage(msgNoNetwork);
                } else {
                    // Collects the tenth parameter of every row whose ninth parameter is "1". With
                    // no such rows, the action does nothing and shows no dialog.
                    List<TenParamModel> items = adapter.getItems();
                    final List<String> selectedTimes = new ArrayList<String>();
                    for (TenParamModel item : items) {
                        if (item.getNinthPara().equals("1")) {
                            selectedTimes.add(item.getTenthPara());
                        }
                    }
                    if (selectedTimes.size() != 0) {
                        showConfirmDialog(getLocalizedString("W0022"), new DialogSubmitClickListener() {
                            @Override
                            public void submitButtonClickListener() {
                                loadingDialog3.show();
                                // The request runs only after the user confirms. Its reply goes
                                // through the same callback, so a success also reloads the list
                                // for the returned date.
                                CloudApi.queryByRecordTime(selectedDate, selectedTimes, new RecordRequestCallback());
                            }
                        });
                    }
                }
            }

        });
        selectedItems.add(contentPopup);
        selectedItems.add(new BreedPopup(getActivity()));
        // The first setup runs with an empty adapter; refreshView repeats it once data arrives.
        bottomContainer.setup(adapter, adapter.getCount(), selectedItems, "删除", "", R.drawable.bottom_select_red2, 0);

        loadingDialog3.show();
        // The empty date asks the server for its default record day. The reply sets selectedDate
        // for all later requests.
        selectedDate = "";
        CloudApi.queryByRecordTimeOnly(selectedDate, new RecordRequestCallback());
    }

    /**
     * Runs on the main thread. When TransitActivity reports a focus change, the arrow's selected
     * state follows whether the date picker is still visible, so it clears after the picker is
     * dismissed without choosing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(FocusChangedModel event) {
        if (event.getActivityName().equals("TransitActivity")) {
            dateIcon.setSelected(datePicker.isVisible());
        }
    }

    class DateSetListener implements DatePickerDialog.OnDateSetListener {
        @Override
        public void onDateSet(DatePickerDialog view, int year, int monthOfYear,
                              int dayOfMonth) {
            EventTracker.trackEvent("2098","cxnc",null);
            dateIcon.setSelected(false);
            if (!DeviceUtils.isNetworkConnected()) {
                showMessage(msgNoNetwork);
            } else {
                loadingDialog3.show();
                Calendar nowTime = Calendar.getInstance();
                // Calendar months are zero-based, which matches the monthOfYear the picker
                // delivers. For example, picking 5 March gives monthOfYear 2 and formats as
                // "…/03/05".
                nowTime.set(year, monthOfYear, dayOfMonth);
                selectedDate = DateUtils.formatDate(nowTime.getTime(), "yyyy/MM/dd");
                CloudApi.queryByRecordTimeOnly(selectedDate, new RecordRequestCallback());
            }
        }
    }


    class RecordClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgbtn_left:
                    getActivity().finish();
                    break;

                case R.id.rl_date:
                    dateIcon.setImageDrawable(getResources().getDrawable(R.drawable.arrow_blue));
                    dateIcon.setSelected(true);
                    // The picker opens only once a reply has supplied a date. Before the first
                    // successful load, a tap only highlights the arrow.
                    if (!StringUtils.isEmpty(selectedDate)) {
                        datePicker.initDate(selectedDate);
                        datePicker.show(getActivity().getSupportFragmentManager(), "datepicker");
                    }
                    break;

                default:
                    break;
            }
        }
    }

    class RecordRequestCallback implements MyRequestCallBack {
        public void handleResponse(String resultiInfo) {
            Log.e("=responseInfo=", "" + resultiInfo);
            // The reply is first parsed only for its status fields. A return_sts of "0" causes a
            // second parse of the same text as MilkInfo. A reply that does not parse, or a
            // non-zero status without messages, ends in code 2.
            ErrorString error = JsonUtils.fromJson(resultiInfo, ErrorString.class);
            if (error != null) {
                if (error.getReturn_sts().equals("0")) {
                    milkInfo = JsonUtils.fromJson(resultiInfo, MilkInfo.class);
                    // The server's record time replaces whatever was requested, so the screen
                    // shows the date the data actually belongs to.
                    selectedDate = milkInfo.getRecordTime();
                    if (milkInfo.getRecordTimeList() != null && milkInfo.getRecordTimeList().size() > 0) {
                        // Record dates are put into a set and passed to the picker as tags. A
                        // reply with no dates leaves the previously set tags unchanged.
                        Set<String> s = new HashSet<String>();
                        s.addAll(milkInfo.getRecordTimeList());
                        datePicker.setDateTag(s);
                    }
                    sendState(0);
                } else if (error.getMessages() != null && error.getMessages().size() > 0) {
                    pageName = error.getMessages().get(0);
                    sendState(1);
                } else {
                    sendState(2);
                }
            } else {
                sendState(2);
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // Network failures give the same generic message as an unreadable reply.
            sendState(2);
        }

        @Override
        public void onSuccess(Object response) {
            handleResponse((String) response);
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {

        }

        @Override
        public void onStart() {

        }
    }


    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
