/*
 * Records one farm event for one or several cattle, chosen by the "comefrom" intent extra, which
 * becomes the operation code. initPresenter binds the views, builds the shared EventItem, creates
 * the EventItemHandler (presenter4) that does most of the work, and sets up the top cattle list.
 * For "档案编辑" it first fetches the cattle record from CloudApi and builds the form only when the
 * EventBus message getcattleInfoSuccess arrives; every other code builds the form at once.
 * Submitting validates on the UI thread, then validates again and submits on a worker thread,
 * which reports back through numbered messages that onMessage turns into dialogs and button
 * states.
 */
package com.dradevo.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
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
import com.selritro.inner.view.alertdialog.AlertDialogCommon;
import com.selritro.inner.view.alertdialog.DialogSubmitClickListener;
import com.dradevo.R;
import com.dradevo.adapter.SelectedCattleAdapter;
import com.dradevo.adapter.PulldownSearchAdapter;
import com.dradevo.callback.EventCallback;
import com.dradevo.callback.InputDialogCallback;
import com.dradevo.cattle.form.CattleFormBase;
import com.dradevo.event.handler.CattleEventHandler;
import com.dradevo.event.EventFormBuilder;
import com.dradevo.event.batch.BatchOperationTask;
import com.dradevo.event2.EventItemHandler;
import com.dradevo.manager.CloudApi;
import com.dradevo.manager.DialogHelper;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.CattleModel;
import com.dradevo.model.FiveParamModel;
import com.dradevo.model.NumMappingModel;
import com.dradevo.model.event.EditCattleFileMsgModel;
import com.dradevo.model.event.StringModel;
import com.dradevo.model.pageItem.EventItem;
import com.dradevo.model.pageItem.EventItemShowType;
import com.dradevo.model.pageItem.EventItemTopType;
import com.dradevo.widget.LoadingDialog;
import com.privizo.utils.base.StringUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Most EventCallback and InputDialogCallback methods here delegate straight to presenter4, passing
 * along the event map held by eventItem.
 */
public class EventNewActivity extends BaseActivityNew implements EventCallback, InputDialogCallback {

    @BindView(R.id.imgbtn_left)
    ImageButton imgbtnLeft;
    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.title_bar)
    RelativeLayout titleBar;
    @BindView(R.id.ib_elses_content)
    TextView ib_elses;
    /**
     * Cattle number input with a drop-down list. It starts INVISIBLE and is shown in
     * onWindowFocusChanged only while event_top1 is not GONE.
     */
    @BindView(R.id.event_et)
    AutoCompleteTextView event_et;
    //详细条目
    @BindView(R.id.event_container)
    LinearLayout eventContainer;
    //其他条目
    @BindView(R.id.else_event_container)
    LinearLayout elseEventContainer;
    //不常用操作外层
    @BindView(R.id.else_outer)
    LinearLayout elseOuter;
    @BindView(R.id.btn_submit)
    Button btn_submit;

    //牛耳编号选择
    @BindView(R.id.event_top1)
    RelativeLayout event_top1;
    @BindView(R.id.v_top_line)
    View v_top_line;
    @BindView(R.id.add_cattle)
    ImageView add_cattle;
    /**
     * Shows topAdapter, the cattle already picked for this event.
     */
    @BindView(R.id.lv_top_list)
    ListView lv_top_list;
    @BindView(R.id.btn_add_cows)
    Button btn_add_cows;
    //病名选择
    @BindView(R.id.event_top2)
    RelativeLayout event_top2;
    @BindView(R.id.rl_elses_content)
    RelativeLayout rl_elses_content;
    @BindView(R.id.v_top_line2)
    View v_top_line2;
    /**
     * Given to SelectedCattleAdapter in initPresenter together with the adapter's initial list.
     */
    @BindView(R.id.rl_cow_count)
    RelativeLayout rl_cow_count;

    /**
     * Created in initPresenter and used by almost every callback, so no callback may run before
     * initPresenter.
     */
    private EventItemHandler presenter4;
    /**
     * State shared with presenter4: operation code, per-row field arrays, the key/value event map,
     * containers, adapter, and popup and focus flags.
     */
    private EventItem eventItem;
    /**
     * Set on each click on a text item in textContentClickCallBack. The string and time-picker
     * callbacks write into whichever text view was clicked last.
     */
    private TextView pickedTextView;
    /**
     * Not changed anywhere in this class; it is only passed to layoutDropDown.
     */
    int focusState = 0;
    SelectedCattleAdapter topAdapter;
    /**
     * motherNo and motherId stay empty until getcattleInfoSuccess fills them. They are read only
     * by the "档案编辑" submit path.
     */
    private String motherNo = "";
    private String motherId = "";

    /**
     * Handles the numbered messages that the submit flow and setEnabledState send through
     * sendHandlerMessage.
     */
    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
            // Sent first by the submit worker thread, so the loading dialog is up while validation
            // and submission run.
            case 0:
                dialog.show();
                break;
            case 1:
                // msg.obj must be a Boolean. The worker thread sends (1, true) when validate
                // fails, so the button is usable again.
                btn_submit.setEnabled((Boolean) msg.obj);
                break;
            case 2:
                // Shows a single error text and re-enables submit, which the click handler
                // disabled.
                DialogHelper.showContentDialog(EventNewActivity.this, new String[]{msg.obj + ""});
                btn_submit.setEnabled(true);
                break;
            case 3:
                DialogHelper.showContentDialog(EventNewActivity.this,
                        StringUtils.stringToArray(String.valueOf(msg.obj)));
                break;
            case 4:
                // Confirm dialog with a cancel button. Confirming calls onValueChanged, which runs
                // submitEvent again on a new thread. Cancelling submits nothing.
                new AlertDialogCommon.Builder(EventNewActivity.this).setIsShowCancelBtn(true).setContents(new String[]{msg.obj + ""})
                        .setSubmitClickListener(new DialogSubmitClickListener() {
                            @Override
                            public void submitButtonClickListener() {
                                onValueChanged("");
                            }
                        }).build().createAlertDialog();
                break;
            case 10:
                // Comes from setEnabledState. true shows confirmText and calls exitPage to reset
                // the page for the next cattle. false shows deleteText only. In both cases
                // ifGetFocus is set so the next window-focus change puts focus back in event_et.
                boolean flag = (boolean) msg.obj;
                eventItem.setIfGetFocus(true);
                showToast2(flag ? confirmText : deleteText);
                if (flag)
                    presenter4.exitPage(event_et, btn_add_cows);
                btn_submit.setEnabled(true);
                break;
        }
    }

    /**
     * Fills eventItem's parallel per-row arrays for the current operation code, then builds the
     * row views. Entry i of each array describes row i. A code type names the option table for
     * that row and is empty when there is none. A "*" in the biaos array marks that row. A unit
     * goes with the EDITTEXTWITHDANWEI* types. Example: "004" gives five rows, where row 1 is a
     * RADIO backed by PREGNANCY_CHECK_RESULTS_ID, with the value 4 given to setSeperatePosition. A
     * code matching no case still reaches buildSubItemViews with whatever arrays EventItem already
     * holds.
     */
    private void setupEventFields() {
        switch (eventItem.getOperationCode()) {
            // This is the only case that seeds resultflag with "0", caps the cattle number at 30
            // characters, and removes the drop-down adapter that initPresenter may have attached.
            // It has twelve rows, and only row 10 carries a unit (Kg).
            case "001":/*****建档*****/
                eventItem.setIfDateTimePop(false);
                eventItem.getEventMap().put("resultflag", "0");
                InputFilter[] filters = new InputFilter[] { new InputFilter.LengthFilter(30) };
                event_et.setFilters(filters);
                event_et.setAdapter(null);
                //titles
                eventItem.setTitles(getResources().getStringArray(R.array.eventFiling));
                eventItem.setCodeTypes(new String[]{"CATTLE_SOURCE_ID", "CATTLE_SEX_ID", "", "", "", "", "", "", "", "", "", ""});
                eventItem.setBiaos(new String[]{"*", "*", "*", "*", "*", "*", "*", "", "", "", "", ""});
                eventItem.setShowTypes(new EventItemShowType[]{EventItemShowType.RADIO, EventItemShowType.RADIO, EventItemShowType.TEXT, EventItemShowType.TEXT, EventItemShowType.TEXT, EventItemShowType.TEXT, EventItemShowType.TEXT, EventItemShowType.CLEAREDITTEXT, EventItemShowType.CLEAREDITTEXT, EventItemShowType.CLEARTEXT, EventItemShowType.EDITTEXTWITHDANWEICHA, EventItemShowType.CLEARTEXT});
                eventItem.setShowUnits(new String[]{"", "", "", "", "", "", "", "", "", "", "Kg", ""});
                eventItem.setSeperatePosition(11);
                break;

            // Several cases, such as this one, set no units, so EventItem keeps its existing
            // showUnits value.
            case "004":/*****妊娠检查*****/
                eventItem.setIfDateTimePop(false);
                //titles
                eventItem.setTitles(getResources().getStringArray(R.array.eventPreg));
                eventItem.setCodeTypes(new String[]{"", "PREGNANCY_CHECK_RESULTS_ID", "PREGNANCY_CHECK_MODE_ID", "", ""});
                eventItem.setBiaos(new String[]{"*", "*", "", "", ""});
                eventItem.setShowTypes(new EventItemShowType[]{EventItemShowType.TEXT, EventItemShowType.RADIO, EventItemShowType.CLEARTEXT, EventItemShowType.CLEARTEXT, EventItemShowType.CLEARTEXT});
                eventItem.setSeperatePosition(4);
                break;

            case "016":/*****疾病*****/
                eventItem.setIfDateTimePop(false);
                //titles
                eventItem.setTitles(getResources().getStringArray(R.array.eventJiBing));
                eventItem.setCodeTypes(new String[]{"", "", "", "", "", "", "MEDICATION_METHOD_ID"});
                eventItem.setBiaos(new String[]{"*", "*", "", "", "", "", ""});
                eventItem.setShowTypes(new EventItemShowType[]{EventItemShowType.TEXT, EventItemShowType.TEXT, EventItemShowType.CLEARTEXT, EventItemShowType.CLEARTEXT, EventItemShowType.CLEARTEXT, EventItemShowType.CLEARTEXT, EventItemShowType.CLEARTEXT});
                eventItem.setShowUnits(new String[]{"", "", "", "", "", "", ""});
                eventItem.setSeperatePosition(4);
                break;

            case "017":/*****治疗*****/
                eventItem.setIfDateTimePop(false);
                //titles
                eventItem.setTitles(getResources().getStringArray(R.array.eventZhiLiao));
                eventItem.setCodeTypes(new String[]{"", "", "", "MEDICATION_METHOD_ID", "", ""});
                eventItem.setBiaos(new String[]{"*", "*", "", "", "", ""});
                eventItem.setShowTypes(new EventItemShowType[]{EventItemShowType.TEXT, EventItemShowType.TEXT, EventItemShowType.CLEARTEXT, EventItemShowType.CLEARTEXT, EventItemShowType.CLEARTEXT, EventItemShowType.CLEARTEXT});
                eventItem.setShowUnits(new String[]{"", "", "", "", "", ""});
                eventItem.setSeperatePosition(5);
                break;

            case "024":/*****治愈*****/
                eventItem.setIfDateTimePop(false);
                //titles
                eventItem.setTitles(getResources().getStringArray(R.array.eventZhiYu));
                eventItem.setCodeTypes(new String[]{"", "", "", "", ""});
                eventItem.setBiaos(new String[]{"*", "*", "", "", ""});
                eventItem.setShowTypes(new EventItemShowType[]{EventItemShowType.TEXT, EventItemShowType.TEXT, EventItemShowType.CLEARTEXT, EventItemShowType.CLEARTEXT, EventItemShowType.CLEARTEXT});
                eventItem.setShowUnits(new String[]{"", "", "", "", "", ""});
                eventItem.setSeperatePosition(4);
                break;

            // Reached only from getMessage after the cattle record has loaded, because
            // initPresenter skips setupEventFields for this code.
            case "档案编辑":/*****档案编辑*****/
                eventItem.setIfDateTimePop(false);
                //titles
                eventItem.setTitles(getResources().getStringArray(R.array.eventBianji));
                eventItem.setCodeTypes(new String[]{"CATTLE_SOURCE_ID", "", "", "", "", "", ""});
                eventItem.setBiaos(new String[]{"*", "*", "*", "", "", "", ""});
                eventItem.setShowTypes(new EventItemShowType[]{EventItemShowType.RADIO, EventItemShowType.TEXT, EventItemShowType.TEXT, EventItemShowType.CLEAREDITTEXT, EventItemShowType.CLEAREDITTEXT, EventItemShowType.CLEARTEXT, EventItemShowType.EDITTEXTWITHDANWEI});
                eventItem.setShowUnits(new String[]{"", "", "", "", "", "", "Kg"});
                eventItem.setSeperatePosition(6);
                break;

            case "025":/*****复查*****/
                eventItem.setIfDateTimePop(false);
                //titles
                eventItem.setTitles(getResources().getStringArray(R.array.eventRePreg));
                eventItem.setCodeTypes(new String[]{"", "REVIEW_CHECK_RESULTS_ID", "PREGNANCY_CHECK_MODE_ID", "", ""});
                eventItem.setBiaos(new String[]{"*", "*", "", "", ""});
                eventItem.setShowTypes(new EventItemShowType[]{EventItemShowType.TEXT, EventItemShowType.RADIO, EventItemShowType.CLEARTEXT, EventItemShowType.CLEARTEXT, EventItemShowType.CLEARTEXT});
                eventItem.setSeperatePosition(4);
                break;

            // Change-number form. Row 1 is an editable text field, and the click handler also
            // requires a network connection before submitting this code.
            case "026":/*****改号*****/
                eventItem.setIfDateTimePop(false);
                //titles
                eventItem.setTitles(getResources().getStringArray(R.array.eventChangeNo));
                eventItem.setCodeTypes(new String[]{"", "", "", ""});
                eventItem.setBiaos(new String[]{"*", "*", "", ""});
                eventItem.setShowTypes(new EventItemShowType[]{EventItemShowType.TEXT, EventItemShowType.CLEAREDITTEXT, EventItemShowType.CLEARTEXT, EventItemShowType.CLEARTEXT});
                eventItem.setShowUnits(new String[]{"", "", "", ""});
                eventItem.setSeperatePosition(3);
                break;

            case "003":
                eventItem.setIfDateTimePop(false);
                //titles
                eventItem.setTitles(getResources().getStringArray(R.array.eventSeed));
                // The only code type here that is not an upper-case constant name is "num_3". It
                // is passed through to EventItem as given.
                eventItem.setCodeTypes(new String[]{"", "ESTROUS_TYPE_ID", "", "num_3", "", ""});
                eventItem.setBiaos(new String[]{"*", "*", "*", "", "", ""});
                eventItem.setShowTypes(new EventItemShowType[]{EventItemShowType.TEXT, EventItemShowType.RADIO, EventItemShowType.TEXT, EventItemShowType.RADIO, EventItemShowType.CLEARTEXT, EventItemShowType.CLEARTEXT});
                eventItem.setShowUnits(new String[]{"", "", "", "", "", ""});
                eventItem.setSeperatePosition(5);
                break;

            // "022", "027" and "028" share the same three-row layout and differ only in their
            // title resource.
            case "022":/*****PG*****/
                eventItem.setIfDateTimePop(false);
                //titles
                eventItem.setTitles(getResources().getStringArray(R.array.eventPg));
                eventItem.setCodeTypes(new String[]{"", "", ""});
                eventItem.setBiaos(new String[]{"*", "", ""});
                eventItem.setShowTypes(new EventItemShowType[]{EventItemShowType.TEXT, EventItemShowType.CLEARTEXT, EventItemShowType.CLEARTEXT});
                eventItem.setSeperatePosition(2);
                break;

            case "027":/*****GnRH*****/
                eventItem.setIfDateTimePop(false);
                //titles
                eventItem.setTitles(getResources().getStringArray(R.array.eventGnrh));
                eventItem.setCodeTypes(new String[]{"", "", ""});
                eventItem.setBiaos(new String[]{"*", "", ""});
                eventItem.setShowTypes(new EventItemShowType[]{EventItemShowType.TEXT, EventItemShowType.CLEARTEXT, EventItemShowType.CLEARTEXT});
                eventItem.setSeperatePosition(2);
                break;

            case "028":
                eventItem.setIfDateTimePop(false);
                //titles
                eventItem.setTitles(getResources().getStringArray(R.array.eventFootParing));
                eventItem.setCodeTypes(new String[]{"", "", ""});
                eventItem.setBiaos(new String[]{"*", "", ""});
                eventItem.setShowTypes(new EventItemShowType[]{EventItemShowType.TEXT, EventItemShowType.CLEARTEXT, EventItemShowType.CLEARTEXT});
                eventItem.setSeperatePosition(2);
                break;

            case "029":
                eventItem.setIfDateTimePop(false);
                //titles
                eventItem.setTitles(getResources().getStringArray(R.array.eventChamfer));
                eventItem.setCodeTypes(new String[]{"", "CHAMFER_METHOD", "", ""});
                eventItem.setBiaos(new String[]{"*", "*", "", ""});
                eventItem.setShowTypes(new EventItemShowType[]{EventItemShowType.TEXT, EventItemShowType.TEXT, EventItemShowType.CLEARTEXT, EventItemShowType.CLEARTEXT});
                eventItem.setSeperatePosition(3);
                break;

            case "030":
                eventItem.setIfDateTimePop(false);
                //titles
                eventItem.setTitles(getResources().getStringArray(R.array.eventQuarantine));
                eventItem.setCodeTypes(new String[]{"", "QUARANTINE_TYPE", "QUARANTINE_RESULT", "", ""});
                eventItem.setBiaos(new String[]{"*", "*", "", "", ""});
                eventItem.setShowTypes(new EventItemShowType[]{EventItemShowType.TEXT, EventItemShowType.TEXT, EventItemShowType.RADIO, EventItemShowType.CLEARTEXT, EventItemShowType.CLEARTEXT});
                eventItem.setSeperatePosition(4);
                break;

            case "031":/*****免疫*****/
                eventItem.setIfDateTimePop(false);
                //titles
                eventItem.setTitles(getResources().getStringArray(R.array.eventImmune));
                eventItem.setCodeTypes(new String[]{"", "CONST_DISEASE_CHECK_RESULT_ID", "", "", "", ""});
                eventItem.setBiaos(new String[]{"*", "*", "", "", "", ""});
                eventItem.setShowTypes(new EventItemShowType[]{EventItemShowType.TEXT, EventItemShowType.TEXT, EventItemShowType.CLEARTEXT, EventItemShowType.EDITTEXTWITHDANWEICHA, EventItemShowType.CLEARTEXT, EventItemShowType.CLEARTEXT});
                eventItem.setShowUnits(new String[]{"", "", "", "ml", "", ""});
                eventItem.setSeperatePosition(5);
                break;

            case "032":
                eventItem.setIfDateTimePop(false);
                //titles
                eventItem.setTitles(getResources().getStringArray(R.array.eventToViceMilk));
                eventItem.setCodeTypes(new String[]{"", "", "", ""});
                eventItem.setBiaos(new String[]{"*", "*", "", ""});
                eventItem.setShowTypes(new EventItemShowType[]{EventItemShowType.TEXT, EventItemShowType.TEXT, EventItemShowType.CLEARTEXT, EventItemShowType.CLEARTEXT});
                eventItem.setSeperatePosition(3);
                break;

            case "033":
                eventItem.setIfDateTimePop(false);
                //titles
                eventItem.setTitles(getResources().getStringArray(R.array.eventBlindMilk));
                eventItem.setCodeTypes(new String[]{"", "BLIND_MILK_LOCATION", "", ""});
                eventItem.setBiaos(new String[]{"*", "*", "", ""});
                // The only layout that uses a CHECKBOX row, backed by the BLIND_MILK_LOCATION code
                // type.
                eventItem.setShowTypes(new EventItemShowType[]{EventItemShowType.TEXT, EventItemShowType.CHECKBOX, EventItemShowType.CLEARTEXT, EventItemShowType.CLEARTEXT});
                eventItem.setSeperatePosition(3);
                break;

            case "034":
                eventItem.setIfDateTimePop(false);
                //titles
                eventItem.setTitles(getResources().getStringArray(R.array.eventAuxometry));
                eventItem.setCodeTypes(new String[]{"", "", "", "", ""});
                eventItem.setBiaos(new String[]{"*", "", "", "", ""});
                // Growth form with two numeric rows, kg at index 1 and cm at index 2.
                eventItem.setShowTypes(new EventItemShowType[]{EventItemShowType.TEXT, EventItemShowType.EDITTEXTWITHDANWEICHA, EventItemShowType.EDITTEXTWITHDANWEICHA, EventItemShowType.CLEARTEXT, EventItemShowType.CLEARTEXT});
                eventItem.setShowUnits(new String[]{"", "kg", "cm", "", "", ""});
                eventItem.setSeperatePosition(4);
                break;
        }
        // Must run after the switch, because it reads the arrays the case just set.
        presenter4.buildSubItemViews(eventItem);
    }

    /**
     * One stateless listener class serves five views. Each view gets its own instance, and the
     * action is chosen by view id.
     */
    private class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.add_cattle:
                    // Runs checkFilling with the "TD_EVENT_ADD" tag, then adds the cattle whose
                    // number is typed in event_et.
                    presenter4.checkFilling("TD_EVENT_ADD");
                    presenter4.addCattleByNo(event_et);
                    break;
                case R.id.btn_submit://***提交
                    // Disabled at once so a second tap cannot submit twice. Every early exit below
                    // re-enables the button.
                    btn_submit.setEnabled(false);
                    presenter4.checkFilling("TD_EVENT_SETSAVE");
                    // Cattle record edit path. It needs a network connection, runs
                    // BatchOperationTask.validateAndSave with the loading dialog, and on success
                    // calls submitCattleEvent. The result comes back as an update* EventBus
                    // message in getMessage, which dismisses the dialog and handles the button.
                    // The break then skips the generic path.
                    if (eventItem.getOperationCode().equals("档案编辑")) {//牛档案编辑
                        if (!checkNetwork()) {
                            btn_submit.setEnabled(true);
                            break;
                        }
                        EventFormBuilder mt = new BatchOperationTask(EventNewActivity.this);
                        if (mt.validateAndSave(EventNewActivity.this, eventItem.getEventMap(), motherNo, motherId, dialog)) {
                            dialog.show();
                            //调用接口
                            mt.submitCattleEvent(EventNewActivity.this, eventItem.getEventMap(), motherNo, motherId);
                        } else {//验证不通过
                            btn_submit.setEnabled(true);
                        }
                        break;
                    } else if (eventItem.getOperationCode().equals("026")) {//改号
                        if (!checkNetwork()) {//无网络
                            btn_submit.setEnabled(true);
                            break;
                        }
                    }
                    // First check, done on the UI thread, of the typed number against the cattle
                    // already in topAdapter.
                    if (!presenter4.validateInput(event_et.getText().toString(), topAdapter)) {
                        btn_submit.setEnabled(true);//暂时放开

                        break;
                    }
                    // Worker thread. Message 0 shows the loading dialog. validate then checks the
                    // top type, the typed number and the map's eventTime. On failure, message 1
                    // re-enables submit. On success, submitEvent receives btn_submit, and the
                    // button is re-enabled later through messages such as 2 or 10.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            sendHandlerMessage(0);
                            if (!presenter4.validate(
                                    presenter4.resolveTopType(),
                                    event_et.getText().toString(),
                                    eventItem.getEventMap().get("eventTime"))) {
                                sendHandlerMessage(1, true);//解放按钮
                            } else {//验证通过
                                presenter4.submitEvent(event_et.getText().toString(), btn_submit);
                            }
                        }
                    }).start();
                    break;
                case R.id.imgbtn_left://退出
                    // Leaving goes through onStart2, so the page closes only when no popup is open
                    // and canLeaveWithoutPrompt allows it.
                    onStart2();
                    break;
                case R.id.btn_add_cows:
                    Intent mIntent = new Intent(EventNewActivity.this, DiseaseListNewActivity.class);
                    // Passes the current cattle list as the "dates" extra. The cast requires that
                    // list to be Serializable.
                    mIntent.putExtra("dates", (Serializable) topAdapter.getItems());
                    startActivity(mIntent);
                    break;
                case R.id.ib_elses_content://2级标签
                    presenter4.checkFilling("TD_EVENT_ADD");
                    // The visibility of the extra section and eventItem's bottom flag both follow
                    // the new selected state, so the three stay in step.
                    ib_elses.setSelected(!ib_elses.isSelected());
                    elseOuter.setVisibility(ib_elses.isSelected() ? View.VISIBLE : View.GONE);
                    eventItem.setIfBottomSelected(ib_elses.isSelected());
                    break;
            }
        }
    }//end:ButtonClickListener

    @Override
    public void showInputDialog(Context context, Map<String, String> mapName, List<NumMappingModel> items, String key, View view) {
        presenter4.bindRadioOption(context, mapName, items, key, view);
    }

    @Override
    public void bindEditText(EditText view, Map<String, String> mapName, String key) {
        presenter4.setupEditFilter(view, mapName, key);
    }

    @Override
    public void onStringEvent(StringModel model) {
        // An empty key is ignored. Otherwise the value is stored in the event map and shown in the
        // last clicked text view, so the stored and displayed values match.
        if (!model.getKey().equals("")) {
            eventItem.getEventMap().put(model.getKey(), model.getMsg());
            pickedTextView.setText(model.getMsg());
        }
    }

    @Override
    public void bindTextView(String key, Map<String, String> map, View view) {
        presenter4.applyResultFlagState(key, map, view);
    }

    @Override
    protected void onSelectionMsg(List<FiveParamModel> msg) {
        // The base class handles the selection first, then presenter4 refreshes topAdapter and
        // btn_add_cows from the same list.
        super.onSelectionMsg(msg);
        presenter4.refreshDiseaseSelection(msg, topAdapter, btn_add_cows);
    }

    @Override
    public void showError(String msg) {

    }

    @Override
    public void showErrorWithTitle(String title, String msg) {
        presenter4.checkOperation(title, msg);
    }

    @Override
    public void setEnabledState(boolean canEnabled) {
    // Posts message 10 instead of touching views here. onMessage then updates the toast, focus
    // flag and button.
    sendHandlerMessage(10, canEnabled);
  }

    @Override
    public List<String> getOptions(String key) {
        // Option lists and default values are both worked out from the current event map, so they
        // reflect edits made so far.
        return presenter4.buildDefaultValues(key, eventItem.getEventMap());
    }

    @Override
    public String getValue(String key) {
        return presenter4.getDefaultValue(key, eventItem.getEventMap());
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void initPresenter() {
        setContentView(R.layout.activity_event_new);
        ButterKnife.bind(this);
        // Kept hidden here. onWindowFocusChanged decides whether to show it.
        event_et.setVisibility(View.INVISIBLE);//都要隐藏，不然后面的代码还是显示了它
        eventItem = new EventItem();
        // The "comefrom" extra drives the title choice and every branch of setupEventFields.
        eventItem.setOperationCode(getIntent().getStringExtra("comefrom"));

        eventItem.setEventContainer(eventContainer);
        eventItem.setElseEventContainer(elseEventContainer);
        eventItem.setTitleBar(titleBar);
        eventItem.setShowControlItems(event_top1, event_top2, rl_elses_content, add_cattle);
        // The first listener routes to setEventDate and the second to setEventDateTime. Both write
        // into pickedTextView.
        eventItem.initDateTimeItems(EventNewActivity.this, new FirstTimeSelectListener(), new SecondTimeSelectListener());

        presenter4 = new EventItemHandler(this, EventNewActivity.this, eventItem);
        presenter4.setNoSpaceFilter(event_et);
        v_top_line.setVisibility(View.GONE);
        add_cattle.setOnClickListener(new ButtonClickListener());
        // The top type decides the adapter's initial list and whether it works in batch mode.
        EventItemTopType type = presenter4.resolveTopType();
        topAdapter = new SelectedCattleAdapter(this, presenter4.getBatchDates(type), rl_cow_count, presenter4.isBatchType(type));
        lv_top_list.setAdapter(topAdapter);
        eventItem.setTopAdapter(topAdapter);
        eventItem.setTopType(type);
        btn_submit.setOnClickListener(new ButtonClickListener());
        ib_elses.setOnClickListener(new ButtonClickListener());
        imgbtnLeft.setOnClickListener(new ButtonClickListener());
        btn_add_cows.setOnClickListener(new ButtonClickListener());
        // In single-cattle modes the number comes from the "cattleNo" extra, the field is locked,
        // and the keyboard stays hidden. Other modes get a search drop-down and presenter4's
        // space-stripping text watcher.
        if (type.equals(EventItemTopType.TYPE_SINGLE) || type.equals(EventItemTopType.TYPE_DISEASE_SINGLE)) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);//不弹出输入法
            event_et.setText(getIntent().getStringExtra("cattleNo"));
            event_et.setEnabled(false);
        } else {
            PulldownSearchAdapter adapter5 = new PulldownSearchAdapter(this);
            event_et.setAdapter(adapter5);
            event_et.addTextChangedListener(presenter4.createSpaceStripWatcher(event_et, add_cattle));
        }

        dialog = new LoadingDialog(EventNewActivity.this, 0, false, true);
        // Not cancelable, so back cannot close it while a fetch or submit is running.
        dialog.setCancelable(false);
        // Record edit shows a fixed title and starts the cloud fetch with the dialog up. The form
        // is built only when getMessage receives getcattleInfoSuccess, and a failure closes the
        // page.
        if ("档案编辑".equals(eventItem.getOperationCode())) {
            txtTitle.setText("完善信息");
            dialog.show();
            CattleFormBase mCattleEventPresenter = new CattleEventHandler(EventNewActivity.this);
            final String cattleId = getIntent().getStringExtra("cattleId");
            CloudApi.getCattleInfo(cattleId, mCattleEventPresenter.buildCattleInfoCallback(cattleId));
        } else {
            // "022" and "027" prefix "注射" to the caption from FarmDbManager. All other codes use
            // the caption as it is.
            if ("022".equals(eventItem.getOperationCode())) {
                txtTitle.setText("注射" + FarmDbManager.getEventSummaryCaptionById(eventItem.getOperationCode()));
                setupEventFields();
            } else if ("027".equals(eventItem.getOperationCode())) {
                txtTitle.setText("注射" + FarmDbManager.getEventSummaryCaptionById(eventItem.getOperationCode()));
                setupEventFields();
            } else {
                txtTitle.setText(FarmDbManager.getEventSummaryCaptionById(eventItem.getOperationCode()));
                setupEventFields();
            }

        }
    }

    @Override
    public EventCallback getPresenter() {
        // The activity serves as its own EventCallback.
        return EventNewActivity.this;
    }

    @Override
    public void onValueChanged(final String text) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                presenter4.submitEvent(event_et.getText().toString(), btn_submit);
            }
        }).start();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int position[] = new int[2];
        event_et.getLocationInWindow(position);
        int left = position[0];
        int top = position[1];
        boolean flag = false;
        if (ev.getX() <= left || ev.getX() >= (left + event_et.getMeasuredWidth())
                || ev.getY() >= (top + event_et.getMeasuredHeight())
                || ev.getY() <= top) {
            event_et.dismissDropDown();
            flag = super.dispatchTouchEvent(ev);
        } else {
            if (TextUtils.isEmpty(event_et.getText().toString())) {
                flag = super.dispatchTouchEvent(ev);
            } else {
                event_et.setText(event_et.getText().toString());
                event_et.setSelection(event_et.getText().toString().length());
                event_et.showDropDown();
                flag = super.dispatchTouchEvent(ev);
            }
        }
        return flag;
    }

    @Override
    public void onStart2() {
        // Skipped entirely while a popup or date-time picker is showing. Otherwise the page
        // finishes only when canLeaveWithoutPrompt returns true.
        if (!eventItem.isPopShow() && !eventItem.isDateTimeShow()) {
            boolean canLeave = presenter4.canLeaveWithoutPrompt(eventItem.getEvents(), event_et);
            if (canLeave) {
                finish();
                return;
            }
        }
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(EditCattleFileMsgModel msg) {
        //获取启动我的activvity
        String fromActivity = getIntent().getStringExtra("fromActivity");
        //如果获取的不等于空，或不等于NULL,则说明有值
        final boolean fromCattleFile = fromActivity != null && fromActivity.equals("CattleFileActivity");
        switch (msg.getKey()) {
            // The update succeeded and the page closes.
            case "updatecattleInfoSuccess":
                dialog.dismiss();
                Toast.makeText(EventNewActivity.this, FarmDbManager.getMsgContent("I0020"), Toast.LENGTH_SHORT).show();
                finish();
                break;
            // The update succeeded but the page stays. exitPage resets it so another cattle number
            // can be entered.
            case "updatecattleInfoSuccess2"://可以继续输牛号
                dialog.dismiss();
                Toast.makeText(EventNewActivity.this, FarmDbManager.getMsgContent("I0020"), Toast.LENGTH_SHORT).show();
                presenter4.exitPage(event_et, btn_add_cows);
                btn_submit.setEnabled(true);
                break;
            case "updatecattleInfoFailure"://提交失败
                dialog.dismiss();
                btn_submit.setEnabled(true);
                DialogHelper.showContentDialog(EventNewActivity.this, new String[]{msg.getValue()});
                break;
            // The record could not be loaded. The input is cleared and locked, and the dialog
            // cannot be dismissed, so confirming is the only way out and it closes the page.
            case "getcattleInfoFailure":
                event_et.setText("");
                event_et.setHint("");
                event_et.setEnabled(false);
                dialog.dismiss();
                //错误提示
                new AlertDialogCommon.Builder(EventNewActivity.this).setContents(new String[]{msg.getValue()}).setIfDismiss(false).setSubmitClickListener(new DialogSubmitClickListener() {
                    @Override
                    public void submitButtonClickListener() {
                        finish();
                    }
                }).build().createAlertDialog();
                break;
            case "getcattleInfoSuccess":
                // Loads the form map from the cattle id, copies resultflag and the mother values,
                // and only then builds the rows, so the fields start out filled in.
                new CattleEventHandler(this).buildCattleFormMap(msg.getCattleId(), eventItem.getEventMap());
                eventItem.getEventMap().put("resultflag", msg.getResultflag());
                motherNo = msg.getMotherNo();
                motherId = msg.getMotherId();
                setupEventFields();
                dialog.dismiss();
                break;
            case "cattlenIsDelete":
                dialog.dismiss();
                new AlertDialogCommon.Builder(EventNewActivity.this).setContents(new String[]{msg.getValue()}).setIfDismiss(false).setSubmitClickListener(new DialogSubmitClickListener() {
                    @Override
                    public void submitButtonClickListener() {
                        // Updates the local list with a model that carries only the event map's
                        // oxId.
                        CattleModel cat = new CattleModel();
                        cat.setCattleId(eventItem.getEventMap().get("oxId"));
                        FarmDbManager.updateCattleList(new ArrayList<>(Arrays.asList(cat)));
                        if (fromCattleFile)
                            finish();
                    }
                }).build().createAlertDialog();
                break;
            // In the local database, a cattle row with CATTLE_ST "01" and the map's oxId is
            // changed to "02". If no such row exists, nothing changes. A DbException is printed
            // and the page stays open.
            case "cattlenIsLiChang"://离场
                dialog.dismiss();
                new AlertDialogCommon.Builder(EventNewActivity.this).setContents(new String[]{msg.getValue()}).setIfDismiss(false).setSubmitClickListener(new DialogSubmitClickListener() {
                    @Override
                    public void submitButtonClickListener() {
                        try {
                            DbUtils db = FarmDbManager.getDbUtils();
                            CattleModel c = db.findFirst(Selector.from(CattleModel.class).where("CATTLE_ID", "=", eventItem.getEventMap().get("oxId")).and("CATTLE_ST", "=", "01"));
                            if (c != null) {
                                c.setCattleSt("02");
                                db.update(c);
                            }
                            if (fromCattleFile)
                                finish();
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                }).build().createAlertDialog();
                break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (event_top1.getVisibility() != View.GONE) {
            event_et.setVisibility(View.VISIBLE);
            if (eventItem.isIfGetFocus()) {
                event_et.requestFocus();
                eventItem.setIfGetFocus(false);
            } else {
                event_et.clearFocus();
            }
        }
        presenter4.layoutDropDown(event_et, focusState);
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void textContentClickCallBack(View text) {
        // Remembers the clicked text view as the target for later string and time callbacks before
        // presenter4 adjusts the top layout.
        pickedTextView = (TextView) text;
        presenter4.setTopLayout(text);
    }

    /**
     * Writes both date and time into pickedTextView through setEventDateTime.
     */
    private class SecondTimeSelectListener implements TimePickerView.OnTimeSelectListener {
        @Override
        public void onTimeSelect(Date date, View v) {
            presenter4.setEventDateTime(date, pickedTextView);
        }
    }

    /**
     * Writes the chosen date into pickedTextView through setEventDate.
     */
    private class FirstTimeSelectListener implements TimePickerView.OnTimeSelectListener {
        @Override
        public void onTimeSelect(Date date, View v) {
            presenter4.setEventDate(date, pickedTextView);
        }
    }
}
