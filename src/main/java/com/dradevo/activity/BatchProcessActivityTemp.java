/*
 * Collects one shared set of event fields for a list of cattle passed in through the intent, then
 * records that same event for every animal in the list. initData reads the operation code, has
 * formBuilder build the field rows in eventContainer from per-code parallel arrays, and lists the
 * animals. Taps on a row's value arrive in textContentClickCallBack, which opens a date picker, an
 * option list, a barn or disease popup, or a text-entry screen; the choice is written into the
 * tapped row (currentValueView) and into the eventData map. The right title button starts
 * SubmitTask, which validates eventData and the animals off the main thread and hands one map per
 * animal to the barn-transfer importer or to formBuilder. setEnabledState reports the outcome,
 * refreshes each animal's fifth parameter and closes the screen with a result code, while the
 * touch and back-key handlers close open popups and the keyboard before anything else.
 */
package com.dradevo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.TimePickerView;
import com.selritro.inner.view.ClearEditText;
import com.selritro.inner.view.ClearTextView;
import com.selritro.inner.view.alertdialog.AlertDialogCommon;
import com.selritro.inner.view.alertdialog.DialogSubmitClickListener;
import com.dradevo.DradeVoApplication;
import com.dradevo.LoginSession;
import com.dradevo.R;
import com.dradevo.adapter.CommonListAdapter;
import com.dradevo.callback.CattleInfoCallback;
import com.dradevo.callback.DiseaseCallback;
import com.dradevo.callback.HealthCareCallback;
import com.dradevo.callback.InputDialogCallback;
import com.dradevo.dao.orm.OrmDao;
import com.dradevo.dao.orm.impl.OrmDaoImpl;
import com.dradevo.external.ViewHolder;
import com.dradevo.cattle.CattleOperation;
import com.dradevo.cattle.check.DateRuleChecker;
import com.dradevo.barn.data.ConstServiceImpl;
import com.dradevo.barn.data.DiseaseServiceImpl;
import com.dradevo.event.EventFormBuilder;
import com.dradevo.event.batch.BatchBarnTransferImporter;
import com.dradevo.event.batch.BatchOperationTask;
import com.dradevo.barn.repository.FarmServiceImpl;
import com.dradevo.manager.DialogHelper;
import com.dradevo.manager.EventTracker;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.manager.PowerDao;
import com.dradevo.model.CattleModel;
import com.dradevo.model.DiseaseInfo;
import com.dradevo.model.FarmConstModel;
import com.dradevo.model.FiveParamModel;
import com.dradevo.model.FrozenSemenModel;
import com.dradevo.model.HealthCareModel;
import com.dradevo.model.NumMappingModel;
import com.dradevo.model.TenParamModel;
import com.dradevo.model.ZooParam;
import com.dradevo.model.event.StringModel;
import com.dradevo.utils.DecimalRangeWatcher;
import com.dradevo.widget.HealthCareSelectPopup;
import com.dradevo.widget.LoadingDialog;
import com.dradevo.widget.PublicLeftRightListPop;
import com.dradevo.widget.PublicLeftRightListPopDisease;
import com.dradevo.widget.SingleListPopup2;
import com.dradevo.widget.SingleListWithButtonPopup;
import com.privizo.innobase.model.BarnInfo;
import com.privizo.utils.base.DateUtils;
import com.privizo.utils.base.StringUtils;
import com.privizo.utils.business.DiseaseCommonInfo;
import com.privizo.utils.business.FarmCommonInfo;
import com.privizo.utils.business.OperationChecker;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The InputDialogCallback methods below (getOptions, bindEditText, showInputDialog,
 * showErrorWithTitle, onValueChanged, setEnabledState and others) are the hooks this activity
 * offers to code that receives it as a callback, such as the formBuilder.addItems,
 * dispatchEventSave and importBarnTransfers calls, which all get this activity passed in.
 */
public class BatchProcessActivityTemp extends BaseActivity implements
        InputDialogCallback {

    /**
     * Shown when a submit starts. It is cancelled in setEnabledState on both outcomes, in
     * handleResult when validation fails, and in onDestroy.
     */
    private LoadingDialog loadingDialog;

    @ViewInject(R.id.tv_showOxCount)
    TextView oxCountView;
    @ViewInject(R.id.lv_batchprocess_items)
    ListView itemListView;
    @ViewInject(R.id.imgbtn_left)
    ImageView leftButton;
    @ViewInject(R.id.txt_title)
    TextView titleView;
    @ViewInject(R.id.btn_right)
    Button rightButton;
    @ViewInject(R.id.event_container)
    LinearLayout eventContainer;
    @ViewInject(R.id.title_bar)
    RelativeLayout titleBar;
    @ViewInject(R.id.event_et)
    EditText eventEditText;

    /**
     * Date-only picker, used for the rows whose labels are plain dates; the time picker below is
     * used only for the two labels that carry a time of day.
     */
    TimePickerView datePicker;
    TimePickerView dateTimePicker;

    /**
     * Value view of the row the user last tapped. Every picker, popup and getMessage callback
     * writes its result here, so a tap in textContentClickCallBack must set it before any of them
     * can fire.
     */
    TextView currentValueView;
    /**
     * Animals from the "dates" extra. firstPara is used as the cattle number, secondPara is shown
     * in the list, fourthPara is read as a disease name, and fifthPara is written after a
     * successful save and decides the result code in finishWithResult.
     */
    List<FiveParamModel> oxList;
    String operationCode;
    EventFormBuilder formBuilder;
    CattleOperation validator;
    SingleListPopup2 listPopup;
    PublicLeftRightListPop barnPop;
    PublicLeftRightListPopDisease diseasePop;
    /**
     * Set per operation code in setupEventForm; handleBackPress uses it to decide which of the two
     * pickers a back press may dismiss.
     */
    boolean useDateTimePicker = false;
    /**
     * Label-to-value store shared with formBuilder, the validators and SubmitTask; every row
     * choice ends up here, and initData replaces this initial map before any row is built.
     */
    Map<String, String> eventData = new LinkedHashMap<String, String>();
    /**
     * Filled only by loadOptionMap, with parallel caption and ID lists, so index i of the caption
     * list and index i of the ID list describe the same option.
     */
    Map<String, List<String>> optionsMap = new HashMap<String, List<String>>();
    BatchBarnTransferImporter batchHelper = null;
    /**
     * Indexes chosen in the health-care popup, kept so that reopening the popup starts with the
     * same ticks.
     */
    List<Integer> selectedHealthCareIndexes = new ArrayList<Integer>();
    /**
     * Makes the first disease popup start at group 0, child 0 instead of reusing positions that
     * the barn popup may have left in the shared fields below.
     */
    boolean isFirstDiseaseOpen = true;

    /**
     * Last index picked in a single-choice list. The transfer-reason popup and showOptionPicker
     * both write it, and getOptions seeds it for codes 1001 and 1002 so the transfer-reason popup
     * opens with the default reason already selected.
     */
    private int selectedIndex = -1;

    private boolean editFocused = false;
    /**
     * Group and child positions shared by the barn and disease popups, restored through
     * setSelection when either one reopens; the child starts at -1.
     */
    private int selectedGroupPos = 0;
    private int selectedChildPos = -1;

    /**
     * Background submit started by the right title button; a new task is created on every press.
     */
    private SubmitTask submitTask = null;

    @Override
    protected void initLayout() {
        // The @ViewInject fields are only filled after ViewUtils.inject runs on the inflated view,
        // so any code that touches them has to run after this step.
        final View view = View.inflate(this, R.layout.activity_batch_process_temp, null);
        ViewUtils.inject(this, view);
        setContentView(view);
        // Registers for getMessage; onDestroy unregisters, which keeps the subscription tied to
        // this activity's lifetime.
        EventBus.getDefault().register(this);
    }

    // ********** Data Process **********//
    @Override
    protected void initData() {
        loadingDialog = new LoadingDialog(this, 0,
                false, false);
        eventContainer.setVisibility(View.VISIBLE);
        // validator and formBuilder are created before setupEventForm and before any submit,
        // because both of those call into them.
        validator = new DateRuleChecker(this);
        formBuilder = new BatchOperationTask(this);
        batchHelper = new BatchBarnTransferImporter();
        rightButton.setVisibility(View.VISIBLE);
        // The extra is required: the switch below on a null String throws a NullPointerException.
        operationCode = getIntent().getStringExtra("fromOperation");
        // Codes 004 and 0013 share one fixed title, and the four transfer codes share another;
        // every other code takes its caption from the event summary table.
        switch (operationCode) {
            case "004"://初检
            case "0013":
                titleView.setText("初检");
                break;
            case "013":
            case "008":
            case "1001":
            case "1002":
                titleView.setText(getString(R.string.transfer));
                break;
            default:
                titleView.setText(FarmDbManager.getEventSummaryCaptionById(operationCode));
                break;
        }

        // The map is replaced before setupEventForm runs, so the "操作" entry that code 022 puts
        // there, and the defaults that the rows store, all land in the map that SubmitTask later
        // copies.
        eventData = new HashMap<>();

        Calendar calendar = Calendar.getInstance();
        calendar.set(2013, 1, 1);

        datePicker = DialogHelper.createTimePicker(this, false, new DateSelectListener());

        // Only the four transfer codes need the move-reason options; the "转移原因" tap case and
        // getOptions read them back from optionsMap.
        if (operationCode.equals("1001") || operationCode.equals("1002") ||
                operationCode.equals("008") || operationCode.equals("013")) {
            loadOptionMap("MOVE_REASON_ID", "转移原因", "转移原因ID");
        }
        dateTimePicker = DialogHelper.createTimePicker(this, true, new DateTimeSelectListener());

        // The list has to hold at least one animal, because finishWithResult and the "疾病" default
        // in getOptions read index 0.
        oxList = (List<FiveParamModel>) getIntent().getSerializableExtra(
                "dates");

        // The rows are built before the list and the button listeners are wired, so a submit can
        // never run against an empty form.
        setupEventForm();

        initList();

        // Moving focus to the root layout keeps the first edit field from taking focus, and so
        // from opening the keyboard, when the screen appears.
        final LinearLayout rootView = (LinearLayout) findViewById(R.id.ll_root);
        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
    }

    /**
     * Reads all mappings of codeType and stores their IDs under codeIdKey and their captions under
     * codeCaptionKey, in the same order. The list-popup callback relies on that order to turn a
     * picked caption index into its ID.
     */
    private Map<String, List<String>> loadOptionMap(String codeType, String
            codeCaptionKey, String codeIdKey) {
        List<NumMappingModel> options = FarmDbManager.listNumMappings(codeType);
        List<String> idValues = new ArrayList<>();
        List<String> captionValues = new ArrayList<>();
        for (int ii = 0; ii < options.size(); ii++) {
            captionValues.add(options.get(ii).codeCaption);
            idValues.add(options.get(ii).codeId);
        }
        optionsMap.put(codeIdKey, idValues);
        optionsMap.put(codeCaptionKey, captionValues);
        return optionsMap;
    }

    /**
     * A null window token means there is no view to hide the keyboard for, so the method does
     * nothing.
     */
    private void hideKeyboard(IBinder iBinder) {
        if (iBinder != null) {
            InputMethodManager imm =
                    (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(iBinder, InputMethodManager
                    .HIDE_NOT_ALWAYS);
        }
    }

    // ********** Validator & Data Logic **********//
    @Override
    public void onValueChanged(String label) {
        // Only the 007 "处理方式" branch changes anything: it hides the four sale rows and clears
        // their values through toggleSaleFields(""). Every other branch only writes a log line.
        if (operationCode.equals("017")) {
            switch (label) {
                case "药品名称":
                    Log.e("Log==治疗记录ppp======", "药品名称");
                    break;
                case "治疗者":
                    Log.e("Log===治疗记录ppp=====", "治疗者");
                    break;
                case "备注":
                    Log.e("Log===治疗记录ppp=====", "备注");
                    break;
            }
        } else if (operationCode.equals("007")) {
            switch (label) {
                case "处理方式":
                    toggleSaleFields("");
                    Log.e("Log==离场ppp======", "处理方式");
                    break;
                case "出售总额":
                    Log.e("Log==离场ppp======", "出售总额");
                    break;
                case "出售对象":
                    Log.e("Log===离场ppp=====", "出售对象");
                    break;
                case "备注":
                    Log.e("Log===离场ppp=====", "备注");
                    break;
            }
        } else if (operationCode.equals("015")) {
            switch (label) {
                case "操作者":
                    Log.e("Log===犊牛断奶=====", "操作者");
                    break;
                case "备注":
                    Log.e("Log===犊牛断奶=====", "备注");
                    break;
            }
        } else if (operationCode.equals("002")) {
            switch (label) {
                case "操作者":
                    Log.e("Log===发情=====", "操作者");
                    break;
                case "备注":
                    Log.e("Log===发情=====", "备注");
                    break;
            }
        } else if (operationCode.equals("003")) {
            switch (label) {
                case "操作者":
                    Log.e("Log===配种=====", "操作者");
                    break;
                case "备注":
                    Log.e("Log===配种=====", "备注");
                    break;
            }
        } else if (operationCode.equals("004") || operationCode.equals("0013")) {
            switch (label) {
                case "妊检方式":
                    Log.e("Log===妊检=====", "妊检方式");
                    break;
                case "操作者":
                    Log.e("Log===妊检=====", "操作者");
                    break;
                case "备注":
                    Log.e("Log===妊检=====", "备注");
                    break;
            }
        } else if (operationCode.equals("021")) {
            switch (label) {
                case "操作者":
                    Log.e("Log===流产=====", "操作者");
                    break;
                case "备注":
                    Log.e("Log===流产=====", "备注");
                    break;
            }
        } else if (operationCode.equals("019")) {
            switch (label) {
                case "操作者":
                    Log.e("Log===禁配=====", "操作者");
                    break;
                case "备注":
                    Log.e("Log===禁配=====", "备注");
                    break;
            }
        } else if (operationCode.equals("020")) {
            switch (label) {
                case "操作者":
                    Log.e("Log===解禁=====", "操作者");
                    break;
                case "备注":
                    Log.e("Log===解禁=====", "备注");
                    break;
            }
        } else if (operationCode.equals("005")) {
            switch (label) {
                case "操作者":
                    Log.e("Log===干奶=====", "操作者");
                    break;
                case "备注":
                    Log.e("Log===干奶=====", "备注");
                    break;
            }
        } else if (operationCode.equals("016")) {
            switch (label) {
                case "转入牛舍":
                    Log.e("Log===疾病检查=====", "转入牛舍");
                    break;
                case "操作者":
                    Log.e("Log===疾病检查=====", "操作者");
                    break;
                case "备注":
                    Log.e("Log===疾病检查=====", "备注");
                    break;
            }
        } else if (operationCode.equals("023")) {
            switch (label) {
                case "操作者":
                    Log.e("Log===保健=====", "操作者");
                    break;
                case "备注":
                    Log.e("Log===保健=====", "备注");
                    break;
            }
        } else if (operationCode.equals("022")) {
            switch (label) {
                case "操作者":
                    Log.e("Log===同期=====", "操作者");
                    break;
                case "备注":
                    Log.e("Log===同期=====", "备注");
                    break;
            }
        } else if (operationCode.equals("013") || operationCode.equals("008")
                || operationCode.equals("1001") || operationCode.equals("1002")) {
            switch (label) {
                case "操作者":
                    Log.e("Log===同期=====", "操作者");
                    break;
                case "备注":
                    Log.e("Log===同期=====", "备注");
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key that reaches this method finishes with a result code instead of a plain
        // finish, so the caller can still receive the updated animal list.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
        }
        return super.onKeyDown(keyCode, event);
    }

    // ********** User Interaction **********//
    @Override
    public void textContentClickCallBack(View view) {
        // Remembered so that the picker, popup or text-entry result for this tap lands in this
        // row.
        currentValueView = (TextView) view;
        // The row's label sits two parents up from the tapped value view, under tv_left_title, and
        // its text decides which input to open.
        TextView labelView =
                (TextView) ((View) view.getParent().getParent())
                        .findViewById(R.id.tv_left_title);

        switch (labelView.getText().toString()) {
            case "日期":
            case "妊检日期":
            case "转移日期":
            case "治疗日期":
            case "保健日期":
            case "检查日期":
            case "流产日期":
            case "禁配日期":
            case "解禁日期":
            case "离场日期":
            case "干奶日期":
            case "断奶日期":
                // The chosen date comes back in DateSelectListener, which stores it under the
                // label that belongs to the current operation code.
                datePicker.show();
                break;
            case "配种时间":
            case "发情时间":
                dateTimePicker.show();
                break;
            case "妊检方式":
            case "流产原因":
            case "流产现象":
            case "离场原因":
            case "禁配原因":
            case "离场类别":
            case "用药方式":
            case "干奶原因":
            case "处理方式":
                // The label text is used as the code type; showOptionDialog maps it to a table
                // column and lists that column's captions.
                showOptionDialog(labelView.getText().toString());
                break;
            case "转移原因":
                // For code 013 the reason is fixed by getOptions (ID "02"), so tapping the row
                // opens nothing.
                if (!operationCode.equals("013")) {
                    listPopup = new SingleListPopup2(this, optionsMap.get("转移原因"), selectedIndex);
                    listPopup.setListener(new CattleInfoCallback() {

                        @Override
                        public void setString(String option, int index) {
                            selectedIndex = index;
                            currentValueView.setText(option);
                            // The caption and its ID are stored together; the ID comes from the
                            // same index in the parallel list that loadOptionMap built.
                            eventData.put("转移原因", option);
                            eventData.put("转移原因ID", optionsMap.get("转移原因ID").get(index));
                        }

                        @Override
                        public void setCattleInfo(int position, int childPosition, BarnInfo info) {

                        }

                    });
                    listPopup.show();
                }
                break;
            // Free-text rows are edited in TransitActivity, which gets the label, the current text
            // and an event summary code.
            case "备注":
            case "操作者":
            case "观察者":
            case "检查者":
            case "治疗者":
            case "出售对象":
            case "药品名称":
                Intent transitIntent = new Intent(getApplicationContext(),
                        TransitActivity.class);
                transitIntent.putExtra("tag", "0000");
                transitIntent.putExtra("arg", labelView.getText().toString());
                transitIntent.putExtra("content", ((TextView) view).getText()
                        .toString());
                // 0013 is sent as 004, and all four transfer codes are sent as 008; any other code
                // passes through unchanged.
                switch (operationCode) {
                    case "0013":
                        transitIntent.putExtra("event_summary", "004");
                        break;
                    case "013":
                        transitIntent.putExtra("event_summary", "008");
                        break;
                    case "1001":
                        transitIntent.putExtra("event_summary", "008");
                        break;
                    case "1002":
                        transitIntent.putExtra("event_summary", "008");
                        break;
                    case "008":
                        transitIntent.putExtra("event_summary", "008");
                        break;
                    default:
                        transitIntent.putExtra("event_summary", operationCode);
                        break;
                }
                startActivity(transitIntent);
                break;
            case "转入牛舍":
                // Closes the keyboard first so that it does not cover the barn popup.
                if (editFocused)
                    hideKeyboard(view.getWindowToken());

                ConstServiceImpl consService;
                FarmServiceImpl farmService;
                FarmCommonInfo fcInfo;
                consService = new ConstServiceImpl();
                farmService = new FarmServiceImpl();
                fcInfo = new FarmCommonInfo(
                        LoginSession.getFarmId(this), farmService,
                        consService);
                Map<String, Object> groupsMap = new HashMap<>();
                // Each code asks for barns of its own type. Codes 1001 and 1002 both use type 008
                // with an extra argument of 1 or 2, and any code not listed here falls back to
                // plain 008.
                if ("005".equals(operationCode)) {
                    groupsMap = fcInfo.getBarnListWithBarnType("005");
                } else if ("015".equals(operationCode)) {
                    groupsMap = fcInfo.getBarnListWithBarnType("015");
                } else if ("013".equals(operationCode)) {
                    groupsMap = fcInfo.getBarnListWithBarnType("013");
                } else if ("1001".equals(operationCode)) {
                    groupsMap = fcInfo.getBarnListWithBarnType("008", 1);
                } else if ("1002".equals(operationCode)) {
                    groupsMap = fcInfo.getBarnListWithBarnType("008", 2);
                } else if ("016".equals(operationCode)) {
                    groupsMap = fcInfo.getBarnListWithBarnType("016");
                } else {
                    groupsMap = fcInfo.getBarnListWithBarnType("008");
                }
                barnPop = new PublicLeftRightListPop(this, groupsMap);
                barnPop.setAnimation(R.style.PopupAnimation);
                barnPop.dispatchClick(titleBar);
                barnPop.setCattleInfoListener(new CattleInfoCallback() {

                    @Override
                    public void setString(String item, int position) {

                    }

                    @Override
                    public void setCattleInfo(int position,
                                              int childPosition, BarnInfo barnInfo) {
                        // The positions are saved so that the next barn or disease popup reopens
                        // on this choice.
                        selectedGroupPos = position;
                        selectedChildPos = childPosition;
                        // Only the barn name is stored under "转入牛舍"; no barn ID is put into
                        // eventData here.
                        currentValueView.setText(barnInfo.getBarnName());
                        eventData.put("转入牛舍", barnInfo.getBarnName());
                    }
                });
                barnPop.setSelection(selectedGroupPos, selectedChildPos);
                barnPop.show();
                break;
            case "冻精编号":
                List<FrozenSemenModel> semens = FarmDbManager.listFrozenSemens();
                List<String> options = new ArrayList<>();
                List<String> keys = new ArrayList<>();
                for (int ii = 0; ii < semens.size(); ii++) {
                    // Each entry reads as the semen code followed by its type caption in brackets,
                    // for example "A1(X)", and keys[i] holds the ID of the same semen.
                    options.add(semens.get(ii).semenCode + "(" + FarmDbManager.getCodeCaption("SEMEN_TYPE", semens.get(ii).semenType) + ")");
                    keys.add(semens.get(ii).semenId);
                }

                DialogHelper.showDoubleChoiceDialog(this, options, keys, -1, getString(R.string.str_add_new_semen_no), new SingleListWithButtonPopup.SelectionCallback() {
                    @Override
                    public void onSelect(String item, int position) {
                        // The position indexes semens directly, because options was built from
                        // that list in the same order.
                        currentValueView.setText(semens.get(position).semenCode);
                        eventData.put("冻精编号", semens.get(position).semenCode);
                    }

                    @Override
                    public void onConfirm() {
                        // The confirm button offers to add a new semen record. It first shows the
                        // W0049 message, and only its submit button acts.
                        AlertDialogCommon.Builder tipDialog = new AlertDialogCommon.Builder(BatchProcessActivityTemp.this);
                        tipDialog.setContents(new String[]{FarmDbManager.getMsgContent("W0049")}).setIsShowCancelBtn(true).setSubmitClickListener(new DialogSubmitClickListener() {

                            @Override
                            public void submitButtonClickListener() {
                                // Without right "070" on the operate table the user only sees a
                                // toast; with it, the entry screen opens in add mode and this
                                // batch form closes without a result.
                                if (!PowerDao.hasPower(LoginSession.getFarmId(BatchProcessActivityTemp.this), LoginSession.getUserId(BatchProcessActivityTemp.this), "070", PowerDao.OPERATE_TABLE)) {
                                    Toast.makeText(BatchProcessActivityTemp.this, PowerDao.NO_PERMISSION_MSG, Toast.LENGTH_SHORT).show();
                                } else {
                                    Intent intent = new Intent(BatchProcessActivityTemp.this, EventEnterInfoActivity.class);
                                    intent.putExtra("comFrom", "add");
                                    intent.putExtra("dealOpt", "list");
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        }).build().createAlertDialog();
                    }
                });
                break;
            case "保健内容": {
                OrmDaoImpl orm = new OrmDaoImpl(DradeVoApplication.getAppContext());
                final List<FarmConstModel> codes = orm.queryList(FarmConstModel.class, getResources().getString(R.string.getHealthCareList), new String[]{"HEALTH_CARE_OPT_ID"});
                final List<HealthCareModel> choices = new ArrayList<>();
                // With no health-care codes configured, the W0045 message is shown instead of an
                // empty popup.
                if (codes.size() > 0) {
                    for (FarmConstModel one : codes) {
                        choices.add(new HealthCareModel(FarmDbManager.getCodeCaption("HEALTH_CARE_OPT_ID", one.getCodeId()), false));
                    }
                    if ("".equals( currentValueView.getText())) {
                        selectedHealthCareIndexes.clear();
                    }
                    HealthCareSelectPopup healthCareSelectDialog = new HealthCareSelectPopup(BatchProcessActivityTemp.this, choices, selectedHealthCareIndexes);
                    healthCareSelectDialog.setListener(new HealthCareCallback() {

                        @Override
                        public void onHealthCareLoaded(List<HealthCareModel> choice, List<Integer> selectedIndexes) {
                            // The picked indexes are saved for the next time the popup opens.
                            selectedHealthCareIndexes = selectedIndexes;
                            String screen = "";
                            for (int ii = 0; ii < selectedIndexes.size(); ii++) {
                                // The display text joins the contents with ";", and the trailing
                                // separator is then cut off, so two picks read "A;B" rather than
                                // "A;B;".
                                screen += choice.get(ii).getContent() + ";";
                            }
                            if (!screen.equals("")) {
                                currentValueView.setText(screen.substring(0, screen.length() - 1));
                            } else {
                                currentValueView.setText(screen);
                            }
                            String content = "";
                            for (int ii = 0; ii < selectedIndexes.size(); ii++) {
                                // The stored code is every picked index's codeId joined with no
                                // separator; for example, indexes [1, 3] with IDs "02" and "04"
                                // give "0204".
                                content += codes.get(selectedIndexes.get(ii)).getCodeId();
                            }
                            eventData.put("保健内容", !screen.equals("") ? screen.substring(0, screen.length() - 1) : "");
                            eventData.put("保健内容CODE", content);


                        }

                    });
                    healthCareSelectDialog.show();
                } else {
                    DialogHelper.showContentDialog(BatchProcessActivityTemp.this, new String[]{FarmDbManager.getMsgContent("W0045")});
                }
                break;
            }
            case "疾病":
                // The popup opens only when the screen was started from a task. Otherwise
                // getOptions has already filled this row from the intent, and tapping it does
                // nothing.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("fromTask"))) {
                    DiseaseServiceImpl diseaseService = new DiseaseServiceImpl();
                    ConstServiceImpl constService = new ConstServiceImpl();

                    DiseaseCommonInfo diseaseCommonInfo = new DiseaseCommonInfo(constService, diseaseService);
                    diseasePop = new PublicLeftRightListPopDisease(BatchProcessActivityTemp.this, diseaseCommonInfo.getDiseaseListInfo());
                    diseasePop.setAnimation(R.style.PopupAnimation);
                    diseasePop.dispatchClick(titleBar);

                    // The first opening starts at 0,0 because the shared positions may still hold
                    // the barn popup's last choice.
                    if (isFirstDiseaseOpen) {
                        diseasePop.setSelection(0, 0);
                        isFirstDiseaseOpen = false;
                    } else {
                        diseasePop.setSelection(selectedGroupPos, selectedChildPos);
                    }

                    diseasePop.setDiseaseInfoListener(new DiseaseCallback() {
                        @Override
                        public void onDiseaseNameSelected(String diseaseName, int selectedIndex) {
                        }

                        @Override
                        public void onDiseaseSelected(int position, int childPosition, com.privizo.innobase.model.DiseaseInfo diseaseInfo) {
                            currentValueView.setText(diseaseInfo.getDiseaseName());
                            selectedGroupPos = position;
                            selectedChildPos = childPosition;
                            eventData.put("疾病", diseaseInfo.getDiseaseName());
                            // The disease code is stored beside the name under "diseaseNameCode",
                            // the same key that getOptions uses.
                            eventData.put("diseaseNameCode", diseaseInfo.getDiseaseCode());
                        }
                    });
                    diseasePop.show();
                }
                break;
        }
    }

    private void initList() {
        // The header shows the selectedOx string followed by the number of animals.
        oxCountView.setText(getString(R.string.selectedOx) + oxList.size());
        itemListView.setAdapter(new OxListAdapter(this, oxList,
                R.layout.item_batchprocess));
        bindClickListeners();
    }

    private void bindClickListeners() {
        leftButton.setOnClickListener(new ButtonClickListener());
        rightButton.setOnClickListener(new ButtonClickListener());
    }

    /**
     * For every code, entry i of labels, codeTypes, restrictions, displayTypes and unitTypes
     * describes the row for the i-th label. "*" in restrictions marks a required row, and display
     * types choose the widget (text, radio, checkbox, clearText, or an edit field with a unit).
     * Codes without a case pass empty arrays.
     */
    private void setupEventForm() {
        // View Setup
        String[] labels = new String[]{};
        String[] codeTypes = new String[]{};
        String[] restrictions = new String[]{};
        String[] displayTypes = new String[]{};
        String[] unitTypes = new String[]{};
        switch (operationCode) {
            case "008"://转舍
            case "1001":
            case "1002":
            case "013":
                useDateTimePicker = false;
                labels = getResources().getStringArray(R.array.cattle_turn_up);
                // The four transfer codes share one label set and one row layout.
                codeTypes = new String[]{"PREGNANCY_CHECK_RESULTS_ID", "",
                        "PREGNANCY_CHECK_MODE_ID", "", ""};
                restrictions = new String[]{"*", "*", "*", "",
                        ""};
                displayTypes = new String[]{"text", "text", "text",
                        "clearText", "clearText"};
                unitTypes = new String[]{"", "", "", "", ""};
                break;
            case "004"://初检
            case "0013":
                useDateTimePicker = false;
                labels = getResources().getStringArray(R.array.eventPreg);
                codeTypes = new String[]{"", "PREGNANCY_CHECK_RESULTS_ID", "",
                        "PREGNANCY_CHECK_MODE_ID", "", ""};
                restrictions = new String[]{"*", "*", "*", "",
                        "", ""};
                displayTypes = new String[]{"text", "radio", "text",
                        "clearText", "clearText", "clearText"};
                unitTypes = new String[]{"", "", "", "", "", ""};
                break;
            case "005"://干奶
                useDateTimePicker = false;
                labels = getResources().getStringArray(R.array.eventDry);
                codeTypes = new String[]{"", "DRY_MILK_TYPE_ID", "DRY_MILK_REASON_ID",
                        "转入牛舍", "", ""};
                restrictions = new String[]{"*", "*", "*",
                        "", "", ""};
                displayTypes = new String[]{"text", "radio", "text",
                        "clearText", "clearText", "clearText"};
                unitTypes = new String[]{"", "", "", "", "", ""};
                break;
            case "015"://断奶
                useDateTimePicker = false;
                labels = getResources().getStringArray(R.array.eventWeaning);
                codeTypes = new String[]{"", "转入牛舍", "", ""};
                restrictions = new String[]{"*", "", "", ""};
                displayTypes = new String[]{"text", "clearText", "clearText", "clearText"};
                unitTypes = new String[]{"", "", "", ""};
                break;

            case "016":
                useDateTimePicker = false;
                labels = getResources().getStringArray(R.array.eventJiBing);
                codeTypes = new String[]{"", "", "DISEASE_CHECK_RESULT_ID", "", "", ""};
                restrictions = new String[]{"*", "*", "*","",
                        "", "", ""};
                displayTypes = new String[]{"text", "text", "radio",
                        "clearText", "clearText", "clearText"};
                unitTypes = new String[]{"", "", "", "", "", ""};
                break;
            case "017":
                useDateTimePicker = false;
                labels = getResources().getStringArray(R.array.eventZhiLiao);
                codeTypes = new String[]{"", "", "", "MEDICATION_METHOD_ID", "", ""};
                restrictions = new String[]{"*", "*", "",
                        "", "", ""};
                displayTypes = new String[]{"text", "text", "clearText",
                        "clearText", "clearText", "clearText"};
                unitTypes = new String[]{"", "", "", "", "", ""};
                break;

            case "023": //  保健内容
                useDateTimePicker = false;
                labels = getResources().getStringArray(R.array.eventBaoJian);
                codeTypes = new String[]{"", "HEALTH_CARE_OPT_ID", "", ""};
                restrictions = new String[]{"*", "*", "",
                        ""};
                displayTypes = new String[]{"text", "text", "clearText",
                        "clearText"};
                unitTypes = new String[]{"", "", "", ""};
                break;

            case "019": //   禁配
                useDateTimePicker = false;
                labels = getResources().getStringArray(R.array.eventJinPei);
                codeTypes = new String[]{"", "ABORTION_REASON_ID", "", ""};
                restrictions = new String[]{"*", "",
                        "", ""};
                displayTypes = new String[]{"text", "clearText", "clearText",
                        "clearText"};
                unitTypes = new String[]{"", "", "", ""};
                break;

            case "021":
                useDateTimePicker = false;
                labels = getResources().getStringArray(R.array.eventAborticide);
                codeTypes = new String[]{"", "ABORTION_REASON_ID", "ABORTION_CHARACTER_ID", "", ""};
                restrictions = new String[]{"*", "",
                        "", "", ""};
                displayTypes = new String[]{"text", "clearText", "clearText",
                        "clearText", "clearText"};
                unitTypes = new String[]{"", "", "", "", ""};
                break;

            case "022": //同期
                useDateTimePicker = false;
                labels = getResources().getStringArray(R.array.eventSynchor);
                codeTypes = new String[]{"", "SYNC_OPT_ID", "", ""};
                restrictions = new String[]{"*", "*", "",
                        ""};
                displayTypes = new String[]{"text", "radio", "clearText",
                        "clearText"};
                unitTypes = new String[]{"", "", "", ""};
                // For code 022 the "操作" value comes from the intent, and getValue returns it to
                // the form.
                eventData.put("操作", getIntent().getStringExtra("操作"));
                break;

            case "020": // 解禁
                useDateTimePicker = false;
                labels = getResources().getStringArray(R.array.eventJieJin);
                codeTypes = new String[]{"", "", ""};
                restrictions = new String[]{"*", "",
                        ""};
                displayTypes = new String[]{"text", "clearText", "clearText"};
                unitTypes = new String[]{"", "", ""};
                break;

            case "002": //  发情
                // Only codes 002 and 003 use the date-and-time picker; every other case turns it
                // off.
                useDateTimePicker = true;
                labels = getResources().getStringArray(R.array.eventHeat);
                codeTypes = new String[]{"", "ESTROUS_CHARACTER_ID", "", ""};
                restrictions = new String[]{"*", "",
                        "", ""};
                displayTypes = new String[]{"text", "checkbox", "clearText",
                        "clearText"};
                unitTypes = new String[]{"", "", "", ""};
                break;

            case "003": //  配种
                useDateTimePicker = true;
                labels = getResources().getStringArray(R.array.eventSeed);
                codeTypes = new String[]{"", "", "num_3", "", ""};
                restrictions = new String[]{"*", "*", "",
                        "", ""};
                displayTypes = new String[]{"text", "text", "radio",
                        "clearText", "clearText"};
                unitTypes = new String[]{"", "", "", "", ""};
                break;
            case "007":
                useDateTimePicker = false;
                labels = getResources().getStringArray(R.array.eventLiChang);
                // For 007, rows 4 to 6 are numeric edit fields with the units kg, 元/斤 and 元. Their
                // limits are set in bindEditText, and toggleSaleFields shows, hides and clears
                // them.
                codeTypes = new String[]{"", "OUT_TYPE_ID", "OUT_REASON_ID", "DEAL_TYPE_ID", "kg", "元/斤", "元", "", "", ""};
                restrictions = new String[]{"*", "*", "", "","","", "", "", "", ""};
                displayTypes = new String[]{"text", "text", "clearText", "clearText", "editTextWithDanWei_cha", "editTextWithDanWei_cha", "editTextWithDanWei_cha", "clearText", "clearText", "clearText"};
                unitTypes = new String[]{"", "", "", "", "kg", "元/斤", "元", "", "", ""};
                break;
        }

        // Later code finds rows with eventContainer.getChildAt(i), so it relies on addItems adding
        // one child per label, in label order.
        formBuilder.addItems(this, eventContainer, eventData, labels, codeTypes,
                restrictions, displayTypes, unitTypes);

        // For code 005, row 2 stays hidden until showErrorWithTitle receives "02" for "干奶类型".
        if (operationCode.equals("005")) {
            View linearLayout3 = eventContainer.getChildAt(2);
            linearLayout3.setVisibility(View.GONE);
        }

        // For code 007, the four sale rows (children 4 to 7) start hidden and appear only when
        // "处理方式" is set to "卖出".
        if (operationCode.equals("007")) {
            View linearLayout4 = eventContainer.getChildAt(4);
            linearLayout4.setVisibility(View.GONE);
            View linearLayout5 = eventContainer.getChildAt(5);
            linearLayout5.setVisibility(View.GONE);
            View linearLayout6 = eventContainer.getChildAt(6);
            linearLayout6.setVisibility(View.GONE);
            View linearLayout7 = eventContainer.getChildAt(7);
            linearLayout7.setVisibility(View.GONE);
        }
    }

    /**
     * The label maps to a table column, and the captions of that column become the choices.
     */
    private void showOptionDialog(String codeType) {
        String codeTypeColumn = FarmDbManager.getCodeTypeColumn(codeType);
        ArrayList<String> codes = loadOptionCaptions(codeTypeColumn);
        showOptionPicker(codeType, codes, true);
    }

    private void showOptionPicker(final String vcodeType,
                                  List<String> options, boolean returnCode) {
        // Preselects the option that matches the value already in eventData for this label.
        int selection = formBuilder.findOptionIndex(vcodeType, options,
                returnCode, eventData);
        listPopup = new SingleListPopup2(this, options, selection);
        listPopup.setListener(new CattleInfoCallback() {

            @Override
            public void setString(String option, int index) {
                selectedIndex = index;
                currentValueView.setText(option);
                // Picking "卖出" shows the sale rows; any other choice hides them and clears their
                // values.
                if (vcodeType.equals("处理方式")) {
                    toggleSaleFields(option);
                }
                // With returnCode the stored value is the code ID looked up from the picked
                // caption; without it, the caption itself is stored.
                if (returnCode) {
                    eventData.put(vcodeType, FarmDbManager.getCodeId(FarmDbManager.getCodeTypeColumn(vcodeType), option));
                } else {
                    eventData.put(vcodeType, option);
                }
            }

            @Override
            public void setCattleInfo(int position, int childPosition, BarnInfo info) {

            }

        });
        listPopup.show();
    }

    /**
     * Result 4 means the first animal still has no fifth parameter. Otherwise the list is sent
     * back under "dates" with result 2. Only index 0 is checked, so the list must not be empty.
     */
    private void finishWithResult() {
        Intent intent = getIntent();
        if (oxList.get(0).getFifthPara() == null) {
            setResult(4,intent);
        } else {
            intent.putExtra("dates", (Serializable) oxList);
            setResult(2, intent);
        }
        finish();
    }

    /**
     * Returns true only when page is an EditText and the touch lies strictly outside its window
     * rectangle. For example, a field at (100, 200) that is 300 by 50 covers x 100–400 and y
     * 200–250, so a touch at (50, 220) returns true, and a touch exactly on an edge also counts as
     * outside.
     */
    private boolean isTouchOutsideEditText(View page,
                                           MotionEvent motionEvent) {
        boolean isTouchOutsideEditText = false;
        if (page != null && page instanceof EditText) {
            int[] location = new int[]{0, 0};
            page.getLocationInWindow(location);
            int left = location[0], top = location[1], bottom = top
                    + page.getHeight(), right = left + page.getWidth();
            if (!(motionEvent.getX() > left && motionEvent.getX() < right
                    && motionEvent.getY() > top && motionEvent.getY() < bottom)) {
                isTouchOutsideEditText = true;
            }
        }
        return isTouchOutsideEditText;
    }

    /**
     * Closes one thing per back press, in this order: the keyboard, the option list, the barn
     * popup, then whichever picker is active. Only when none of them is open does the activity
     * close, with finish() and no result set.
     */
    void handleBackPress() {
        if (editFocused) {
            InputMethodManager inputManager =
                    (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(eventEditText.getWindowToken(), 0);
            editFocused = false;
        } else if (listPopup != null && listPopup.isShowing()) {
            listPopup.dismiss();
            listPopup = null;
        } else if (barnPop != null && barnPop.isShowing()) {
            barnPop.dismiss();
            barnPop = null;
        } else if (datePicker.isShowing() &&
                !useDateTimePicker) {
            datePicker.dismiss();
        } else if (dateTimePicker.isShowing() &&
                useDateTimePicker) {
            dateTimePicker.dismiss();
        } else {
            finish();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        boolean handled;
        // Only the first ACTION_DOWN of the back key is taken over, so holding the key does not
        // repeat handleBackPress. The key's other events go through the normal dispatch.
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK

                && keyEvent.getRepeatCount() == 0
                && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            handleBackPress();
            handled = true;
        } else {
            handled = super.dispatchKeyEvent(keyEvent);
        }
        return handled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        boolean isDispatched;
        switch (motionEvent.getAction()) {
            // Only ACTION_DOWN is checked. When the touch lands on the right title button, an open
            // popup is closed and the touch is consumed, so the first tap only closes the popup;
            // if nothing is open, the touch is passed on so the button still receives its click.
            case MotionEvent.ACTION_DOWN:
                View view = getCurrentFocus();
                int[] location = new int[2];
                rightButton.getLocationInWindow(location);
                int left = location[0];
                int top = location[1];
                if (motionEvent.getX() > left &&
                        motionEvent.getX() < left + rightButton.getMeasuredWidth() &&
                        motionEvent.getY() < rightButton.getMeasuredHeight() + top
                        && motionEvent.getY() > top) {
                    if (diseasePop != null && diseasePop.isShowing()) {
                        diseasePop.dismiss();
                        isDispatched = false;
                    } else if (barnPop != null && barnPop.isShowing()) {
                        barnPop.dismiss();
                        isDispatched = false;
                    } else {
                        if (editFocused && isTouchOutsideEditText(view, motionEvent)) {
                            hideKeyboard(view.getWindowToken());
                        }
                        isDispatched = super.dispatchTouchEvent(motionEvent);
                    }
                } else if (diseasePop != null && diseasePop.isShowing()) {
                    diseasePop.dismiss();
                    isDispatched = false;
                } else if (barnPop != null && barnPop.isShowing()) {
                    barnPop.dismiss();
                    isDispatched = false;
                } else if (editFocused && isTouchOutsideEditText(view, motionEvent)) {
                    hideKeyboard(view.getWindowToken());
                    isDispatched = false;
                } else {
                    isDispatched = super.dispatchTouchEvent(motionEvent);
                }
                break;
            default:
                isDispatched = super.dispatchTouchEvent(motionEvent);
        }
        return isDispatched;
    }

    /**
     * All the work is posted with runOnUiThread, because it cancels the dialog, shows toasts and
     * finishes the activity, whichever thread made the call.
     */
    @Override
    public void setEnabledState(final boolean enabled) {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                loadingDialog.cancel();
                if (enabled) {
                    // Code 007 closes directly with result 2 and skips the per-animal refresh
                    // below.
                    if(operationCode.equals("007")){
                        Toast.makeText(BatchProcessActivityTemp.this, FarmDbManager.getMsgContent("I0020"), Toast.LENGTH_SHORT).show();
                        Intent intent = getIntent();
                        setResult(2, intent);
                        finish();
                    } else{


                    // For each animal, the active cattle record (CATTLE_ST "01") is found by its
                    // number, and the taskPredictActivity_getLoveNoSedd_single query runs on its
                    // ID. No rows sets fifthPara to "true", and any rows set it to "false".
                    try {
                        OrmDao orm = new OrmDaoImpl(BatchProcessActivityTemp.this);
                        for (int ii = 0; ii < oxList.size(); ii++) {
                            CattleModel cattle = FarmDbManager.getDbUtils().findFirst(
                                    Selector.from(CattleModel.class).where("CATTLE_NO", "=", oxList.get(ii).getFirstPara()).and("CATTLE_ST", "=", "01")
                            );
                            List<TenParamModel> result = orm.queryList(TenParamModel.class, getString(R.string.taskPredictActivity_getLoveNoSedd_single), new String[]{cattle.cattleId});
                            if (result.size() == 0) {
                                oxList.get(ii).setFifthPara("true");
                            } else {
                                oxList.get(ii).setFifthPara("false");
                            }
                        }
                    } catch (Exception e) {
                    }

                    // An exception stops the loop early and leaves the remaining animals'
                    // fifthPara as it was; finishWithResult then picks result 4 or 2 from the
                    // first animal alone.
                    Toast.makeText(BatchProcessActivityTemp.this, FarmDbManager.getMsgContent("I0020"), Toast.LENGTH_SHORT).show();
                    finishWithResult();
                }}else {
                    // When the failure comes with a database that fails checkDatabaseIntegrity,
                    // the I0100 dialog is shown; otherwise only the I0027 toast appears.
                    if (!checkDatabaseIntegrity()) {
                        AlertDialogCommon.Builder customBuilder = new AlertDialogCommon.Builder(BatchProcessActivityTemp.this);
                        customBuilder.setContents(new String[]{FarmDbManager.getMsgContent("I0100")}).build().createAlertDialog();
                    } else {
                        Toast.makeText(BatchProcessActivityTemp.this, FarmDbManager.getMsgContent("I0027"), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
    @Override
    public String getValue(String label) {
        // Returns the "操作" value from the intent only for that label, and an empty string for
        // every other label.
        if (label.equals("操作") && eventData.get("操作") != null) {
            return eventData.get("操作");
        }
        return "";
    }

    /**
     * Rows 4 to 7 are the sale rows for code 007. "卖出" shows them; any other value hides them and
     * also empties both the widgets and the eventData entries, so hidden sale values are never
     * submitted.
     */
    private void toggleSaleFields(String content) {
        if (content.equals("卖出")) {
            View linearLayout4 = eventContainer.getChildAt(4);
            linearLayout4.setVisibility(View.VISIBLE);
            View linearLayout5 = eventContainer.getChildAt(5);
            linearLayout5.setVisibility(View.VISIBLE);
            View linearLayout6 = eventContainer.getChildAt(6);
            linearLayout6.setVisibility(View.VISIBLE);
            View linearLayout7 = eventContainer.getChildAt(7);
            linearLayout7.setVisibility(View.VISIBLE);
        } else {
            View linearLayout4 = eventContainer.getChildAt(4);
            linearLayout4.setVisibility(View.GONE);
            View linearLayout5 = eventContainer.getChildAt(5);
            linearLayout5.setVisibility(View.GONE);
            View linearLayout6 = eventContainer.getChildAt(6);
            linearLayout6.setVisibility(View.GONE);
            View linearLayout7 = eventContainer.getChildAt(7);
            linearLayout7.setVisibility(View.GONE);

            // Rows 4 to 6 hold a ClearEditText inside a RelativeLayout, and row 7 a ClearTextView
            // inside a LinearLayout. These casts rely on the display types set for code 007 in
            // setupEventForm.
            RelativeLayout layout4 = (RelativeLayout) ((LinearLayout) eventContainer.getChildAt(4)).findViewById(R.id.item_deatils);
            ClearEditText editText4 = (ClearEditText) layout4.findViewById(R.id.ed_content);
            editText4.setText("");
            eventData.put("牛只重量", "");

            RelativeLayout layout5 = (RelativeLayout) ((LinearLayout) eventContainer.getChildAt(5)).findViewById(R.id.item_deatils);
            ClearEditText editText5 = (ClearEditText) layout5.findViewById(R.id.ed_content);
            editText5.setText("");
            eventData.put("出售单价", "");

            RelativeLayout layout6 = (RelativeLayout) ((LinearLayout) eventContainer.getChildAt(6)).findViewById(R.id.item_deatils);
            ClearEditText editText6 = (ClearEditText) layout6.findViewById(R.id.ed_content);
            editText6.setText("");
            eventData.put("出售总额", "");

            LinearLayout layout7 = (LinearLayout) ((LinearLayout) eventContainer.getChildAt(7)).findViewById(R.id.item_deatils);
            ClearTextView textView = (ClearTextView) layout7.findViewById(R.id.ctv_content);
            textView.setText("");
            eventData.put("出售对象", "");
        }
    }

    /**
     * Binds each animal to one list row: firstPara as its number and secondPara in the date
     * column.
     */
    class OxListAdapter extends CommonListAdapter<FiveParamModel> {

        OxListAdapter(Context context, List<FiveParamModel> list,
                      int layoutId) {
            super(context, list, layoutId);
        }

        public void bindHolder(ViewHolder holder, FiveParamModel data,
                               int position) {
            TextView oxNoView = (TextView) holder.getView(R.id.tv_ox_no);
            TextView dateView = (TextView) holder.getView(R.id.tv_post_day);
            oxNoView.setText(data.getFirstPara());
            dateView.setText(data.getSecondPara());
        }

        @Override
        public void convert(ViewHolder helper, FiveParamModel item,
                            int position) {
            bindHolder(helper, item, position);
        }

    }

    class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // The left button goes through the same back handling as the hardware back key.
            if (view.getId() == R.id.imgbtn_left) {
                handleBackPress();
            } else if (view.getId() == R.id.btn_right) {
                // The loading dialog is shown before the task starts. handleResult cancels it
                // after a failed check, and setEnabledState cancels it after a save.
                loadingDialog.show();
                logOperation(operationCode);
                String code = operationCode;
                if (operationCode.equals("022")) {
                    EventTracker.trackEvent("2061", "cxnc", null);
                }
                // Codes 013, 1001 and 1002 are validated and saved as 008, so they go through the
                // barn-transfer importer; operationCode itself stays unchanged for the rest of the
                // screen.
                if (operationCode.equals("013") || operationCode.equals("1001") || operationCode.equals("1002")) {
                    code = "008";
                }
                if (submitTask != null) {
                    submitTask = null;
                }
                // THREAD_POOL_EXECUTOR lets the task run in parallel with other AsyncTasks instead
                // of queueing on the serial default executor.
                submitTask = new SubmitTask(code);
                submitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            }
        }
    }

    class DateSelectListener implements TimePickerView.OnTimeSelectListener {

        @Override
        public void onTimeSelect(Date date, View v) {
            // eventTime is always set, with day precision. The visible text and the label entry
            // are set only for the codes listed below, so other codes get eventTime alone.
            eventData.put("eventTime", DateUtils.formatDate(date, "yyyy/MM/dd"));
            switch (operationCode) {
                case "020":
                    currentValueView.setText(DateUtils.formatDate(date, "yyyy/MM/dd"));
                    eventData.put("解禁日期", DateUtils.formatDate(date, "yyyy/MM/dd"));
                    break;
                case "022":
                    currentValueView.setText(DateUtils.formatDate(date, "yyyy/MM/dd"));
                    eventData.put("日期", DateUtils.formatDate(date, "yyyy/MM/dd"));
                    break;
                case "015":
                    currentValueView.setText(DateUtils.formatDate(date, "yyyy/MM/dd"));
                    eventData.put("断奶日期", DateUtils.formatDate(date, "yyyy/MM/dd"));
                    break;
                case "0013":
                case "004":
                    currentValueView.setText(DateUtils.formatDate(date, "yyyy/MM/dd"));
                    eventData.put("妊检日期", DateUtils.formatDate(date, "yyyy/MM/dd"));
                    break;
                case "013":
                case "008":
                case "1001":
                case "1002":
                    currentValueView.setText(DateUtils.formatDate(date, "yyyy/MM/dd"));
                    eventData.put("转移日期", DateUtils.formatDate(date, "yyyy/MM/dd"));
                    break;
                case "005":
                    currentValueView.setText(DateUtils.formatDate(date, "yyyy/MM/dd"));
                    eventData.put("干奶日期", DateUtils.formatDate(date, "yyyy/MM/dd"));
                    break;
                case "016":
                    currentValueView.setText(DateUtils.formatDate(date, "yyyy/MM/dd"));
                    eventData.put("检查日期", DateUtils.formatDate(date, "yyyy/MM/dd"));
                    break;
                case "017":
                    currentValueView.setText(DateUtils.formatDate(date, "yyyy/MM/dd"));
                    eventData.put("治疗日期", DateUtils.formatDate(date, "yyyy/MM/dd"));
                    break;
                case "023":
                    currentValueView.setText(DateUtils.formatDate(date, "yyyy/MM/dd"));
                    eventData.put("保健日期", DateUtils.formatDate(date, "yyyy/MM/dd"));
                    break;
                case "021":
                    currentValueView.setText(DateUtils.formatDate(date, "yyyy/MM/dd"));
                    eventData.put("流产日期", DateUtils.formatDate(date, "yyyy/MM/dd"));
                    break;

                case "007":
                    currentValueView.setText(DateUtils.formatDate(date, "yyyy/MM/dd"));
                    eventData.put("离场日期", DateUtils.formatDate(date, "yyyy/MM/dd"));
                    break;
            }
        }
    }

    class DateTimeSelectListener implements TimePickerView.OnTimeSelectListener {

        @Override
        public void onTimeSelect(Date date, View v) {
            // Both the time and the row text are set for every code, while the label entry is
            // written only for 003 and 002.
            eventData.put("eventTime", DateUtils.formatDate(date, "yyyy/MM/dd HH:mm"));
            currentValueView.setText(DateUtils.formatDate(date, "yyyy/MM/dd HH:mm"));
            switch (operationCode) {
                case "003":
                    eventData.put("配种时间", DateUtils.formatDate(date, "yyyy/MM/dd HH:mm"));
                    break;

                case "002":
                    eventData.put("发情时间", DateUtils.formatDate(date, "yyyy/MM/dd HH:mm"));
                    break;
            }
        }
    }

    /**
     * A raw AsyncTask: the untyped overrides below cast their arguments and forward them to typed
     * helpers.
     */
    public class SubmitTask extends AsyncTask {

        /**
         * The code used for validation and routing; for the transfer codes this is "008" rather
         * than operationCode.
         */
        String code;

        SubmitTask(String code) {
            this.code = code;
        }

        /**
         * Runs on the background thread. The three checks run in order and stop at the first one
         * that fails; the shared chkResult carries the outcome and its messages back to
         * handleResult.
         */
        protected OperationChecker checkAndSubmit(String... args) {
            OperationChecker chkResult = new OperationChecker(
                    OperationChecker.CHK_OK, "");
            if (validator.checkSimpleOperation(code, eventData, chkResult)
                    .isOK()
                    && validator.checkBatchOperation(code, oxList, eventData,
                    chkResult).isOK()
                    && validator.checkOperation(code, oxList, eventData, chkResult).isOK()) {
                // Builds one map per animal: "oxNo" plus a copy of every eventData entry. Two
                // animals with eventData {转移日期=2020/01/01} would give two maps that differ only in
                // oxNo.
                List<Map<String, String>> data = new ArrayList<>();
                for (int ii = 0; ii < oxList.size(); ii++) {
                    HashMap<String, String> item = new HashMap<>();
                    item.put("oxNo", oxList.get(ii).getFirstPara());
                    for (String labelKey : eventData.keySet()) {
                        item.put(labelKey, eventData.get(labelKey));
                    }
                    data.add(item);
                }
                // "008" goes to the barn-transfer importer, and every other code to
                // dispatchEventSave, which receives the original operationCode.
                if (code.equals("008")) {
                    batchHelper.importBarnTransfers(BatchProcessActivityTemp.this, BatchProcessActivityTemp.this, data);
                } else {
                    formBuilder.dispatchEventSave(BatchProcessActivityTemp.this, BatchProcessActivityTemp.this,
                            operationCode, data);
                }
            }
            return chkResult;
        }

        /**
         * Runs on the main thread. An OK result does nothing here, so the dialog and the screen
         * are left for setEnabledState.
         */
        protected void handleResult(OperationChecker chkResult) {
            super.onPostExecute(chkResult);
            if (!chkResult.isOK()) {
                if (!chkResult.isOK() && loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.cancel();
                }
                // Only messages[0] is read, so the checker must return at least one entry. An
                // ERROR result shows all messages in a dialog, an NG result shows the first one in
                // a toast, and anything else shows the generic I0027 toast.
                if (chkResult.getMessages()[0] != null && !StringUtils.isEmpty(chkResult.getMessages()[0]) && chkResult.isERROR()) {
                    DialogHelper.showContentDialog(BatchProcessActivityTemp.this, chkResult.getMessages());
                } else if (chkResult.getMessages()[0] != null && !StringUtils.isEmpty(chkResult.getMessages()[0]) && chkResult.isNG()) {
                    Toast.makeText(BatchProcessActivityTemp.this, chkResult.getMessages()[0], Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(BatchProcessActivityTemp.this, FarmDbManager.getMsgContent("I0027"), Toast.LENGTH_SHORT).show();
                }
            }
        }

        protected void publishProgressUpdate(Integer... args) {
            super.onProgressUpdate(args);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The cast holds because onClick passes new String[0].
            return checkAndSubmit((String[]) params);
        }

        @Override
        protected void onPostExecute(Object object) {
            handleResult((OperationChecker) object);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            // The cast needs the published values to be Integers.
            publishProgressUpdate((Integer[]) values);
        }
    }

    /**
     * Returns the captions for one code type, in the order the table returns them;
     * showOptionPicker and formBuilder.findOptionIndex work with these captions.
     */
    private ArrayList<String> loadOptionCaptions(String columnName) {
        ArrayList<String> options = new ArrayList<>();
        List<NumMappingModel> mappings =
                FarmDbManager.listNumMappings(columnName);

        for (int ii = 0; ii < mappings.size(); ii++) {
            options.add(mappings.get(ii).codeCaption);
        }
        return options;
    }

    /**
     * Builds a path named after the current farm ID next to the "PowerDB" database, sets the farm
     * ID to that file's name, and reopens the farm database. The check passes only if SQLite's
     * integrity_check returns "ok", the cattle table exists, and a ZooParam row named after the
     * farm has non-empty content; any exception counts as a failure.
     */
    private boolean checkDatabaseIntegrity() {
        boolean isOK = true;
        try {
            Context context = DradeVoApplication.getAppContext();
            String dbName = LoginSession.getFarmId(context);
            String tmpPath = new File(getDatabasePath("PowerDB").toString())
                    .getParent() + File.separator + dbName;
            File tmpDatabase = new File(tmpPath);
            LoginSession.setFarmId(this, tmpDatabase.getName());
            FarmDbManager.initDbUtils(this);

            OrmDaoImpl orm = new OrmDaoImpl(this, FarmDbManager.getDbUtils());
            List<Map<String, String>> integrityTestResult =
                    orm.queryMaps(" PRAGMA integrity_check ", new String[]{});

            if (integrityTestResult.size() <= 0) {
                isOK = false;
            } else {
                String integrityTestKey = "integrity_check";
                if (!integrityTestResult.get(0).get(integrityTestKey)
                        .equals("ok")) {
                    isOK = false;
                }

                boolean isTableReady =
                        FarmDbManager.getDbUtils().tableIsExist(CattleModel.class);
                if (!isTableReady) {
                    isOK = false;
                }

                ZooParam param = (ZooParam) FarmDbManager.getDbUtils().findFirst(
                        Selector.from(ZooParam.class).where("PARAM_NAME", "=",
                                tmpDatabase.getName()));

                if (param == null || param.getContent().equals("")) {
                    isOK = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            isOK = false;
        }
        return isOK;
    }

    private void logOperation(String code) {
        // Sends one tracking event per code. Code 022 is tracked in onClick instead, and codes
        // without a case send nothing.
        switch (code) {
            case "022":
                break;
            case "002":
                EventTracker.trackEvent("1032", "cxnc", null);
                break;
            case "003":
                EventTracker.trackEvent("1062", "cxnc", null);
                break;
            case "004":
                EventTracker.trackEvent("1034", "cxnc", null);
                break;
            case "0013":
                EventTracker.trackEvent("1036", "cxnc", null);
                break;
            case "008":
            case "013":
                EventTracker.trackEvent("1044", "cxnc", null);
                break;
            case "1001":
                EventTracker.trackEvent("1122", "cxnc", null);

                break;
            case "1002":

                EventTracker.trackEvent("1125", "cxnc", null);
                break;

            case "020":
                EventTracker.trackEvent("1042", "cxnc", null);
                break;

            case "015":
                EventTracker.trackEvent("1040", "cxnc", null);
                break;

            case "005":
                EventTracker.trackEvent("1038", "cxnc", null);
                break;

            case "017":
                EventTracker.trackEvent("1048", "cxnc", null);
                break;

            case "016":
                EventTracker.trackEvent("1046", "cxnc", null);
                break;
        }
    }

    /**
     * Delivered on the main thread. A non-empty key stores the message under that key and shows it
     * in the row tapped last; an empty key is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(StringModel message) {
        if (!message.getKey().equals("")) {
            eventData.put(message.getKey(), message.getMsg());
            currentValueView.setText(message.getMsg());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters to match the register call in initLayout.
        EventBus.getDefault().unregister(this);
        submitTask = null;
        loadingDialog.cancel();
    }

    @Override
    public void bindTextView(String vcodeType, Map<String, String> eventData,
                             View view) {

    }

    @Override
    public void showError(String label) {

    }

    // Limits the numeric input of the sale fields
    @Override
    public void bindEditText(EditText editText, Map<String, String> eventData,
                               String label) {
        // Each sale field gets its own numeric range: total 0.0–999999.0, weight 0.9–9999.9 and
        // unit price 0.99–99.99. Labels not listed here get no watcher.
        switch (label) {
            case "出售总额":
                editText.addTextChangedListener(new DecimalRangeWatcher(editText, 0.0, 999999.0, 1, eventData, label));
                break;
            case "牛只重量":
                editText.addTextChangedListener(new DecimalRangeWatcher(editText, 0.9, 9999.9, 2, eventData, label));
                break;
            case "出售单价":
                editText.addTextChangedListener(new DecimalRangeWatcher(editText, 0.99, 99.99, 3, eventData, label));
                break;
        }
    }

    @Override
    public void showInputDialog(Context context, Map<String, String> eventData,
                                List<NumMappingModel> options, String codeType,
                                View itemView) {
        // Only ESTROUS_CHARACTER_ID gets a default here: the first checkbox is cleared, the third
        // is ticked and shown in blue, and the code ID of the third option is stored under the row
        // label. options therefore needs at least three entries.
        if (codeType.equals("ESTROUS_CHARACTER_ID")) {
            LinearLayout linearLayout1 = (LinearLayout) itemView.findViewById(R.id.ll_cb_1);
            LinearLayout linearLayout2 = (LinearLayout) itemView.findViewById(R.id.ll_cb_2);
            CheckBox cb_1 = (CheckBox) linearLayout1.findViewById(R.id.cb_1);
            cb_1.setChecked(false);
            cb_1.setTextColor(context.getResources()
                    .getColor(R.color.black));

            CheckBox cb_3 = (CheckBox) linearLayout2.findViewById(R.id.cb_3);
            cb_3.setChecked(true);
            cb_3.setTextColor(context.getResources()
                    .getColor(R.color.color_blue));

            TextView textView = (TextView) itemView.findViewById(R.id.tv_left_title);
            eventData.put(textView.getText()
                    .toString(), options.get(2)
                    .getCodeId());

        }
    }

    @Override
    public List<String> getOptions(String title) {
        // Supplies each row's starting value. Date and time rows default to now and also set
        // eventTime; operator-style rows get the logged-in user's name; unmatched labels get one
        // empty entry.
        List<String> options = new ArrayList<>();
        switch (title) {
            case "保健日期":
            case "检查日期":
            case "治疗日期":
            case "流产日期":
            case "禁配日期":
            case "干奶日期":
            case "断奶日期":
            case "解禁日期":
            case "转移日期":
            case "妊检日期":
            case "日期":
                eventData.put("eventTime", DateUtils.formatDate(new Date(), "yyyy/MM/dd"));
                options.add(DateUtils.formatDate(new Date(), "yyyy/MM/dd"));
                break;
            case "离场日期":
                eventData.put("eventTime", DateUtils.formatDate(new Date(), "yyyy/MM/dd"));
                options.add(DateUtils.formatDate(new Date(), "yyyy/MM/dd"));
                break;
            case "发情时间":
            case "配种时间":
                eventData.put("eventTime", DateUtils.formatDate(new Date(), "yyyy/MM/dd HH:mm"));
                options.add(DateUtils.formatDate(new Date(), "yyyy/MM/dd HH:mm"));
                break;

            case "操作者":
            case "检查者":
            case "观察者":
            case "记录者":
            case "接产者":
            case "治疗者":
                options.add(LoginSession.getUserName(DradeVoApplication.getAppContext()));
                break;
            case "结果类型":
                // "04" only when the code is 004; otherwise "03". The code is both stored and
                // returned after its caption.
                String pregResult = "03";
                if (operationCode.equals("004")) {
                    pregResult = "01";
                }
                eventData.put("结果类型", pregResult);
                options.add(FarmDbManager.getCodeCaption("PREGNANCY_CHECK_RESULTS_TYPE_ID", pregResult));
                options.add(pregResult);
                break;
            case "转移原因":
                // Code 013 is fixed to reason "02"; codes 1001 and 1002 default to "01" and point
                // selectedIndex at that caption; the other codes start empty.
                if (operationCode.equals("013")) {
                    options.add(FarmDbManager.getCodeCaption("MOVE_REASON_ID", "02"));
                    eventData.put("转移原因ID", "02");
                } else if (operationCode.equals("1001") || operationCode.equals("1002")) {
                    options.add(FarmDbManager.getCodeCaption("MOVE_REASON_ID", "01"));
                    eventData.put("转移原因ID", "01");

                    selectedIndex = optionsMap.get("转移原因").indexOf(FarmDbManager.getCodeCaption("MOVE_REASON_ID", "01"));
                } else {
                    options.add("");
                }
                break;

            case "疾病":
                // Without the "fromTask" extra, the disease is looked up by the intent's
                // "diseaseTypeCode" and the first animal's fourthPara, and shown as the type
                // caption, a dash, then the name. With the extra set, the case falls through to
                // default and the row starts empty.
                if (TextUtils.isEmpty(getIntent().getStringExtra("fromTask"))) {
                    try {
                        DiseaseInfo diseaseInfo = FarmDbManager.getDbUtils().findFirst(Selector.from(DiseaseInfo.class)
                                .where("DISEASE_TYPE", "=", getIntent().getStringExtra("diseaseTypeCode"))
                                .and("DISEASE_NAME", "=", oxList.get(0).getFourthPara()));
                        String diseaseTypeCaption = FarmDbManager.getCodeCaption("DISEASE_TYPE", diseaseInfo.getDiseaseType());
                        eventData.put("diseaseNameCode", diseaseInfo.getDiseaseCode());
                        options.add(diseaseTypeCaption + "-" + oxList.get(0).getFourthPara());
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            default:
                options.add("");
                break;
        }
        return options;
    }

    @Override
    public void showErrorWithTitle(String errorTitle,
                                   String content) {
        // For "妊检结果", content "01" gives result "01" under code 004 and "03" otherwise; any other
        // content gives "02" under 004 and "04" otherwise. For example, code 0013 with content
        // "02" stores "04" under "结果类型", and row 2 shows its caption.
        switch (errorTitle) {
            case "妊检结果":
                TextView resultView = (TextView) ((LinearLayout) ((LinearLayout) eventContainer.getChildAt(2)).findViewById(R.id.item_deatils)).findViewById(R.id.tv_content);
                String pregResult = "04";
                if (content.equals("01")) {
                    if (operationCode.equals("004")) {
                        pregResult = "01";
                    } else {
                        pregResult = "03";
                    }
                } else {
                    if (operationCode.equals("004")) {
                        pregResult = "02";
                    } else {
                        pregResult = "04";
                    }
                }
                eventData.put("结果类型", pregResult);
                resultView.setText(FarmDbManager.getCodeCaption("PREGNANCY_CHECK_RESULTS_TYPE_ID", pregResult));
                break;
            case "干奶类型":
                // Row 2 is shown only when "干奶类型" is "02"; otherwise it is hidden and both its
                // text and the "干奶原因" entry are cleared.
                if (content.equals("02")) {
                    View linearLayout3 = eventContainer.getChildAt(2);
                    linearLayout3.setVisibility(View.VISIBLE);
                } else {
                    View linearLayout3 = eventContainer.getChildAt(2);
                    linearLayout3.setVisibility(View.GONE);
                    TextView tvContent = (TextView) ((LinearLayout) ((LinearLayout) eventContainer.getChildAt(2)).findViewById(R.id.item_deatils)).findViewById(R.id.tv_content);
                    tvContent.setText("");
                    eventData.put("干奶原因", "");
                }
                break;
        }
    }

}
