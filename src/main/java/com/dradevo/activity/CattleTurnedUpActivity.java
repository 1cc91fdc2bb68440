/*
 * Records cattle barn transfers: a form of transfer date, reason, destination barn, operator and
 * remark, plus a cattle number field, submitted either as one entry or as a queue of up to ten
 * entries shown in a bottom list. initData wires listeners and loads reason codes, initEventList
 * builds the form rows through turnUpSaver, and textContentClickCallBack opens the picker for a
 * tapped row, writing the choice into both eventData and targetTextView. The add button validates
 * and then copies eventData into eventRecords; the save button sends either the current form or
 * the whole queue through turnUpRequest, and setEnabledState reports the outcome. keyboardShown,
 * updated by ResizeHandler, and the open popups decide how back presses and touches are handled.
 */
package com.dradevo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bigkoo.pickerview.TimePickerView;
import com.selritro.inner.view.MyListView;
import com.selritro.inner.view.alertdialog.AlertDialogCommon;
import com.selritro.inner.view.alertdialog.DialogSubmitClickListener;
import com.dradevo.DradeVoApplication;
import com.dradevo.LoginSession;
import com.dradevo.R;
import com.dradevo.adapter.CommonListAdapter;
import com.dradevo.adapter.PulldownSearchAdapter;
import com.dradevo.barn.data.ConstServiceImpl;
import com.dradevo.event.EventFormBuilder;
import com.dradevo.event.batch.BatchBarnTransferImporter;
import com.dradevo.event.batch.BatchOperationTask;
import com.dradevo.barn.repository.FarmServiceImpl;
import com.dradevo.callback.CattleInfoCallback;
import com.dradevo.callback.InputDialogCallback;
import com.dradevo.external.ViewHolder;
import com.dradevo.manager.DialogHelper;
import com.dradevo.manager.EventTracker;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.NumMappingModel;
import com.dradevo.model.event.StringModel;
import com.dradevo.utils.ScreenUtils;
import com.dradevo.widget.PublicLeftRightListPop;
import com.dradevo.widget.ResizeLayout;
import com.dradevo.widget.KeyValuePopup;
import com.dradevo.widget.SingleListPopup2;
import com.privizo.innobase.model.BarnInfo;
import com.privizo.utils.base.DateUtils;
import com.privizo.utils.business.FarmCommonInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CattleTurnedUpActivity extends BaseActivity implements InputDialogCallback {
    /**
     * Queued transfer rows in display order; addEvent and the reverse button rebuild this list as
     * a new object rather than editing it in place.
     */
    List<Map<String, String>> eventRecords;
    /**
     * Values of the form being edited, keyed by row label, plus the extra keys "oxNo", "eventTime"
     * and "转移原因ID"; a LinkedHashMap so copies and the detail popup keep insertion order.
     */
    Map<String, String> eventData;
    @BindView(R.id.btn_add_more)
    Button btnAddMore;
    @BindView(R.id.btn_next)
    Button btnNext;
    @BindView(R.id.right_tv)
    TextView btnRight;
    /**
     * Value view of the row last tapped; the time picker, the popups and getMessage all write
     * their result into it.
     */
    TextView targetTextView;
    TimePickerView timePicker;
    String comeFrom;
    @BindView(R.id.event_container)
    LinearLayout eventContainer;
    @BindView(R.id.event_et)
    AutoCompleteTextView eventEt;
    @BindView(R.id.event_top)
    RelativeLayout eventTop;
    private static final int MSG_RESIZE = 1;
    private static final int FLAG_HIDE = 2;
    String cattleNo;
    private static final int VIEW_TYPE_DEFAULT = 1;
    BottomListAdapter bottomAdapter;
    /**
     * Both are created in initData: the form builder validates entries and builds rows, and the
     * importer sends the rows for saving.
     */
    EventFormBuilder turnUpSaver = null;
    BatchBarnTransferImporter turnUpRequest = null;
    /**
     * Two index-aligned lists filled by loadMoveReasons: reason captions under "转移原因" and their
     * code IDs under "转移原因ID".
     */
    Map<String, List<String>> codeMap = new HashMap<>();
    /**
     * Positions last picked in the barn popup and the reason popup, passed back so a reopened
     * popup shows the previous choice; the child and reason indexes start at -1.
     */
    private int barnIndex = 0;
    private int barnSubIndex = -1;
    private int reasonIndex = -1;
    /**
     * Set only by ResizeHandler and handleBack; decides whether a tap or back press first hides
     * the keyboard.
     */
    private boolean keyboardShown = false;
    private ResizeHandler resizeHandler = new ResizeHandler();

    /**
     * Destination barn name of a queued row, as stored under "转入牛舍" by the barn popup listener.
     */
    private String getBarnName(Map<String, String> row) {
        return row.get("转入牛舍");
    }

    /**
     * A null token is ignored, so callers can pass the token of any focused view without checking
     * it.
     */
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    /**
     * Only EditText views are tested; for null or any other view the result is false, so callers
     * never hide the keyboard for them. The view bounds come from getLocationInWindow and are
     * compared with the event coordinates as raw numbers.
     */
    private boolean isTouchOutside(View view, MotionEvent event) {
        if (view != null && view instanceof EditText) {
            int[] leftTop = new int[]{0, 0};
            view.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            return !(event.getX() > (float) left && event.getX() < (float) right && event.getY() > (float) top && event.getY() < (float) bottom);
        }

        return false;
    }

    /**
     * Runs on every focus change, after layout, so view positions can be measured here. It shows
     * the number field, aligns it under the form, and sets it up as either a fixed number or a
     * searchable input.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        eventEt.setVisibility(View.VISIBLE);
        eventEt.requestFocus();
        // The container must already hold form rows, because both the last and first children are
        // cast to LinearLayout.
        LinearLayout lastView = (LinearLayout) eventContainer.getChildAt(eventContainer.getChildCount() - 1);
        View line = lastView.findViewById(R.id.bottmo_greyLine);
        line.setVisibility(View.GONE);
        View seperaterView = ((LinearLayout)eventContainer.getChildAt(0)).findViewById(R.id.view_seperater);
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.event_top);
        int[] viewlocation = new int[2];
        seperaterView.getLocationOnScreen(viewlocation);
        //得到seperaterView的位置
        int viewX = viewlocation[0];
        int viewY = viewlocation[1];
        RelativeLayout.LayoutParams editTextParam = (RelativeLayout.LayoutParams) eventEt.getLayoutParams();
        // The number field starts at the separator's x position in the first row, less the top
        // bar's left padding, so it lines up with the row values.
        editTextParam.leftMargin = viewX - rl.getPaddingLeft();
        eventEt.setLayoutParams(editTextParam);

        // A cattle number passed in the intent locks the field and hides the add button, so only
        // that one animal can be submitted.
        if (!"".equals(cattleNo) && null != cattleNo) {
            eventEt.setText(cattleNo);
            eventEt.setSelection(eventEt.length());
            eventEt.setEnabled(false);
            btnAddMore.setVisibility(View.GONE);
        } else {
            eventEt.setEnabled(true);
            PulldownSearchAdapter pulldownSearchAdapter = new PulldownSearchAdapter(this);
            eventEt.setAdapter(pulldownSearchAdapter);
            eventEt.setDropDownHorizontalOffset(-getResources().getDimensionPixelSize(R.dimen.px_36));
            // The drop-down spans from the field's start to the screen edge plus px_16, shifted
            // left by px_36 to match.
            eventEt.setDropDownWidth(ScreenUtils.getScreenWidth(this) - viewX + getResources().getDimensionPixelSize(R.dimen.px_16));
        }

        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Handles a click on a row's text content, chosen by the row's label.
     *
     * @param targetView
     */
    @Override
    public void textContentClickCallBack(View targetView) {
        // Kept so that asynchronous pickers and the EventBus result know which value view to
        // update.
        targetTextView = (TextView) targetView;
        // The label is found on the row two levels above the tapped view, and its text selects
        // which picker to open.
        TextView labelView = (TextView) ((View) targetView.getParent().getParent()).findViewById(R.id.tv_left_title);
        String labelText = labelView.getText().toString();
        switch (labelText) {
            case "转移日期":
                timePicker.show();
                break;
            case "转移原因":
                // The popup lists the captions loaded by loadMoveReasons, so those must be in
                // codeMap before a reason is tapped.
                reasonPopup = new SingleListPopup2(this, codeMap.get("转移原因"), reasonIndex);
                reasonPopup.setListener(new CattleInfoCallback() {
                    @Override
                    public void setCattleInfo(int groupPosition, int childPosition, BarnInfo info) {

                    }

                    @Override
                    public void setString(String string, int position) {
                        reasonIndex = position;
                        targetTextView.setText(string);
                        eventData.put("转移原因", string);
                        // The chosen position indexes the parallel ID list; for example position 2
                        // stores the caption at index 2 and the ID at index 2.
                        eventData.put("转移原因ID", codeMap.get("转移原因ID").get(position));
                    }
                });
                reasonPopup.show();
                break;
            case "转入牛舍":
                // The keyboard is hidden first so that it does not cover the barn popup.
                if (keyboardShown) {
                    IBinder token = targetView.getWindowToken();
                    hideKeyboard(token);
                }
                ConstServiceImpl constService = new ConstServiceImpl();
                FarmServiceImpl farmService = new FarmServiceImpl();
                FarmCommonInfo commonData = new FarmCommonInfo(LoginSession.getFarmId(this), farmService, constService);
                // The barn list is read fresh each time from the farm of the logged-in session,
                // filtered by the barn type code given.
                barnPopup = new PublicLeftRightListPop(this, commonData.getBarnListWithBarnType("008"));
                barnPopup.setAnimation(R.style.PopupAnimation);
                barnPopup.dispatchClick(titleBar);
                barnPopup.setCattleInfoListener(new CattleInfoCallback() {
                    @Override
                    public void setCattleInfo(int groupPosition, int childPosition, BarnInfo info) {
                        barnIndex = groupPosition;
                        barnSubIndex = childPosition;
                        targetTextView.setText(info.getBarnName());
                        // barnId is passed to checkOperationWithDate when adding or saving, while
                        // eventData keeps only the barn name.
                        barnId = info.getBarnId();
                        eventData.put("转入牛舍", info.getBarnName());
                    }

                    @Override
                    public void setString(String string, int position) {

                    }
                });
                // Reopens at the previous group and child; before any choice that is group 0 with
                // no child.
                barnPopup.setSelection(barnIndex, barnSubIndex);
                barnPopup.show();
                break;
            case "操作者":
            case "备注":
                // Operator and remark are edited on a separate screen; the edited text comes back
                // as a StringModel through EventBus to getMessage.
                Intent intent = new Intent(getApplicationContext(), TransitActivity.class);
                intent.putExtra("tag", "0000");
                intent.putExtra("arg", labelText);
                intent.putExtra("content", ((TextView) targetView).getText().toString());
                intent.putExtra("event_summary", comeFrom);
                startActivity(intent);
                break;
        }
    }

    /**
     * Builds the form rows from the label resource and five parallel arrays, one entry per row
     * matched by index, and binds a fresh bottom adapter to the current eventRecords.
     */
    private void initEventList() {
        String[] labels = getResources().getStringArray(R.array.cattle_turn_up);
        String[] uiids = {"PREGNANCY_CHECK_RESULTS_ID", "", "PREGNANCY_CHECK_MODE_ID", "", ""};
        String[] inputTypes = {"*", "*", "*", "", ""};
        String[] viewType = {"text", "text", "text", "clearText", "clearText"};
        String[] evalues = {"", "", "", "", ""};
        turnUpSaver.addItems(this, eventContainer, eventData,
                labels, uiids, inputTypes, viewType, evalues);
        bottomAdapter = new BottomListAdapter(this, eventRecords,
                R.layout.item_event_bottom);
        lvBottom.setAdapter(bottomAdapter);
    }

    /**
     * Adds a copy of the current form to the queue, ending with the newest row on top and the
     * reverse toggle off.
     */
    private void addEvent() {
        if (llTitle.getVisibility() == View.GONE) {
            llTitle.setVisibility(View.VISIBLE);
        }
        // The cattle number is taken from the field into eventData and the field is cleared; other
        // form values remain in eventData for the next entry.
        eventData.put("oxNo", eventEt.getText().toString());
        eventEt.setText("");
        // Copied into a new map so that later edits to eventData do not change rows already
        // queued.
        Map<String, String> rowData = new LinkedHashMap<>();
        for (String key : eventData.keySet()) {
            rowData.put(key, eventData.get(key));
        }
        List<Map<String, String>> newDataList = new ArrayList<>();
        // With the toggle off the list is newest-first, so it is flipped to oldest-first before
        // the new row is appended at the end.
        if (!ivReverse.isSelected()) {
            //逆序
            for (int i = 0; i < eventRecords.size(); i++) {
                newDataList.add(eventRecords.get(eventRecords.size() - i - 1));
            }
            eventRecords = newDataList;
        }
        eventRecords.add(rowData);


        // Flipping again puts the new row first. Example: oldest-first [A, B] plus C gives [A, B,
        // C], then [C, B, A].
        List<Map<String, String>> orderData = new ArrayList<>();
        for (int i = 0; i < eventRecords.size(); i++) {
            orderData.add(eventRecords.get(eventRecords.size() - i - 1));
        }
        eventRecords = orderData;
        // If the toggle was on, the list had been oldest-first and is now newest-first, so the
        // toggle and its icon are reset to match.
        if (ivReverse.isSelected()) {
            ivReverse.setSelected(!ivReverse.isSelected());
            ivReverse.setImageResource(R.drawable.event_reverseorder);
        }
        // Bind bottom list
        bottomAdapter = new BottomListAdapter(this, eventRecords,
                R.layout.item_event_bottom);
        lvBottom.setAdapter(bottomAdapter);
        // At ten rows the add button is hidden and the W0031 message is shown; deleting a row
        // shows the button again.
        if (eventRecords.size() == 10) {
            btnAddMore.setVisibility(View.GONE);
            tvErrorMsg.setVisibility(View.VISIBLE);
        }
    }

    @BindView(R.id.ll_title)
    LinearLayout llTitle;
    @BindView(R.id.lv_bottom)
    MyListView lvBottom;
    @BindView(R.id.iv_reverse)
    ImageView ivReverse;
    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.ll_right)
    LinearLayout llRight;
    @BindView(R.id.ll_topCenter)
    LinearLayout llTopCenter;
    @BindView(R.id.title_bar)
    RelativeLayout titleBar;
    @BindView(R.id.tv_ox_title)
    TextView tvOxTitle;
    @BindView(R.id.tv_error_msg)
    TextView tvErrorMsg;

    /**
     * Kept as fields so that back presses, touches and onDestroy can dismiss whichever popup is
     * open.
     */
    SingleListPopup2 reasonPopup;
    PublicLeftRightListPop barnPopup;
    private String barnId;
    @BindView(R.id.imgbtn_left)
    ImageButton imgbtnLeft;
    @BindView(R.id.ly_left)
    LinearLayout lyLeft;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_cattle_turned_up);
        ButterKnife.bind(this);
    }

    @Override
    public void showInputDialog(Context context, Map<String, String> dataMap, List<NumMappingModel> mappings, String type, View controlView) {

    }

    @Override
    public void bindEditText(EditText editText, Map<String, String> map, String s) {

    }

    @Override
    public void bindTextView(String content, Map<String, String> eventData, View view) {
    }

    /**
     * Result of a save: true shows I0020 and either closes the screen or resets the form; false
     * shows I0027 and keeps everything. Both cases re-enable the save button that was disabled on
     * click.
     */
    @Override
    public void setEnabledState(boolean flag) {
        if (flag) {
            Toast.makeText(CattleTurnedUpActivity.this, FarmDbManager.getMsgContent("I0020"), Toast.LENGTH_SHORT).show();
            String fromActivity = getIntent().getStringExtra("fromActivity");
            // Opened from the cattle file screen, the activity closes after a successful save;
            // from anywhere else the form is rebuilt for the next batch.
            if (null != fromActivity && fromActivity.equals("CattleFileActivity")) {
                finish();
            } else {
            /*
              Recover the init view layout
             */
                eventEt.setText("");
                // The queue is replaced and the rows are rebuilt, which also binds a new empty
                // bottom adapter; eventData itself is not cleared.
                eventRecords = new ArrayList<>();
                eventContainer.removeAllViews();
                initEventList();
                btnAddMore.setVisibility(View.VISIBLE);
                tvErrorMsg.setVisibility(View.GONE);
            }
        } else {
            Toast.makeText(CattleTurnedUpActivity.this, FarmDbManager.getMsgContent("I0027"), Toast.LENGTH_SHORT).show();
        }

        btnRight.setEnabled(true);
    }

    /**
     * Only the operator and remark labels are handled, and only by logging; any other key does
     * nothing.
     */
    @Override
    public void showError(String resId) {
        switch (resId) {
            case "操作者":
                Log.e("Log===转移=====", "操作者");
                break;

            case "备注":
                Log.e("Log===转移=====", "备注");
                break;
        }
    }

    @Override
    public void showErrorWithTitle(String resId, String msg) {

    }

    /**
     * Gives the default value for a form row by label: today's date for the transfer date, the
     * logged-in user name for the operator, and an empty string otherwise.
     */
    @Override
    public List<String> getOptions(String needBindString) {
        List<String> list = new ArrayList<>();
        switch (needBindString) {
            case "转移日期":
                // The date is also stored as "eventTime", so checkOperationWithDate receives a
                // date even if the picker is never opened.
                eventData.put("eventTime", DateUtils.formatDate(new Date(), "yyyy/MM/dd"));
                list.add(DateUtils.formatDate(new Date(), "yyyy/MM/dd"));
                break;
            case "操作者":
                String userName = LoginSession.getUserName(DradeVoApplication.getAppContext());
                list.add(userName);
                break;
            default:
                list.add("");
                break;
        }
        return list;
    }

    /**
     * Runs on the main thread and turns resize messages into keyboardShown: arg1 1 means hidden,
     * any other value means shown.
     */
    class ResizeHandler extends Handler {
        ResizeHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RESIZE:
                    if (msg.arg1 == 1) {
                        keyboardShown = false;
                    } else {
                        keyboardShown = true;
                    }
                // After setting the flag, the resize case continues into default, which only
                // breaks.
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Setup order matters: EventBus is registered before any transfer screen can post back, the
     * saver must exist before initEventList, and the number field stays hidden until
     * onWindowFocusChanged has positioned it.
     */
    @Override
    protected void initData() {
        ((ResizeLayout) findViewById(R.id.ll_cattle_turnup_ay)).setOnResizeListener(new ResizeLayout.OnResizeListener() {
            @Override
            public void onResize(int x, int y, int w, int h) {
                // When the second size argument is below the fourth, 2 is sent and the handler
                // marks the keyboard as shown; otherwise 1 is sent and it is marked hidden.
                int type = 0;
                if (y < h) {
                    type = 2;
                } else {
                    type = 1;
                }

                Message msg = new Message();
                msg.what = MSG_RESIZE;
                msg.arg1 = type;
                resizeHandler.sendMessage(msg);
            }
        });


        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        turnUpSaver = new BatchOperationTask(this);
        turnUpRequest = new BatchBarnTransferImporter();
        eventEt.setVisibility(View.GONE);
        llTitle.setVisibility(View.GONE);
        btnRight.setVisibility(View.VISIBLE);
        tvErrorMsg.setText(FarmDbManager.getMsgContent("W0031"));
        ivReverse.setSelected(false);
        btnRight.setText(getString(R.string.contentSave));
        comeFrom = getIntent().getStringExtra("comefrom");
        cattleNo = getIntent().getStringExtra("cattleNo");
        txtTitle.setText(FarmDbManager.getEventSummaryCaptionById(comeFrom));
        btnRight.setOnClickListener(new CattleTurnedUpActivity.ButtonClickListener());
        imgbtnLeft.setOnClickListener(new CattleTurnedUpActivity.ButtonClickListener());
        btnAddMore.setOnClickListener(new CattleTurnedUpActivity.ButtonClickListener());
        ivReverse.setOnClickListener(new CattleTurnedUpActivity.ButtonClickListener());
        eventRecords = new ArrayList<>();
        eventData = new LinkedHashMap<>();
        // Every date choice goes through TimeSelectListener into eventData and targetTextView.
        timePicker = DialogHelper.createTimePicker(this, false, new CattleTurnedUpActivity.TimeSelectListener());
        loadMoveReasons("MOVE_REASON_ID");
        initEventList();
    }

    /**
     * Reads the numbered code mappings of the given type and stores captions and IDs as two lists
     * of equal length in codeMap; an empty mapping leaves both lists empty, and the reason popup
     * then has no entries.
     */
    private Map<String, List<String>> loadMoveReasons(String type) {
        List<NumMappingModel> reasons = FarmDbManager.listNumMappings(type);
        List<String> ids = new ArrayList<>();
        List<String> captions = new ArrayList<>();
        for (int i = 0; i < reasons.size(); i++) {
            captions.add(reasons.get(i).codeCaption);
            ids.add(reasons.get(i).codeId);
        }
        codeMap.put("转移原因ID", ids);
        codeMap.put("转移原因", captions);
        return codeMap;
    }

    /**
     * Returns an empty string for every key.
     */
    @Override
    public String getValue(String key) {
        return "";
    }

    /**
     * "submit" saves the current form alone through the form builder; "add" queues it via
     * addEvent. Other tags are ignored.
     */
    @Override
    public void onValueChanged(String resourceTag) {
        switch (resourceTag) {
            case "submit":
                eventData.put("oxNo", eventEt.getText().toString());
                List<Map<String, String>> dataList = new ArrayList<>();
                // The live eventData map is sent, not a copy.
                dataList.add(eventData);
                turnUpSaver.dispatchEventSave(this, this, comeFrom, dataList);
                break;
            case "add":
                addEvent();
                break;
        }
    }

    /**
     * Binds each queued row: alternating background, a row number, cattle number, destination
     * barn, and delete and detail buttons tied to the row position.
     */
    class BottomListAdapter extends CommonListAdapter {

        public BottomListAdapter(Context context,
                                 List<Map<String, String>> mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
        }

        public void bindRow(ViewHolder holder,
                            Map<String, String> item, int position) {
            // Even positions are grey and odd ones white, so the stripes follow screen position
            // rather than the row.
            if (position % 2 == 0) {
                holder.getView(R.id.ll_bottom_root).setBackgroundResource(R.color.color_light_grey);
            } else {
                holder.getView(R.id.ll_bottom_root).setBackgroundResource(R.color.color_white);
            }
            // With the toggle on (oldest-first) numbers count up from 1; off (newest-first) they
            // count down from the size, so with 3 rows the top row shows 3 and every row keeps the
            // number it was added with.
            if (ivReverse.isSelected()) {
                ((TextView) holder.getView(R.id.no)).setText(position + 1 + "");
            } else {
                ((TextView) holder.getView(R.id.no)).setText((eventRecords.size() - position) + "");
            }

            ((TextView) holder.getView(R.id.oxNo)).setText(item.get("oxNo"));
            ((TextView) holder.getView(R.id.addMsg1)).setText(getBarnName(item));
            ((ImageButton) holder.getView(R.id.ib_delect)).setOnClickListener(new ItemClickListener(position));
            ((ImageButton) holder.getView(R.id.ib_detail)).setOnClickListener(new ItemClickListener(position));
        }

        /**
         * The base adapter passes rows as Object; every element of eventRecords is a String map,
         * so the cast holds.
         */
        @SuppressWarnings("unchecked")
        @Override
        public void convert(ViewHolder helper, Object item, int position) {
            bindRow(helper, (Map<String, String>) item, position);
        }
    }

    //取值，按key
    private String formatValue(String key, String value) {
        // Returns the value as given for every key.
        switch (key) {
        }
        return value;
    }

    /**
     * Only the first down event of the back key, with repeat count 0, is routed to handleBack and
     * consumed; every other key event, including the back key's up event, goes to the default
     * dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean flag = false;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0
                && event.getAction() == KeyEvent.ACTION_DOWN) {

            handleBack();
            flag = true;
        } else {
            flag = super.dispatchKeyEvent(event);
        }
        return flag;
    }

    /**
     * One back press closes one thing in priority order: the keyboard, the reason popup, the barn
     * popup, the time picker, and only then the screen.
     */
    void handleBack() {
        if (keyboardShown) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(eventEt.getWindowToken(), 0);
            keyboardShown = false;
        } else if (reasonPopup != null && reasonPopup.isShowing()) {
            reasonPopup.dismiss();
            reasonPopup = null;
        } else if (barnPopup != null && barnPopup.isShowing()) {
            barnPopup.dismiss();
            barnPopup = null;
        } else if (timePicker.isShowing()) {
            timePicker.dismiss();
        } else {
            // When the intent names a source activity the screen closes at once, without the
            // discard check.
            String fromActivity = getIntent().getStringExtra("fromActivity");
            if (null != fromActivity) {
                finish();
            } else {
                // Queued rows or text in the number field trigger the W0033 confirmation; the
                // screen closes only when it is confirmed.
                if (null != eventRecords && eventRecords.size() > 0 || eventEt.length() > 0) {
                    new AlertDialogCommon.Builder(CattleTurnedUpActivity.this)
                            .setIsShowCancelBtn(true)
                            .setContents(new String[]{FarmDbManager.getMsgContent("W0033")})
                            .setSubmitClickListener(new DialogSubmitClickListener() {

                                @Override
                                public void submitButtonClickListener() {
                                    finish();
                                }
                            }).build().createAlertDialog();
                } else {
                    finish();
                }
            }
        }
    }


    /**
     * Time picker selection listener
     */
    class TimeSelectListener implements TimePickerView.OnTimeSelectListener {

        /**
         * The chosen day is formatted once as yyyy/MM/dd and stored both as "eventTime", used for
         * the date check, and under the date label, used for display and detail.
         */
        @Override
        public void onTimeSelect(Date date, View v) {
            eventData.put("eventTime", DateUtils.formatDate(date, "yyyy/MM/dd"));
            targetTextView.setText(DateUtils.formatDate(date, "yyyy/MM/dd"));

            eventData.put("转移日期", DateUtils.formatDate(date, "yyyy/MM/dd"));
        }
    }

    /**
     * Button Listener
     */
    class ButtonClickListener implements View.OnClickListener {
        /**
         * Dispatches on the id of the clicked view; the left button, the reverse toggle, the add
         * button and the save text share this listener.
         */
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.imgbtn_left) {
                handleBack();
            }
            // Flips the toggle and its icon, reverses the queue, and binds a new adapter so the
            // row numbering follows the new order.
            if (v.getId() == R.id.iv_reverse) {
                //对底部列表进行逆序
                if (ivReverse.isSelected()) {
                    ivReverse.setSelected(false);
                    ivReverse.setImageResource(R.drawable.event_reverseorder);
                } else {
                    ivReverse.setSelected(true);
                    ivReverse.setImageResource(R.drawable.event_order);
                }
                List<Map<String, String>> orderData = new ArrayList<>();
                for (int i = 0; i < eventRecords.size(); i++) {
                    orderData.add(eventRecords.get(eventRecords.size() - i - 1));
                }
                eventRecords = orderData;
                bottomAdapter = new BottomListAdapter(CattleTurnedUpActivity.this, eventRecords,
                        R.layout.item_event_bottom);
                lvBottom.setAdapter(bottomAdapter);
            } else {
                // A row is queued only when the form passes validateEvent and then
                // checkOperationWithDate for the current number, date and barn; if either fails,
                // nothing changes.
                if (v.getId() == R.id.btn_add_more) {
                    EventTracker.trackEvent("2043", "cxnc", null);
                    boolean flag = turnUpSaver.validateEvent(CattleTurnedUpActivity.this, comeFrom, eventEt.getText().toString(),
                            eventRecords, eventData);
                    if (!flag) {
                        return;
                    }
                    flag = turnUpSaver.checkOperationWithDate(CattleTurnedUpActivity.this, "add", eventEt.getText().toString(),
                            eventData.get("eventTime"), comeFrom,barnId);
                    if (!flag) {
                        return;
                    }
                    addEvent();
                }
                //列表数据提交
                if (v.getId() == R.id.right_tv) {
                    // Saving stays disabled until a failed check below or setEnabledState
                    // re-enables it, which blocks repeat submits while a save is running.
                    btnRight.setEnabled(false);
                    EventTracker.trackEvent("2044", "cxnc", null);
                    boolean flag = true;
                    // With nothing queued, the form is validated and saved as a single entry;
                    // otherwise the queue is saved as it is, without checking the current form.
                    if (eventRecords.size() == 0) {
                        flag = turnUpSaver.validateEvent(CattleTurnedUpActivity.this, comeFrom, eventEt.getText().toString(),
                                eventRecords, eventData);
                        if (!flag) {
                            btnRight.setEnabled(true);
                            return;
                        }
                        flag = turnUpSaver.checkOperationWithDate(CattleTurnedUpActivity.this, "submit", eventEt.getText().toString(),
                                eventData.get("eventTime"), comeFrom,barnId);
                        if (!flag) {
                            btnRight.setEnabled(true);
                            return;
                        }
                        eventData.put("oxNo", eventEt.getText().toString());
                        List<Map<String, String>> dataList = new ArrayList<>();
                        dataList.add(eventData);
                        turnUpRequest.importBarnTransfers(CattleTurnedUpActivity.this, CattleTurnedUpActivity.this, dataList);

                    } else {
                        turnUpRequest.importBarnTransfers(CattleTurnedUpActivity.this, CattleTurnedUpActivity.this, eventRecords);

                    }

                }
            }
        }
    }

    /**
     * Remembers the list position the row was bound at, used to delete that row or show its
     * details.
     */
    class ItemClickListener implements View.OnClickListener {
        private int position = 0;

        public ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ib_delect) {
                new AlertDialogCommon.Builder(CattleTurnedUpActivity.this)
                        .setIsShowCancelBtn(true)
                        .setContents(new String[]{FarmDbManager.getMsgContent("W0034")})
                        .setSubmitClickListener(new DialogSubmitClickListener() {

                            @Override
                            public void submitButtonClickListener() {
                                // Removes the row after W0034 is confirmed; remaining rows keep
                                // their stored data and are renumbered when rebound.
                                eventRecords.remove(position);
                                bottomAdapter.notifyDataSetChanged();
                                if (eventRecords.size() == 0) {
                                    llTitle.setVisibility(View.GONE);
                                }
                                // Dropping below ten rows shows the add button again and hides the
                                // limit message.
                                if (btnAddMore.getVisibility() == View.GONE) {
                                    btnAddMore.setVisibility(View.VISIBLE);
                                    tvErrorMsg.setVisibility(View.GONE);
                                }
                            }
                        }).build().createAlertDialog();
            } else if (v.getId() == R.id.ib_detail) {
                // Builds an ordered label-to-value map for the popup, with the cattle number first
                // under its localized label.
                Map<String, String> biInfo = eventRecords.get(position);
                LinkedHashMap<String, String> data = new LinkedHashMap<>();
                //单独处理牛鼻子
                data.put(getString(R.string.contentOxNo), biInfo.get("oxNo"));
                for (String key : biInfo.keySet()) {
                    // Internal keys are left out: the raw event time, the cattle number already
                    // shown, any key containing "old", and the reason code ID.
                    if ("eventTime".equals(key) || "oxNo".equals(key) || key.contains("old") || "转移原因ID".equals(key)) {
                        continue;
                    }
                    data.put(key, formatValue(key, biInfo.get(key)));
                }
                new KeyValuePopup(CattleTurnedUpActivity.this, data, comeFrom).show();
            }
        }

    }

    /**
     * Receives edited text from the transfer screen on the main thread and stores it under the
     * posted key and in the last tapped row.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(StringModel message) {

        eventData.put(message.getKey(), message.getMsg());
        targetTextView.setText(message.getMsg());
    }

    /**
     * Dismisses any open popup and unregisters from EventBus, matching the registration in
     * initData.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (reasonPopup != null && reasonPopup.isShowing()) {
            reasonPopup.dismiss();
            reasonPopup = null;
        }

        if (barnPopup != null && barnPopup.isShowing()) {
            barnPopup.dismiss();
            barnPopup = null;
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Handles down events itself and sends everything else to the default dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean ret = false;
        View view;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A down event on the save button first hides the keyboard when the focused field
                // was not touched, then closes an open barn popup instead of passing the tap on;
                // with no popup open the tap reaches the button.
                view = getCurrentFocus();
                int[] location1 = new int[2];
                btnRight.getLocationInWindow(location1);
                int x1 = location1[0];
                int y1 = location1[1];
                //在右侧保存按钮上面点击.
                if (ev.getX() > x1 && ev.getX() < (x1 + btnRight.getMeasuredWidth()) && ev.getY() < (y1 + btnRight.getMeasuredHeight()) && ev.getY() > y1) {

                    if (keyboardShown) {
                        if (isTouchOutside(view, ev)) {
                            IBinder pToken = view.getWindowToken();
                            hideKeyboard(pToken);
                        }
                    }

                    if (barnPopup != null && barnPopup.isShowing()) {
                        barnPopup.dismiss();
                    } else {
                        ret = super.dispatchTouchEvent(ev);
                    }
                    break;

                } else {
                    // A tap inside the number field with text in it sets the same text again, puts
                    // the cursor at the end and opens the suggestion list before passing the tap
                    // on.
                    int[] location2 = new int[2];
                    eventEt.getLocationInWindow(location2);
                    int x2 = location2[0];
                    int y2 = location2[1];
                    //在下拉选项空间上面点击
                    if (ev.getX() > x2 && ev.getX() < (x2 + eventEt.getMeasuredWidth()) && ev.getY() < (y2 + eventEt.getMeasuredHeight()) && ev.getY() > y2) {
                        String content = eventEt.getText().toString();
                        if (TextUtils.isEmpty(content)) {

                            ret = super.dispatchTouchEvent(ev);
                        } else {
                            eventEt.setText(content);
                            eventEt.setSelection(content.length());
                            eventEt.showDropDown();
                            ret = super.dispatchTouchEvent(ev);
                        }
                        break;

                    } else {
                        // A tap anywhere else closes the suggestion list; if that tap closed a
                        // barn popup or hid the keyboard it is consumed, and otherwise it
                        // continues into default.
                        eventEt.dismissDropDown();
                        if (barnPopup != null && barnPopup.isShowing()) {
                            barnPopup.dismiss();
                            break;
                        } else {
                            if (keyboardShown) {
                                //手动处理点击空白
                                if (isTouchOutside(view, ev)) {
                                    IBinder pToken = view.getWindowToken();
                                    hideKeyboard(pToken);
                                    break;
                                }
                            }
                        }

                    }


                }
            // Cases without a break arrive here, so down events that were not consumed above still
            // get the default dispatch.
            default:
                ret = super.dispatchTouchEvent(ev);
        }
        return ret;
    }


}
