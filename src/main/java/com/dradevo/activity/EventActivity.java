/*
 * Runs a form for recording one kind of cattle event, picked by the "comefrom" intent extra, and
 * either saves the filled form at once or queues up to ten filled copies in a bottom list and
 * saves them together. The rows come from submitter.addItems, which receives this activity as its
 * callback; defaults, editors and row taps come back through getOptions, getValue, bindEditText
 * and textContentClickCallBack. Pickers, popups and EventBus messages write into the shared
 * formData map, keyed by row label, and into currentTextView, the last tapped row. Saving goes
 * through validateEvent and checkOperation or checkCattleStatus, then a submitter call whose
 * outcome reaches setEnabledState or the EditCattleFileMsgModel handler. Touch and back-key
 * dispatch are overridden so open popups and the soft keyboard are closed before anything else
 * gets the event.
 */
package com.dradevo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bigkoo.pickerview.TimePickerView;
import com.selritro.inner.view.ClearEditText;
import com.selritro.inner.view.ClearTextView;
import com.selritro.inner.view.alertdialog.AlertDialogCommon;
import com.selritro.inner.view.alertdialog.DialogSubmitClickListener;
import com.dradevo.DradeVoApplication;
import com.dradevo.LoginSession;
import com.dradevo.R;
import com.dradevo.adapter.CommonListAdapter;
import com.dradevo.adapter.PulldownSearchAdapter;
import com.dradevo.callback.CattleInfoCallback;
import com.dradevo.callback.DiseaseCallback;
import com.dradevo.callback.HealthCareCallback;
import com.dradevo.callback.InputDialogCallback;
import com.dradevo.dao.orm.impl.OrmDaoImpl;
import com.dradevo.external.ViewHolder;
import com.dradevo.manager.CloudApi;
import com.dradevo.manager.DialogHelper;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.manager.PowerDao;
import com.dradevo.model.CalveModel;
import com.dradevo.model.FarmConstModel;
import com.dradevo.model.FrozenSemenModel;
import com.dradevo.model.HealthCareModel;
import com.dradevo.model.NumMappingModel;
import com.dradevo.model.event.EditCattleFileMsgModel;
import com.dradevo.model.event.StringModel;
import com.dradevo.cattle.form.CattleFormBase;
import com.dradevo.event.handler.CattleEventHandler;
import com.dradevo.barn.data.ConstServiceImpl;
import com.dradevo.barn.data.DiseaseServiceImpl;
import com.dradevo.event.EventFormBuilder;
import com.dradevo.event.batch.BatchOperationTask;
import com.dradevo.barn.repository.FarmServiceImpl;
import com.dradevo.utils.DecimalRangeWatcher;
import com.dradevo.utils.ScreenUtils;
import com.dradevo.widget.HealthCareSelectPopup;
import com.dradevo.widget.KeyValuePopup;
import com.dradevo.widget.LoadingDialog;
import com.dradevo.widget.PublicLeftRightListPop;
import com.dradevo.widget.PublicLeftRightListPopDisease;
import com.dradevo.widget.SingleListPopup2;
import com.dradevo.widget.SingleListWithButtonPopup;
import com.privizo.innobase.model.BarnInfo;
import com.privizo.innobase.model.Const;
import com.privizo.innobase.model.DiseaseInfo;
import com.privizo.utils.base.DateUtils;
import com.privizo.utils.business.DiseaseCommonInfo;
import com.privizo.utils.business.FarmCommonInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements InputDialogCallback so that submitter, which is handed this activity in addItems,
 * dispatchEventSave and the other submit calls, can ask for default row values, bind editors,
 * report field errors and forward row clicks back here.
 */
public class EventActivity extends BaseActivity implements InputDialogCallback{


    @BindView(R.id.title_bar)
    RelativeLayout titleBar;
    @BindView(R.id.tv_required_title)
    TextView tv_required_title;
    @BindView(R.id.right_tv)
    TextView tv_right;
    @BindView(R.id.imgbtn_left)
    ImageButton imgbtnLeft;
    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.tv_error_msg)
    TextView tv_error_msg;
    @BindView(R.id.btn_add_more)
    Button btn_add_more;
    //日期选择
    boolean timeMode = false;
    /**
     * The two pickers differ in the precision their listeners store: eventTimePicker writes
     * "yyyy/MM/dd HH:mm", birthDatePicker writes "yyyy/MM/dd". timeMode, set per event type in
     * buildEventForm, decides which one handleBackPressed may dismiss.
     */
    TimePickerView eventTimePicker;
    TimePickerView birthDatePicker;
    @BindView(R.id.ll_title)
    LinearLayout ll_title;
    @BindView(R.id.iv_reverse)
    ImageView iv_reverse;
    @BindView(R.id.lv_bottom)
    ListView lv_bottom;
    @BindView(R.id.ll_event_activity)
    LinearLayout ll_event_activity;

    @BindView(R.id.event_container)
    LinearLayout eventContainer;
    @BindView(R.id.event_et)
    AutoCompleteTextView event_et;

    CalveModel calveModel;
    /**
     * Stays null until initData assigns a BatchOperationTask. buildEventForm, the touch handler
     * and the click listeners all call it, so none of them may run before initData.
     */
    EventFormBuilder submitter = null;

    /**
     * Event type code read from the "comefrom" extra; the caption "档案编辑" is turned into "018"
     * right after it is read. Most switches in this class branch on it.
     */
    String eventType;
    private String cattleId;
    //上下两个列表的数据
    List<Map<String, String>> recordList;
    /**
     * Rebuilt whenever recordList is replaced (addRecord, reorder, buildEventForm), because the
     * adapter keeps the list it was given.
     */
    EventListAdapter listAdapter;
    /**
     * The form being edited, keyed by row label, plus internal keys such as "eventTime", "oxNo",
     * "oxId", "diseaseNameCode" and "保健内容CODE". addRecord copies it into a new map, so later edits
     * do not change records already queued.
     */
    Map<String, String> formData;
    /**
     * The content view of the row last tapped. Picker, popup and StringModel callbacks write into
     * it, so a row must be tapped before any of them fires.
     */
    TextView currentTextView;
    //单选列表需要用的变量
    PublicLeftRightListPop barnPop;
    /**
     * Nulled by handleBackPressed after dismissal; the touch handler checks it for null before
     * calling isShowing.
     */
    PublicLeftRightListPopDisease diseasePop;
    /**
     * Shared by the barn and disease popups: whichever opens first uses its default selection, and
     * later opens of either restore the stored selectedRow.
     */
    boolean firstPopShow = true;
    /**
     * Current position in codeSelectPop; the "结果类型" branch resets it before opening.
     */
    int selectedIndex = -1;
    int lastIndex = -1;
    /**
     * selectedRow is shared by both popups; selectedColumn belongs to the barn popup and
     * diseaseIndex to the disease popup.
     */
    int selectedRow;
    int selectedColumn;
    /**
     * Left offset of event_et, measured once in onWindowFocusChanged and reused after that; 0
     * means not measured yet.
     */
    int leftMargin = 0;
    int diseaseIndex = -1;
    KeyValuePopup detailPop;

    SingleListPopup2 codeSelectPop;
    LoadingDialog loadingDialog = null;

    /**
     * When true, the next window-focus change puts focus in event_et. It is set again after each
     * save so the number field gets focus back.
     */
    boolean needFocus = true;

    /**
     * Selected positions in the health-care popup, passed back into it so earlier picks stay
     * checked while the row still shows text.
     */
    List<Integer> selectedHealthIndexes = new ArrayList<Integer>();
    //弹出软键盘处理标识变量
    private int screenHeight = 0;
    /**
     * Layout height change that counts as the soft keyboard opening or closing; set to one third
     * of the screen height in setupKeyboardListener.
     */
    private int keyboardThreshold = 0;
    private boolean keyboardShown = false;
    /**
     * Last pregnancy-result code seen in showErrorWithTitle; buildEventForm starts it at "01" for
     * type 004, so picking a different result clears the dependent "结果类型" row.
     */
    private String lastPregCheckResult = "";
    /**
     * Filled from the getcattleInfoSuccess message and passed to validateAndSave and
     * submitCattleEvent for type 018; empty for every other type.
     */
    private String motherNo = "";
    private String motherId = "";

    /**
     * Remove the dry-off reason from the detail fields when the dry-off type is normal.
     *
     * @param fields mutable map of form fields
     * @return the same map (cleanup applied in-place)
     */
    private LinkedHashMap<String, String> removeDryReasonIfNormal(LinkedHashMap<String, String> fields) {
        // ItemActionListener calls this after convertCodeToText, so the value compared is the
        // caption, not the code. The containsKey test comes first so equals is never called on a
        // missing key.
        if (fields.containsKey("干奶类型") && fields.get("干奶类型").equals("正常干奶"))
            fields.remove("干奶原因");
        return fields;
    }

    /**
     * Picks one field per event type for the second column of the bottom list. Types 001, 018 and
     * any type not listed return "". For 002 the stored "yyyy/MM/dd HH:mm" text is reparsed and
     * shown as "MM/dd HH:mm"; for 004 the stored result code is shown as its caption; the other
     * listed types show the stored text as is.
     */
    private String buildSummary(Map<String, String> formData) {
        String summary = "";
        switch(eventType)
        {
            case "001":

                break;
            case "002":
                summary = DateUtils.formatDate(DateUtils.string2Date(formData.get("发情时间")), "MM/dd HH:mm");
                break;
            case "003":
                summary = DateUtils.formatDate(DateUtils.string2Date(formData.get("配种时间")), "yyyy/MM/dd");
                break;
            case "004":
                summary = FarmDbManager.getCodeCaption("PREGNANCY_CHECK_RESULTS_ID", formData.get("妊检结果"));
                break;
            case "005":
                summary = formData.get("干奶日期");
                break;
            case "007":
                summary = formData.get("离场日期");
                break;
            case "012":
                summary = formData.get("评分");
                break;
            case "015":
                summary = formData.get("断奶日期");
                break;
            case "016":
                summary = formData.get("检查日期");
                break;
            case "017":
                summary = formData.get("治疗日期");
                break;
            case "018":

                break;
            case "019":
                summary = formData.get("禁配日期");
                break;
            case "020":
                summary = formData.get("解禁日期");
                break;
            case "021":
                summary = formData.get("流产日期");
                break;
            case "023":
                summary = formData.get("保健日期");
                break;
        }
        return summary;
    }

    /**
     * Binds views before initData touches them and registers for EventBus; onDestroy unregisters.
     * Both getMessage handlers depend on this registration.
     */
    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_event);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
    }
    /**
     * Sets up the screen for the requested event type. Every event type except 018 gets its form
     * built right away; 018 first fetches the cattle record and builds the form when the fetch
     * result arrives.
     */
    @Override
    protected void initData() {
        // Registers the layout listener before any view can resize, so the first keyboard opening
        // is caught.
        setupKeyboardListener();
        // Must come before buildEventForm, which passes the form arrays to submitter.addItems.
        submitter = new BatchOperationTask(EventActivity.this);
        // Kept invisible until onWindowFocusChanged has measured and applied its left margin, so
        // it never shows at the wrong position.
        event_et.setVisibility(View.INVISIBLE);
        // For types 001 and 018, buildEventForm later calls setFilters with a length filter;
        // setFilters replaces the whole array, so for those types the space filter is gone.
        blockSpaceInput(event_et);
        ll_title.setVisibility(View.GONE);
        tv_right.setVisibility(View.VISIBLE);
        tv_error_msg.setText(FarmDbManager.getMsgContent("W0031"));
        iv_reverse.setSelected(false);
        tv_right.setText(getString(R.string.contentSave));

        // The "comefrom" extra must be present: equals is called on it at once.
        eventType = getIntent().getStringExtra("comefrom");
        if (eventType.equals("档案编辑"))
            eventType = "018";

        // Title looked up from the code; type 018 overwrites it below with a fixed caption.
        txtTitle.setText(FarmDbManager.getEventSummaryCaptionById(eventType));
        tv_right.setOnClickListener(new BottomBarClickListener());
        imgbtnLeft.setOnClickListener(new BottomBarClickListener());
        btn_add_more.setOnClickListener(new BottomBarClickListener());
        iv_reverse.setOnClickListener(new BottomBarClickListener());

        // Fresh containers. setEnabledState replaces recordList the same way after a successful
        // save.
        recordList = new ArrayList<Map<String, String>>();
        formData = new LinkedHashMap<String, String>();

        Calendar currentDate =Calendar.getInstance();
        // The two pickers are built once here and reused; handleBackPressed only dismisses them
        // and does not null them.
        birthDatePicker = DialogHelper.createTimePicker(this, false,new BirthTimePickerListener());
        eventTimePicker = DialogHelper.createTimePicker(this, true, new EventTimePickerListener());
        String intentFlag = getIntent().getStringExtra("fromActivity");
        // Opened from the cattle file: the number is fixed from the "cattleNo" extra and cannot be
        // edited, the keyboard starts hidden, and queuing is hidden, so only one record can be
        // saved.
        if (intentFlag != null && intentFlag.equals("CattleFileActivity")) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            event_et.setText(getIntent().getStringExtra("cattleNo"));
            event_et.setEnabled(false);
            btn_add_more.setVisibility(View.GONE);
        } else if(!eventType.equals("档案编辑") && !eventType.equals("001")) {
            // set adapter for auto complete textview
            PulldownSearchAdapter adapter = new PulldownSearchAdapter(this);
            // By this point "档案编辑" has already become "018", so the suggestion adapter is attached
            // for every type except 001, including 018.
            event_et.setAdapter(adapter);

        }

        // When a calve id is passed, the calve is loaded and its fields are copied into formData.
        // A non-null calveModel then makes getOptions and getValue read their defaults from
        // formData instead of using blanks or today's date.
        String calveId = getIntent().getStringExtra("calveId");

        if(calveId!=null)
        {
            calveModel = FarmDbManager.findCalveById(calveId);
            new CattleEventHandler(this).fillCalfFields(formData,calveModel,getIntent().getStringExtra("getCattleNo"));
        }

        // Cannot be cancelled, so it stays up until a result handler dismisses it.
        loadingDialog = new LoadingDialog(EventActivity.this, 0, false, true);
        loadingDialog.setCancelable(false);

        // 根据事件类型做不同的初始化
        if (eventType.equals("018")) {
            // Type 018 edits an existing animal. Its form is not built here: getOptions reads the
            // cattle's values from formData, so buildEventForm runs in the getcattleInfoSuccess
            // branch of getMessage, once those values are in place.
            txtTitle.setText("档案编辑");
            loadingDialog.show();
            CattleFormBase handler = new CattleEventHandler(EventActivity.this);

            cattleId = getIntent().getStringExtra("cattleId");
            // The loading dialog shown above is dismissed in the getcattleInfo success and failure
            // branches of getMessage.
            CloudApi.getCattleInfo(cattleId, handler.buildCattleInfoCallback(cattleId));

        } else {

            // Every type other than 018 builds its rows immediately.
            buildEventForm();
        }

    }

    /**
     * Opens a single-choice list, starting at the index submitter.findOptionIndex finds for the
     * row's current value. On a pick the caption goes to the tapped view. formData then gets the
     * code id looked up from the row's code-type column when needEncode is true, or the caption as
     * is when it is false. For example, picking "3" in "当前胎次" stores "3".
     */
    private void showCodeSelectPop(String pop_title, List<String> displayItems, boolean needEncode) {
        codeSelectPop = new SingleListPopup2(EventActivity.this, displayItems, submitter.findOptionIndex(pop_title, displayItems, needEncode, formData));
        codeSelectPop.setListener(new CattleInfoCallback() {
            @Override
            public void setCattleInfo(int row, int col, BarnInfo barnInfo) {
            }

            @Override
            public void setString(String content, int position) {
                selectedIndex = position;
                currentTextView.setText(content);
                // Picking a disposal method shows or hides the four sale rows (see
                // updateSellFields) before the value is stored.
                if (pop_title.equals("处理方式")) updateSellFields(content);
                if (needEncode)
                    formData.put(pop_title, FarmDbManager.getCodeId(FarmDbManager.getCodeTypeColumn(pop_title), content));
                else
                    formData.put(pop_title, content);
            }
        });
        codeSelectPop.show();
    }

    // block input of space character
    private void blockSpaceInput(EditText et) {

        // Drops an insertion only when it is exactly one space: returning "" replaces it.
        // Returning null keeps the source, so any longer insertion is left unchanged.
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source.equals(" ")) return "";//不接收空格
                return null;
            }
        };
        // Replaces any filters already on the field instead of adding to them.
        et.setFilters(new InputFilter[]{filter});
    }

    // 生成待添加操作的清单界面，包括各个控件及相应的布局嵌套，特殊视图的初始化
    // 设置事件处理逻辑
    private void buildEventForm() {
        // Empty defaults: a type not handled below builds no rows, and its form stays empty.
        String[] descriptions = new String[0];
        String[] types = new String[0];
        String[] showStar = new String[0];
        String[] controlTypes = new String[0];
        String[] units = new String[0];

        // For each type, the five arrays run in parallel, one entry per row, and must have the
        // same length as the label array loaded from resources. types holds the code table for
        // radio and picker rows. For type 007, types also holds unit text, which matches units.
        switch (eventType) {
            case "001":
                // false means back may dismiss birthDatePicker; true (types 002 and 003) means it
                // may dismiss eventTimePicker.
                timeMode = false;
                InputFilter[] filters = new InputFilter[1];
                filters[0] = new InputFilter.LengthFilter(30);
                event_et.setFilters(filters);
                tv_required_title.setText("");
                descriptions = getResources().getStringArray(R.array.eventFiling);
                // Only the first two rows are code-backed radios (source and sex); their initial
                // choice comes from getValue.
                types = new String[]{"CATTLE_SOURCE_ID", "CATTLE_SEX_ID", "", "", "", "", "", "", "", "", "", "", ""};
                showStar = new String[]{"*", "*", "*", "*", "*", "*", "*", "*", "", "", "", "", ""};
                controlTypes = new String[]{"radio", "radio", "text", "text", "text", "text", "text", "text", "clearEditText", "clearEditText", "clearText", "editTextWithDanWei_cha", "clearText"};
                units = new String[]{"", "", "", "", "", "", "", "", "", "", "", "Kg", ""};
                btn_add_more.setVisibility(View.GONE);
                break;
            case "018":
                timeMode = false;
                InputFilter[] filters1 = new InputFilter[1];
                filters1[0] = new InputFilter.LengthFilter(30);
                event_et.setFilters(filters1);
                tv_required_title.setText("");
                descriptions = getResources().getStringArray(R.array.eventBianji);
                types = new String[]{"CATTLE_SOURCE_ID", "CATTLE_SEX_ID", "", "", "", "", "", "", "", "", ""};
                showStar = new String[]{"*", "*", "*", "*", "*", "*", "*", "", "", "", ""};
                controlTypes = new String[]{"radio", "radio", "text", "text", "text", "text", "text", "clearEditText", "clearEditText", "clearText", "editTextWithDanWei"};
                units = new String[]{"", "", "", "", "", "", "", "", "", "", ""};
                btn_add_more.setVisibility(View.GONE);
                break;
            case "002":
                // Types 002 and 003 ask for a date and time, so their first row opens
                // eventTimePicker, not birthDatePicker.
                timeMode = true;
                tv_required_title.setText("发情时间");
                descriptions = getResources().getStringArray(R.array.eventHeat);
                types = new String[]{"", "ESTROUS_CHARACTER_ID", "", ""};
                showStar = new String[]{"*", "", "", ""};
                controlTypes = new String[]{"text", "checkbox", "clearText", "clearText"};
                units = new String[]{"", "", "", ""};
                break;
            case "003":
                timeMode = true;
                tv_required_title.setText("配种时间");
                descriptions = getResources().getStringArray(R.array.eventSeed);
                types = new String[]{"", "", "num_3", "", ""};
                showStar = new String[]{"*", "*", "", "", ""};
                controlTypes = new String[]{"text", "text", "radio", "clearText", "clearText"};
                units = new String[]{"", "", "", "", ""};
                break;
            case "004":
                timeMode = false;
                tv_required_title.setText("妊检结果");
                descriptions = getResources().getStringArray(R.array.eventPreg);
                types = new String[]{"", "PREGNANCY_CHECK_RESULTS_ID", "PREGNANCY_CHECK_RESULTS_TYPE_ID", "PREGNANCY_CHECK_MODE_ID", "", ""};
                showStar = new String[]{"*", "*", "*", "", "", ""};
                controlTypes = new String[]{"text", "radio", "clearText", "clearText", "clearText", "clearText"};
                units = new String[]{"", "", "", "", "", ""};

                // Starting code for the pregnancy result. showErrorWithTitle compares each new
                // result with it and clears the dependent "结果类型" row when it differs.
                lastPregCheckResult = "01";
                break;
            case "005":
                timeMode = false;
                tv_required_title.setText("干奶日期");
                descriptions = getResources().getStringArray(R.array.eventDry);
                types = new String[]{"", "DRY_MILK_TYPE_ID", "DRY_MILK_REASON_ID", "转入牛舍", "", ""};
                showStar = new String[]{"*", "*", "*", "", "", ""};
                controlTypes = new String[]{"text", "radio", "text", "clearText", "clearText", "clearText"};
                units = new String[]{"", "", "", "", "", ""};
                break;
            case "021":
                timeMode = false;
                tv_required_title.setText("流产日期");
                descriptions = getResources().getStringArray(R.array.eventAborticide);
                types = new String[]{"", "ABORTION_REASON_ID", "ABORTION_CHARACTER_ID", "", ""};
                showStar = new String[]{"*", "", "", "", ""};
                controlTypes = new String[]{"text", "clearText", "clearText", "clearText", "clearText"};
                units = new String[]{"", "", "", "", ""};
                break;
            case "019":
                timeMode = false;
                tv_required_title.setText("禁配日期");
                descriptions = getResources().getStringArray(R.array.eventJinPei);
                types = new String[]{"", "ABORTION_REASON_ID", "", ""};
                showStar = new String[]{"*", "", "", ""};
                controlTypes = new String[]{"text", "clearText", "clearText", "clearText"};
                units = new String[]{"", "", "", "", ""};
                break;
            case "020":
                timeMode = false;
                tv_required_title.setText("解禁日期");
                descriptions = getResources().getStringArray(R.array.eventJieJin);
                types = new String[]{"", "", ""};
                showStar = new String[]{"*", "", ""};
                controlTypes = new String[]{"text", "clearText", "clearText"};
                units = new String[]{"", "", ""};
                break;
            case "007":
                timeMode = false;
                tv_required_title.setText("离场日期");
                descriptions = getResources().getStringArray(R.array.eventLiChang);
                // The sale rows (weight, unit price, total) are edit boxes with units, followed by
                // three plain text rows; updateSellFields shows or hides the rows at indexes 4 to
                // 7.
                types = new String[]{"", "OUT_TYPE_ID", "OUT_REASON_ID", "DEAL_TYPE_ID", "kg", "元/斤", "元", "", "", ""};
                showStar = new String[]{"*", "*", "", "", "", "", "", "", "", ""};
                controlTypes = new String[]{"text", "text", "clearText", "clearText", "editTextWithDanWei_cha", "editTextWithDanWei_cha", "editTextWithDanWei_cha", "clearText", "clearText", "clearText"};
                units = new String[]{"", "", "", "", "kg", "元/斤", "元", "", "", ""};

                break;
            case "015":
                timeMode = false;
                tv_required_title.setText("断奶日期");
                descriptions = getResources().getStringArray(R.array.eventWeaning);
                types = new String[]{"", "转入牛舍", "", ""};
                showStar = new String[]{"*", "", "", ""};
                controlTypes = new String[]{"text", "clearText", "clearText", "clearText"};
                units = new String[]{"", "", "", ""};
                break;

            case "016":
                timeMode = false;
                tv_required_title.setText("检查日期");
                descriptions = getResources().getStringArray(R.array.eventJiBing);
                types = new String[]{"", "", "DISEASE_CHECK_RESULT_ID", "", "", ""};
                showStar = new String[]{"*", "*", "*", "", "", ""};
                controlTypes = new String[]{"text", "text", "radio", "clearText", "clearText", "clearText"};
                units = new String[]{"", "", "", "", "", ""};
                break;
            case "017":
                timeMode = false;
                tv_required_title.setText("治疗日期");
                descriptions = getResources().getStringArray(R.array.eventZhiLiao);
                types = new String[]{"", "", "", "MEDICATION_METHOD_ID", "", ""};
                showStar = new String[]{"*", "*", "", "", "", ""};
                controlTypes = new String[]{"text", "text", "clearText", "clearText", "clearText", "clearText"};
                units = new String[]{"", "", "", "", "", ""};

                break;
            case "023":
                timeMode = false;
                tv_required_title.setText("保健日期");
                descriptions = getResources().getStringArray(R.array.eventBaoJian);
                types = new String[]{"", "HEALTH_CARE_OPT_ID", "", ""};
                showStar = new String[]{"*", "*", "", ""};
                controlTypes = new String[]{"text", "text", "clearText", "clearText"};
                units = new String[]{"", "", "", ""};
                break;
            case "012":
                timeMode = false;
                tv_required_title.setText("评分");
                descriptions = getResources().getStringArray(R.array.eventTiKuangPingFen);
                types = new String[]{"", "", "", ""};
                showStar = new String[]{"*", "*", "", ""};
                controlTypes = new String[]{"text", "pingfenContent", "clearText", "clearText"};
                units = new String[]{"", "", "", ""};
                break;
            default:

                break;
        }

        /** descriptions :录入项目名称
         *  types：录入项目对应的码表类型
         *  showStar：录入项目是否必填
         *  controlTypes：录入项目填写控件的类型
         *  units：录入项目填写后的后缀名称
         *
         *  这五个参数一一对应
         */
        submitter.addItems(this, eventContainer, formData, descriptions, types, showStar, controlTypes, units);

        /** 根据事件类型做不同的初始化
         *  根据事件类型显示不同的信息布局View
         */
        switch (eventType) {
            // The hard-coded child indexes rely on addItems adding one container child per array
            // entry, in order. For 005, index 2 is the reason row (types[2] is DRY_MILK_REASON_ID)
            // and starts hidden until showErrorWithTitle sees type "02". For 007, indexes 4 to 7
            // are the weight, price, total and buyer rows, hidden until "卖出" is picked.
            case "005":
                eventContainer.getChildAt(2).setVisibility(View.GONE);
                break;
            case "007":
                eventContainer.getChildAt(4).setVisibility(View.GONE);
                eventContainer.getChildAt(5).setVisibility(View.GONE);
                eventContainer.getChildAt(6).setVisibility(View.GONE);
                eventContainer.getChildAt(7).setVisibility(View.GONE);
                break;

        }
        // A new adapter is bound each time the form is rebuilt, so the list view always points at
        // the current recordList object.
        listAdapter = new EventListAdapter(this, recordList, R.layout.item_event_bottom);
        lv_bottom.setAdapter(listAdapter);

    }

    /**
     * Keeps keyboardShown up to date from changes in the root layout's bottom edge. With a 1920 px
     * screen the threshold is 640: a drop of more than 640 px marks the keyboard shown, a rise of
     * more than 640 px marks it hidden. Passes where either bottom is 0, such as the first layout,
     * are skipped.
     */
    private void setupKeyboardListener() {
        WindowManager wm = getWindowManager();

        //noinspection deprecation
        screenHeight = wm.getDefaultDisplay().getHeight();

        //define keyboard threshold as 1/3 of screen height
        keyboardThreshold = screenHeight / 3;

        ll_event_activity.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if ((oldBottom != 0 && bottom != 0) && (oldBottom - bottom > keyboardThreshold)) {
                    keyboardShown = true;
                } else if ((oldBottom != 0 && bottom != 0) && (bottom - oldBottom > keyboardThreshold)) {
                    keyboardShown = false;
                }
            }
        });
    }

    /**
     * Runs before any child sees the touch. On ACTION_DOWN it hit-tests the save button, the
     * number field and, for type 001, the back button, in window coordinates. It can swallow the
     * touch to close a popup or the keyboard, or to block leaving a duplicate cattle number.
     * Returning false without calling super means no view gets the touch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean res = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The focused view is read first, because isTouchOutsideEditText and hideKeyboard
                // both work on the view that has focus when the touch starts.
                View view = getCurrentFocus();

                //点击保存按钮时的处理
                int[] location = new int[2];
                // Bounds are left, top, left plus measured width, and top plus measured height;
                // the strict comparisons mean a touch exactly on an edge counts as outside.
                tv_right.getLocationInWindow(location);        //获取在当前窗口内的绝对坐标
                int left = location[0];
                int top = location[1];
                int right = left + tv_right.getMeasuredWidth();
                int bottom = top + tv_right.getMeasuredHeight();
                if (ev.getX() > left && ev.getX() < right && ev.getY() < bottom && ev.getY() > top) {
                    // A tap on save while a popup is open only closes the popup and is not passed
                    // on, so the save click does not happen on that tap.
                    if (diseasePop != null && diseasePop.isShowing()) {
                        diseasePop.dismiss();
                    } else if (barnPop != null && barnPop.isShowing()) {
                        barnPop.dismiss();
                    } else {
                        // With no popup open, the keyboard is hidden if it was up and focus was in
                        // some other edit box, and the tap then goes through to the save button.
                        if (keyboardShown && isTouchOutsideEditText(view, ev)) {
                            hideKeyboard(view.getWindowToken());
                        }
                        res = super.dispatchTouchEvent(ev);
                    }
                    return res;
                }
                int[] location1 = new int[2];
                // Second hit test, for the cattle-number field.
                event_et.getLocationInWindow(location1);
                int left1 = location1[0];
                int top1 = location1[1];
                int bottom1 = top1 + event_et.getMeasuredHeight();
                int right1 = left1 + event_et.getMeasuredWidth();
                // Touching a non-empty number field sets the same text again and moves the cursor
                // to the end, then reopens the suggestion list for that text. The touch is still
                // passed on, so the field keeps working normally.
                if (ev.getX() > left1 && ev.getX() < right1 && ev.getY() < bottom1 && ev.getY() > top1) {
                    String keyword = event_et.getText().toString();
                    if (TextUtils.isEmpty(keyword)) {
                        res = super.dispatchTouchEvent(ev);
                    } else {
                        event_et.setText(keyword);
                        event_et.setSelection(keyword.length());
                        event_et.showDropDown();
                        res = super.dispatchTouchEvent(ev);
                    }
                    return res;
                }
                // A touch anywhere else closes the suggestion list.
                event_et.dismissDropDown();
                //建档时牛号不为空需要检查牛号是否重复
                if (eventType.equals("001")) {
                    // For type 001, leaving a non-empty number field runs the duplicate check.
                    // Touches on the field itself or on the back button are passed on. A touch
                    // that only needs to hide the keyboard skips the check. Otherwise a duplicate
                    // number swallows the touch so the user stays on the field.
                    if (!"".equals(event_et.getText().toString())) {
                        event_et.getLocationInWindow(location1);
                        int elet = location1[0];
                        int elet1 = location1[1];
                        int eletbottom = elet1 + event_et.getMeasuredHeight();
                        int eletright = elet + event_et.getMeasuredWidth();

                        //获取在当前窗口内的绝对坐标
                        int[] location2 = new int[2];
                        imgbtnLeft.getLocationInWindow(location2);
                        int left2 = location2[0];
                        int top2 = location2[1];
                        int bottom2 = top2 + imgbtnLeft.getMeasuredHeight();
                        int right2 = left2 + imgbtnLeft.getMeasuredWidth();
                        if (ev.getX() > elet && ev.getX() < eletright && ev.getY() < eletbottom && ev.getY() > elet1) {
                            res = super.dispatchTouchEvent(ev);
                            return res;
                        } else if (ev.getX() > left2 && ev.getX() < right2 && ev.getY() < bottom2 && ev.getY() > top2) {
                            res = super.dispatchTouchEvent(ev);
                            return res;
                        } else if (keyboardShown && isTouchOutsideEditText(view, ev)) {
                            hideKeyboard(view.getWindowToken());
                        } else {
                            // res is still false here, so a failed check returns without passing
                            // the touch on.
                            if (!submitter.checkCattleNotDuplicate(event_et.getText().toString(), this)) {
                                return res;
                            }
                        }
                    }

                }

                // Outside the special areas, an open popup or a visible keyboard takes the first
                // touch: it is closed and the touch goes no further.
                if (diseasePop != null && diseasePop.isShowing()) {
                    diseasePop.dismiss();
                    return res;
                } else if (barnPop != null && barnPop.isShowing()) {
                    barnPop.dismiss();
                    return res;
                } else if (keyboardShown && isTouchOutsideEditText(view, ev)) {
                    hideKeyboard(view.getWindowToken());
                    return res;
                }
            // ACTION_DOWN falls through to here when no branch above returned, so ordinary touches
            // are still passed on.
            default:
                res = super.dispatchTouchEvent(ev);
        }
        return res;
    }

    /**
     * True only when the focused view is an EditText and the touch lands outside its on-window
     * bounds. A null or non-EditText focus gives false, so callers never call hideKeyboard for
     * those.
     */
    private boolean isTouchOutsideEditText(View view, MotionEvent ev) {
        View curFocus = view;
        boolean res = false;
        if (curFocus != null && curFocus instanceof EditText) {
            res = true;
            int[] leftTop = {0, 0};
            curFocus.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + curFocus.getHeight();
            int right = left + curFocus.getWidth();
            if ((ev.getX() > left && ev.getX() < right)
                    && (ev.getY() > top && ev.getY() < bottom)) {
                res = false;
            }
        }


        return res;
    }


    /**
     * A null token, for example when nothing had focus, is ignored. HIDE_NOT_ALWAYS keeps a
     * keyboard that the user opened on purpose from being forced shut.
     */
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            mInputMethodManager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }   }
    /**
     * Turns stored codes back into captions for the detail popup; keys not listed come back
     * unchanged. The multi-select fields "妊检方式" and "现象描述" hold two-digit codes starting with "0"
     * run together. For "0103", split("0") gives ["", "1", "3"]; the loop starts at 1 to skip the
     * leading empty piece, puts back "01" and "03", and appends each caption followed by a space.
     */
    private String convertCodeToText(String key, String value) {
        String ret;

        switch (key) {
            case "妊检方式":
                ret = "";
                if (value.length() > 0) {
                    String[] codes = value.split("0");
                    for (int i = 1; i < codes.length; i++) {
                        ret += FarmDbManager.getCodeCaption("PREGNANCY_CHECK_MODE_ID", "0" + codes[i]) + " ";
                    }
                }
                break;
            case "检查结果":
                ret = FarmDbManager.getCodeCaption("DISEASE_CHECK_RESULT_ID", value);
                break;
            case "妊检结果":
                ret = FarmDbManager.getCodeCaption("PREGNANCY_CHECK_RESULTS_ID", value);
                break;
            case "结果类型":
                ret = FarmDbManager.getCodeCaption("PREGNANCY_CHECK_RESULTS_TYPE_ID", value);
                break;
            case "离场类别":
                ret = FarmDbManager.getCodeCaption("OUT_TYPE_ID", value);
                break;
            case "离场原因":
                ret = FarmDbManager.getCodeCaption("OUT_REASON_ID", value);
                break;
            case "干奶类型":
                ret = FarmDbManager.getCodeCaption("DRY_MILK_TYPE_ID", value);
                break;
            case "干奶原因":
                ret = FarmDbManager.getCodeCaption("DRY_MILK_REASON_ID", value);
                break;
            case "流产现象":
                ret = FarmDbManager.getCodeCaption("ABORTION_CHARACTER_ID", value);
                break;
            case "流产原因":
                ret = FarmDbManager.getCodeCaption("ABORTION_REASON_ID", value);
                break;
            case "现象描述":
                ret = "";
                if (value.length() > 0) {
                    String[] codes = value.split("0");
                    for (int i = 1; i < codes.length; i++) {
                        ret += FarmDbManager.getCodeCaption("ESTROUS_CHARACTER_ID", "0" + codes[i]) + " ";
                    }
                }
                break;
            case "处理方式":
                ret = FarmDbManager.getCodeCaption("DEAL_TYPE_ID", value);
                break;
            case "用药方式":
                ret = FarmDbManager.getCodeCaption("MEDICATION_METHOD_ID", value);
                break;
            // The barn row already stores the barn name (see the barn popup callback), so it is
            // shown as is.
            case "转入牛舍":
                ret = value;
                break;
            case "禁配原因":
                ret = FarmDbManager.getCodeCaption("REASON_PROHIBITBREED", value);
                break;
            case "保健内容":
                // Reads the record's own value.
                ret = value;
                break;

            default:
                ret = value;
        }

        return ret;
    }
    /**
     * Only the first ACTION_DOWN of the back key is taken over, and it is reported as handled.
     * Repeats, the key-up and all other keys go to the normal dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean res = false;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN) {
            handleBackPressed();
            res = true;

        } else {
            res = super.dispatchKeyEvent(event);
        }
        return res;
    }

    /**
     * Each back press closes only the top layer, in this order: keyboard, barn popup, disease
     * popup, code list, detail popup, then whichever picker matches timeMode. Popups are nulled
     * after closing, pickers are kept for reuse. When nothing is open and the screen was not
     * opened with "fromActivity", queued records or a typed number bring up a W0033 confirmation
     * before finish; otherwise it finishes at once.
     */
    void handleBackPressed() {
        if (keyboardShown) {
            //just hide keyboard.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(event_et.getWindowToken(), 0);
            keyboardShown = false;
        } else if (barnPop != null && barnPop.isShowing()) {
            barnPop.dismiss();
            barnPop = null;
        } else if (diseasePop != null && diseasePop.isShowing()) {
            diseasePop.dismiss();
            diseasePop = null;
        } else if (codeSelectPop != null && codeSelectPop.isShowing()) {
            codeSelectPop.dismiss();
            codeSelectPop = null;
        } else if (detailPop != null && detailPop.isShowing()) {
            detailPop.dismiss();
            detailPop = null;
        } else if (eventTimePicker!=null && eventTimePicker.isShowing() && timeMode) {
            eventTimePicker.dismiss();
        } else if(birthDatePicker != null && birthDatePicker.isShowing() && !timeMode){
            birthDatePicker.dismiss();
        }
        else if (getIntent().getStringExtra("fromActivity") == null && ((recordList != null && recordList.size() > 0) || event_et.length() > 0)) {
            AlertDialogCommon.Builder builder  = new AlertDialogCommon.Builder(this);
            builder.setIsShowCancelBtn(true).setContents(new String[]{FarmDbManager.getMsgContent("W0033")}).setSubmitClickListener
                    (new DialogSubmitClickListener() {
                        @Override
                        public void submitButtonClickListener() {
                            finish();
                        }            }).build().createAlertDialog();



        } else {
            finish();
        }
    }

    /**
     * Callback from submitter. "submit" saves only the current form: it wraps formData in a new
     * one-item list (the local shadows the field), so queued records are left out. "add" queues
     * the current form through addRecord.
     */
    @Override
    public void onValueChanged(String action) {

        switch (action) {
            case "submit":
                //每一条信息的编号单独存一份
                formData.put("oxNo", event_et.getText().toString());

                List<Map<String, String>> recordList = new ArrayList<Map<String, String>>();
                recordList.add(formData);
                //每一条信息单独提交
                submitter.dispatchEventSave(this, this, eventType, recordList);
                break;
            case "add":
                addRecord();
                break;
        }

    }

    /**
     * Writes "eventTime" as well as the row's own key, so the time that checkOperation reads from
     * formData matches the time shown. Rows for types other than 002 and 003 only get "eventTime"
     * and the view text.
     */
    class EventTimePickerListener implements TimePickerView.OnTimeSelectListener {

        @Override
        public void onTimeSelect(Date date, View v) {
            formData.put("eventTime", DateUtils.formatDate(date, "yyyy/MM/dd HH:mm"));
            currentTextView.setText(DateUtils.formatDate(date, "yyyy/MM/dd HH:mm"));
            switch (eventType) {
                case "002":
                    formData.put("发情时间", DateUtils.formatDate(date, "yyyy/MM/dd HH:mm"));

                    break;

                case "003":
                    formData.put("配种时间", DateUtils.formatDate(date, "yyyy/MM/dd HH:mm"));

                    break;
            }

        }
    }

    /**
     * Day-precision counterpart: it sets "eventTime" and, for the listed types, the date row's
     * text and key. For any type not listed, only "eventTime" changes and the tapped view keeps
     * its old text.
     */
    class BirthTimePickerListener implements TimePickerView.OnTimeSelectListener {

        @Override
        public void onTimeSelect(Date date, View v) {
            formData.put("eventTime", DateUtils.formatDate(date, "yyyy/MM/dd"));
            switch (eventType) {
                case "001":
                case "018":
                    currentTextView.setText(DateUtils.formatDate(date, "yyyy/MM/dd"));
                    formData.put("出生日期", DateUtils.formatDate(date, "yyyy/MM/dd"));
                    break;
                case "004":
                    currentTextView.setText(DateUtils.formatDate(date, "yyyy/MM/dd"));
                    formData.put("妊检日期", DateUtils.formatDate(date, "yyyy/MM/dd"));
                    break;
                case "005":
                    currentTextView.setText(DateUtils.formatDate(date, "yyyy/MM/dd"));
                    formData.put("干奶日期", DateUtils.formatDate(date, "yyyy/MM/dd"));
                    break;
                case "021":
                    currentTextView.setText(DateUtils.formatDate(date, "yyyy/MM/dd"));
                    formData.put("流产日期", DateUtils.formatDate(date, "yyyy/MM/dd"));
                    break;
                case "019":
                    currentTextView.setText(DateUtils.formatDate(date, "yyyy/MM/dd"));
                    formData.put("禁配日期", DateUtils.formatDate(date, "yyyy/MM/dd"));
                    break;
                case "020":
                    currentTextView.setText(DateUtils.formatDate(date, "yyyy/MM/dd"));
                    formData.put("解禁日期", DateUtils.formatDate(date, "yyyy/MM/dd"));
                    break;
                case "007":
                    currentTextView.setText(DateUtils.formatDate(date, "yyyy/MM/dd"));
                    formData.put("离场日期", DateUtils.formatDate(date, "yyyy/MM/dd"));
                    break;
                case "015":
                    currentTextView.setText(DateUtils.formatDate(date, "yyyy/MM/dd"));
                    formData.put("断奶日期", DateUtils.formatDate(date, "yyyy/MM/dd"));
                    break;
                case "016":
                    currentTextView.setText(DateUtils.formatDate(date, "yyyy/MM/dd"));
                    formData.put("检查日期", DateUtils.formatDate(date, "yyyy/MM/dd"));
                    break;
                case "017":
                    currentTextView.setText(DateUtils.formatDate(date, "yyyy/MM/dd"));
                    formData.put("治疗日期", DateUtils.formatDate(date, "yyyy/MM/dd"));
                    break;
                case "023":
                    currentTextView.setText(DateUtils.formatDate(date, "yyyy/MM/dd"));
                    formData.put("保健日期", DateUtils.formatDate(date, "yyyy/MM/dd"));
                    break;
                case "012":
                    currentTextView.setText(DateUtils.formatDate(date, "yyyy/MM/dd"));
                    formData.put("评分日期", DateUtils.formatDate(date, "yyyy/MM/dd"));
                    break;
            }

        }
    }
    /**
     * Used for the estrus-character dialog only: it unchecks cb_1, checks and colours cb_3, and
     * stores the code at source index 2 under the dialog's title. source must therefore hold at
     * least three entries. Other ids are ignored.
     */
    @Override
    public void showInputDialog(Context context, Map<String, String> dic, List<NumMappingModel> source, String id, View dialogView) {
        if (id.equals("ESTROUS_CHARACTER_ID")) {

            LinearLayout ll_col1 = (LinearLayout) dialogView.findViewById(R.id.ll_cb_1);
            LinearLayout ll_col2 = (LinearLayout) dialogView.findViewById(R.id.ll_cb_2);
            CheckBox cb1 = (CheckBox) ll_col1.findViewById(R.id.cb_1);
            cb1.setChecked(false);
            cb1.setTextColor(context.getResources().getColor(R.color.black));

            CheckBox cb3 = (CheckBox) ll_col2.findViewById(R.id.cb_3);
            cb3.setChecked(true);
            cb3.setTextColor(context.getResources().getColor(R.color.color_blue));
            String tag = ((TextView) dialogView.findViewById(R.id.tv_left_title)).getText().toString();
            dic.put(tag, source.get(2).getCodeId());
        }
    }

    /**
     * No text-row binding is needed here; getOptions and textContentClickCallBack cover text rows.
     */
    @Override
    public void bindTextView(String tag, Map<String, String> map, View view) {

    }
    /**
     * Attaches a DecimalRangeWatcher with its own numbers to each numeric sale or weight field,
     * giving it formData and the row label. Tags not listed get no watcher.
     */
    @Override
    public void bindEditText(EditText editText, Map<String, String> map, String tag) {
        switch (tag) {
            case "牛只重量":
                editText.addTextChangedListener(new DecimalRangeWatcher(editText, 0.9, 9999.9, 2, map, tag));
                break;
            case "出售单价":
                editText.addTextChangedListener(new DecimalRangeWatcher(editText, 0.99, 99.99, 3, map, tag));
                break;
            case "出售总额":
                editText.addTextChangedListener(new DecimalRangeWatcher(editText, 0.0, 999999.0, 1, map, tag));
                break;
            case "出生体重":
                editText.addTextChangedListener(new DecimalRangeWatcher(editText, 0.0, 99.0, 1, map, tag));

                break;
        }
    }

    /**
     * Outcome of a save. On success from the cattle file or operation screen it finishes.
     * Otherwise it resets for the next entry: clears the number, empties the queue, rebuilds the
     * rows and shows "add more" again (except for 001). On failure the form is kept. In both cases
     * the save button, disabled on click, is enabled again.
     */
    @Override
    public void setEnabledState(boolean success) {
        if (success) {
            Toast.makeText(this, FarmDbManager.getMsgContent("I0020"), Toast.LENGTH_SHORT).show();
            String activityFlag = getIntent().getStringExtra("fromActivity");
            if (activityFlag != null && (activityFlag.equals("CattleFileActivity")||activityFlag.equals("OperationeActivity"))) {
                finish();
            } else {
                needFocus = true;
                event_et.setText("");
                recordList = new ArrayList<Map<String, String>>();
                eventContainer.removeAllViews();
                buildEventForm();
                if (!eventType.equals("001")) btn_add_more.setVisibility(View.VISIBLE);
                tv_error_msg.setVisibility(View.GONE);
            }

        } else {
            needFocus = true;
            Toast.makeText(this, FarmDbManager.getMsgContent("I0027"), Toast.LENGTH_SHORT).show();
        }
        tv_right.setEnabled(true);
    }

    /**
     * Takes the label of a field that failed a check. For most types this only logs the label
     * under a per-type tag and changes no view. The one exception is type 007 with "处理方式", which
     * also hides and clears the sale rows through updateSellFields("").
     */
    @Override
    public void showError(String contentError) {

        // 根据事件类型记录出错的录入项
        if (eventType.equals("001")) {
            switch (contentError) {
                case "备注":
                    Log.e("Log====建档====", "备注");
                    break;
                case "出生体重":
                    Log.e("Log====建档====", "出生体重");
                    break;
                case "母系编号":
                    Log.e("Log====建档====", "母系编号");
                    break;
                case "父系编号":
                    Log.e("Log====建档====", "父系编号");
                    break;
            }

        } else if (eventType.equals("017")) {
            switch (contentError) {
                case "备注":
                    Log.e("Log===治疗记录=====", "备注");
                    break;
                case "治疗者":
                    Log.e("Log===治疗记录=====", "治疗者");
                    break;
                case "药品名称":
                    Log.e("Log==治疗记录======", "药品名称");
                    break;
            }
        } else if (eventType.equals("007")) {
            switch (contentError) {
                case "备注":
                    Log.e("Log===离场=====", "备注");
                    break;
                case "出售对象":
                    Log.e("Log===离场=====", "出售对象");
                    break;
                case "出售总额":
                    Log.e("Log==离场======", "出售总额");
                    break;
                case "处理方式":
                    updateSellFields("");
                    Log.e("Log==离场======", "处理方式");
                    break;
            }


        } else if (eventType.equals("015")) {
            switch (contentError) {
                case "备注":
                    Log.e("Log===犊牛断奶=====", "操作者");
                    break;
                case "操作者":
                    Log.e("Log===犊牛断奶=====", "操作者");
                    break;
            }
        } else if (eventType.equals("002")) {
            switch (contentError) {
                case "备注":
                    Log.e("Log===发情=====", "备注");
                    break;
                case "操作者":
                    Log.e("Log===发情=====", "操作者");
                    break;
            }
        } else if (eventType.equals("003")) {
            switch (contentError) {
                case "备注":
                    Log.e("Log===配种=====", "备注");
                    break;
                case "操作者":
                    Log.e("Log===配种=====", "操作者");
                    break;
            }
        } else if (eventType.equals("004")) {
            switch (contentError) {
                case "备注":
                    Log.e("Log===妊检=====", "备注");
                    break;
                case "操作者":
                    Log.e("Log===妊检=====", "操作者");
                    break;
                case "妊检方式":
                    Log.e("Log===妊检=====", "妊检方式");
                    break;
            }
        } else if (eventType.equals("021")) {
            switch (contentError) {
                case "备注":
                    Log.e("Log===流产=====", "备注");
                    break;
                case "操作者":
                    Log.e("Log===流产=====", "操作者");
                    break;
            }
        } else if (eventType.equals("019")) {
            switch (contentError) {
                case "备注":
                    Log.e("Log===禁配=====", "备注");
                    break;
                case "操作者":
                    Log.e("Log===禁配=====", "操作者");
                    break;
            }

        } else if (eventType.equals("020")) {

            switch (contentError) {
                case "备注":
                    Log.e("Log===解禁=====", "备注");
                    break;
                case "操作者":
                    Log.e("Log===解禁=====", "操作者");
                    break;
            }
        } else if (eventType.equals("005")) {

            switch (contentError) {
                case "备注":
                    Log.e("Log===干奶=====", "备注");
                    break;
                case "操作者":
                    Log.e("Log===干奶=====", "操作者");
                    break;
            }

        } else if (eventType.equals("012")) {

            switch (contentError) {
                case "备注":
                    Log.e("Log===体况评分=====", "备注");
                    break;
                case "操作者":
                    Log.e("Log===体况评分=====", "操作者");
                    break;
            }
        } else if (eventType.equals("016")) {

            switch (contentError) {
                case "备注":
                    Log.e("Log===疾病检查=====", "备注");
                    break;
                case "操作者":
                    Log.e("Log===疾病检查=====", "操作者");
                    break;
                case "转入牛舍":
                    Log.e("Log===疾病检查=====", "转入牛舍");
                    break;
            }
        } else if (eventType.equals("023")) {
            switch (contentError) {
                case "备注":
                    Log.e("Log===保健=====", "备注");
                    break;
                case "操作者":
                    Log.e("Log===保健=====", "操作者");
                    break;
            }

        }

    }

    /**
     * Reacts to a radio row change; title carries the chosen code. lastPregCheckResult is
     * overwritten on every call whatever contentError is, so only pregnancy-result calls keep it
     * meaningful.
     */
    @Override
    public void showErrorWithTitle(String contentError, String title) {
        switch (contentError) {
            case "妊检结果":
                // The result types depend on the pregnancy result. When the result code changes,
                // the row at index 2 and its stored "结果类型" are cleared so no stale subtype
                // remains.
                if (!lastPregCheckResult.equals(title)) {
                    TextView tv = (TextView) ((LinearLayout) ((LinearLayout) eventContainer.getChildAt(2)).findViewById(R.id.item_deatils)).findViewById(R.id.ctv_content);
                    formData.put("结果类型", "");
                    tv.setText("");

                }
                break;

            case "干奶类型":

                // Code "02" shows the reason row. Any other code hides it and clears both its text
                // and "干奶原因", so a hidden reason is never saved.
                if (title.equals("02")) {
                    eventContainer.getChildAt(2).setVisibility(View.VISIBLE);
                } else {
                    eventContainer.getChildAt(2).setVisibility(View.GONE);
                    TextView tv_content = (TextView) ((LinearLayout) ((LinearLayout) eventContainer.getChildAt(2)).findViewById(R.id.item_deatils)).findViewById(R.id.tv_content);
                    tv_content.setText("");
                    formData.put("干奶原因", "");
                }
                break;

        }
        lastPregCheckResult = title;
    }

    /**
     * Supplies each row's initial value as a list: the first item is the display text, and some
     * rows add the code as a second item. When editing (018) or filling from a calve, values come
     * from formData; otherwise fixed defaults, today or blank are used. Date rows also set
     * "eventTime" as a side effect, so a form saved without touching the picker still has an event
     * time.
     */
    @Override
    public List<String> getOptions(String tag) {

        List<String> ret = new ArrayList<>();
        switch (tag) {
            case "出生日期":

            case "妊检日期":
            case "干奶日期":
            case "流产日期":
            case "禁配日期":
            case "解禁日期":
            case "离场日期":
            case "断奶日期":
            case "治疗日期":
            case "检查日期":
            case "保健日期":
            case "评分日期":
                // "出生日期" falls into this shared date branch: with a source record, every date row
                // starts from the birth date; otherwise it starts from today.
                if(eventType.equals("018") ||  calveModel != null){
                    formData.put("eventTime", formData.get("出生日期"));
                    ret.add(formData.get("出生日期"));
                } else {
                    formData.put("eventTime", DateUtils.formatDate(new Date(), "yyyy/MM/dd"));
                    ret.add(DateUtils.formatDate(new Date(),"yyyy/MM/dd" ));
                }
                break;
            case "配种时间":

            case "发情时间":
                // Rows with a time use minute precision, matching eventTimePicker.
                formData.put("eventTime", DateUtils.formatDate(new Date(), "yyyy/MM/dd HH:mm"));
                ret.add(DateUtils.formatDate(new Date(),"yyyy/MM/dd HH:mm" ));
                break;
            // Returns caption then code; a new record defaults to the caption "无" with code "08".
            case "繁育状态":
                if (eventType.equals("018") ||  calveModel != null) {
                    ret.add(FarmDbManager.getBreedingStatusCaption(formData.get("繁育状态")));
                    ret.add(formData.get("繁育状态"));
                } else{
                    ret.add("无");
                    ret.add("08");
                }
                break;
            case "泌乳状态":
                if (eventType.equals("018") ||  calveModel != null) {
                    ret.add(FarmDbManager.getMilkStatusCaption(formData.get("泌乳状态")));
                    ret.add(formData.get("泌乳状态"));
                } else{
                    ret.add("无");
                    ret.add("01");
                }
                break;
            case "本胎配次":
                if (eventType.equals("018") ||  calveModel != null) {
                    ret.add(formData.get("本胎配次"));
                } else{
                    ret.add("0");
                }
                break;
            case "当前胎次":
                if (eventType.equals("018") ||  calveModel != null) {
                    ret.add(formData.get("当前胎次"));
                } else{
                    ret.add("0");
                }
                break;

            // Fixed starting score; the value is not read from formData, so even type 018 starts
            // from "3.00".
            case "评分":
                ret.add("3.00");
                break;
            case "检查者":
                //默认值为系统登录账号

            case "治疗者":
            case "操作者":
            case "观察者":
            case "评分者":
                ret.add(LoginSession.getUserName(DradeVoApplication.getAppContext()));
                break;
            case "父系编号":
                if (eventType.equals("018") ||  calveModel != null) {
                    ret.add(formData.get("父系编号"));
                } else{
                    ret.add("");
                }

                break;
            case "母系编号":
                if (eventType.equals("018") ||  calveModel != null) {
                    ret.add(formData.get("母系编号"));
                } else{
                    ret.add("");
                }
                break;
            // When editing, the variety caption is followed by its code only if the lookup finds
            // one, so the list holds one or two items.
            case "牛只品种":
                if (eventType.equals("018")) {
                    ret.add(formData.get("牛只品种"));
                    String brand = FarmDbManager.getCodeId("CATTLE_VARIETIES", formData.get("牛只品种"));
                    if (brand != null) {
                        ret.add(brand);
                    }
                } else{
                    ret.add("");
                }
                break;
            case "出生体重":
                if (eventType.equals("018") ||  calveModel != null) {
                    ret.add(formData.get("出生体重"));
                } else{
                    ret.add("");
                }
                break;
            // Only type 018 fills the barn; a calve-based record starts with an empty barn.
            case "牛舍":
                if(eventType.equals("018")){
                    ret.add(formData.get("牛舍"));
                }else{
                    ret.add("");
                }

                break;
            default:
                ret.add("");
                break;
        }
        return ret;
    }


    /**
     * Preselected code for the two radio rows, read from formData when editing or filling from a
     * calve; "" otherwise, and for any other tag.
     */
    @Override
    public String getValue(String tag) {
        String ret = "";
        switch (tag) {
            case "性别":
                if(eventType.equals("018") ||  calveModel != null){
                    ret = formData.get("性别");
                }
                break;
            case "来源":

                if(eventType.equals("018") ||  calveModel != null){
                    ret = formData.get("来源");
                }
                break;
        }
        return ret;
    }

    /**
     * Central click handler for text rows. The row label two levels up selects the editor.
     * currentTextView is set first, because every branch's callback writes into it.
     */
    @Override
    public void textContentClickCallBack(View v) {
        currentTextView = (TextView) v;
        TextView labelView = (TextView) ((View) v.getParent().getParent()).findViewById(R.id.tv_left_title);
        String title = labelView.getText().toString();

        switch (title) {
            case "发情时间":
            case "配种时间":
                eventTimePicker.show();
                break;
            case "牛舍":
            case "转入牛舍":
                // The barn list comes from FarmCommonInfo for the logged-in farm, filtered by
                // event type. On first open 001 and 015 start with column -1 and the others with
                // (0, 0); later opens restore the last picked row and column.
                ConstServiceImpl cs = new ConstServiceImpl();
                FarmServiceImpl fs = new FarmServiceImpl();

                FarmCommonInfo info = new FarmCommonInfo(LoginSession.getFarmId(EventActivity.this), fs, cs);
                barnPop = new PublicLeftRightListPop(EventActivity.this, info.getBarnListWithBarnType(eventType));
                barnPop.setAnimation(R.style.PopupAnimation);
                barnPop.dispatchClick(titleBar);

                if (firstPopShow) {

                    if (eventType.equals("001") || eventType.equals("015")) {
                        barnPop.setSelection(0, -1);
                    } else {
                        barnPop.setSelection(0, 0);
                    }
                    firstPopShow = false;
                } else {


                    barnPop.setSelection(selectedRow, selectedColumn);
                }

                barnPop.setCattleInfoListener(new CattleInfoCallback() {
                    @Override
                    public void setCattleInfo(int rowclicked, int columnclicked, BarnInfo barnInfo) {
                        currentTextView.setText(barnInfo.getBarnName());
                        selectedRow = rowclicked;
                        selectedColumn = columnclicked;
                        // Stores the barn name, not an id, under the tapped label ("牛舍" or
                        // "转入牛舍").
                        formData.put(title, barnInfo.getBarnName());

                    }

                    @Override
                    public void setString(String content, int position) {
                        //Nothing to do
                    }
                });
                barnPop.show();
                break;

            case "妊检方式":
            case "用药方式":
            case "牛只品种":
            case "流产原因":
            case "流产现象":
            case "禁配原因":
            case "离场原因":
            case "离场类别":
            case "处理方式":
            case "干奶原因":
            case "繁育状态":
            case "泌乳状态":
                showCodeSelector(title);
                break;
            case "结果类型":
                List<String> result = new ArrayList<>();
                // Options are the sub-codes of the current pregnancy result, so the list is empty
                // until a result is picked.
                List<Const> preCheckList = new OrmDaoImpl(EventActivity.this).queryList(Const.class,
                        getString(R.string.findSubConstListByMainTypeNId),
                        new String[]{"PREGNANCY_CHECK_RESULTS_ID", formData.get("妊检结果")});

                for (int i = 0; i < preCheckList.size(); i++) {
                    result.add(preCheckList.get(i).getCodeCaption());
                }

                selectedIndex = 100;
                codeSelectPop = new SingleListPopup2(EventActivity.this, result, selectedIndex);
                codeSelectPop.setListener(new CattleInfoCallback() {
                    @Override
                    public void setCattleInfo(int rowclicked, int columnclicked, BarnInfo barnInfo) {
                        //现在暂时用不到
                    }

                    @Override
                    public void setString(String content, int position) {
                        selectedIndex = position;
                        currentTextView.setText(content);
                        // The picked caption is turned back into its code before storing.
                        formData.put("结果类型", FarmDbManager.getCodeId("PREGNANCY_CHECK_RESULTS_TYPE_ID", content));
                    }
                });
                codeSelectPop.show();
                break;

            case "禁配日期":
            case "流产日期":
            case "解禁日期":
            case "治疗日期":
            case "检查日期":
            case "妊检日期":
            case "出生日期":
            case "断奶日期":
            case "评分日期":
            case "保健日期":
            case "离场日期":
            case "干奶日期":
                // All day-precision date rows share one picker; BirthTimePickerListener writes the
                // value to the key for the current event type.
                birthDatePicker.show();
                break;
            case "评分者":
            case "检查者":
            case "操作者":
            case "观察者":
            case "治疗者":
            case "药品名称":
            case "备注":
            case "出售对象":
                // Free-text rows are edited in TransitActivity, which gets the label, the current
                // text and the event type. getMessage(StringModel) writes a returned key and value
                // into formData and into currentTextView, which still points at this row.
                String title1 = labelView.getText().toString();
                Intent intent = new Intent(getApplicationContext(), TransitActivity.class);
                intent.putExtra("tag", "0000");
                intent.putExtra("arg", title1);
                intent.putExtra("content", ((TextView) v).getText().toString());
                intent.putExtra("event_summary", eventType);
                startActivity(intent);
                break;
            case "冻精编号":
                // Builds display strings of the form "code(type caption)" with a parallel id list;
                // the selection callback indexes models by the same position.
                List<FrozenSemenModel> models = FarmDbManager.listFrozenSemens();

                List<String> choices = new ArrayList<>();
                List<String> ids = new ArrayList<>();
                for (int i = 0; i < models.size(); i++) {
                    choices.add(models.get(i).semenCode + "(" + FarmDbManager.getCodeCaption("SEMEN_TYPE", models.get(i).semenType) + ")");
                    ids.add(models.get(i).semenId);

                }

                DialogHelper.showDoubleChoiceDialog(this, choices, ids, -1, getString(R.string.str_add_new_semen_no), new SingleListWithButtonPopup.SelectionCallback() {
                    @Override
                    public void onSelect(String content, int position) {
                        currentTextView.setText(models.get(position).semenCode);
                        formData.put("冻精编号", models.get(position).semenCode);

                    }

                    // The extra button leads to adding a new semen record. After confirmation and
                    // a permission check, it opens EventEnterInfoActivity and finishes this
                    // screen, so the form in progress is dropped.
                    @Override
                    public void onConfirm() {
                        AlertDialogCommon.Builder builder  = new AlertDialogCommon.Builder(EventActivity.this);
                        builder.setContents(new String[]{FarmDbManager.getMsgContent("W0049")}).setIsShowCancelBtn(true).setSubmitClickListener
                                (new DialogSubmitClickListener() {
                                    @Override
                                    public void submitButtonClickListener() {

                                        if (!PowerDao.hasPower(LoginSession.getFarmId(EventActivity.this), LoginSession.getUserId(EventActivity.this), "070", PowerDao.OPERATE_TABLE)) {
                                            Toast.makeText(EventActivity.this, PowerDao.NO_PERMISSION_MSG, Toast.LENGTH_SHORT).show();
                                        } else {

                                            Intent intent =new Intent(EventActivity.this,EventEnterInfoActivity.class);
                                            intent.putExtra("comFrom","add");
                                            intent.putExtra("dealOpt", "list");
                                            startActivity(intent);
                                            finish();

                                        }
                                    }

                                }).build().createAlertDialog();

                    }
                });
                break;
            case "疾病":
                DiseaseServiceImpl ds = new DiseaseServiceImpl();
                ConstServiceImpl cs1 = new ConstServiceImpl();
                DiseaseCommonInfo info1 = new DiseaseCommonInfo(cs1, ds);

                diseasePop = new PublicLeftRightListPopDisease(EventActivity.this, info1.getDiseaseListInfo());

                diseasePop = new PublicLeftRightListPopDisease(EventActivity.this, info1.getDiseaseListInfo());
                diseasePop.setAnimation(R.style.PopupAnimation);
                diseasePop.dispatchClick(titleBar);

                // Shares firstPopShow and selectedRow with the barn popup, so opening one first
                // changes the start selection of the other.
                if (firstPopShow) {

                    diseasePop.setSelection(0, 0);
                    firstPopShow = false;
                } else {

                    diseasePop.setSelection(selectedRow, diseaseIndex);
                }

                diseasePop.setDiseaseInfoListener(new DiseaseCallback() {
                    @Override
                    public void onDiseaseNameSelected(String s, int i) {
                    }

                    @Override
                    public void onDiseaseSelected(int rowclicked, int columnclicked, DiseaseInfo diseaseInfo) {
                        currentTextView.setText(diseaseInfo.getDiseaseName());
                        selectedRow = rowclicked;
                        diseaseIndex = columnclicked;
                        formData.put(title, diseaseInfo.getDiseaseName());
                        // The disease code is kept under a separate key; the detail popup filters
                        // that key out.
                        formData.put("diseaseNameCode", diseaseInfo.getDiseaseCode());
                    }

                });
                diseasePop.show();
                break;
            case "当前胎次":
            case "本胎配次":
                // Choices "0" to "10" are shown as text and stored as text (needEncode false).
                List<String> choices1 = new ArrayList<>();
                String[] sub = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
                for (int i = 0; i < sub.length; i++) {
                    choices1.add(sub[i]);
                }
                showCodeSelectPop(labelView.getText().toString(),choices1,false);
                break;
            case "保健内容":
            {
                // Options come from the HEALTH_CARE_OPT_ID constants, each shown by caption and
                // initially unchecked. With no constants, a W0045 message is shown instead of the
                // popup.
                List<FarmConstModel> constList = new OrmDaoImpl(DradeVoApplication.getAppContext()).queryList(FarmConstModel.class,getResources().getString(R.string.getHealthCareList),new String[]{"HEALTH_CARE_OPT_ID"});
                List<HealthCareModel> list = new ArrayList<>();
                if (constList.size()>0) {
                    for (FarmConstModel model : constList) {
                        list.add(new HealthCareModel(FarmDbManager.getCodeCaption("HEALTH_CARE_OPT_ID", model.getCodeId()), false));
                    }
                    // An empty row means earlier picks were cleared, so the remembered selection
                    // is reset before the popup opens.
                    if ("".equals(currentTextView.getText())) {
                        selectedHealthIndexes.clear();
                    }
                    final HealthCareSelectPopup healthCareSelectPopup = new HealthCareSelectPopup(this, list,selectedHealthIndexes);
                    healthCareSelectPopup.setListener(new HealthCareCallback() {
                        @Override
                        public void onHealthCareLoaded(List<HealthCareModel> healthCareList, List<Integer> selectedIndexes) {
                            // Keeps the popup's selection so it is restored next time. The display
                            // text is built with a ";" after each entry, and the last separator is
                            // cut: "A;B;" becomes "A;B".
                            selectedHealthIndexes = selectedIndexes;
                            String healthContent = "";

                            for (int i = 0; i < selectedIndexes.size(); i++) {
                                healthContent += healthCareList.get(i).getContent() + ";";
                            }

                            if (!healthContent.equals("")) {
                                currentTextView.setText(healthContent.substring(0, healthContent.length() - 1));
                            } else {
                                currentTextView.setText(healthContent);
                            }

                            String healthContentCode = "";

                            // The code string joins the code ids of constList at the selected
                            // indexes with no separator; it is stored under "保健内容CODE", which the
                            // detail popup hides.
                            for (int i = 0; i < selectedIndexes.size(); i++) {

                                healthContentCode += constList.get(selectedIndexes.get(i)).getCodeId();
                            }
                            formData.put("保健内容", healthContent.equals("") ? ""
                                    : healthContent.substring(0, healthContent.length() - 1));
                            formData.put("保健内容CODE",healthContentCode);
                        }

                    });
                    healthCareSelectPopup.show();
                }else {
                    DialogHelper.showContentDialog(this, new String[]{FarmDbManager.getMsgContent("W0045")});
                }
            }
            break;
        }
    }

    /**
     * For type 007 only, rows 4 to 7 of the form. "卖出" shows them; any other value hides them and
     * clears the three edit boxes, the buyer text and their formData values, so a hidden row
     * cannot keep a sale value.
     */
    private void updateSellFields(String sellType) {

        if (sellType.equals("卖出")) {
            eventContainer.getChildAt(4).setVisibility(View.VISIBLE);
            eventContainer.getChildAt(5).setVisibility(View.VISIBLE);
            eventContainer.getChildAt(6).setVisibility(View.VISIBLE);
            eventContainer.getChildAt(7).setVisibility(View.VISIBLE);
        } else {
            eventContainer.getChildAt(4).setVisibility(View.GONE);
            eventContainer.getChildAt(5).setVisibility(View.GONE);
            eventContainer.getChildAt(6).setVisibility(View.GONE);
            eventContainer.getChildAt(7).setVisibility(View.GONE);
            //并把出售相关的信息清空
            LinearLayout ll_weight = (LinearLayout) eventContainer.getChildAt(4);
            RelativeLayout rl_weight = (RelativeLayout) ll_weight.findViewById(R.id.item_deatils);
            ClearEditText et_weight = (ClearEditText) rl_weight.findViewById(R.id.ed_content);
            et_weight.setText("");
            formData.put("牛只重量", "");

            LinearLayout ll_price = (LinearLayout) eventContainer.getChildAt(5);
            RelativeLayout rl_price = (RelativeLayout) ll_price.findViewById(R.id.item_deatils);
            ClearEditText et_price = (ClearEditText) rl_price.findViewById(R.id.ed_content);
            et_price.setText("");
            formData.put("出售单价", "");

            LinearLayout ll_total = (LinearLayout) eventContainer.getChildAt(6);
            RelativeLayout rl_total = (RelativeLayout) ll_total.findViewById(R.id.item_deatils);
            ClearEditText et_total = (ClearEditText) rl_total.findViewById(R.id.ed_content);
            et_total.setText("");
            formData.put("出售总额", "");

            LinearLayout ll_remark = (LinearLayout) eventContainer.getChildAt(7);
            LinearLayout rl_remark = (LinearLayout) ll_remark.findViewById(R.id.item_deatils);
            ClearTextView ctv_remark = (ClearTextView) rl_remark.findViewById(R.id.ctv_content);
            ctv_remark.setText("");
            formData.put("出售对象", "");
        }

    }
    /**
     * loadCodeCaptions
     * 函数功能：根据码表名称读出对应的名称列表
     * */
    private ArrayList<String> loadCodeCaptions(String owner_code) {
        // Returns captions in lookup order, so a position in the list lines up with the same
        // position in the code table. "OUT_REASON_ID" uses a separate lookup by code type.
        ArrayList<String> ret = new ArrayList<String>();
        List<NumMappingModel> list = null;
        if (owner_code.equals("OUT_REASON_ID")) {

            list = FarmDbManager.listNumMappingsByCodeType(owner_code);
        } else {
            list = FarmDbManager.listNumMappings(owner_code);
        }

        for (int i = 0; i < list.size(); ++i) {
            ret.add(list.get(i).codeCaption);
        }
        return ret;
    }

    /**
     * position is fixed when the row is bound. Every reorder or add binds a new adapter, so it
     * matches recordList as long as the list has not changed since the last bind.
     */
    class ItemActionListener implements View.OnClickListener {
        private int position;

        public ItemActionListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.ib_delect) {
                AlertDialogCommon.Builder builder  = new AlertDialogCommon.Builder(EventActivity.this);
                builder.setIsShowCancelBtn(true).setContents(new String[]{FarmDbManager.getMsgContent("W0034")}).setSubmitClickListener
                        (new DialogSubmitClickListener() {
                            @Override
                            public void submitButtonClickListener() {
                                // Runs only after the W0034 confirmation. Removing a record leaves
                                // the queue below ten, so a hidden "add more" button comes back
                                // and the limit message goes away.
                                recordList.remove(position);
                                listAdapter.notifyDataSetChanged();
                                if (recordList.size() == 0) {
                                    ll_title.setVisibility(View.GONE);
                                }
                                if (btn_add_more.getVisibility() == View.GONE) {
                                    btn_add_more.setVisibility(View.VISIBLE);
                                    tv_error_msg.setVisibility(View.GONE);
                                }
                            }
                        }).build().createAlertDialog();


            } else if (v.getId() == R.id.ib_detail) {

                // Copies the record with "牛号" first, leaves out the internal keys, and converts
                // codes to captions. A normal dry-off then loses its reason row.
                Map<String, String> selectedRecord = recordList.get(position);
                LinkedHashMap<String, String> detailsMap = new LinkedHashMap<>();

                detailsMap.put("牛号", selectedRecord.get("oxNo"));
                Set<String> fieldSet = selectedRecord.keySet();
                for (String key : fieldSet) {
                    if (!"eventTime".equals(key) && !"oxNo".equals(key) && !key.contains("old") && !key.contains("diseaseNameCode") && !key.contains("保健内容CODE"))

                        detailsMap.put(key, convertCodeToText(key, selectedRecord.get(key)));
                }

                detailsMap = removeDryReasonIfNormal(detailsMap);
                detailPop = new KeyValuePopup(EventActivity.this, detailsMap,eventType);
                detailPop.show();
            }

        }
    }

    /**
     * Binds one queued record per row: alternating grey and white backgrounds, a sequence number,
     * the cattle number, the per-type summary and delete and detail buttons.
     */
    class EventListAdapter extends CommonListAdapter {
        public EventListAdapter(Context context, List<Map<String, String>> list, int layoutId) {
            super(context, list, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, Object object, int position) {
            bindRow(holder, (Map<String, String>) object, position);
        }

        public void bindRow(ViewHolder holder, Map<String, String> row, int position) {
            TextView oxNo;
            TextView addMsg1;
            if (position % 2 == 0) {
                holder.getView(R.id.ll_bottom_root).setBackgroundResource(R.color.color_light_grey);

            } else {
                holder.getView(R.id.ll_bottom_root).setBackgroundResource(R.color.color_white);
            }
            TextView no = (TextView) holder.getView(R.id.no);
            // Numbering follows the order flag. With three records not reversed, positions 0, 1
            // and 2 show 3, 2 and 1 (newest first); when reversed, they show 1, 2 and 3.
            if (iv_reverse.isSelected()) {
                no.setText(position + 1 + "");
            } else {
                no.setText((recordList.size() - position) + "");
            }
            oxNo = (TextView) holder.getView(R.id.oxNo);
            addMsg1 = (TextView) holder.getView(R.id.addMsg1);
            oxNo.setText(row.get("oxNo"));
            addMsg1.setText(buildSummary(row));
            ImageButton ib_delete = (ImageButton) holder.getView(R.id.ib_delect);
            ib_delete.setOnClickListener(new ItemActionListener(position));

            ImageButton ib_detail = (ImageButton) holder.getView(R.id.ib_detail);
            ib_detail.setOnClickListener(new ItemActionListener(position));


        }
    }



    /**
     * Queues a snapshot of the current form and keeps the list newest first. With [B, A] and the
     * flag off, the list is reversed to [A, B], C is added to give [A, B, C], and it is reversed
     * again to [C, B, A]. With the flag on ([A, B]) the first reverse is skipped and the result is
     * the same. The flag is then cleared.
     */
    private void addRecord() {
        //让列表控件显示出来
        if (ll_title.getVisibility() == View.GONE) {
            ll_title.setVisibility(View.VISIBLE);
        }
        // The number is saved into formData before the field is cleared, so the snapshot carries
        // it.
        formData.put("oxNo", event_et.getText().toString());
        //设置编辑框为空
        event_et.setText("");
        Map<String, String> atom = new LinkedHashMap<String, String>();
        Set<String> keys = formData.keySet();
        for (String key : keys) {
            atom.put(key, formData.get(key));
        }

        List<Map<String, String>> temp = new ArrayList<Map<String, String>>();
        if (iv_reverse.isSelected() == false) {
            for (int i = 0; i < recordList.size(); i++) {
                temp.add(recordList.get(recordList.size() - i - 1));
            }
            recordList = temp;
        }
        recordList.add(atom);

        List<Map<String, String>> temp1 = new ArrayList<Map<String, String>>();
        for (int i = 0; i < recordList.size(); i++) {
            temp1.add(recordList.get(recordList.size() - i - 1));
        }
        recordList = temp1;
        if (iv_reverse.isSelected()) {
            iv_reverse.setSelected(!iv_reverse.isSelected());
            iv_reverse.setImageResource(R.drawable.event_reverseorder);
        }
        listAdapter = new EventListAdapter(this, recordList, R.layout.item_event_bottom);
        lv_bottom.setAdapter(listAdapter);
        // The queue stops at ten records: "add more" is hidden and the limit message is shown.
        if (recordList.size() == 10) {
            btn_add_more.setVisibility(View.GONE);
            tv_error_msg.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Finds the row's code-type column, lists its captions, and stores the chosen value as a code
     * (needEncode true).
     */
    private void showCodeSelector(String pop_title)
    {
        ArrayList<String> displayItems = loadCodeCaptions(FarmDbManager.getCodeTypeColumn(pop_title));
        showCodeSelectPop(pop_title,displayItems,true);
    }
    /**
     * One listener for back, reorder, add-more and save, told apart by view id. The back id also
     * goes into the else branch, but no id test inside matches it.
     */
    class BottomBarClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.imgbtn_left) {
                handleBackPressed();
            }
            if (v.getId() == R.id.iv_reverse) {
                if (iv_reverse.isSelected() == true) {
                    iv_reverse.setSelected(false);
                    iv_reverse.setImageResource(R.drawable.event_reverseorder);
                } else {
                    iv_reverse.setSelected(true);
                    iv_reverse.setImageResource(R.drawable.event_order);
                }

                // Reversing the list and binding a new adapter refreshes both the order and the
                // numbers captured by ItemActionListener.
                List<Map<String, String>> temp = new ArrayList<Map<String, String>>();
                for (int i = 0; i < recordList.size(); i++) {
                    temp.add(recordList.get(recordList.size() - i - 1));
                }

                recordList = temp;
                listAdapter = new EventListAdapter(EventActivity.this, recordList, R.layout.item_event_bottom);
                lv_bottom.setAdapter(listAdapter);

            } else {
                if (v.getId() == R.id.btn_add_more) {
                    // 统计
                    submitter.trackEventStat("TD_EVENT_ADD", eventType);
                    // Adding to the queue needs the same validation and "add" operation check as a
                    // single save, with the queue passed in.
                    if (!submitter.validateEvent(EventActivity.this, eventType, event_et.getText().toString(), recordList, formData))
                        return;




                    if (!submitter.checkOperation(EventActivity.this, "add", event_et.getText().toString(), formData.get("eventTime"),eventType )) return;

                    addRecord();
                }
                if (v.getId() == R.id.right_tv) {

                    // Disabled at once so a second tap cannot start a second save. Each early
                    // return below enables it again; setEnabledState and the update-failure
                    // message do so after a submit.
                    tv_right.setEnabled(false);
                    submitter.trackEventStat("TD_EVENT_SETSAVE", eventType);
                    // With an empty queue, the form on screen is validated and saved alone. Type
                    // 001 checks cattle status; others check the "submit" operation. 018 updates
                    // the cattle file and 001 creates the calve record. A non-empty queue skips
                    // these checks and submits recordList as it stands.
                    if (recordList.size() == 0) {
                        {

                            if (!submitter.validateEvent(EventActivity.this, eventType, event_et.getText().toString(), recordList, formData)) {
                                tv_right.setEnabled(true);
                                return;
                            }

                            //事件流程用户输入检查通过，提交之前检查牛只状态是否合法
                            if (eventType.equals("001")) {
                                if (!submitter.checkCattleStatus(EventActivity.this, "submit", formData)) {
                                    tv_right.setEnabled(true);
                                    return;
                                }
                            } else {
                                if (!submitter.checkOperation(EventActivity.this, "submit", event_et.getText().toString(), formData.get("eventTime"),eventType)) {
                                    tv_right.setEnabled(true);
                                    return;
                                }
                            }
                            //每一条信息的编号单独存一份
                            formData.put("oxNo", event_et.getText().toString());

                            if (eventType.equals("018")) {

                                //档案编辑流程
                                formData.put("oxId", cattleId);
                                // The loading dialog is shown only after validateAndSave passes.
                                // It is closed by the update success or failure message.
                                if (submitter.validateAndSave(EventActivity.this, formData, motherNo, motherId, loadingDialog)) {
                                    loadingDialog.show();
                                    submitter.submitCattleEvent(EventActivity.this, formData, motherNo, motherId);
                                } else {
                                    tv_right.setEnabled(true);
                                }
                            } else if (eventType.equals("001")) {
                                List<Map<String, String>> recordList = new ArrayList<Map<String, String>>();
                                recordList.add(formData);
                                submitter.submitCalveEvent(EventActivity.this, EventActivity.this, recordList,calveModel);
                            } else {
                                List<Map<String, String>> recordList = new ArrayList<Map<String, String>>();
                                recordList.add(formData);
                                submitter.dispatchEventSave(EventActivity.this, EventActivity.this, eventType, recordList);
                            }
                        }
                    } else {
                        //列表模式一起提交
                        submitter.dispatchEventSave(EventActivity.this, EventActivity.this, eventType, recordList);

                    }
                }

            }
        }
    }

    /**
     * Results of loading and updating a cattle file, delivered on the main thread. A successful
     * load fills formData from the fetched cattle and keeps the mother's number and id, then
     * builds the form, since getOptions needs those values. A failed load locks the number field
     * and shows a dialog that cannot be dismissed and finishes the activity. A successful update
     * finishes; a failed one shows the message and enables saving again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(EditCattleFileMsgModel message) {
        switch (message.getKey()) {
            case "updatecattleInfoFailure":
                loadingDialog.dismiss();
                DialogHelper.showContentDialog(this, new String[]{message.getValue()});
                tv_right.setEnabled(true);
                break;

            case "getcattleInfoSuccess":
                event_et.setEnabled(true);
                formData = new CattleEventHandler(EventActivity.this).buildCattleFormMap(message.getCattleId(), formData);
                motherNo = message.getMotherNo();
                motherId = message.getMotherId();
                buildEventForm();
                loadingDialog.dismiss();
                break;

            case "getcattleInfoFailure":
                event_et.setText("");
                event_et.setHint("");
                event_et.setEnabled(false);
                loadingDialog.dismiss();

                AlertDialogCommon.Builder builder=new AlertDialogCommon.Builder(EventActivity.this);
                builder.setContents(new String[]{message.getValue()}).setIfDismiss(false).setSubmitClickListener(new DialogSubmitClickListener() {
                    @Override
                    public void submitButtonClickListener() {
                        finish();
                    }
                }).build().createAlertDialog();
                break;
            case "updatecattleInfoSuccess":

                loadingDialog.dismiss();
                Toast.makeText(EventActivity.this, FarmDbManager.getMsgContent("I0020"), Toast.LENGTH_SHORT).show();
                finish();
                break;
        }

    }

    /**
     * Puts a returned value into formData and the last tapped row; an empty key is ignored.
     * currentTextView must already be set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(StringModel model) {

        if (!model.getKey().equals("")) {
            formData.put(model.getKey(), model.getMsg());
            currentTextView.setText(model.getMsg());
        }
    }
    /**
     * Matches the registration in initLayout, so the event bus keeps no reference after the
     * activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    /**
     * Runs on each window focus change. It shows the number field, gives it focus once per
     * needFocus request, and clears focus on later changes. It then hides the bottom line of the
     * last row and lines event_et up with the first row's separator. All of this is skipped while
     * the container is empty, for example type 018 before its data arrives.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        event_et.setVisibility(View.VISIBLE);
        if (needFocus) {
            event_et.requestFocus();
            needFocus = false;
        } else {
            event_et.clearFocus();
        }

        LinearLayout last = (LinearLayout) eventContainer.getChildAt(eventContainer.getChildCount() - 1);
        if (last != null) {
            last.findViewById(R.id.bottmo_greyLine).setVisibility(View.GONE);
            LinearLayout first = (LinearLayout) eventContainer.getChildAt(0);
            View seperator = first.findViewById(R.id.view_seperater);
            RelativeLayout et_rl = (RelativeLayout) findViewById(R.id.event_top);
            int[] sepLoc = new int[2];
            seperator.getLocationOnScreen(sepLoc);
            int sepX = sepLoc[0];
            int sepY = sepLoc[1];
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) event_et.getLayoutParams();
            // Measured only once: the separator's screen x minus the header's left padding. Later
            // focus changes reuse the stored margin.
            if (leftMargin == 0) {
                leftMargin = sepX - et_rl.getPaddingLeft();
            }
            params.leftMargin = leftMargin;
            event_et.setLayoutParams(params);
            // The drop-down is pulled left by px_36. Its width runs from the separator to the
            // screen edge, plus px_16.
            event_et.setDropDownHorizontalOffset(-getResources().getDimensionPixelSize(R.dimen.px_36));
            event_et.setDropDownWidth(ScreenUtils.getScreenWidth(this) - sepX + getResources().getDimensionPixelSize(R.dimen.px_16));
        }
        super.onWindowFocusChanged(hasFocus);
    }

}
