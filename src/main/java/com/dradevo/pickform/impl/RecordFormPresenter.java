/*
 * Builds and drives one of two sampling-record forms, chosen by type "001" or "002", entirely in
 * code. initForm picks parallel lists of labels, required flags, units, defaults and field types,
 * and buildFormFields adds one custom view per label to the container, each bound to the shared
 * values map keyed by that label. Taps come back through onTextBound, which opens a date picker, a
 * barn popup or a remark activity, and each result lands in values. submit validates values,
 * closes the page and posts them to CloudApi, reporting through RecordFormCallback. initForm must
 * run first, since the other methods read what it sets.
 */
package com.dradevo.pickform.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.selritro.inner.view.alertdialog.AlertDialogCommon;
import com.selritro.inner.view.alertdialog.DialogSubmitClickListener;
import com.selritro.outer.other.UIUtils;
import com.dradevo.LoginSession;
import com.dradevo.R;
import com.dradevo.activity.TransitActivity;
import com.dradevo.barn.data.ConstServiceImpl;
import com.dradevo.barn.repository.FarmServiceImpl;
import com.dradevo.callback.CattleInfoCallback;
import com.dradevo.callback.TextViewCallback;
import com.dradevo.external.MyRequestCallBack;
import com.dradevo.manager.CloudApi;
import com.dradevo.manager.DialogHelper;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.ErrorString;
import com.dradevo.model.event.StringModel;
import com.dradevo.pickform.RecordFormView;
import com.dradevo.widget.ClearTextLayoutView;
import com.dradevo.widget.EditTextLayoutView;
import com.dradevo.widget.PublicLeftRightListPop;
import com.dradevo.widget.TextLayoutView;
import com.privizo.innobase.model.BarnInfo;
import com.privizo.utils.base.DateUtils;
import com.privizo.utils.base.StringUtils;
import com.privizo.utils.business.FarmCommonInfo;
import com.lidroid.xutils.exception.HttpException;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RecordFormPresenter implements TimePickerView.OnTimeSelectListener,
        RecordFormView, TextViewCallback {
    /**
     * Implemented by the hosting screen; the presenter reports warnings, errors, toasts and page
     * closing only through it.
     */
    public interface RecordFormCallback {
        void showWarning(String warning);
        void finishPage();
        void showErrorMessage(String message);
        void showToast(String message);
    }

    Context context;
    /**
     * Form type with four layer shares that must sum to 100; it is saved with
     * CloudApi.saveSamplingRecord.
     */
    private static final String FORM_TYPE_PENNSYLVANIA = "001";
    // 粪便评分表单
    private static final String FORM_TYPE_SHIT = "002";

    /**
     * The five lists are parallel, indexed by field position, and must each be as long as labels;
     * labels also serve as keys in values and as the names checked by validateForm.
     */
    private List<String> labels;
    private List<String> requiredFlags; // * or ""
    private List<String> units; // ""or单位
    private List<String> defaultValues;
    private List<String> fieldTypes;

    private String recordType;

    private RecordFormCallback callback;

    private LinearLayout container;

    /**
     * Field values keyed by label, passed to every field view through bind and sent whole to
     * CloudApi on submit; barn fields hold the barn id rather than the shown name.
     */
    private Map<String, String> values = new HashMap<>();

    private RelativeLayout bottomLayout;

    /**
     * Recreated on each barn tap and kept so onBackPressed can close it.
     */
    PublicLeftRightListPop barListPop;
    private TimePickerView timePicker;
    /**
     * Set when the remark activity is opened; onStringSelected writes the returned text into it.
     */
    private TextView pendingTextView;//保存需要更新的视图


    public RecordFormPresenter(Context context, RecordFormCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Status "0" gives toast I0020; otherwise the first server message is shown, or I0027 when
     * there is none, when parsing yields null, or when the request fails.
     */
    private MyRequestCallBack<String> createSubmitCallback(
            final String recordType) {
        return new MyRequestCallBack<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            public void handleResponse(String s) {
                ErrorString errorString = UIUtils.json2str(s, ErrorString.class);
                if (errorString != null
                        && errorString.getReturn_sts().equals("0")) {//成功
                    callback.showToast(
                            FarmDbManager.getMsgContent("I0020"));

                } else if (errorString != null && errorString.getMessages() != null
                        && !errorString.getMessages().isEmpty()) {

                    callback.showErrorMessage(errorString.getMessages().get(0));
                } else {
                    callback.showErrorMessage(FarmDbManager.getMsgContent("I0027"));
                }
            }

            @Override
            public void onSuccess(String s) {
                handleResponse(s);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                callback.showErrorMessage(FarmDbManager.getMsgContent("I0027"));
            }
        };
    }

    /**
     * The field type picks the view class; "text" and "textclear" views get this presenter as
     * click listener so taps arrive in onTextBound, while "edittextclear" views take typed input
     * and a unit. A non-empty required flag marks the field as required.
     */
    private void buildFormFields() {
        int len = labels.size();
        for (int i = 0; i < len; i++) {
            switch (fieldTypes.get(i)) {
                case "text":
                    TextLayoutView text = new TextLayoutView(context);
                    text.setOnClickListenerValue(this);
                    text.bind(values, labels.get(i), defaultValues.get(i),
                            !StringUtils.isEmpty(requiredFlags.get(i)));
                    container.addView(text);
                    break;
                case "textclear":
                    ClearTextLayoutView clearText = new ClearTextLayoutView(
                            context);
                    clearText.setOnClickListenerValue(this);
                    clearText.bind(values, labels.get(i), defaultValues.get(i),
                            !StringUtils.isEmpty(requiredFlags.get(i)));
                    container.addView(clearText);
                    break;
                case "edittextclear":
                    EditTextLayoutView editTextClear = new EditTextLayoutView(
                            context);

                    editTextClear.bind(values, labels.get(i),
                            defaultValues.get(i),
                            !StringUtils.isEmpty(requiredFlags.get(i)),
                            units.get(i));
                    container.addView(editTextClear);

                default:
                    break;
            }
        }
    }
    /**
     * Checks required keys in order and stops at the first missing one, whose dialog names it; the
     * layer shares are then parsed and their float sum must equal exactly 100. For example 40, 30,
     * 20 and 10 sum to 100 and pass, while 40, 30 and 20 in the "002" form sum to 90 and fail. Any
     * other form type passes unchecked.
     */
    private boolean validateForm() {

        try {
        switch (recordType) {
            case FORM_TYPE_PENNSYLVANIA:
                if (!checkFieldFilled("采样日期", values, context))
                    return false;
                if (!checkFieldFilled("投料班次", values, context))
                    return false;
                if (!checkFieldFilled("投料牛舍", values, context))
                    return false;
                if (!checkFieldFilled("干物质比", values, context))
                    return false;
                if (!checkFieldFilled("一层占比", values, context))
                    return false;
                float al = Float.parseFloat(values.get("一层占比"));
                if (!checkFieldFilled("二层占比", values, context))
                    return false;
                float bl = Float.parseFloat(values.get("二层占比"));
                if (!checkFieldFilled("三层占比", values, context))
                    return false;
                float cl = Float.parseFloat(values.get("三层占比"));
                if (!checkFieldFilled("四层占比", values, context))
                    return false;
                float d = Float.parseFloat(values.get("四层占比"));
                float total = al + bl + cl + d;
                if (total != 100) {
                    DialogHelper.showContentDialog(context, new String[]{"4层占比必须为100%"});
                    return false;
                }
                break;
            case FORM_TYPE_SHIT:
                if (!checkFieldFilled("采样日期", values, context))
                    return false;
                if (!checkFieldFilled("采样牛舍", values, context))
                    return false;
                if (!checkFieldFilled("上层占比", values, context))
                    return false;
                float af = Float.parseFloat(values.get("上层占比"));
                if (!checkFieldFilled("中层占比", values, context))
                    return false;
                float bf = Float.parseFloat(values.get("中层占比"));
                if (!checkFieldFilled("底层占比", values, context))
                    return false;
                float cf = Float.parseFloat(values.get("底层占比"));
                float totals = af + bf + cf;
                if (totals != 100) {
                    DialogHelper.showContentDialog(context, new String[]{"3层占比必须为100%"});
                    return false;
                }
                break;
            default:
                break;
        }
        } catch (NumberFormatException e) {
            DialogHelper.showContentDialog(context, new String[]{FORM_TYPE_SHIT.equals(recordType)
                    ? "3层占比必须为100%" : "4层占比必须为100%"});
            return false;
        }
        return true;
    }
    @Override
    public void submit() {
        if (validateForm()) {
          // The page is closed before the request starts, so the result arrives only through the
          // callback; "001" goes to saveSamplingRecord and every other type to saveSampling.
          callback.finishPage();
            if (recordType.equals(FORM_TYPE_PENNSYLVANIA)) {
                CloudApi.saveSamplingRecord(values, createSubmitCallback(
                        recordType));
            }
            // save ShitForm
            else {
                CloudApi.saveSampling(values, createSubmitCallback(
                        recordType));
            }
        }
    }
    @Override
    public void onStringSelected(StringModel stringModel) {
        // Stores the picked text under its key; the switch has only a default branch, so any key
        // also updates the remembered remark view when one is set.
        values.put(stringModel.getKey(), stringModel.getMsg());
        switch (stringModel.getKey()) {
            default:
                if (pendingTextView != null) {
                    pendingTextView.setText(stringModel.getMsg());
                }
                break;
        }
    }
    @Override
    public void initForm(String recordType, LinearLayout container,
                         RelativeLayout bottomLayout) {
        //容器
        this.container = container;
        this.bottomLayout = bottomLayout;
        this.recordType = recordType;
        //自定义的时间选择器
        timePicker = DialogHelper.createTimePicker(context, false, this);
        switch (this.recordType) {
            // Nine fields with only the last optional; the first defaults to today's date as
            // yyyy/MM/dd.
            case FORM_TYPE_PENNSYLVANIA:
                labels = Arrays.asList(
                        context.getResources().getStringArray(R.array.pennsylvania));
                requiredFlags = Arrays.asList("*", "*", "*", "*", "*", "*", "*",
                        "*", "");
                units = Arrays.asList("", "", "", "", "", "", "", "", "");
                defaultValues = Arrays.asList(
                        DateUtils.formatDate(new Date(), "yyyy/MM/dd"), "", "", "", "",
                        "", "", "", "");
                fieldTypes = Arrays.asList("text", "edittextclear", "textclear",
                        "edittextclear", "edittextclear", "edittextclear",
                        "edittextclear", "edittextclear", "textclear");
                break;
            // Six fields with only the last optional; the three layer shares show a percent unit.
            case FORM_TYPE_SHIT:
                labels = Arrays.asList(
                        context.getResources().getStringArray(R.array.shit));
                requiredFlags = Arrays.asList("*", "*", "*", "*", "*", "");
                units = Arrays.asList("", "", "%", "%", "%", "");
                defaultValues = Arrays.asList(
                        DateUtils.formatDate(new Date(), "yyyy/MM/dd"), "", "", "", "", "");
                fieldTypes = Arrays.asList("text", "textclear", "edittextclear",
                        "edittextclear", "edittextclear", "textclear");
                break;
            default:
                break;
        }
        buildFormFields();//创建ui:list
    }
    @Override
    public void onTextBound(final String key, final TextView view) {
        switch (key) {

            /***
             * 过程时间选择器
             */
            case "采样日期":
                // The tapped view is handed to the picker, and onTimeSelect later reads that
                // view's tag as the key.
                timePicker.show(view);// 使用选择器
                break;
            /***
             * 过程牛畲选择器
             */
            case "采样牛舍":
            case "投料牛舍":
                // 获取数据
                ConstServiceImpl constService = new ConstServiceImpl();

                FarmServiceImpl farmService = new FarmServiceImpl();

                // Loads the barns of the session's current farm, grouped by barn type, into a
                // fresh popup.
                FarmCommonInfo farmCommonInfo = new FarmCommonInfo(
                        LoginSession.getFarmId(context), farmService, constService);

                // 创建
                barListPop = new PublicLeftRightListPop((Activity) context,
                        farmCommonInfo.getBarnListWithBarnType());
                barListPop.setAnimation(R.style.PopupAnimation);
                // 显示
                barListPop.dispatchClick(bottomLayout);

                // An empty field opens at selection (0, -1); a filled one restores the mode and
                // position that the earlier pick stored in the view's tags.
                if (StringUtils.isEmpty(view.getText().toString())) {
                    barListPop.setSelection(0, -1);
                } else {
                    barListPop.setSelection((Integer) view.getTag(R.id.tag_first),
                            (Integer) view.getTag(R.id.tag_second));
                }
                // 回调
                barListPop.setCattleInfoListener(new CattleInfoCallback() {

                    @Override
                    public void setCattleInfo(int mode, int pos, BarnInfo barInfo) {

                        // The view shows the barn name while values gets the barn id, which is
                        // what validation and submit see.
                        view.setText(barInfo.getBarnName());
                        view.setTag(R.id.tag_first, mode);
                        view.setTag(R.id.tag_second, pos);
                        values.put(key, barInfo.getBarnId());

                    }

                    @Override
                    public void setString(String mode, int pos) {

                    }

                });
                barListPop.show();
                break;
            /**
             * 备注输入框
             */
            case "备注":
                // Opens TransitActivity with the current text and key; the view is remembered so
                // onStringSelected can fill it when a StringModel arrives.
                pendingTextView = view;
                Intent intent = new Intent(context, TransitActivity.class);
                intent.putExtra("tag", "0000");
                intent.putExtra("arg", key);
                intent.putExtra("content", view.getText().toString());
                intent.putExtra("event_summary", recordType);
                context.startActivity(intent);
                break;
            default:
                break;
        }
    }
    /**
     * A missing key, a null value and an empty string each show the same prompt naming the field
     * and return false.
     */
    boolean checkFieldFilled(String fieldName, Map<String, String> values,
                             Context context) {
        if (!values.containsKey(fieldName)) {
            DialogHelper.showContentDialog(context, new String[]{
                            context.getString(R.string.contentPleaseAdd) + fieldName });
            return false;
        } else if (values.get(fieldName) == null) {
            DialogHelper.showContentDialog(context, new String[]{
                            context.getString(R.string.contentPleaseAdd) + fieldName });
            return false;
        } else if (values.get(fieldName).equals("")) {
            DialogHelper.showContentDialog(context, new String[]{
                            context.getString(R.string.contentPleaseAdd) + fieldName });
            return false;
        }
        return true;
    }
    @Override
    public void onTextUnbound(String key, final TextView view) {
        // Unbinding stores the shown text for the sample date and null for every other key,
        // clearing that field's value.
        String value = null;
        switch (key) {

            case "采样日期":
                value = view.getText().toString();
                break;

            default:
                break;
        }
        values.put(key, value);
    }

    @Override
    public boolean onBackPressed() {
        // Closes the time picker first, else the barn popup, and returns true only when one of
        // them was showing.
        if (timePicker != null && timePicker.isShowing()) {
            timePicker.dismiss();
        } else if (barListPop != null && barListPop.isShowing()) {
            barListPop.dismiss();
        } else {
            return false;
        }
        return true;
    }

    @Override
    public boolean hasUnsavedData() {

        // An empty map means nothing was entered, so there is nothing to warn about.
        if (values != null && values.size() > 0) {
            boolean flag = false;
            Set<Map.Entry<String, String>> entries = values.entrySet();
            Iterator< Map.Entry<String, String>> iter = entries.iterator();

            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                // The sample date is ignored because it is prefilled; any other non-empty value
                // counts as unsaved.
                if(!entry.getKey().equals("采样日期") &&!StringUtils.isEmpty(entry.getValue())) {
                    flag = true;
                    break;
                }
            }

            // With unsaved input the confirm dialog W0033 is shown and true is returned;
            // confirming finishes the activity.
            if (flag) {
                // 弹出框
                new AlertDialogCommon.Builder(context).setIsShowCancelBtn(true)
                        .setContents(new String[]{FarmDbManager.getMsgContent("W0033")})
                        .setSubmitClickListener(
                                new DialogSubmitClickListener() {
                                    @Override
                                    public void submitButtonClickListener() {
                                        ((Activity) context).finish();

                                    }
                                }).build().createAlertDialog();
                return true;
            }  else {
                return false;
            }

        } else {
            return false;
        }
    }

    @Override
    public void clearInputs() {
        // Each field's label is read from the first TextView two LinearLayouts deep inside the
        // field view, so the casts depend on that layout nesting; the sample date is kept, other
        // fields are emptied in both values and the view.
        int childCount = container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = container.getChildAt(i);

            String key;
            TextLayoutView textLayout;
            ClearTextLayoutView clearText;
            EditTextLayoutView editTextClear;
            if (child instanceof TextLayoutView) {
                textLayout = (TextLayoutView) child;
                key = ((TextView) ((LinearLayout) ((LinearLayout) textLayout.getChildAt(0)).getChildAt(0)).getChildAt(
                        0)).getText().toString().trim();
                if (!key.equals("采样日期")) {
                    values.put(key, "");
                    textLayout.clearContent();

                }

            } else if (child instanceof ClearTextLayoutView) {
                clearText = (ClearTextLayoutView) child;
                key = ((TextView) ((LinearLayout) ((LinearLayout) clearText.getChildAt(0)).getChildAt(0)).getChildAt(
                        0)).getText().toString().trim();
                if (!key.equals("采样日期")) {
                    values.put(key, "");
                    clearText.clearContent();

                }

            } else if (child instanceof EditTextLayoutView) {

                editTextClear = (EditTextLayoutView) child;

                key = ((TextView) ((LinearLayout) ((LinearLayout) editTextClear.getChildAt(0)).getChildAt(0)).getChildAt(
                        0)).getText().toString().trim();
                if (!key.equals("采样日期")) {
                    values.put(key, "");
                    editTextClear.clearContent();

                }
            }
        }

    }

    @Override
    public void onTimeSelect(Date date, View v) {
        // The view's tag is the key; only the sample date view gets its text set, but the
        // formatted date is stored for any tag.
        String tag = (String) v.getTag();
        switch (tag) {

            case "采样日期":
                ((TextView) v).setText(DateUtils.formatDate(date, "yyyy/MM/dd"));
                break;
            default:
                break;
        }
        values.put(tag, DateUtils.formatDate(date, "yyyy/MM/dd"));
    }

}
