/*
 * Collects up to ten pairs of cattle number and milk amount, plus a date and a shift, then
 * validates and uploads them. initPresenter injects the views, builds the date picker, wires each
 * control to a ClickHandler and adds ten input rows. On submit, readRecords copies the rows into
 * the cattles and milks arrays, CattleRecordValidator checks them, and CloudApi.uploadMilkRecords
 * sends them. The upload callback posts code 0, 1 or 2 through sendHandlerMessage, and onMessage
 * handles those codes. Leaving through the back button asks for confirmation when any cattle
 * number has been typed.
 */
package com.dradevo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.selritro.inner.view.ClearEditText;
import com.selritro.inner.view.alertdialog.DialogSubmitClickListener;
import com.dradevo.R;
import com.dradevo.callback.EventCallback;
import com.dradevo.external.MyRequestCallBack;
import com.dradevo.manager.CloudApi;
import com.dradevo.manager.DialogHelper;
import com.dradevo.manager.EventTracker;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.ErrorString;
import com.dradevo.model.event.StringModel;
import com.dradevo.validation.ValidatorBase;
import com.dradevo.validation.impl.CattleRecordValidator;
import com.dradevo.utils.DecimalRangeWatcher;
import com.dradevo.utils.DeviceUtils;
import com.dradevo.utils.JsonUtils;
import com.dradevo.utils.ScreenUtils;
import com.dradevo.widget.LoadingDialog;
import com.privizo.utils.base.DateUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Date;

/**
 * Acts as its own EventCallback: getPresenter returns this, and upload results arrive in onMessage
 * as numeric codes.
 */
public class MilkRecordActivity extends BaseActivityNew implements EventCallback {
    @ViewInject(R.id.imgbtn_right)
    ImageButton rightButton;
    @ViewInject(R.id.txt_title)
    TextView title;
    @ViewInject(R.id.imgbtn_left)
    ImageButton leftButton;

    @ViewInject(R.id.layout_rl)
    LinearLayout layoutRl;
    @ViewInject(R.id.layout_rl1)
    LinearLayout layoutRl1;

    @ViewInject(R.id.tv_milk_classes)
    TextView tvMilk_classes;

    @ViewInject(R.id.tv_milk_date)
    TextView tvMilkDate;

    @ViewInject(R.id.ll_submit)
    LinearLayout llSubmit;

    @ViewInject(R.id.ll_container)
    LinearLayout scrollView;

    /**
     * Rebuilt on every submit, so it holds no state between uploads.
     */
    ValidatorBase presenter5;
    TimePickerView timePicker;
    /**
     * Index i holds the text of the row at position i in scrollView, so these arrays and the ten
     * rows from addRecordRows must stay the same size.
     */
    String[] cattles = new String[10];
    String[] milks = new String[10];
    /**
     * Read from the "comefrom" intent extra and shown as the screen title.
     */
    String comeFrom;

    /**
     * Dispatches on the clicked view's id.
     */
    class ClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgbtn_left:
                    // While the soft keyboard is open, the first back tap only hides it, and a
                    // second tap goes on to the leave check in onStart2.
                    if (isKeyboardShowing()) {
                        hideKeyboard(getCurrentFocus()
                                .getWindowToken());
                    } else {
                        onStart2();
                    }
                    break;
                case R.id.imgbtn_right:
                    EventTracker.trackEvent("2026","cxnc",null);
                    // TransitActivity is opened only when a network is available, with tag "0211",
                    // an empty Arg and a content label.
                    if (!isNetworkAvailable()) {
                        showToastDialog(noNetworkText);
                    } else {
                        Intent intent = new Intent(MilkRecordActivity.this, TransitActivity.class);
                        intent.putExtra("tag", "0211");
                        intent.putExtra("Arg", "");
                        intent.putExtra("content", "个体奶量");
                        startActivity(intent);
                    }
                    break;
                case R.id.layout_rl:
                    if (isKeyboardShowing()) {
                        hideKeyboard(getCurrentFocus()
                                .getWindowToken());
                    }
                    // The picker's callback writes the chosen date into tvMilkDate as yyyy/MM/dd,
                    // which submit later reads as the time value.
                    timePicker.show();
                    break;
                case R.id.layout_rl1:
                    if (isKeyboardShowing()) {
                        hideKeyboard(getCurrentFocus()
                                .getWindowToken());
                    }

                    // The chosen entry, "1", "2" or "3", is copied into tvMilk_classes and is sent
                    // as the classes argument on submit.
                    final String[] items = {"1", "2", "3"};
                    AlertDialog.Builder builder = new AlertDialog.Builder(MilkRecordActivity.this);
                    builder.setTitle("");
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                            tvMilk_classes.setText(items[which]);
                        }
                    });

                    AlertDialog dialog = builder.create();
                    dialog.show();
                    break;
                case R.id.ll_submit:
                    EventTracker.trackEvent("2025","cxnc",null);
                    // Connectivity is checked before any field is read, and the I0056 message text
                    // is shown instead of validating.
                    if (!DeviceUtils.isNetworkConnected()) {
                        DialogHelper.showContentDialog(MilkRecordActivity.this, new String[]{FarmDbManager.getMsgContent("I0056")});
                        return;
                    }
                    presenter5 = new CattleRecordValidator(MilkRecordActivity.this);
                    String time = tvMilkDate.getText().toString();
                    String classes = tvMilk_classes.getText().toString();
                    // Must run before validate, or the arrays would hold the texts from the last
                    // read or the empty strings set at startup.
                    readRecords();
                    if (presenter5.validate(cattles, milks, time, classes)) {
                        // The loading dialog created in initPresenter is shown only after
                        // validation passes.
                        MilkRecordActivity.this.dialog.show();
                        CloudApi.uploadMilkRecords(time, classes, cattles, milks , new MyRequestCallBack(){

                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onLoading(long total, long current, boolean isUploading) {

                            }

                            @Override
                            public void onFailure(HttpException error, String strMsg) {
                                sendHandlerMessage(2);
                            }

                            // Maps the server reply to a message code. If the parsed return_sts is
                            // "0", the code is 0. For any other status with at least one message,
                            // the first message goes into pendingTag and the code is 1. If there
                            // are no messages, or the reply does not parse into an ErrorString,
                            // the code is 2.
                            public void handleResponse(String result) {
                                ErrorString errorString = JsonUtils.fromJson(result, ErrorString.class);
                                if (errorString != null) {
                                    if (errorString.getReturn_sts().equals("0")) {
                                        sendHandlerMessage(0);
                                    } else {
                                        if (errorString.getMessages() != null && errorString.getMessages().size() > 0) {
                                            // Set before sendHandlerMessage(1) because onMessage case 1
                                            // reads pendingTag to show it.
                                            pendingTag = errorString.getMessages().get(0);
                                            sendHandlerMessage(1);
                                        } else {
                                            sendHandlerMessage(2);
                                        }
                                    }
                                } else {
                                    sendHandlerMessage(2);
                                }
                            }

                            @Override
                            public void onSuccess(Object o) {
                                // The result is cast to String before it is parsed as JSON.
                                handleResponse((String) o);
                            }

                        });
                    }
                    break;
            }
        }
    }

    /**
     * Assumes scrollView holds exactly ten row views, in the order addRecordRows added them.
     * getChildAt(i) gives row i, whose field texts go into cattles[i] and milks[i].
     */
    private void readRecords() {
        for (int i = 0; i < 10; i++) {
            View view = scrollView.getChildAt(i);
            EditText cattle_et = (EditText) view.findViewById(R.id.et_cattlenum);
            final EditText milk_et = (EditText) view.findViewById(R.id.et_milkrecord);
            milk_et.addTextChangedListener(new DecimalRangeWatcher(milk_et, 0.01, 99.99, 3, null, null));
            cattles[i] = cattle_et.getText().toString();
            milks[i] = milk_et.getText().toString();
        }
    }

    /**
     * Empties both fields of every row, then reads them back, leaving all twenty array slots as
     * "". It runs after a successful upload (code 0) so the form is ready for the next batch.
     */
    private void clearRecords() {
        for (int i = 0; i < 10; i++) {
            View view = scrollView.getChildAt(i);
            EditText cattle_et = (EditText) view.findViewById(R.id.et_cattlenum);
            final EditText milk_et = (EditText) view.findViewById(R.id.et_milkrecord);
            milk_et.addTextChangedListener(new DecimalRangeWatcher(milk_et, 0.01, 99.99, 3, null, null));
            cattle_et.setText("");
            milk_et.setText("");
            cattles[i] = cattle_et.getText().toString();
            milks[i] = milk_et.getText().toString();
        }
    }


        /**
         * Each TextWatcher callback here has an empty body.
         */
        class EmptyTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Replaces the null elements of the new arrays with "", so the equals checks in hasAnyRecord
     * cannot hit null.
     */
    private void clearRecordArrays() {
        for (int i = 0; i < cattles.length; i++) {
            cattles[i] = "";
            milks[i] = "";
        }
    }

    /**
     * Inflates ten milk_item rows with 18dp side margins and 5dp top and bottom margins. The order
     * of addView fixes the index each row has in readRecords and clearRecords. Each milk field
     * gets a DecimalRangeWatcher with bounds 0.01 to 99.99.
     */
    private void addRecordRows() {
        for (int i = 0; i < 10; i++) {
            final View view = LayoutInflater.from(this).inflate(R.layout.milk_item, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(ScreenUtils.dpToPx(18.0F), ScreenUtils.dpToPx(5.0F), ScreenUtils.dpToPx(18.0F), ScreenUtils.dpToPx(5.0F));
            view.setLayoutParams(params);
            TextView tv = (TextView) view.findViewById(R.id.tv_num_background);
            // This evaluates left to right, so for i = 2 it computes 3 and then "3": the labels
            // run 1 to 10.
            tv.setText(i + 1 + "");
            ClearEditText cattle_et = (ClearEditText) view.findViewById(R.id.et_cattlenum);
            final ClearEditText milk_et = (ClearEditText) view.findViewById(R.id.et_milkrecord);
            milk_et.addTextChangedListener(new DecimalRangeWatcher(milk_et, 0.01, 99.99, 3, null, null));
            scrollView.addView(view);
        }
    }

    /**
     * Only cattle numbers count here. If the one filled field is a milk amount in the fourth row,
     * the result is false and the screen closes without asking.
     */
    private boolean hasAnyRecord() {
        boolean result = false;
        for (int i = 0; i < cattles.length; i++) {
            if (!cattles[i].equals("")) {
                result = true;
            }
        }
        return result;
    }

    /**
     * The codes come from the upload callback: 0 clears the rows and shows the confirmation toast,
     * 1 shows the server's first message, and 2 shows the default error.
     */
    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
            case 0:
                clearRecords();
                showToast2(confirmText);
                break;
            case 1:
                // handleResponse sets pendingTag before it posts code 1.
                showToastDialog(pendingTag);
                break;
            case 2:
                showToastDialog(defaultErrorText);
                break;
        }
    }

    @Override
    public void onStringEvent(StringModel stringModel) {

    }

    @Override
    public void initPresenter() {
        View view = View.inflate(this, R.layout.activity_milk_record, null);
        ViewUtils.inject(this, view);
        setContentView(view);
        // The same dialog field is shown in the submit path once validation passes.
        dialog = new LoadingDialog(this, 0, false, false);
        comeFrom = getIntent().getStringExtra("comefrom");
        title.setText(comeFrom);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setImageResource(R.drawable.nav_record_white);

        // DialogHelper builds the picker, and it is shown from the layoutRl click.
        timePicker = DialogHelper.createTimePicker(this, false, new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                tvMilkDate.setText(DateUtils.formatDate(
                        date, "yyyy/MM/dd"));
            }
        });
        // ClickHandler has no fields, so giving each view its own instance behaves the same as
        // sharing one.
        rightButton.setOnClickListener(new ClickHandler());
        leftButton.setOnClickListener(new ClickHandler());
        layoutRl.setOnClickListener(new ClickHandler());
        layoutRl1.setOnClickListener(new ClickHandler());
        llSubmit.setOnClickListener(new ClickHandler());
        // Run before any row exists, so the arrays hold "" rather than null until the first
        // readRecords.
        clearRecordArrays();
        addRecordRows();
    }

    @Override
    public EventCallback getPresenter() {
        return this;
    }

    /**
     * Reached from the back button once the keyboard is hidden. The rows are read first so
     * hasAnyRecord sees what is on screen. If a cattle number is present, the screen closes only
     * when the W0033 alert's submit button is pressed. Otherwise it closes at once.
     */
    @Override
    public void onStart2() {
        readRecords();
        if (hasAnyRecord()) {
            showAlert(FarmDbManager.getMsgContent("W0033"), new DialogSubmitClickListener() {
                @Override
                public void submitButtonClickListener() {
                    finish();
                }
            });
        } else {
            finish();
        }
    }

    @Override
    public boolean isActive() {
        return false;
    }
}
