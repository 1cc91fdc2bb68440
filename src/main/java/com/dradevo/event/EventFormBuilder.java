/*
 * Builds the rows of a cattle event entry form at runtime, checks the entered data, and hands
 * finished records to a per-event importer. Each add*Item method inflates a row layout, labels it
 * with bindItemLabels, and seeds a shared Map<String, String> keyed by the row's title text with a
 * starting value. It then attaches listeners and text watchers that keep that map in step with
 * what the user picks or types. Option lists, preselected values, dialogs and error display all
 * come from the InputDialogCallback passed to the constructor. validateEvent and the check*
 * helpers read those maps and the local database, show a dialog and return false at the first rule
 * that fails. dispatchEventSave then routes a list of such maps to an importer chosen by event
 * code, and trackEventStat reports a statistic for each code.
 */
package com.dradevo.event;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selritro.inner.view.ClearEditText;
import com.selritro.inner.view.ClearEditTextCallBack;
import com.selritro.inner.view.ClearEditTextNew;
import com.selritro.inner.view.ClearTextView;
import com.selritro.inner.view.alertdialog.AlertDialogCommon;
import com.selritro.inner.view.alertdialog.DialogSubmitClickListener;
import com.dradevo.R;
import com.dradevo.callback.InputDialogCallback;
import com.dradevo.barn.data.CattleServiceImpl;
import com.dradevo.barn.data.MessageServiceImpl;
import com.dradevo.event.batch.AbortionEventImporter;
import com.dradevo.event.batch.BanEventBatch;
import com.dradevo.event.batch.BatchScoreImporter;
import com.dradevo.event.batch.BreedingImporter;
import com.dradevo.event.batch.CalveAddHandler;
import com.dradevo.event.batch.CattleEditor;
import com.dradevo.event.batch.CattleLeaveImporter;
import com.dradevo.event.batch.DiseaseEventBatch;
import com.dradevo.event.batch.DryOffEventHandler;
import com.dradevo.event.batch.EstrusEventBatch;
import com.dradevo.event.batch.HealthEventBatch;
import com.dradevo.event.batch.OperationEventImporter;
import com.dradevo.event.batch.PregnancyCheckImporter;
import com.dradevo.event.batch.ReleaseEventBatch;
import com.dradevo.event.batch.TreatmentEventImporter;
import com.dradevo.event.batch.WeaningEventImporter;
import com.dradevo.manager.DialogHelper;
import com.dradevo.manager.EventTracker;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.CalveModel;
import com.dradevo.model.CattleModel;
import com.dradevo.model.NumMappingModel;
import com.dradevo.utils.ScreenUtils;
import com.dradevo.widget.LoadingDialog;
import com.privizo.utils.base.DateUtils;
import com.privizo.utils.base.StringUtils;
import com.privizo.utils.business.CattleCommonInfo;
import com.privizo.utils.business.FarmsUtils;
import com.privizo.utils.business.OperationChecker;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 可以复用的录入表单的生成类
 */
public abstract class EventFormBuilder {

    /**
     * Supplies option lists, preset values and edit-text binding, and receives clicks, errors and
     * dialog requests for every row built here. It is set once in the constructor, and the inner
     * listener classes use it through the outer instance.
     */
    private InputDialogCallback eventHandler;

    /**
     * The callback must not be null, because every add*Item method and several listeners call it
     * without a check.
     */
    public EventFormBuilder(InputDialogCallback ce) {
        eventHandler = ce;
    }

    /**
     * Writes the row title and the side text, and pads the side text so that titles of different
     * lengths line up. The title view also carries labelCode as its tag; CheckBoxClickListener
     * later reads that tag to reload the code mappings for the row.
     */
    private void bindItemLabels(Context context, View inflate, String labelCode, String label1, String labelText) {
        TextView tvLabel = (TextView) inflate.findViewById(R.id.tv_left_title);
        tvLabel.setTag(labelCode);
        // Two padding strings come from resources: s is added once per missing title character,
        // and space stands in for an empty side text.
        String s = context.getString(R.string.space);
        String space = context.getString(R.string.spaceless);
        tvLabel.setText(label1);
        TextView tvText = (TextView) inflate.findViewById(R.id.tv_left_lable);
        tvText.setText(labelText);

        // The padding is set by the title length. For a two-character title with side text "x" the
        // result is "x" plus two s strings, for three characters it is "x" plus one, and for four
        // it is "x" alone. Any other length keeps the plain side text set just above.
        switch (label1.length()) {
            case 2:
                if (labelText.equals("")) {
                    tvText.setText(space + s + s);
                } else {
                    tvText.setText(labelText + s + s);
                }
                break;
            case 3:
                if (labelText.equals("")) {
                    tvText.setText(space + s);
                } else {
                    tvText.setText(labelText + s);
                }
                break;
            case 4:
                if (labelText.equals("")) {
                    tvText.setText(space);
                } else {
                    tvText.setText(labelText);
                }
                break;
        }
    }

    /**
     * 添加多个item
     *
     * @param context
     * @param layout            addView需要的布局layout
     * @param eventMap          前端 map 用于存储表单数据
     * @param labelTexts        每个item的label值
     * @param labelCodes        每个item的controlName
     * @param otherTexts        每个item的原值
     * @param controlTypes      每个item的ControlType
     * @param controlCategories 每个item的单位
     */
    public void addItems(Context context, LinearLayout layout, Map<String, String> eventMap,
                         String[] labelTexts, String[] labelCodes, String[] otherTexts,
                         String[] controlTypes, String[] controlCategories) {
        String type;
        // The five arrays are index-aligned, and labelTexts sets the loop count, so the other
        // arrays must be at least as long. controlCategories is read only for the
        // "editTextWithDanWei_cha" type.
        for (int i = 0; i < labelTexts.length; i++) {
            type = controlTypes[i];
            switch (type) {
                case "radio": {
                    addRadioItem(context, layout, eventMap, labelTexts[i], labelCodes[i], otherTexts[i]);
                    break;
                }
                case "checkbox": {
                    addCheckboxItem(context, layout, eventMap, labelTexts[i], labelCodes[i], otherTexts[i]);
                    break;
                }
                case "text": {
                    // The label is passed twice: first as the key for eventHandler.getOptions and
                    // the text watchers, then as the title. This makes the options key match the
                    // map key, which is the title text.
                    addTextItem(labelTexts[i], context, layout, eventMap, labelTexts[i], labelCodes[i], otherTexts[i]);
                    break;
                }
                case "clearText": {
                    addClearTextItem(labelTexts[i], context, layout, eventMap, labelTexts[i], labelCodes[i], otherTexts[i]);
                    break;
                }
                case "clearEditText": {
                    addClearEditTextItem(labelTexts[i], context, layout, eventMap, labelTexts[i], labelCodes[i], otherTexts[i]);
                    break;
                }
                case "editTextWithDanWei": {
                    addEditTextWithUnitItem(labelTexts[i], context, layout, eventMap, labelTexts[i], labelCodes[i], otherTexts[i]);
                    break;
                }
                // This is the only type that also passes a unit string, which picks the
                // eight-argument overload that shows the unit and binds the field through the
                // callback.
                case "editTextWithDanWei_cha": {
                    addEditTextWithUnitItem(labelTexts[i], context, layout, eventMap, labelTexts[i], labelCodes[i], otherTexts[i], controlCategories[i]);
                    break;
                }
                case "pingfenContent": {
                    addRatingItem(labelTexts[i], context, layout, eventMap, labelTexts[i], labelCodes[i], otherTexts[i]);
                    break;
                }
                // Any type string that is not listed, including a null-free typo, is built as a
                // plain text row rather than rejected.
                default: {
                    addTextItem(labelTexts[i], context, layout, eventMap, labelTexts[i], labelCodes[i], otherTexts[i]);
                    break;
                }
            }
        }
    }


    /**
     * 统一事件提交方法
     *
     * @param context    Context
     * @param controller 回调
     * @param eventCode  事件类型
     * @param records    数据实体
     */
    public void dispatchEventSave(Context context, InputDialogCallback controller, String eventCode, List<Map<String, String>> records) {
        // Builds a fresh importer for each call and passes it the whole record list. An event code
        // that is not listed here falls through with no save and no error.
        switch (eventCode) {
            // This route passes null as the calf model; submitCalveEvent is the path that supplies
            // one.
            case "001": {
                CalveAddHandler calveHandler = new CalveAddHandler();
                calveHandler.registerCalves(context, controller, records, null);
                break;
            }
            // Two codes share the same pregnancy-check importer.
            case "004":
            case "0013": {
                PregnancyCheckImporter pregChecker = new PregnancyCheckImporter();
                pregChecker.importPregnancyChecks(controller, records);
                break;
            }
            case "005": {
                DryOffEventHandler dryHandler = new DryOffEventHandler();
                dryHandler.processDryOff(context, controller, records);
                break;
            }
            case "003": {
                BreedingImporter breedImporter = new BreedingImporter();
                breedImporter.importBreedings(context, controller, records);
                break;
            }
            case "002": {
                EstrusEventBatch estroBatch = new EstrusEventBatch();
                estroBatch.importEstrusEvents(context, controller, records);
                break;
            }
            case "021": {
                AbortionEventImporter abortionImporter = new AbortionEventImporter();
                abortionImporter.importAbortionEvents(context, controller, records);
                break;
            }
            case "019": {
                BanEventBatch banBatch = new BanEventBatch();
                banBatch.importBanEvents(context, controller, records);
                break;
            }
            case "020": {
                ReleaseEventBatch releaseBatch = new ReleaseEventBatch();
                releaseBatch.importReleaseEvents(context, controller, records);
                break;
            }
            case "007": {
                CattleLeaveImporter leaveImporter = new CattleLeaveImporter();
                leaveImporter.importLeaveEvents(context, controller, records);
                break;
            }
            case "022": {
                OperationEventImporter opImporter = new OperationEventImporter();
                opImporter.importOperationEvents(context, controller, records);
                break;
            }
            case "015": {
                WeaningEventImporter weanImporter = new WeaningEventImporter();
                weanImporter.importWeaningEvents(context, controller, records);
                break;
            }
            // This importer takes a boolean false in place of the context that the other branches
            // pass.
            case "016": {
                DiseaseEventBatch diseaseBatch = new DiseaseEventBatch();
                diseaseBatch.importDiseaseEvents(false, controller, records);
                break;
            }
            case "017": {
                TreatmentEventImporter treatImporter = new TreatmentEventImporter();
                treatImporter.importTreatmentEvents(context, controller, records);
                break;
            }
            case "023": {
                HealthEventBatch healthBatch = new HealthEventBatch();
                healthBatch.importHealthEvents(context, controller, records);
                break;
            }
            case "012": {
                BatchScoreImporter scoreImporter = new BatchScoreImporter();
                scoreImporter.importScores(context, controller, records);
                break;
            }
        }
    }


    /**
     * 分娩事件
     *
     * @param context
     * @param controller
     * @param eventMaps
     * @param calveModel
     */
    public void submitCalveEvent(Context context, InputDialogCallback controller, List<Map<String, String>> eventMaps, CalveModel calveModel) {
        // Same importer as code "001" in dispatchEventSave, but it carries the calf model that the
        // caller already built.
        CalveAddHandler calveHandler = new CalveAddHandler();
        calveHandler.registerCalves(context, controller, eventMaps, calveModel);
    }



    /**
     * Looks up the active cattle row by the map's "oxId" and lets CattleEditor apply the single
     * field change from oldValue to newValue.
     */
    public void submitCattleEvent(Context context, Map<String, String> eventMap, String oldValue, String newValue) {
        CattleModel cattleModel = FarmDbManager.findActiveCattleById(eventMap.get("oxId"));
        CattleEditor cattleEditor = new CattleEditor(context);
        cattleEditor.updateCattleInfo(cattleModel, eventMap, oldValue, newValue);
    }


    /**
     * 添加多选框
     *
     * @param context
     * @param layout   将此item添加至layout
     * @param eventMap 存储表单数据
     * @param label1   中文title
     * @param id1      对应的controlName
     * @param value    Item默认值
     */
    public void addCheckboxItem(Context context, LinearLayout layout, Map<String, String> eventMap, String label1, String id1, String value) {

        // The code mappings for this control name decide both how many boxes get labelled and
        // which code each box stands for.
        List<NumMappingModel> models = FarmDbManager.listNumMappings(id1);

        // Unlike the other row builders, the checkbox row also gets fixed top-bar dimensions from
        // setTopLayout.
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_event_insert_checkbox, null);
        setTopLayout(inflate);
        bindItemLabels(context, inflate, id1, label1, value);

        // Boxes are placed two to a row by index. Indexes 0–1 go to ll_cb_1, 2–3 to ll_cb_2 and
        // 4–5 to ll_cb_3, each at child i % 2. For example, mapping 3 lands in ll_cb_2 as child 1.
        for (int i = 0; i < models.size(); i++) {
            LinearLayout layout1 = (LinearLayout) inflate.findViewById(R.id.ll_cb_1);
            if (i == 2 || i == 3) {
                layout1 = (LinearLayout) inflate.findViewById(R.id.ll_cb_2);
            } else if (i == 4 || i == 5) {
                layout1 = (LinearLayout) inflate.findViewById(R.id.ll_cb_3);
            }
            CheckBox checkBox = (CheckBox) layout1.getChildAt(i % 2);
            // The tag holds the mapping's code, which CheckBoxClickListener adds to or removes
            // from the stored value.
            checkBox.setTag(models.get(i).getCodeId());
            checkBox.setText(models.get(i).getCodeCaption());
            checkBox.setOnClickListener(new CheckBoxClickListener(eventMap, context));
        }

        layout.addView(inflate);
        String key = ((TextView) inflate.findViewById(R.id.tv_left_title)).getText().toString();
        // This seeds the field with the first mapping's code, so CheckBoxClickListener always
        // finds a value to split, and ticks the first box to show that value. It also means an
        // empty mapping list throws here.
        eventMap.put(key, models.get(0).getCodeId());
        CheckBox firstBox = (CheckBox) inflate.findViewById(R.id.cb_1);
        firstBox.setChecked(true);
        firstBox.setTextColor(context.getResources().getColor(R.color.color_nblue));
        // The callback receives the finished row, its mappings and the map after the first value
        // has been seeded.
        eventHandler.showInputDialog(context, eventMap, models, id1, inflate);
    }


    /**
     * 添加文本项
     *
     * @param key      在optionsMap中key的值，即对应的item的label值
     * @param context
     * @param layout
     * @param eventMap
     * @param label1   item的label值
     * @param id1      item的labelCode值
     * @param value    item的默认值
     */
    public void addTextItem(String key, Context context, LinearLayout layout, Map<String, String> eventMap, String label1, String id1, String value) {
        // Position 0 of the option list is what the row shows. Position 1, when there is one, is
        // what gets stored. An empty list throws at the first get.
        List<String> options = eventHandler.getOptions(key);
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_event_insert_text, null);
        bindItemLabels(context, inflate, id1, label1, value);

        LinearLayout itemDetails = (LinearLayout) inflate.findViewById(R.id.item_deatils);
        TextView tvContent = (TextView) itemDetails.findViewById(R.id.tv_content);
        tvContent.setText(options.get(0));

        layout.addView(inflate);
        // A tap is only forwarded to the callback. This row has no watcher, so the stored value
        // changes only through code outside this method.
        tvContent.setOnClickListener(new TextContentClickListener());
        // With one option the shown text is also the stored value. Otherwise the second entry is
        // stored, for example options ["Barn A", "03"] shows "Barn A" and stores "03".
        if (options.size() == 1) {
            eventMap.put(((TextView) inflate.findViewById(R.id.tv_left_title)).getText().toString(), options.get(0));
        } else {
            eventMap.put(((TextView) inflate.findViewById(R.id.tv_left_title)).getText().toString(), options.get(1));
        }
    }

    /**
     * Unit-bearing edit row, the variant that is chosen by "editTextWithDanWei_cha". Map updates
     * are handed to eventHandler.bindEditText rather than a local watcher.
     */
    public void addEditTextWithUnitItem(String key, Context context, LinearLayout layout, Map<String, String> eventMap, String label1, String id1, String value, String danWei) {

        List<String> options = eventHandler.getOptions(key);
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_event_insert_edittext_danwei_cha, null);
        bindItemLabels(context, inflate, id1, label1, value);

        RelativeLayout itemDetails = (RelativeLayout) inflate.findViewById(R.id.item_deatils);
        TextView tvContent = (TextView) inflate.findViewById(R.id.tv_danwei);
        tvContent.setText(danWei);
        // The field is a ClearEditText, so it also reports a clear action through the callback
        // below.
        ClearEditText edContent = (ClearEditText) itemDetails.findViewById(R.id.ed_content);
        edContent.setText(options.get(0));

        layout.addView(inflate);
        edContent.setOnClickListener(new TextContentClickListener());
        // The callback gets the field, the map and the options key, and is left to keep the map
        // entry current as the text changes.
        eventHandler.bindEditText(edContent, eventMap, key);

        // Clearing the field only reports an error under the row's title; the empty value itself
        // is written through whatever binding bindEditText set up.
        edContent.addCallBack(new ClearEditTextCallBack() {
            @Override
            public void clearEditText() {
                eventHandler.showError(label1);
            }

            @Override
            public void setEventMapContents(String s) {
            }
        });

        // The seeding rule is the same as in addTextItem: a single option is stored as is,
        // otherwise the second entry is stored.
        if (options.size() == 1) {
            eventMap.put(((TextView) inflate.findViewById(R.id.tv_left_title)).getText().toString(), options.get(0));
        } else {
            eventMap.put(((TextView) inflate.findViewById(R.id.tv_left_title)).getText().toString(), options.get(1));
        }
    }

    /**
     * 添加单选框
     *
     * @param context
     * @param layout 将此item添加至layout
     * @param eventMap 存储表单数据
     * @param label1 中文title
     * @param id2 对应的controlName
     * @param value Item默认值
     */
    public void addRadioItem(Context context, LinearLayout layout, Map<String, String> eventMap, String label1, String id2, String value) {
        // Builds a radio row in one of two ways. A control name starting with "num" gives plain
        // numbered buttons; any other name gets buttons from the database code mappings. In both
        // cases the map is seeded with the preselected button's value.
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_event_insert_radio, null);
        // Holds the value to preselect, which the callback looks up by title. It is compared with
        // each button's tag, so it must not be null.
        String selectValue = eventHandler.getValue(label1);

        bindItemLabels(context, inflate, id2, label1, value);
        RadioGroup radioGroup = (RadioGroup) inflate.findViewById(R.id.rg_1);

        if (id2.startsWith("num")) {
            // For a name such as "num_5" the part after the first underscore is read as the button
            // count, giving five buttons tagged and labelled "1" to "5". The layout must hold at
            // least that many RadioButton children.
            String[] id2s = id2.split("_");
            boolean flag = false;
            int defaultCurrentIndex = 0;
            for (int i = 0; i < Integer.parseInt(id2s[1]); i++) {
                RadioButton rb = (RadioButton) radioGroup.getChildAt(i);
                rb.setTag((i + 1) + "");
                rb.setText((i + 1) + "");
                // A button is checked only when its tag equals the preset value. The index of the
                // last match becomes the value stored in the map.
                if (selectValue.equals(rb.getTag())) {
                    flag = true;
                    rb.setChecked(true);
                    rb.setTextColor(context.getResources().getColor(R.color.color_nblue));
                    defaultCurrentIndex = i;
                } else {
                    rb.setTextColor(context.getResources().getColor(R.color.black));
                }
                rb.setOnClickListener(new RadioClickListener(eventMap, context));
            }

            // When nothing matches, the first button is marked and coloured as the default.
            // defaultCurrentIndex stays 0, so its tag is what gets stored.
            if (!flag) {
                radioGroup.getChildAt(0).setSelected(true);
                ((RadioButton) radioGroup.getChildAt(0)).setTextColor(context.getResources().getColor(R.color.color_nblue));
            }

            layout.addView(inflate);
            String key = ((TextView) inflate.findViewById(R.id.tv_left_title)).getText().toString();
            // In the numbered case the stored value is read back from the button tag, for example
            // "1" when the default is used.
            String valueId = radioGroup.getChildAt(defaultCurrentIndex).getTag().toString();

            eventMap.put(key, valueId);

        } else {
            List<NumMappingModel> models = FarmDbManager.listNumMappings(id2);
            // The weight sum follows the mapping count so the visible buttons share the width
            // evenly.
            radioGroup.setWeightSum(models.size());
            // For this control name, and for any list of exactly two mappings, the third button is
            // hidden. These two checks are independent.
            if (id2.equals("SYNC_OPT_ID")) {
                inflate.findViewById(R.id.rb_3).setVisibility(View.GONE);
            }
            if (models.size() == 2) {
                inflate.findViewById(R.id.rb_3).setVisibility(View.GONE);
            }

            boolean flag = false;
            int defaultCurrentIndex = 0;
            for (int i = 0; i < models.size(); i++) {
                RadioButton rb = (RadioButton) radioGroup.getChildAt(i);
                rb.setTag(models.get(i).getCodeId());
                rb.setText(models.get(i).getCodeCaption());
                // Tags here are code IDs, so the preset from the callback must be a code rather
                // than a caption for a match to happen.
                if (selectValue.equals(rb.getTag())) {
                    flag = true;
                    rb.setChecked(true);
                    rb.setTextColor(context.getResources().getColor(R.color.color_nblue));
                    defaultCurrentIndex = i;
                } else {
                    rb.setTextColor(context.getResources().getColor(R.color.black));
                }
                rb.setOnClickListener(new RadioClickListener(eventMap, context));
            }

            if (!flag) {
                radioGroup.getChildAt(0).setSelected(true);
                ((RadioButton) radioGroup.getChildAt(0)).setTextColor(context.getResources().getColor(R.color.color_nblue));
            }

            layout.addView(inflate);
            String key = ((TextView) inflate.findViewById(R.id.tv_left_title)).getText().toString();
            // In the mapped case the value comes straight from the mapping at the chosen index.
            // With no match this is mapping 0's code.
            String valueId = models.get(defaultCurrentIndex).getCodeId();

            eventMap.put(key, valueId);
        }
    }


    /**
     * Clearable text row. Its watcher only blanks the map entry when the text becomes empty, and a
     * clear action also reports an error under the title.
     */
    public void addClearTextItem(String key, Context context, LinearLayout layout, Map<String, String> eventMap, String label1, String id1, String value) {

        List<String> options = eventHandler.getOptions(key);
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_event_insert_cleartext, null);
        bindItemLabels(context, inflate, id1, label1, value);

        LinearLayout itemDetails = (LinearLayout) inflate.findViewById(R.id.item_deatils);
        ClearTextView ctvContent = (ClearTextView) itemDetails.findViewById(R.id.ctv_content);
        ctvContent.setText(options.get(0));

        layout.addView(inflate);
        ctvContent.setOnClickListener(new TextContentClickListener());
        // Non-empty text changes leave the map entry as it was. Only an emptied field writes ""
        // for this key.
        ctvContent.addTextChangedListener(new ClearOnEmptyWatcher(eventMap, key));
        ctvContent.addCallBack(new ClearEditTextCallBack() {
            @Override
            public void clearEditText() {
                eventHandler.showError(label1);
            }

            @Override
            public void setEventMapContents(String s) {

            }
        });

        // The same seeding rule as the other rows: one option is stored as is, otherwise the
        // second entry is stored.
        if (options.size() == 1) {
            eventMap.put(((TextView) inflate.findViewById(R.id.tv_left_title)).getText().toString(), options.get(0));
        } else {
            eventMap.put(((TextView) inflate.findViewById(R.id.tv_left_title)).getText().toString(), options.get(1));
        }
    }

    /**
     * Clearable edit row used for free-typed values. It writes to the map under its own key
     * through MapTextWatcher, and EarNoCallback also writes under the fixed key "犊牛牛号".
     */
    public void addClearEditTextItem(String key, Context context, LinearLayout layout, Map<String, String> eventMap, String label1, String id1, String value) {

        List<String> options = eventHandler.getOptions(key);
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_event_insert_clearedittext, null);
        bindItemLabels(context, inflate, id1, label1, value);

        LinearLayout itemDetails = (LinearLayout) inflate.findViewById(R.id.item_deatils);
        ClearEditTextNew ctvContent = (ClearEditTextNew) itemDetails.findViewById(R.id.ctv_child_content);
        // This callback is added before setText below, so the initial option text already passes
        // through it if the widget reports content changes to its callbacks.
        ctvContent.addCallBack(new EarNoCallback(eventMap));
        ctvContent.setText(options.get(0));
        layout.addView(inflate);
        ctvContent.setOnClickListener(new TextContentClickListener());
        // Every edit copies the full text into the map under the row key, including the empty
        // string.
        ctvContent.addTextChangedListener(new MapTextWatcher(eventMap, key));
        ctvContent.addCallBack(new ClearEditTextCallBack() {
            @Override
            public void clearEditText() {
                eventHandler.showError(label1);
            }

            @Override
            public void setEventMapContents(String s) {

            }
        });
        // The seed is put after the watcher is attached, so it overrides whatever the watcher
        // wrote for the initial setText when options has more than one entry.
        if (options.size() == 1) {
            eventMap.put(((TextView) inflate.findViewById(R.id.tv_left_title)).getText().toString(), options.get(0));
        } else {
            eventMap.put(((TextView) inflate.findViewById(R.id.tv_left_title)).getText().toString(), options.get(1));
        }
    }

    /**
     * Plain edit row with a unit label from the layout. Unlike the "_cha" overload, it keeps the
     * map current with its own MapTextWatcher.
     */
    public void addEditTextWithUnitItem(String key, Context context, LinearLayout layout, Map<String, String> eventMap, String label1, String id1, String value) {
        List<String> options = eventHandler.getOptions(key);
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_event_insert_edittext_danwei, null);
        bindItemLabels(context, inflate, id1, label1, value);

        RelativeLayout itemDetails = (RelativeLayout) inflate.findViewById(R.id.item_deatils);
        EditText edContent = (EditText) itemDetails.findViewById(R.id.ed_content);
        edContent.setText(options.get(0));

        layout.addView(inflate);
        edContent.setOnClickListener(new TextContentClickListener());
        // Typing replaces the seeded value below with the raw text on each change.
        edContent.addTextChangedListener(new MapTextWatcher(eventMap, key));

        if (options.size() == 1) {
            eventMap.put(((TextView) inflate.findViewById(R.id.tv_left_title)).getText().toString(), options.get(0));
        } else {
            eventMap.put(((TextView) inflate.findViewById(R.id.tv_left_title)).getText().toString(), options.get(1));
        }
    }

    /**
     * Score row with minus and plus buttons stepping by 0.25 and a typed value capped at 5.0.
     * RatingTextWatcher enforces the cap, the decimal places and the enabled state of the two
     * icons.
     */
    public void addRatingItem(String key, Context context, LinearLayout layout, Map<String, String> eventMap, String label1, String id1, String value) {
        List<String> options = eventHandler.getOptions(key);

        View inflate = LayoutInflater.from(context).inflate(R.layout.item_event_pingfen, null);
        bindItemLabels(context, inflate, id1, label1, value);

        RelativeLayout itemDetails = (RelativeLayout) inflate.findViewById(R.id.item_deatils);
        final EditText edContent = (EditText) itemDetails.findViewById(R.id.ed_content);
        final ImageView ivLess = (ImageView) itemDetails.findViewById(R.id.iv_less);
        final RelativeLayout rlLess = (RelativeLayout) itemDetails.findViewById(R.id.rl_less);
        final ImageView ivPlus = (ImageView) itemDetails.findViewById(R.id.iv_plus);
        final RelativeLayout rlPlus = (RelativeLayout) itemDetails.findViewById(R.id.rl_plus);
        // Both icons start selected. The watcher clears the selection on the minus icon below 0.25
        // and on the plus icon at the cap.
        ivLess.setSelected(true);
        ivPlus.setSelected(true);
        // Allows digits and a decimal point only, so the Float.valueOf calls below see numeric
        // text.
        edContent.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        edContent.setText(options.get(0));

        layout.addView(inflate);
        edContent.setOnClickListener(new TextContentClickListener());
        // The watcher is attached before the buttons are wired, so every programmatic setText from
        // the buttons also passes through the cap and rounding rules.
        edContent.addTextChangedListener(new RatingTextWatcher(eventMap, key, edContent, ivPlus, ivLess));

        // 评分每次减0.25，最小为0
        rlLess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = edContent.getText().toString();
                if (content.equals("")) {
                    // An empty field becomes 0 rounded to two places instead of a negative score.
                    edContent.setText(String.valueOf(ScreenUtils.roundDecimal(0, 2)));
                    edContent.setSelection(edContent.getText().length());
                } else {
                    // A trailing point as in "3." is completed to "3.0" so it parses. The field
                    // text itself is replaced by the new value.
                    if (content.endsWith(".")) {
                        content = content + "0";
                    }
                    float value = Float.valueOf(content);
                    // Values below 0.25 clamp to 0. For example "1.0" gives 0.75 and "0.1" gives
                    // 0.
                    value = value < 0.25 ? 0 : value - 0.25f;
                    edContent.setText(String.valueOf(ScreenUtils.roundDecimal(value, 2)));
                    edContent.setSelection(edContent.getText().length());
                }
            }
        });
        // 评分每次加0.25
        rlPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = edContent.getText().toString();
                if (content.equals("")) {
                    // An empty field starts at 0.25, one step up from zero.
                    edContent.setText(String.valueOf(ScreenUtils.roundDecimal(0.25f, 2)));
                    edContent.setSelection(edContent.getText().length());
                } else {
                    if (content.endsWith(".")) {
                        content = content + "0";
                    }
                    float value = Float.valueOf(content);
                    // No upper clamp here. For example "4.9" becomes 5.15, and RatingTextWatcher
                    // then resets the field to "5.0".
                    value += 0.25f;
                    edContent.setText(String.valueOf(ScreenUtils.roundDecimal(value, 2)));
                    edContent.setSelection(edContent.getText().length());
                }
            }
        });

        // The seed is put last, after the watcher has seen the initial text, and follows the same
        // one-option rule as the other rows.
        if (options.size() == 1) {
            eventMap.put(((TextView) inflate.findViewById(R.id.tv_left_title)).getText().toString(), options.get(0));
        } else {
            eventMap.put(((TextView) inflate.findViewById(R.id.tv_left_title)).getText().toString(), options.get(1));
        }
    }

    /**
     * Watcher that only blanks the map entry for its key when the text becomes empty. Used by the
     * clearable text row.
     */
    class ClearOnEmptyWatcher implements TextWatcher {
        String key;
        Map<String, String> eventMap;

        public ClearOnEmptyWatcher(Map<String, String> eventMap, String key) {
            this.eventMap = eventMap;
            this.key = key;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only the empty case writes, so a cleared field is stored as "" rather than keeping
            // the last value.
            if (s.length() == 0) {
                eventMap.put(key, "");
            }
        }
    }


    /**
     * Mirrors the full field text into the map under a fixed key after every change.
     */
    class MapTextWatcher implements TextWatcher {
        Map<String, String> eventMap;
        String key;

        public MapTextWatcher(Map<String, String> eventMap, String key) {
            this.eventMap = eventMap;
            this.key = key;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every change overwrites the entry, so the map always holds the latest text,
            // including "".
            eventMap.put(key, s.toString());
        }
    }

    /**
     * Forwards a tap on any row's content view to the callback together with the tapped view.
     */
    class TextContentClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            eventHandler.textContentClickCallBack(v);
        }
    }

    /**
     * Keeps a score field within its rules as the user types or as the step buttons set text. It
     * writes the raw text to the map under the row key.
     */
    class RatingTextWatcher implements TextWatcher {

        Map<String, String> eventMap;
        String key;
        EditText edContent;
        ImageView ivPlus;
        ImageView ivLess;

        public RatingTextWatcher(Map<String, String> eventMap, String key, EditText ivBreedingCode
                , ImageView ivPlus, ImageView ivLess) {
            this.eventMap = eventMap;
            this.key = key;
            this.edContent = ivBreedingCode;
            this.ivPlus = ivPlus;
            this.ivLess = ivLess;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // Both icons are reset to selected on every change, and the branches below clear one
            // of them when a limit is reached.
            ivLess.setSelected(true);
            ivPlus.setSelected(true);
            String s1 = s.toString();
            // An empty field is stored as "" without parsing.
            if (s1.equals("")) {
                eventMap.put(key, s.toString());
            } else {
                int i = s1.indexOf(".");
                // A leading point as in ".5" is rewritten to "0.5". setText inside this callback
                // runs the watcher again with the new text, and that second pass goes through the
                // else branch and writes the map.
                if (i == 0) {
                    s1 = "0" + s.toString();
                    float ss = Float.valueOf(s1);
                    if(ss < 0.25){
                        ivLess.setSelected(false);
                    }
                    edContent.setText(s1);
                } else {
                    // A trailing point is completed only for parsing. For example "2." parses as
                    // 2.0 while the field keeps "2.".
                    if (i == s1.length() - 1) {
                        s1 = s1 + "0";
                    }
                    float a = Float.valueOf(s1);
                    // 评分上限为5.0
                    if (a > 5) {
                        // Resetting the text runs this watcher again with "5.0", which then passes
                        // the checks and is written to the map.
                        edContent.setText("5.0");
                        edContent.setSelection("5.0".length());
                        ivPlus.setSelected(false);
                    } else {
                        // Below one step the minus icon is unselected, for example at "0.1".
                        if(a < 0.25){
                            ivLess.setSelected(false);
                        }
                        // More than four characters means more than two decimals for values under
                        // 10. For example "3.125" is cut to two places by limitDecimal, and the
                        // field is rewritten, which runs the watcher again.
                        if(s1.length() > 4){
                            String s2 = String.valueOf(ScreenUtils.limitDecimal(a, 2));
                            edContent.setText(s2);
                            edContent.setSelection(s2.length());
                        }
                    }
                    // The map receives the Editable's text, not the parsed or padded s1.
                    eventMap.put(key, s.toString());
                }
            }

        }
    }

    /**
     * Toggles one code in a checkbox row's stored value. The value is the selected codes joined
     * together in the order of the database mappings.
     */
    class CheckBoxClickListener implements View.OnClickListener {
        private Map<String, String> eventMap;
        private Context context;

        public CheckBoxClickListener(Map<String, String> eventMap, Context context) {
            this.eventMap = eventMap;
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            // Goes three parents up from the box to reach the row root and its title. This depends
            // on the checkbox layout's nesting depth.
            TextView tv = (TextView) ((View) v.getParent().getParent().getParent()).findViewById(R.id.tv_left_title);
            String valueId = "";
            String key = tv.getText().toString();
            // 已选编码以"0"开头拼接保存，按"0"拆分还原
            String[] strings = eventMap.get(key).split("0");

            // Example: a stored "0103" splits on "0" into "", "1" and "3", which restores the keys
            // "01" and "03". Each code must start with "0" and contain no other "0" for this to
            // round-trip.
            Map<String, String> vId = new HashMap<>();
            for (int i = 1; i < strings.length; i++) {
                vId.put("0" + strings[i], "");
            }
            CheckBox checkBox = (CheckBox) v;
            if (checkBox.isChecked()) {
                checkBox.setTextColor(context.getResources().getColor(R.color.color_nblue));
                vId.put((String) checkBox.getTag(), "");
            } else {
                checkBox.setTextColor(context.getResources().getColor(R.color.black));
                vId.remove(checkBox.getTag().toString());
            }
            // The title's tag is the control name set in bindItemLabels, used here to reload the
            // same mappings that labelled the boxes.
            List<NumMappingModel> models = FarmDbManager.listNumMappings(tv.getTag().toString());
            for (int i = 0; i < models.size(); i++) {
                NumMappingModel numMappingModel = models.get(i);
                // Rebuilds the value by walking the mappings in order, so selecting "03" and then
                // "01" still stores "0103".
                valueId = vId.containsKey(numMappingModel.getCodeId()) ? valueId + numMappingModel.getCodeId() : valueId;
            }
            eventMap.put(tv.getText().toString(), valueId);
        }
    }

    /**
     * Stores the tapped button's tag as the row value and moves the highlight colour to that
     * button.
     */
    class RadioClickListener implements View.OnClickListener {
        private Map<String, String> eventMap;
        private Context context;

        public RadioClickListener(Map<String, String> eventMap, Context context) {
            this.eventMap = eventMap;
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            // Goes three parents up from the button to reach the row root. This depends on the
            // radio layout's nesting depth.
            TextView tv = (TextView) ((View) v.getParent().getParent().getParent()).findViewById(R.id.tv_left_title);
            eventMap.put(tv.getText().toString(), v.getTag().toString());

            // All buttons in the group are reset to black first, so only the tapped one ends up
            // highlighted.
            RadioGroup rg = (RadioGroup) v.getParent();
            for (int i = 0; i < rg.getChildCount(); i++) {
                ((RadioButton) rg.getChildAt(i)).setTextColor(context.getResources().getColor(R.color.black));
            }
            // The callback is told of the new value together with the row title so that it can
            // react to the choice.
            eventHandler.showErrorWithTitle(tv.getText().toString(), v.getTag().toString());

            ((RadioButton) v).setTextColor(context.getResources().getColor(R.color.color_nblue));
        }
    }


    /**
     * Callback for the clearable edit row. It keeps the fixed key "犊牛牛号" in the map in step with
     * the widget, separately from the row's own key.
     */
    private class EarNoCallback implements ClearEditTextCallBack {

        private Map<String, String> eventMap;

        EarNoCallback(Map<String, String> eventMap) {
            this.eventMap = eventMap;
        }

        @Override
        public void clearEditText() {
            // A clear action stores "" instead of removing the key, so checkFieldPresent reports
            // it as not filled.
            eventMap.put("犊牛牛号", "");
        }

        @Override
        public void setEventMapContents(String s) {
            // Stores whatever content the widget reports under the fixed key.
            eventMap.put("犊牛牛号", s);
        }
    }

    /**
     * Asks the shared rules whether this event may be recorded for the active cattle row with this
     * number at eventTime. It returns true when the event is allowed or when no active row is
     * found, and false after showing a dialog.
     */
    public boolean checkOperation(Context context, String label1, String oxNo, String eventTime, String eventCode) {
        try {
            // This code skips the check altogether.
            if(eventCode.equals("018")){
                return true;
            }else {
                // Active rows are those with CATTLE_ST "01". findFirst takes the first such row
                // for the number.
                CattleModel cattleModel = FarmDbManager.getDbUtils().findFirst(Selector
                        .from(CattleModel.class).where("CATTLE_NO", "=", oxNo)
                        .and("CATTLE_ST", "=", "01"));
                // An unknown or inactive number is not rejected here; validateEvent's registration
                // checks cover that.
                if (cattleModel != null) {
                    CattleServiceImpl cattlerService = new CattleServiceImpl();
                    MessageServiceImpl messageService = new MessageServiceImpl();

                    // The event time string is parsed into a Date before the check, so it must be
                    // in the format DateUtils.string2Date expects.
                    OperationChecker checkResult = new CattleCommonInfo(cattleModel.cattleId, cattlerService)
                            .operateCheck(eventCode, DateUtils.string2Date(eventTime), messageService);

                    // ERROR results show the message and block without any choice.
                    if (checkResult.isERROR()) {
                        DialogHelper.showContentDialog(context, new String[]{checkResult.getMessage()});
                        return false;
                    }

                    // NG results show a confirm dialog with a cancel button. The method returns
                    // false at once, because the dialog does not block; confirming instead calls
                    // onValueChanged for the row title.
                    if (checkResult.isNG()) {
                        AlertDialogCommon alertDialogCommon = new AlertDialogCommon.Builder(context)
                                .setIsShowCancelBtn(true)
                                .setContents(new String[]{checkResult.getMessage()})
                                .setSubmitClickListener(
                                        new DialogSubmitClickListener() {
                                            @Override
                                            public void submitButtonClickListener() {
                                                eventHandler.onValueChanged(label1);

                                            }
                                        }).build();
                        alertDialogCommon.createAlertDialog();
                        return false;
                    }
                }
            }

        } catch (DbException e) {
            // A database failure is treated as a failed check.
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Same flow as checkOperation with an extra date string passed to operateCheck. It has no code
     * bypass and no null check on the row it looks up.
     */
    public boolean checkOperationWithDate(Context context, String label1, String oxNo, String eventTime, String eventCode, String date) {
        try {
            CattleModel cattleModel = FarmDbManager.getDbUtils().findFirst(Selector
                    .from(CattleModel.class).where("CATTLE_NO", "=", oxNo)
                    .and("CATTLE_ST", "=", "01"));
            CattleServiceImpl cattlerService = new CattleServiceImpl();
            MessageServiceImpl messageService = new MessageServiceImpl();

            // This overload of operateCheck takes the parsed event time and the raw extra date
            // string.
            OperationChecker checkResult = new CattleCommonInfo(cattleModel.cattleId, cattlerService)
                    .operateCheck(eventCode, DateUtils.string2Date(eventTime), date, messageService);

            if (checkResult.isERROR()) {
                DialogHelper.showContentDialog(context, new String[]{checkResult.getMessage()});
                return false;
            }

            if (checkResult.isNG()) {
                AlertDialogCommon alertDialogCommon = new AlertDialogCommon.Builder(context)
                        .setIsShowCancelBtn(true)
                        .setContents(new String[]{checkResult.getMessage()})
                        .setSubmitClickListener(
                                new DialogSubmitClickListener() {
                                    @Override
                                    public void submitButtonClickListener() {
                                        eventHandler.onValueChanged(label1);

                                    }
                                }).build();
                alertDialogCommon.createAlertDialog();
                return false;
            }

        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }


    /**
     * Runs the entry checks in a fixed order and stops at the first failure, which has already
     * shown its own dialog. Passing means the current entry in tempEventMap may be appended to
     * eventMaps.
     */
    public boolean validateEvent(Context context, String eventCode, String oxNo, List<Map<String, String>> eventMaps, Map<String, String> tempEventMap) {
        // An empty cattle number is rejected first, with the "cattle number" string filled into
        // message E0120.
        if (oxNo.equals("")) {
            DialogHelper.showContentDialog(context, new String[]{StringUtils.formatMessage(FarmDbManager.getMsgContent("E0120"), context.getString(R.string.contentOxNo))});
            return false;
        }

        // The duplicate and ten-entry limits apply to every code except "023".
        if(!eventCode.equals("023")){
            if (!checkDuplicateEvent(eventCode, oxNo, eventMaps, context, tempEventMap)) {
                return false;
            }
        }

        // Codes with no case here, such as "018" or "0013", pass once the number and duplicate
        // checks pass.
        switch (eventCode) {
            case "001": {
                // This code requires that no active row exists yet for the number, the reverse of
                // the registration checks used by the other codes.
                if (!checkCattleNotDuplicate(oxNo, context)) {
                    return false;
                }

                if (!checkFieldPresent("来源", tempEventMap, context)) {
                    return false;
                }

                if (!checkFieldPresent("性别", tempEventMap, context)) {
                    return false;
                }

                if (!checkFieldPresent("牛舍", tempEventMap, context)) {
                    return false;
                }

                if (!checkFieldPresent("出生日期", tempEventMap, context)) {
                    return false;
                }

                if (!checkFieldPresent("繁育状态", tempEventMap, context)) {
                    return false;
                }
                if (!checkFieldPresent("泌乳状态", tempEventMap, context)) {
                    return false;
                }
                if (!checkFieldPresent("当前胎次", tempEventMap, context)) {
                    return false;
                }
                if (!checkFieldPresent("本胎配次", tempEventMap, context)) {
                    return false;
                }
                break;
            }
            case "002": {
                String heatTime = context.getString(R.string.contentHeatTime);
                // The date field is parsed and compared with now, and a negative day count shows
                // E0071. Most later cases repeat this step, each with its own date field.
                if (DateUtils.daysBetween(DateUtils.string2Date(tempEventMap.get(heatTime)), new Date()) < 0) {
                    DialogHelper.showContentDialog(context, new String[]{FarmDbManager.getMsgContent("E0071")});
                    return false;
                }
                if (!checkCattleEligible(oxNo, context)) {
                    return false;
                }
                if (!checkFieldPresent(context.getString(R.string.contentHeatTime), tempEventMap, context)) {
                    return false;
                }
                break;
            }
            case "003": {
                String seedDate = context.getString(R.string.contentSeedDate);
                if (DateUtils.daysBetween(DateUtils.string2Date(tempEventMap.get(seedDate)), new Date()) < 0) {
                    DialogHelper.showContentDialog(context, new String[]{FarmDbManager.getMsgContent("E0071")});
                    return false;
                }
                if (!checkCattleEligible(oxNo, context)) {
                    return false;
                }
                if (!checkFieldPresent(context.getString(R.string.contentFrozenNo), tempEventMap, context)) {
                    return false;
                }
                if (!checkFieldPresent(context.getString(R.string.contentFrozenCount), tempEventMap, context)) {
                    return false;
                }
                break;
            }
            case "004": {
                String pregDate = context.getString(R.string.contentPregDate);
                if (DateUtils.daysBetween(DateUtils.string2Date(tempEventMap.get(pregDate)), new Date()) < 0) {
                    DialogHelper.showContentDialog(context, new String[]{FarmDbManager.getMsgContent("E0071")});
                    return false;
                }
                if (!checkCattleEligible(oxNo, context)) {
                    return false;
                }
                if (!checkFieldPresent(context.getString(R.string.contentPregDate), tempEventMap, context)) {
                    return false;
                }
                if (!checkFieldPresent(context.getString(R.string.contentPregResult), tempEventMap, context)) {
                    return false;
                }
                if (!checkFieldPresent(context.getString(R.string.contentPregResultStyle), tempEventMap, context)) {
                    return false;
                }
                break;
            }
            case "005": {
                String dryDate = context.getString(R.string.contentDryDate);
                if (DateUtils.daysBetween(DateUtils.string2Date(tempEventMap.get(dryDate)), new Date()) < 0) {
                    DialogHelper.showContentDialog(context, new String[]{FarmDbManager.getMsgContent("E0071")});
                    return false;
                }
                if (!checkCattleEligible(oxNo, context)) {
                    return false;
                }
                if (!checkFieldPresent(context.getString(R.string.contentDryDate), tempEventMap, context)) {
                    return false;
                }
                if (!checkFieldPresent(context.getString(R.string.contentDryType), tempEventMap, context)) {
                    return false;
                }
                // When the selected type contains "02", the reason field also becomes required.
                // For example type "02" with an empty reason shows the "please add" dialog for
                // that reason.
                if (tempEventMap.get(context.getString(R.string.contentDryType)).contains("02")) {
                    if (!tempEventMap.containsKey(context.getString(R.string.contentDryReason)) || tempEventMap.get(context.getString(R.string.contentDryReason)).equals("")) {
                        if (!checkFieldPresent(context.getString(R.string.contentDryReason), tempEventMap, context)) {
                            return false;
                        }
                    }
                }
                break;
            }
            case "007": {
                String cattleLeaveDate = "离场日期";
                if (DateUtils.daysBetween(DateUtils.string2Date(tempEventMap.get(cattleLeaveDate)), new Date()) < 0) {
                    DialogHelper.showContentDialog(context, new String[]{FarmDbManager.getMsgContent("E0071")});
                    return false;
                }
                // Registration is checked before checkNotFemale below, so that method always finds
                // a row to read.
                if (!checkCattleRegistered(oxNo, context)) {
                    return false;
                }
                if (!checkFieldPresent("离场类别", tempEventMap, context)) {
                    return false;
                }
                String contentOutCatergory = "离场类别";
                // Category "04" is rejected when checkNotFemale returns true, that is when the
                // row's cattleSex is not "02". The message E0152 is filled with the category
                // caption and the sex caption for "02".
                if (tempEventMap.get(contentOutCatergory).equals("04") && checkNotFemale(oxNo, context)) {
                    DialogHelper.showContentDialog(context, new String[]{StringUtils.formatMessage(FarmDbManager.getMsgContent("E0152"),
                            contentOutCatergory, FarmDbManager.getCodeCaption("OUT_TYPE_ID", "04"),
                            "牛只性别", FarmDbManager.getCodeCaption("CATTLE_SEX_ID", "02"))});
                    return false;
                }
                if (!checkFieldPresent("离场日期", tempEventMap, context)) {
                    return false;
                }
                break;
            }
            // This case has no date comparison, only registration and three required fields read
            // from string resources.
            case "008": {
                if (!checkCattleRegistered(oxNo, context)) {
                    return false;
                }
                if (!checkFieldPresent(context.getString(R.string.cattle_turn_up_date), tempEventMap, context)) {
                    return false;
                }
                if (!checkFieldPresent(context.getString(R.string.cattle_turn_up_reason), tempEventMap, context)) {
                    return false;
                }
                if (!checkFieldPresent(context.getString(R.string.cattle_turn_up_barn), tempEventMap, context)) {
                    return false;
                }
                break;
            }
            // The score field is required twice here, before and after the date field; the second
            // check always passes once the first has.
            case "012": {
                String contentPfrq = "评分日期";
                if (DateUtils.daysBetween(DateUtils.string2Date(tempEventMap.get(contentPfrq)), new Date()) < 0) {
                    DialogHelper.showContentDialog(context, new String[]{FarmDbManager.getMsgContent("E0071")});
                    return false;
                }
                if (!checkCattleRegistered(oxNo, context)) {
                    return false;
                }
                if (!checkCattleEligible(oxNo, context)) {
                    return false;
                }
                if (!checkFieldPresent("评分", tempEventMap, context)) {
                    return false;
                }
                if (!checkFieldPresent("评分日期", tempEventMap, context)) {
                    return false;
                }
                if (!checkFieldPresent("评分", tempEventMap, context)) {
                    return false;
                }
                break;
            }
            case "015": {
                String contentDuanrruRq = "断奶日期";
                if (DateUtils.daysBetween(DateUtils.string2Date(tempEventMap.get(contentDuanrruRq)), new Date()) < 0) {
                    DialogHelper.showContentDialog(context, new String[]{FarmDbManager.getMsgContent("E0071")});
                    return false;
                }
                if (!checkCattleRegistered(oxNo, context)) {
                    return false;
                }
                if (!checkFieldPresent(contentDuanrruRq, tempEventMap, context)) {
                    return false;
                }
                break;
            }
            // This case and the next check only registration, with no eligibility check.
            case "016": {
                String checkTime = "检查日期";
                if (DateUtils.daysBetween(DateUtils.string2Date(tempEventMap.get(checkTime)), new Date()) < 0) {
                    DialogHelper.showContentDialog(context, new String[]{FarmDbManager.getMsgContent("E0071")});
                    return false;
                }

                if (!checkCattleRegistered(oxNo, context)) {
                    return false;
                }
                if (!checkFieldPresent("疾病", tempEventMap, context)) {
                    return false;
                }
                if (!checkFieldPresent("检查日期", tempEventMap, context)) {
                    return false;
                }
                break;
            }
            case "017": {
                String cureDate = "治疗日期";
                if (DateUtils.daysBetween(DateUtils.string2Date(tempEventMap.get(cureDate)), new Date()) < 0) {
                    DialogHelper.showContentDialog(context, new String[]{FarmDbManager.getMsgContent("E0071")});
                    return false;
                }
                if (!checkCattleRegistered(oxNo, context)) {
                    return false;
                }
                if (!checkFieldPresent("疾病", tempEventMap, context)) {
                    return false;
                }
                if (!checkFieldPresent(cureDate, tempEventMap, context)) {
                    return false;
                }
                break;
            }
            case "019": {
                String c = "禁配日期";
                if (DateUtils.daysBetween(DateUtils.string2Date(tempEventMap.get(c)), new Date()) < 0) {
                    DialogHelper.showContentDialog(context, new String[]{FarmDbManager.getMsgContent("E0071")});
                    return false;
                }
                if (!checkCattleRegistered(oxNo, context)) {
                    return false;
                }
                if (!checkCattleEligible(oxNo, context)) {
                    return false;
                }
                if (!checkFieldPresent(c, tempEventMap, context)) {
                    return false;
                }
                break;
            }
            case "020": {
                String c = "解禁日期";
                if (DateUtils.daysBetween(DateUtils.string2Date(tempEventMap.get(c)), new Date()) < 0) {
                    DialogHelper.showContentDialog(context, new String[]{FarmDbManager.getMsgContent("E0071")});
                    return false;
                }
                if (!checkCattleRegistered(oxNo, context)) {
                    return false;
                }
                if (!checkCattleEligible(oxNo, context)) {
                    return false;
                }
                if (!checkFieldPresent(c, tempEventMap, context)) {
                    return false;
                }
                break;
            }
            case "021": {
                String c = "流产日期";
                if (DateUtils.daysBetween(DateUtils.string2Date(tempEventMap.get(c)), new Date()) < 0) {
                    DialogHelper.showContentDialog(context, new String[]{FarmDbManager.getMsgContent("E0071")});
                    return false;
                }
                if (!checkCattleEligible(oxNo, context)) {
                    return false;
                }
                if (!checkFieldPresent(c, tempEventMap, context)) {
                    return false;
                }
                break;
            }
            // Reached only after the duplicate check has been skipped for this code in the step
            // above.
            case "023":{
                String date = "保健日期";
                if (DateUtils.daysBetween(DateUtils.string2Date(tempEventMap.get(date)), new Date()) < 0) {
                    DialogHelper.showContentDialog(context, new String[]{FarmDbManager.getMsgContent("E0071")});
                    return false;
                }
                if (!checkCattleRegistered(oxNo, context)) {
                    return false;
                }
                if (!checkCattleEligible(oxNo, context)) {
                    return false;
                }
                if (!checkFieldPresent("保健内容",tempEventMap,context)) {
                    return false;
                }
                if (!checkFieldPresent("保健日期",tempEventMap,context)) {
                    return false;
                }
                break;
            }
        }
        // Reached only when every check for the code has passed.
        return true;
    }


    /**
     * Returns false when the active row's cattleSex is "02" or the lookup throws, and true
     * otherwise, including a null sex.
     */
    public boolean checkNotFemale(String oxNo, Context context) {
        try {
            CattleModel cattleModel = FarmDbManager.getDbUtils().findFirst(Selector
                    .from(CattleModel.class).where("CATTLE_NO", "=", oxNo)
                    .and("CATTLE_ST", "=", "01"));
            // Reads the row without a null check, so callers must first make sure an active row
            // exists, as case "007" does through checkCattleRegistered.
            if (cattleModel.cattleSex != null && cattleModel.cattleSex.equals("02")) {
              return false;
            }
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Fails with E0121 when no active row exists for the number. A second check on the found row
     * can reject it with E0076, and a database error also fails.
     */
    public boolean checkCattleEligible(String oxNo, Context context) {
        try {
            CattleModel cattleModel = FarmDbManager.getDbUtils().findFirst(Selector
                    .from(CattleModel.class).where("CATTLE_NO", "=", oxNo)
                    .and("CATTLE_ST", "=", "01"));
            if (cattleModel == null) {
                DialogHelper.showContentDialog(context, new String[]{StringUtils.formatMessage(FarmDbManager.getMsgContent("E0121"), context.getString(R.string.cattle))});
                return false;
            }

            if (cattleModel.cattleSex != null) {
                String cattleSex = cattleModel.cattleSt;
                if (cattleSex.equals("02")) {
                    DialogHelper.showContentDialog(context, new String[]{FarmDbManager.getMsgContent("E0076")});
                    return false;
                }
            }

        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Rejects the entry when the list is full or when it clashes with an entry already in
     * eventMaps.
     */
    public boolean checkDuplicateEvent(String eventCode, String oxNo, List<Map<String, String>> eventMaps, Context context, Map<String, String> tempEventMap) {
        // 最多录入10条
        if (eventMaps.size() < 10) {
            for (int i = 0; i < eventMaps.size(); i++) {
                Map<String, String> eventMap = eventMaps.get(i);
                boolean tempDiff = true;
                // For these codes one entry per cattle number is allowed, whatever the time. For
                // example a second entry for the same number is refused even at a different
                // eventTime.
                if (eventCode.equals("015") || eventCode.equals("007") ||
                        eventCode.equals("002") || eventCode.equals("003") ||
                        eventCode.equals("021") || eventCode.equals("019") ||
                        eventCode.equals("020") || eventCode.equals("008")) {
                    if (eventMap.get("oxNo").equals(oxNo)) {
                        DialogHelper.showContentDialog(context, new String[]{FarmDbManager.getMsgContent("E0147")});
                        return false;
                    }
                }
                // For the other codes only the pair of cattle number and eventTime must be unique,
                // so the same number at two different times is accepted.
                if (eventMap.get("eventTime").equals(tempEventMap.get("eventTime"))) {
                    tempDiff = false;
                }
                if (eventMap.get("oxNo").equals(oxNo)) {
                    if (!tempDiff) {
                        DialogHelper.showContentDialog(context, new String[]{FarmDbManager.getMsgContent("E0147")});
                        return false;
                    }
                }
            }

            return true;

        } else {
            // With ten or more entries already listed, W0031 is shown and nothing is compared.
            DialogHelper.showContentDialog(context, new String[]{FarmDbManager.getMsgContent("W0031")});
            return false;
        }
    }

    /**
     * A field passes only when its key is present with a non-empty value. Otherwise the "please
     * add" resource text plus the field name is shown.
     */
    public boolean checkFieldPresent(String fieldName, Map<String, String> eventMap, Context context) {
        if (eventMap.containsKey(fieldName)) {
            if (eventMap.get(fieldName).equals("") || eventMap.get(fieldName) == null) {
                DialogHelper.showContentDialog(context, new String[]{context.getString(R.string.contentPleaseAdd) + fieldName});
                return false;
            }
        } else {
            DialogHelper.showContentDialog(context, new String[]{context.getString(R.string.contentPleaseAdd) + fieldName});
            return false;
        }

        return true;
    }

    /**
     * Checks that the status fields of a new entry are consistent with each other, using the same
     * ERROR and NG dialog handling as checkOperation.
     */
    public boolean checkCattleStatus(Context context, String label1, Map<String, String> tempEventMap) {
        MessageServiceImpl messageService = new MessageServiceImpl();

        // The two count fields are parsed with Integer.parseInt, so an empty or non-numeric value
        // throws NumberFormatException instead of showing a dialog. The birth date string is
        // parsed by DateUtils.
        OperationChecker checkResult = FarmsUtils.checkCattleStatus(tempEventMap.get("繁育状态"),
                tempEventMap.get("泌乳状态"),
                Integer.parseInt(tempEventMap.get("当前胎次")),
                Integer.parseInt(tempEventMap.get("本胎配次")),
                tempEventMap.get("性别"),
                DateUtils.string2Date(tempEventMap.get("出生日期")),
                messageService);

        if (checkResult.isERROR()) {
            DialogHelper.showContentDialog(context, new String[]{checkResult.getMessage()});
            return false;
        }

        if (checkResult.isNG()) {
            AlertDialogCommon alertDialogCommon = new AlertDialogCommon.Builder(context)
                    .setIsShowCancelBtn(true)
                    .setContents(new String[]{checkResult.getMessage()})
                    .setSubmitClickListener(
                            new DialogSubmitClickListener() {
                                @Override
                                public void submitButtonClickListener() {
                                    eventHandler.onValueChanged(label1);

                                }
                            }).build();
            alertDialogCommon.createAlertDialog();
            return false;
        }

        return true;
    }

    /**
     * Passes only when an active row exists for the number; otherwise E0121 is shown. A database
     * error also fails.
     */
    public boolean checkCattleRegistered(String oxNo, Context context) {

        try {
            CattleModel cattleModel = FarmDbManager.getDbUtils().findFirst(Selector
                    .from(CattleModel.class).where("CATTLE_NO", "=", oxNo)
                    .and("CATTLE_ST", "=", "01"));
            if (cattleModel == null) {
                DialogHelper.showContentDialog(context, new String[]{StringUtils.formatMessage(FarmDbManager.getMsgContent("E0121"), context.getString(R.string.cattle))});
                return false;
            }

        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * The reverse of checkCattleRegistered: an existing active row fails with a fixed message, and
     * a database error also fails.
     */
    public boolean checkCattleNotDuplicate(String oxNo, Context context) {

        try {
            CattleModel cattleModel = FarmDbManager.getDbUtils().findFirst(Selector
                    .from(CattleModel.class).where("CATTLE_NO", "=", oxNo)
                    .and("CATTLE_ST", "=", "01"));
            if (cattleModel != null) {
                DialogHelper.showContentDialog(context, new String[]{"该牛只已存在"});
                return false;
            }

        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    public boolean validateAndSave(Context context, Map<String, String> eventMap, String oldKey, String oldValue, LoadingDialog loadingDialog) {
        // The row is found by the map's "oxId", not by number, so the number can be edited and
        // applied below.
        CattleModel cattleModel = FarmDbManager.findActiveCattleById(eventMap.get("oxId"));
        if (cattleModel == null) {
            Toast.makeText(context, FarmDbManager.getMsgContent("I0027"), Toast.LENGTH_SHORT).show();
            return false;
        }

        // The new number is set on the model before validation. A failed check below returns
        // without saving that change.
        cattleModel.setCattleNo(eventMap.get("oxNo"));

        // Source, birth date and entry date must all be filled before the date rules can read
        // them.
        if (!checkFieldPresent("来源", eventMap, context)) {
            return false;
        }

        if (!checkFieldPresent("出生日期", eventMap, context)) {
            return false;
        }

        if (!checkFieldPresent("入场日期", eventMap, context)) {
            return false;
        }

        // These date rules apply only when "resultflag" is "0". For source "02" the day count from
        // birth date to entry date must be exactly 0, otherwise E1051 is shown.
        if ("02".equals(eventMap.get("来源"))&&
                "0".equals(eventMap.get("resultflag"))) {
            if(DateUtils.daysBetween(DateUtils.string2Date(eventMap.get("出生日期")), DateUtils.string2Date(eventMap.get("入场日期")))!=0){
                DialogHelper.showContentDialog(context, new String[]{FarmDbManager.getMsgContent("E1051")});
                return false;
            }
        } else if ("01".equals(eventMap.get("来源"))&&
                "0".equals(eventMap.get("resultflag"))) {
            // For source "01" a day count of 0 or less fails with E0001, formatted with both field
            // names. Any other source skips the date rules.
            if(DateUtils.daysBetween(DateUtils.string2Date(eventMap.get("出生日期")), DateUtils.string2Date(eventMap.get("入场日期")))<=0){
                DialogHelper.showContentDialog(context, new String[]{StringUtils.formatMessage(FarmDbManager.getMsgContent("E0001"), "入场日期", "出生日期")});
                return false;
            }
        }

        // Only after every check has passed does CattleEditor save the model along with the old
        // key and value, showing the given loading dialog.
        CattleEditor cattleEditor = new CattleEditor(context);
        return cattleEditor.submitCattleEdit(cattleModel, eventMap, eventMap.get("oxNo"), oldKey, oldValue, loadingDialog);
    }

    /**
     * Gives a row's top bar a fixed 78 dp height and 15 dp side margins, converted to pixels with
     * ScreenUtils.
     */
    private void setTopLayout(View inflate) {
        View topLayout = inflate.findViewById(R.id.ll_top);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.height = ScreenUtils.dp2px(78f);
        params.leftMargin = ScreenUtils.dp2px(15f);
        params.rightMargin = ScreenUtils.dp2px(15f);
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        topLayout.setLayoutParams(params);
    }

    /**
     * Finds the position of the stored value in optionValues and returns 100 when there is none,
     * for example when the key is missing, the value is empty or no option matches.
     */
    public int findOptionIndex(String controlName, List<String> optionValues, boolean isCodeID, Map<String, String> eventMap) {
        // 100 is the not-found result, so callers must treat it as a sentinel and not as an index.
        int index = 100;
        if (eventMap.containsKey(controlName)) {
            String value = eventMap.get(controlName);
            if (!value.equals("")) {
                // Stored code IDs are turned into captions through the control's code-type column
                // before comparing, because optionValues holds captions in this mode.
                if (isCodeID) {
                    String codeTypeColumn = FarmDbManager.getCodeTypeColumn(controlName);
                    value = FarmDbManager.getCodeCaption(codeTypeColumn, value);
                }
                // The first equal entry wins, so duplicate captions always resolve to the lower
                // index.
                for (int i = 0; i < optionValues.size(); i++) {
                    if (optionValues.get(i).equals(value)) {
                        index = i;
                        break;
                    }
                }
            }
        }

        return index;
    }

    /**
     * 事件统计埋点
     * @param eventType
     * @param eventId
     */
    public void trackEventStat(String eventType, String eventId) {
        // Maps an event code and an action type to one statistics ID. Only "TD_EVENT_SETSAVE" and
        // "TD_EVENT_ADD" are handled, and unlisted codes or types send nothing.
        switch (eventId) {
            // This code, like "018", reports only the save action, and an add for it sends
            // nothing.
            case "001": {
                if (eventType.equals("TD_EVENT_SETSAVE")) {
                    EventTracker.trackEvent("2029", "cxnc", null);
                }
                break;
            }
            case "002": {
                if (eventType.equals("TD_EVENT_SETSAVE")) {
                    EventTracker.trackEvent("2021", "cxnc", null);
                } else if (eventType.equals("TD_EVENT_ADD")) {
                    EventTracker.trackEvent("2022", "cxnc", null);
                }
                break;
            }
            case "003": {
                if (eventType.equals("TD_EVENT_SETSAVE")) {
                    EventTracker.trackEvent("2036", "cxnc", null);
                } else if (eventType.equals("TD_EVENT_ADD")) {
                    EventTracker.trackEvent("2046", "cxnc", null);
                }
                break;
            }
            case "004": {
                if (eventType.equals("TD_EVENT_SETSAVE")) {
                    EventTracker.trackEvent("2037", "cxnc", null);
                } else if (eventType.equals("TD_EVENT_ADD")) {
                    EventTracker.trackEvent("2038", "cxnc", null);
                }
                break;
            }
            case "005": {
                if (eventType.equals("TD_EVENT_SETSAVE")) {
                    EventTracker.trackEvent("2045", "cxnc", null);
                } else if (eventType.equals("TD_EVENT_ADD")) {
                    EventTracker.trackEvent("2023", "cxnc", null);
                }
                break;
            }
            case "021": {
                if (eventType.equals("TD_EVENT_SETSAVE")) {
                    EventTracker.trackEvent("2034", "cxnc", null);
                } else if (eventType.equals("TD_EVENT_ADD")) {
                    EventTracker.trackEvent("2035", "cxnc", null);
                }
                break;
            }
            case "019": {
                if (eventType.equals("TD_EVENT_SETSAVE")) {
                    EventTracker.trackEvent("2032", "cxnc", null);
                } else if (eventType.equals("TD_EVENT_ADD")) {
                    EventTracker.trackEvent("2033", "cxnc", null);
                }
                break;
            }
            case "020": {
                if (eventType.equals("TD_EVENT_SETSAVE")) {
                    EventTracker.trackEvent("2030", "cxnc", null);
                } else if (eventType.equals("TD_EVENT_ADD")) {
                    EventTracker.trackEvent("2031", "cxnc", null);
                }
                break;
            }
            case "007": {
                if (eventType.equals("TD_EVENT_SETSAVE")) {
                    EventTracker.trackEvent("2040", "cxnc", null);
                } else if (eventType.equals("TD_EVENT_ADD")) {
                    EventTracker.trackEvent("2063", "cxnc", null);
                }
                break;
            }
            case "015": {
                if (eventType.equals("TD_EVENT_SETSAVE")) {
                    EventTracker.trackEvent("2046", "cxnc", null);
                } else if (eventType.equals("TD_EVENT_ADD")) {
                    EventTracker.trackEvent("2064", "cxnc", null);
                }
                break;
            }
            case "016": {
                if (eventType.equals("TD_EVENT_SETSAVE")) {
                    EventTracker.trackEvent("2027", "cxnc", null);
                } else if (eventType.equals("TD_EVENT_ADD")) {
                    EventTracker.trackEvent("2065", "cxnc", null);
                }
                break;
            }
            case "017": {
                if (eventType.equals("TD_EVENT_SETSAVE")) {
                    EventTracker.trackEvent("2042", "cxnc", null);
                } else if (eventType.equals("TD_EVENT_ADD")) {
                    EventTracker.trackEvent("2066", "cxnc", null);
                }
                break;
            }
            case "018": {
                if (eventType.equals("TD_EVENT_SETSAVE")) {
                    EventTracker.trackEvent("0008", "cxnc", null);
                }
                break;
            }
            case "023":{
                if (eventType.equals("TD_EVENT_SETSAVE")) {
                    EventTracker.trackEvent("2085", "cxnc", null);
                } else if (eventType.equals("TD_EVENT_ADD")) {
                    EventTracker.trackEvent("2084", "cxnc", null);
                }
                break;
            }
        }
    }
}
