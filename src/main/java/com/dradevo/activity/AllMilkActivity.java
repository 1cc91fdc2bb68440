/*
 * Builds a form for one day's milk figures and submits it to the cloud service. The form has three
 * rows: a date chosen through a picker, a decimal total in kg, and an integer head count. Edits
 * are copied into the shared params map, keyed by each row's label. Submit checks that both
 * numeric fields are non-empty, sends the date, total and count through
 * CloudApi.saveMilkProduction, and turns the reply into handler codes 0, 1 or 2, which onMessage
 * maps to a reset plus toast or to an error dialog. initPresenter must create params before
 * initTitleAndDate, because that method writes the default date into it.
 */
package com.dradevo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bigkoo.pickerview.TimePickerView;
import com.dradevo.R;
import com.dradevo.callback.EventCallback;
import com.dradevo.external.MyRequestCallBack;
import com.dradevo.manager.CloudApi;
import com.dradevo.manager.DialogHelper;
import com.dradevo.manager.EventTracker;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.ErrorString;
import com.dradevo.model.event.StringModel;
import com.dradevo.utils.DecimalRangeWatcher;
import com.dradevo.utils.DeviceUtils;
import com.dradevo.utils.JsonUtils;
import com.dradevo.widget.LoadingDialog;
import com.privizo.utils.base.DateUtils;
import com.lidroid.xutils.exception.HttpException;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AllMilkActivity extends BaseActivityNew implements EventCallback {

    @BindView(R.id.imgbtn_left)  ImageButton imgbtnLeft;
    @BindView(R.id.txt_title)    TextView    txtTitle;
    @BindView(R.id.btn_submit)   Button      btnSubmit;
    @BindView(R.id.event_container)
    LinearLayout eventContainer;
    @BindView(R.id.imgbtn_right) ImageButton imgbtn_right;

    /**
     * Shared form state: keys are the row label strings and values are the raw text later sent on
     * submit; the date picker, text watchers, resetInput and the submit handler all read or write
     * it.
     */
    Map<String, String> params;
    TimePickerView timePicker;
    /**
     * Assigned in addDateInput and rewritten by the time picker, so it is only valid after
     * initTitleAndDate has run.
     */
    TextView dateView;

    // Pads the required-field marker so labels of different lengths line up
    @SuppressLint("SetTextI18n")
    private void setItemLabel(View view, String label) {
        TextView tv = (TextView) view.findViewById(R.id.tv_left_title);
        String string = getString(R.string.space);
        tv.setText(label);
        TextView mark = (TextView) view.findViewById(R.id.tv_left_lable);
        mark.setText("*");
        // Lines labels up by padding the asterisk: a 2-character label such as "日期" gets "*" plus
        // two spacer strings, a 3-character label gets one, and a 4-character label gets none. Any
        // other length keeps the plain "*" set just above.
        switch (label.length()) {
            case 2:
                mark.setText("*" + string + string);
                break;
            case 3:
                mark.setText("*" + string);
                break;
            case 4:
                mark.setText("*");
                break;
        }
    }

    private void initTitleAndDate() {
        txtTitle.setText("日总奶量");
        imgbtn_right.setVisibility(View.VISIBLE);
        imgbtn_right.setImageResource(R.drawable.nav_record_white);
        // Seeds today's date in the same format the picker writes, so a submit without opening the
        // picker still sends a date.
        params.put("日期", DateUtils.formatDate(new Date(), "yyyy/MM/dd"));
        timePicker =
            DialogHelper.createTimePicker(AllMilkActivity.this, false, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View view) {
                    // Updates the map and the visible text together so the submitted date always
                    // matches what the user sees.
                    params.put("日期", DateUtils.formatDate(date, "yyyy/MM/dd"));
                    dateView.setText(DateUtils.formatDate(date, "yyyy/MM/dd"));
                }
            });
        // One listener class serves all three buttons and dispatches on the view id.
        btnSubmit.setOnClickListener(new ButtonClickListener());
        imgbtnLeft.setOnClickListener(new ButtonClickListener());
        imgbtn_right.setOnClickListener(new ButtonClickListener());
        // The order of these calls fixes the child indices: the date row is 0, the total row 1 and
        // the count row 2. resetInput and the submit handler read children 1 and 2 by index.
        addDateInput();
        addMilkTotalInput();
        addMilkCountInput();
    }

    private void resetInput() {
        // Only the total row and its map entry are cleared after a successful save; the date and
        // the head count stay as entered.
        View view1 = eventContainer.getChildAt(1);
        EditText et1 = (EditText) view1.findViewById(R.id.ed_content);
        et1.setText("");
        params.put("挤奶总量", "");
    }

    @Override
    public void onMessage(Message msg) {
        // The codes come from the submit callback: 0 means return_sts was "0", 1 means the server
        // returned at least one message (held in pendingTag), and 2 covers an unparsable reply, an
        // empty message list or an HTTP failure.
        switch (msg.what) {
            case 0:
                resetInput();
                showToast2(confirmText);
                break;
            case 1:
                showToastDialog(pendingTag);
                break;
            case 2:
                showToastDialog(defaultErrorText);
                break;
        }
    }

    @Override
    public void onStringEvent(StringModel obj) {

    }

    @Override
    public void initPresenter() {
        setContentView(R.layout.activity_all_milk);
        ButterKnife.bind(this);
        dialog = new LoadingDialog(this, 0, false, false);
        // Must exist before initTitleAndDate, which puts the date and the empty field entries into
        // it.
        params = new HashMap<>();
        initTitleAndDate();
    }

    @Override
    public EventCallback getPresenter() {
        return this;
    }

    @Override
    public void onStart2() {
        // Acts as the back action: if the keyboard is up, the first press only hides it, and a
        // later press finishes the activity.
        if (isKeyboardShowing()) {
            hideKeyboard(getCurrentFocus().getWindowToken());
        } else {
            this.finish();
        }
    }

    @Override
    public boolean isActive() {
        return false;
    }

    class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_submit:
                    // Nothing is validated or sent while checkNetwork returns false.
                    if (checkNetwork()) {
                        EventTracker.trackEvent("2097", "cxnc", null);
                        View view1 = eventContainer.getChildAt(1);
                        View view2 = eventContainer.getChildAt(2);

                        EditText et1 = (EditText) view1.findViewById(R.id.ed_content);
                        EditText et2 = (EditText) view2.findViewById(R.id.ed_content);
                        // Validation reads the EditText contents, but the values actually sent
                        // come from params, so they depend on the text watchers having copied each
                        // edit into the map.
                        if (et1.getText().toString().equals("")) {
                            showToastDialog(getString(R.string.contentPleaseAdd) + "挤奶总量");
                        } else if (et2.getText().toString().equals("")) {
                            showToastDialog(getString(R.string.contentPleaseAdd) + "挤奶牛数");
                        } else {
                            // The loading dialog is shown before the request.
                            dialog.show();
                            CloudApi.saveMilkProduction(params.get("日期"), params.get("挤奶总量"), params.get("挤奶牛数"), new MyRequestCallBack() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onLoading(long total, long current, boolean isUploading) {

                                }

                                public void handleResponse(String ret) {
                                    // A reply that fails to parse yields null and falls through to
                                    // the generic failure code 2.
                                    ErrorString result = JsonUtils.fromJson(ret, ErrorString.class);
                                    if (result != null) {
                                        if (result.getReturn_sts().equals("0")) { //正常
                                            sendHandlerMessage(0);
                                        } else if (result.getMessages() != null && result.getMessages().size() > 0) {
                                            // Only the first server message is kept; onMessage
                                            // shows it in a dialog when it handles code 1.
                                            pendingTag = result.getMessages().get(0);
                                            sendHandlerMessage(1);
                                        } else { //失败
                                            sendHandlerMessage(2);
                                        }
                                    } else {
                                        sendHandlerMessage(2);
                                    }
                                }

                                @Override
                                public void onSuccess(Object o) {
                                    // Assumes the success payload is the response body as a
                                    // String.
                                    handleResponse((String) o);
                                }

                                @Override
                                public void onFailure(HttpException error, String msg) {
                                    sendHandlerMessage(2);
                                }
                            });
                        }
                    }
                    break;
                case R.id.imgbtn_left:
                    AllMilkActivity.this.onStart2();
                    break;
                case R.id.imgbtn_right:
                    EventTracker.trackEvent("2100", "cxnc", null);
                    // When offline, shows the stored message for key "I0056" instead of opening
                    // the record list.
                    if (!DeviceUtils.isNetworkConnected()) {
                        DialogHelper.showContentDialog(AllMilkActivity.this,
                                                       new String[]{FarmDbManager.getMsgContent("I0056")});
                    } else {
                        Intent intent = new Intent(AllMilkActivity.this, AllMilkRecrodActivity.class);
                        startActivity(intent);
                    }
                    break;
            }
        }
    }

    public void addMilkTotalInput() {
        View view = LayoutInflater.from(this).inflate(R.layout.item_event_insert_edittext_danwei2, null);
        setItemLabel(view, "挤奶总量");
        TextView danwei = (TextView) view.findViewById(R.id.tv_danwei);
        danwei.setText(getString(R.string.kg));
        EditText et_content = (EditText) view.findViewById(R.id.ed_content);
        // Allows digits with a decimal point. The watcher gets the bounds 0.0 and 99999.9 together
        // with the params map and the "挤奶总量" key.
        et_content.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        et_content.addTextChangedListener(new DecimalRangeWatcher(et_content, 0.0, 99999.9, 2, params, "挤奶总量"));
        eventContainer.addView(view);
        TextView textView = (TextView) view.findViewById(R.id.tv_left_title);
        // Seeds the map entry under the label text just set by setItemLabel, so the key exists
        // with "" before any typing.
        params.put(textView.getText().toString(), "");
    }

    public void addMilkCountInput() {
        View view = LayoutInflater.from(this).inflate(R.layout.item_event_insert_edittext_danwei2, null);
        setItemLabel(view, "挤奶牛数");
        // The count row is the last row, so its bottom divider is hidden.
        view.findViewById(R.id.bottmo_greyLine).setVisibility(View.GONE);
        TextView danwei = (TextView) view.findViewById(R.id.tv_danwei);
        danwei.setText(R.string.tou);
        EditText et_content = (EditText) view.findViewById(R.id.ed_content);
        et_content.setInputType(InputType.TYPE_CLASS_NUMBER);
        // With digit-only input and at most 5 characters, the largest count that can be typed is
        // 99999.
        InputFilter[] filters = {new InputFilter.LengthFilter(5)};
        et_content.setFilters(filters);
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Copies the raw text on every edit, so clearing the field stores "" rather than
                // removing the key.
                params.put("挤奶牛数", s.toString());
            }
        });
        eventContainer.addView(view);
        TextView textView = (TextView) view.findViewById(R.id.tv_left_title);
        params.put(textView.getText().toString(), "");
    }


    public void addDateInput() {
        View view = LayoutInflater.from(this).inflate(R.layout.item_event_insert_text, null);
        setItemLabel(view, "日期");
        LinearLayout itemDeatils = (LinearLayout) view.findViewById(R.id.item_deatils);
        dateView = (TextView) itemDeatils.findViewById(R.id.tv_content);
        // Shows the same date that initTitleAndDate already put into params.
        dateView.setText(DateUtils.formatDate(new Date(), "yyyy/MM/dd"));
        eventContainer.addView(view);
        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden first so it does not cover the picker dialog.
                View view = AllMilkActivity.this.getCurrentFocus();
                if (AllMilkActivity.this.isKeyboardShowing()) {
                    AllMilkActivity.this.hideKeyboard(view.getWindowToken());
                }
                timePicker.show();
            }
        });
    }
}
