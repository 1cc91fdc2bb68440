/*
 * Builds the rows of an event-entry form inside a LinearLayout and keeps a shared String map in
 * step with what the user picks or types, mostly keyed by each row's title text. addRows sends
 * each item to a row builder chosen by its type string. Each builder inflates a layout, sets the
 * title through setLeftTitle, seeds the map with a default and attaches listeners. Those listeners
 * later rewrite the map or pass clicks to the NumMappingCallback given to the constructor. The
 * check methods read the same map and a list of per-calf maps, show a dialog on the first rule
 * that fails and return false; dispatchSave passes the map to a CalvingRecorder.
 */
package com.dradevo.event;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selritro.inner.view.ClearEditText;
import com.selritro.inner.view.ClearEditTextCallBack;
import com.selritro.inner.view.ClearEditTextNew;
import com.selritro.inner.view.ClearTextView;
import com.selritro.inner.view.alertdialog.AlertDialogCommon;
import com.selritro.inner.view.alertdialog.DialogSubmitClickListener;
import com.dradevo.R;
import com.dradevo.barn.data.CattleServiceImpl;
import com.dradevo.barn.data.MessageServiceImpl;
import com.dradevo.event.batch.CalvingRecorder;
import com.dradevo.callback.NumMappingCallback;
import com.dradevo.manager.DialogHelper;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.CattleModel;
import com.dradevo.model.NumMappingModel;
import com.dradevo.utils.ScreenUtils;
import com.privizo.utils.base.DateUtils;
import com.privizo.utils.base.StringUtils;
import com.privizo.utils.business.CattleCommonInfo;
import com.privizo.utils.business.OperationChecker;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 事件录入表单渲染器。
 */
public class EventFormRenderer {

    /**
     * Receives every UI callback raised here: option lists, mapping dialogs, text clicks and clear
     * events. It is set only in the constructor and read by listeners created later, so it has to
     * be non-null before any row is built or clicked.
     */
    private NumMappingCallback listener;

    public EventFormRenderer(NumMappingCallback listener) {
        this.listener = listener;
    }

    // ---------------------------------------------------------------
    //  内部监听器
    // ---------------------------------------------------------------

    class MapTextWatcher implements TextWatcher {
        /**
         * Stores the whole current text under a key fixed at construction; the key comes from the
         * caller and is not read from the view.
         */
        String key;
        Map<String, String> map;

        public MapTextWatcher(Map<String, String> map, String key) {
            this.map = map;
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
            // Runs after each edit, so the map always holds the latest full text, and an emptied
            // field stores "" rather than removing the key.
            map.put(key, s.toString());
        }
    }

    /**
     * Rebuilds a multi-select row's value as one string of the selected code ids run together,
     * read back from and written to the map under the row title.
     */
    class CheckBoxClickListener implements View.OnClickListener {
        private Map<String, String> map;
        private Context context;

        public CheckBoxClickListener(Map<String, String> map, Context context) {
            this.map = map;
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            // Climbs three parents from the clicked checkbox to the view that holds tv_left_title;
            // this depends on the nesting in the checkbox row layout, and changing that nesting
            // breaks the lookup and the casts.
            View pareLl = (View) v.getParent().getParent()
                    .getParent();
            TextView tvTitle = (TextView) pareLl
                    .findViewById(R.id.tv_left_title);
            String selectServiceType = "";
            String title = tvTitle.getText().toString();
            String str = map.get(title);
            // The stored value has no separators, so the ids are recovered by splitting on "0" and
            // putting the "0" back on each later piece; e.g. "0102" splits to "", "1", "2" and
            // yields keys "01" and "02". This holds only for ids that start with a single 0 and
            // contain no other zero; the first piece is the empty text before the leading zero and
            // is skipped.
            String[] strArray = str.split("0");
            Map<String, String> tempMap = new HashMap<String, String>();
            for (int i = 1; i < strArray.length; i++) {
                tempMap.put("0" + strArray[i], "");
            }
            CheckBox cb = (CheckBox) v;

            // Checking adds the clicked box's tag to the selection and colours it blue; unchecking
            // removes the tag and turns the text black.
            if (cb.isChecked()) {
                cb.setTextColor(context.getResources().getColor(
                        R.color.color_nblue));
                tempMap.put((String) (cb.getTag()), "");
            } else {
                cb.setTextColor(context.getResources().getColor(R.color.black));
                tempMap.remove(cb.getTag().toString());
            }
            // The title's tag holds the code type set by setLeftTitle; walking that list puts the
            // result in list order, not click order, so picking "02" then "01" still gives "0102".
            List<NumMappingModel> mappings = FarmDbManager.listNumMappings(tvTitle.getTag().toString());
            for (int i = 0; i < mappings.size(); i++) {
                NumMappingModel mapping = mappings.get(i);
                if (tempMap.containsKey(mapping.getCodeId())) {
                    selectServiceType += mapping.getCodeId();
                }
            }
            // When nothing is selected the row's value becomes "".
            map.put(tvTitle.getText().toString(), selectServiceType);
        }
    }

    /**
     * Records the clicked button's tag under the row title, highlights only that button in its
     * group, and reports the choice to the listener.
     */
    class RadioClickListener implements View.OnClickListener {
        private Map<String, String> map;
        private Context context;
        /**
         * Chooses which calf-sex key is also written: true writes calveSex2, false writes
         * calveSex1; addRadioRow passes its isSecond flag here.
         */
        private boolean isBoy;

        public RadioClickListener(Map<String, String> map, Context context, boolean isBoy) {
            this.map = map;
            this.context = context;
            this.isBoy = isBoy;
        }

        @Override
        public void onClick(View v) {
            View pareLl = (View) v.getParent().getParent()
                    .getParent();
            TextView tvTitle = (TextView) pareLl
                    .findViewById(R.id.tv_left_title);
            // The tag is the code id or the 1..N number set by addRadioRow, not the visible
            // caption.
            map.put(tvTitle.getText().toString(), v.getTag()
                    .toString());
            // Only the row titled 犊牛性别 also copies the value to a per-slot key, on top of the
            // title key written above.
            if (tvTitle.getText().toString().equals("犊牛性别")) {
                if (isBoy) {
                    map.put("calveSex2", v.getTag().toString());
                } else {
                    map.put("calveSex1", v.getTag().toString());
                }
            }
            // Assumes the clicked view's parent is the RadioGroup and that every child is a
            // RadioButton; all are reset to black before the clicked one is turned blue.
            RadioGroup rg = (RadioGroup) v.getParent();
            RadioButton rb = null;
            for (int i = 0; i < rg.getChildCount(); i++) {
                rb = (RadioButton) rg.getChildAt(i);
                rb.setTextColor(context.getResources()
                        .getColor(R.color.black));
            }
            // The listener is told of the choice before the clicked button is recoloured.
            listener.bindMappingText(tvTitle, v.getTag().toString());

            RadioButton rRb = (RadioButton) v;
            rRb.setTextColor(context.getResources().getColor(
                    R.color.color_nblue));
        }
    }

    // ---------------------------------------------------------------
    //  列表行渲染
    // ---------------------------------------------------------------

    public void addRadioRow(Context context, LinearLayout linearLayout, Map<String, String> map, String text, String mappingType, String hint, boolean isSecond) {
        // Fills one radio row in one of two modes. A mappingType of the form num_N numbers the
        // first N buttons 1 to N; any other value fills the buttons from the mapping list for that
        // type. Either way the map is seeded so the row has a value before any click.
        View item = LayoutInflater.from(context).inflate(
                R.layout.item_event_insert_radio, null);
        setLeftTitle(context, item, mappingType, text, hint);
        RadioGroup rg = (RadioGroup) item.findViewById(R.id.rg_1);
        if (mappingType.startsWith("num")) {
            // For "num_3" the split gives "num" and "3", so three buttons get tag and text "1",
            // "2", "3". N may not exceed the buttons in rg_1, because getChildAt returns null past
            // the last child.
            String[] strings = mappingType.split("_");
            for (int i = 0; i < Integer.parseInt(strings[1]); i++) {
                RadioButton radioButton = (RadioButton) rg.getChildAt(i);
                radioButton.setTag("" + (i + 1));
                radioButton.setText("" + (i + 1));
                radioButton.setOnClickListener(new RadioClickListener(map, context, isSecond));
            }
            linearLayout.addView(item);
            // The numbered row starts with "1", the first button's tag, under its title.
            map.put(((TextView) item.findViewById(R.id.tv_left_title)).getText().toString(),
                    rg.getChildAt(0).getTag().toString());
        } else {
            List<NumMappingModel> mappingModels = FarmDbManager.listNumMappings(mappingType);
            // The weight sum equals the option count, so the filled buttons share the row width
            // evenly.
            rg.setWeightSum(mappingModels.size());
            // With exactly two options the third button rb_3 is hidden so no unfilled button
            // shows.
            if (mappingModels.size() == 2) {
                RadioButton radioButton3 = (RadioButton) item.findViewById(R.id.rb_3);
                radioButton3.setVisibility(View.GONE);
            }
            for (int i = 0; i < mappingModels.size(); i++) {
                RadioButton radioButton = (RadioButton) rg.getChildAt(i);
                radioButton.setTag(mappingModels.get(i).getCodeId());
                radioButton.setText(mappingModels.get(i).getCodeCaption());
                radioButton.setOnClickListener(new RadioClickListener(map, context, isSecond));
            }
            // A second calf slot starts with nothing chosen: the first button's colour is reset
            // and the group cleared, which matches the empty calveSex2 default set below.
            if (isSecond) {
                RadioButton rb = (RadioButton) rg.getChildAt(0);
                rb.setTextColor(context.getResources().getColor(
                        R.color.black));
                rg.clearCheck();
            }
            linearLayout.addView(item);
            // For 犊牛性别 only the per-slot sex key is seeded (empty for the second slot, the first
            // code for the first) and the title key is not; every other row stores its first code
            // id under its title.
            if (((TextView) item.findViewById(R.id.tv_left_title)).getText().toString().equals("犊牛性别")) {
                if (isSecond) {
                    map.put("calveSex2", "");
                } else {
                    map.put("calveSex1", mappingModels.get(0).getCodeId());
                }
            } else {
                map.put(((TextView) item.findViewById(R.id.tv_left_title)).getText().toString(),
                        mappingModels.get(0).getCodeId());
            }
        }
    }

    /**
     * Lays options out two per line: indices 0 and 1 go in ll_cb_1, 2 and 3 in ll_cb_2, 4 and 5 in
     * ll_cb_3, and i % 2 picks the left or right box; e.g. index 3 lands in ll_cb_2 child 1.
     */
    public void addCheckboxRow(Context context, LinearLayout linearLayout, Map<String, String> eventMap, String text, String mappingType, String hint) {
        List<NumMappingModel> somes = FarmDbManager.listNumMappings(mappingType);
        View item = LayoutInflater.from(context).inflate(
                R.layout.item_event_insert_checkbox, null);
        // Gives this row a fixed 78dp height with 15dp side margins, which the other row kinds do
        // not get.
        applyRowLayout(item);
        setLeftTitle(context, item, mappingType, text, hint);
        for (int i = 0; i < somes.size(); i++) {
            LinearLayout ll;
            if (i == 2 || i == 3) {
                ll = (LinearLayout) item.findViewById(R.id.ll_cb_2);
            } else if (i == 4 || i == 5) {
                ll = (LinearLayout) item.findViewById(R.id.ll_cb_3);
            } else {
                ll = (LinearLayout) item.findViewById(R.id.ll_cb_1);
            }
            CheckBox cb = (CheckBox) ll.getChildAt(i % 2);
            cb.setTag(somes.get(i).getCodeId());
            cb.setText(somes.get(i).getCodeCaption());
            cb.setOnClickListener(new CheckBoxClickListener(eventMap, context));
        }

        linearLayout.addView(item);
        TextView tv_left_title = (TextView) item
                .findViewById(R.id.tv_left_title);
        // Seeds the row with the first option's code id, so the mapping list has to be non-empty.
        eventMap.put(tv_left_title.getText().toString(), somes.get(0)
                .getCodeId());
        // The listener gets the map, the option list and the row only after the row is attached to
        // the form.
        listener.showMappingDialog(context,eventMap,somes,mappingType,item);
    }

    /**
     * The first entry from getMappingOptions becomes the shown text; the map default is the second
     * entry when there are two or more, otherwise the first. Later typing reaches the map through
     * CattleNoCallBack under 犊牛牛号, not under the row title.
     */
    public void addClearEditRow(String mapping, Context context,LinearLayout linearLayout, Map<String, String> map, String leftTitle, String type, String hint) {
        View item;
        LinearLayout ll_content;
        ClearEditTextNew item_content;
        List<String> somes = listener.getMappingOptions(mapping);
        item = LayoutInflater.from(context).inflate(
                R.layout.item_event_insert_clearedittext, null);
        ll_content = (LinearLayout) item
                .findViewById(R.id.item_deatils);
        setLeftTitle(context, item, type, leftTitle, hint);
        item_content = (ClearEditTextNew) ll_content
                .findViewById(R.id.ctv_child_content);
        // The callback writes the typed text or "" into the same shared map under 犊牛牛号.
        item_content.addCallBack(new CattleNoCallBack(map));
        item_content.setText(somes.get(0));
        linearLayout.addView(item);
        item_content.setOnClickListener(new TextClickListener());
        // This watcher only reacts when the field becomes empty, and then clears 转入牛舍.
        item_content.addTextChangedListener(new ClearTextWatcher(map));
        // A single option is both the shown text and the default; with more, the default is the
        // second option while the first stays on screen.
        if (somes.size() == 1) {
            map.put(((TextView) item.findViewById(R.id.tv_left_title)).getText().toString(),
                    somes.get(0));
        } else {
            map.put(((TextView) item.findViewById(R.id.tv_left_title)).getText().toString(),
                    somes.get(1));
        }
    }

    /**
     * A read-only text row: its value changes only through the listener's
     * textContentClickCallBack; defaults follow the same first/second-option rule as
     * addClearEditRow.
     */
    public void addTextRow(String mapping, Context context, LinearLayout linearLayout, Map<String, String> map, String leftTitle, String type, String hint) {
        View item;
        LinearLayout ll_content;
        TextView item_content;
        List<String> somes = listener.getMappingOptions(mapping);
        item = LayoutInflater.from(context).inflate(
                R.layout.item_event_insert_text, null);
        ll_content = (LinearLayout) item
                .findViewById(R.id.item_deatils);
        setLeftTitle(context, item, type, leftTitle, hint);
        item_content = (TextView) ll_content
                .findViewById(R.id.tv_content);
        item_content.setText(somes.get(0));
        linearLayout.addView(item);
        item_content.setOnClickListener(new TextClickListener());
        if (somes.size() == 1) {
            map.put(((TextView) item.findViewById(R.id.tv_left_title)).getText().toString(),
                    somes.get(0));
        } else {
            map.put(((TextView) item.findViewById(R.id.tv_left_title)).getText().toString(),
                    somes.get(1));
        }
    }

    /**
     * An editable row with a unit label (danwei) beside it; the listener wires the text into the
     * map through bindMappingEditText, and the clear button reports the row label through
     * onMappingSelected.
     */
    public void addEditUnitRow(String mapping, Context context, LinearLayout linearLayout, Map<String, String> map, String leftTitle, String type, String hint, String danwei) {
        View item;
        RelativeLayout ll_content;
        ClearEditText item_content;
        List<String> somes = listener.getMappingOptions(mapping);
        item = LayoutInflater.from(context).inflate(
                R.layout.item_event_insert_edittext_danwei_cha, null);
        ll_content = (RelativeLayout) item
                .findViewById(R.id.item_deatils);
        setLeftTitle(context, item, type, leftTitle, hint);
        TextView tv_danwei = (TextView) item.findViewById(R.id.tv_danwei);
        tv_danwei.setText(danwei);
        item_content = (ClearEditText) ll_content
                .findViewById(R.id.ed_content);
        item_content.setText(somes.get(0));
        linearLayout.addView(item);
        item_content.setOnClickListener(new TextClickListener());
        listener.bindMappingEditText(item_content,map, mapping);
        // Captured by the anonymous callback below so the clear handler can name the row it
        // belongs to.
        final String label = leftTitle;
        item_content.addCallBack(new ClearEditTextCallBack(){

            @Override
            public void setEventMapContents(String content) {

            }

            @Override
            public void clearEditText() {
                listener.onMappingSelected(label);
            }
        });
        if (somes.size() == 1) {
            map.put(((TextView) item.findViewById(R.id.tv_left_title)).getText().toString(),
                    somes.get(0));
        } else {
            map.put(((TextView) item.findViewById(R.id.tv_left_title)).getText().toString(),
                    somes.get(1));
        }
    }

    /**
     * The watcher stores text under mapping, while the default is stored under the title text;
     * when called from addRows both are items[i], so the same key is updated.
     */
    public void addEditWithUnitRow(String mapping, Context context, LinearLayout linearLayout, Map<String, String> map, String leftTitle, String type, String hint) {
        View item;
        RelativeLayout ll_content;
        EditText item_content;
        List<String> somes = listener.getMappingOptions(mapping);
        item = LayoutInflater.from(context).inflate(
                R.layout.item_event_insert_edittext_danwei, null);
        ll_content = (RelativeLayout) item
                .findViewById(R.id.item_deatils);
        setLeftTitle(context, item, type, leftTitle, hint);
        item_content = (EditText) ll_content
                .findViewById(R.id.ed_content);
        item_content.setText(somes.get(0));
        linearLayout.addView(item);
        item_content.setOnClickListener(new TextClickListener());
        item_content.addTextChangedListener(new MapTextWatcher(map, mapping));
        if (somes.size() == 1) {
            map.put(((TextView) item.findViewById(R.id.tv_left_title)).getText().toString(),
                    somes.get(0));
        } else {
            map.put(((TextView) item.findViewById(R.id.tv_left_title)).getText().toString(),
                    somes.get(1));
        }
    }

    /**
     * A clearable text row; emptying it clears 转入牛舍 through ClearTextWatcher, and clicks go to the
     * listener.
     */
    public void addClearTextRow(String mapping, Context context, LinearLayout linearLayout, Map<String, String> map, String leftTitle, String type, String hint) {
        View item;
        LinearLayout ll_content;
        ClearTextView item_content;
        List<String> somes = listener.getMappingOptions(mapping);
        item = LayoutInflater.from(context).inflate(
                R.layout.item_event_insert_cleartext, null);
        ll_content = (LinearLayout) item
                .findViewById(R.id.item_deatils);
        setLeftTitle(context, item, type, leftTitle, hint);
        item_content = (ClearTextView) ll_content
                .findViewById(R.id.ctv_content);
        item_content.setText(somes.get(0));
        linearLayout.addView(item);
        item_content.setOnClickListener(new TextClickListener());
        item_content.addTextChangedListener(new ClearTextWatcher(map));
        if (somes.size() == 1) {
            map.put(((TextView) item.findViewById(R.id.tv_left_title)).getText().toString(),
                    somes.get(0));
        } else {
            map.put(((TextView) item.findViewById(R.id.tv_left_title)).getText().toString(),
                    somes.get(1));
        }
    }

    /**
     * Forwards each click to the listener with the clicked view, leaving the response to it.
     */
    class TextClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            listener.textContentClickCallBack(v);
        }
    }

    /**
     * 设置左题目的内容。
     *
     * @param context    当前类的上下文
     * @param view       列表项视图
     * @param tag        左题目的标签
     * @param leftTitle  左题目的名称
     * @param leftLabel  左label
     */
    private void setLeftTitle(Context context, View view, String tag, String leftTitle, String leftLabel) {
        // The title's tag stores the code type that CheckBoxClickListener later reads back. The
        // label is padded by title length so short titles line up with four-character ones: length
        // 2 adds two space strings, length 3 adds one, length 4 adds none. An empty label is
        // replaced by the spaceless string; e.g. a two-character title with label "" shows
        // spaceless + space + space.
        int length = leftTitle.length();
        TextView tv_left_title = (TextView) view
                .findViewById(R.id.tv_left_title);
        tv_left_title.setTag(tag);//设置中间编码

        String spaceless = context.getString(R.string.spaceless);
        tv_left_title.setText(leftTitle);
        TextView tv_left_label = (TextView) view
                .findViewById(R.id.tv_left_lable);
        String space = context.getString(R.string.space);
        // Titles of any other length keep the label exactly as given.
        tv_left_label.setText(leftLabel);
        switch (length) {
            case 2:
                tv_left_label.setText(leftLabel.equals("") ? spaceless + space + space : leftLabel + space + space);
                break;
            case 3:
                tv_left_label.setText(leftLabel.equals("") ? spaceless + space : leftLabel + space);
                break;
            case 4:
                tv_left_label.setText(leftLabel.equals("") ? spaceless : leftLabel);
                break;
        }
    }

    /**
     * 应用列表项的布局参数。
     *
     * @param item 列表项视图
     */
    private void applyRowLayout(View item) {
        // ll_top must sit inside a LinearLayout, since LinearLayout.LayoutParams are applied to
        // it.
        View ll = item
                .findViewById(R.id.ll_top);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The fixed 78dp height replaces the WRAP_CONTENT set in the constructor call above.
        params.height = ScreenUtils.dpToPx(78.0F);
        params.leftMargin = ScreenUtils.dpToPx(15.0F);
        params.rightMargin = ScreenUtils.dpToPx(15.0F);
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        ll.setLayoutParams(params);
    }

    /**
     * Takes parallel arrays indexed together, each at least items.length long. items[i] is both
     * the option key and the title, keys[i] goes to the builder's type or mappingType, and
     * mappings[i] becomes the hint; titles[i] is read only as the unit text of
     * editTextWithDanWei_cha rows. E.g. "radio" calls addRadioRow(title items[i], mappingType
     * keys[i], hint mappings[i], isSecond[i]); an unknown type falls back to a text row.
     */
    public void addRows(Context context, LinearLayout linearLayout, Map<String, String> map, String[] items, String[] keys, String[] mappings, String[] types, boolean[] isSecond, String[] titles) {
        for (int i = 0; i < items.length; i++) {
            switch (types[i]) {
                case "text":
                    addTextRow(items[i], context,linearLayout, map, items[i],keys[i],mappings[i]);
                    break;
                case "clearText":
                    addClearTextRow(items[i], context,linearLayout, map, items[i],keys[i],mappings[i]);
                    break;
                case "radio":
                    addRadioRow(context,linearLayout, map, items[i],keys[i],mappings[i],isSecond[i]);
                    break;
                case "clearEditText":
                    addClearEditRow(items[i], context,linearLayout, map, items[i],keys[i],mappings[i]);
                    break;
                case "editTextWithDanWei":
                    addEditWithUnitRow(items[i], context,linearLayout, map, items[i],keys[i],mappings[i]);
                    break;
                case "checkbox":
                    addCheckboxRow(context,linearLayout, map, items[i],keys[i],mappings[i]);
                    break;
                case "editTextWithDanWei_cha":
                    addEditUnitRow(items[i], context,linearLayout, map, items[i],keys[i],mappings[i],titles[i]);
                    break;
                default:
                    addTextRow(items[i], context,linearLayout, map, items[i],keys[i],mappings[i]);
            }
        }
    }

    /**
     * Only cattle with CATTLE_ST "01" and this number are checked; if none is found the operation
     * is allowed. The check result decides: ERROR shows its message and returns false. NG shows a
     * confirm dialog whose submit calls onMappingCleared(screenKey) and also returns false.
     * Anything else returns true, and a database error returns false.
     */
    public boolean checkCattleOperation(Context context,String screenKey, String cattleNo, String date, String type) {
        try {
            CattleModel model = FarmDbManager.getDbUtils().findFirst(Selector.from(CattleModel.class).where("CATTLE_NO", "=", cattleNo).and("CATTLE_ST", "=", "01"));
            if (model!=null) {
                CattleServiceImpl cattleService = new CattleServiceImpl();
                MessageServiceImpl messageService = new MessageServiceImpl();
                CattleCommonInfo commonInfo = new CattleCommonInfo(model.cattleId,cattleService);
                OperationChecker checkResult = commonInfo.operateCheck(type
                        , DateUtils.string2Date(date),messageService);
                if (checkResult.isERROR()) {
                    DialogHelper.showContentDialog(context,new String[] {checkResult.getMessage()});
                    return false;
                }else if (checkResult.isNG()){
                    new AlertDialogCommon.Builder(context)
                            .setIsShowCancelBtn(true)
                            .setContents(new String[]{checkResult.getMessage()})
                            .setSubmitClickListener(new DialogSubmitClickListener() {
                                @Override
                                public void submitButtonClickListener() {
                                    listener.onMappingCleared(screenKey);
                                }
                            }).build().createAlertDialog();
                    return false;
                }
            }
            return true;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A recorder is made per call and holds no state in this object between saves.
     */
    public void dispatchSave(NumMappingCallback callback, String eventKey, Map<String, String> map, List<Map<String, String>> calveList) {
        CalvingRecorder recorder = new CalvingRecorder();
        recorder.recordCalving(callback,map, calveList);
    }

    /**
     * Takes the value from map first and falls back to eventMap only when map's value is missing
     * or "". With needCode the stored code is turned into its caption through the key's code-type
     * column before matching. Returns the index of the first equal option, or 100 when no value is
     * found or nothing matches; e.g. a caption equal to options.get(2) returns 2.
     */
    public int findOptionIndex(String key, List<String> options, boolean needCode, Map<String, String> map, Map<String, String> eventMap) {
        String value = null;
        if (map.containsKey(key)) {
            value = map.get(key);
        }
        if ((value == null || value.equals("")) && eventMap.containsKey(key)) {
            value = eventMap.get(key);
        }
        if (value != null && !value.equals("")) {
            String codeValue = needCode
                    ? FarmDbManager.getCodeCaption(FarmDbManager.getCodeTypeColumn(key), value)
                    : value;
            for (int i = 0; i < options.size(); i++) {
                if (options.get(i).equals(codeValue)) {
                    return i;
                }
            }
            return 100;
        }
        return 100;
    }

    /**
     * 检查每头留养犊牛的牛号：不能为空、不能与在群牛重复、不能与后面的留养犊牛重复。
     */
    private boolean checkCattleRows(int cattleNum, List<Map<String, String>> calveList, Context context) {
        // Checks only the first cattleNum maps, so calveList must hold at least that many, each
        // with both keys present. Rows whose 是否留养 is "02" are skipped. Duplicates are compared
        // only forward against rows flagged "01"; e.g. rows 1 and 3 sharing a number, with row 3
        // flagged "01", fail at i = 0, j = 2. The first failure shows its dialog and stops the
        // check.
        try {
            for (int i = 0; i < cattleNum; i++) {
                Map<String, String> oxChild = calveList.get(i);
                if (!oxChild.get("是否留养").equals("02")) {
                    if (oxChild.get("犊牛牛号").equals("")) {
                        DialogHelper.showContentDialog(context, new String[]{StringUtils.formatMessage(FarmDbManager.getMsgContent("E0120"), context.getString(R.string.contentOxChildNo))});
                        return false;
                    }
                    CattleModel cattleModel = FarmDbManager.getDbUtils().findFirst(Selector.from(CattleModel.class).where("CATTLE_NO", "=", oxChild.get("犊牛牛号")).and("CATTLE_ST", "=", "01"));
                    if (cattleModel != null) {
                        // The message carries the 1-based row number, so i = 0 is reported as 1.
                        DialogHelper.showContentDialog(context, new String[]{StringUtils.formatMessage(FarmDbManager.getMsgContent("E0150"), (i + 1) + "")});
                        return false;
                    } else {
                        for (int j = i + 1; j < cattleNum; j++) {
                            if (calveList.get(i).get("犊牛牛号").equals(calveList.get(j).get("犊牛牛号")) && calveList.get(j).get("是否留养").equals("01")) {
                                DialogHelper.showContentDialog(context, new String[]{FarmDbManager.getMsgContent("E0149")});
                                return false;
                            }
                        }
                    }
                }
            }
            return true;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure: ox number present,
     * duplicate check, calf rows, then event-specific fields. A missing or empty 犊牛数量 counts as 0
     * calves at this stage, so no calf rows are checked yet.
     */
    public boolean validateCalving(Context context,String eventKey, String eventBasicKey, List<Map<String, String>> basicList, Map<String, String> map, List<Map<String, String>> calveList) {
        if (eventBasicKey.equals("")) {
            DialogHelper.showContentDialog(context, new String[]{StringUtils.formatMessage(FarmDbManager.getMsgContent("E0120"), context.getString(R.string.contentOxNo))});
            return false;
        }
        if (!checkDuplicateOx(eventKey, eventBasicKey, basicList,context,map)) {
            return false;
        }
        String calfCount = map.get("犊牛数量");
        int cattleNum = (calfCount == null || calfCount.equals("")) ? 0 : Integer.parseInt(calfCount);
        if (!checkCattleRows(cattleNum, calveList,context)) {
            return false;
        }
        // Only event key "006" has extra field checks; other keys pass once the common checks
        // succeed.
        switch (eventKey){
            case "006":
                if (!checkFieldFilled("产犊日期", map, context)) return false;
                if (!checkFieldFilled("生产方式", map, context)) return false;
                if (!checkFieldFilled("犊牛数量", map, context)) return false;
                if (!checkFieldFilled("分娩结果", map, context)) return false;
                // Safe to parse here because checkFieldFilled just confirmed 犊牛数量 is present and
                // non-empty.
                int cattleNum2 = Integer.parseInt(map.get("犊牛数量"));
                for (int i = 0; i < cattleNum2; i++) {
                    Map<String, String> oxChild = calveList.get(i);
                    // A kept calf (flag "01") needs a number, calveSex1 and 犊牛牛舍; any other flag
                    // needs only 弃养原因. Positions in the messages are 1-based.
                    if (oxChild.get("是否留养").equals("01")) {
                        if (!checkFieldFilledAt("犊牛牛号", oxChild, context, i + 1)) return false;
                        if (!checkFieldFilledAt("calveSex1", oxChild, context, i + 1)) return false;
                        if (!checkFieldFilledAt("犊牛牛舍", oxChild, context, i + 1)) return false;
                    } else {
                        if (!checkFieldFilledAt("弃养原因", oxChild, context, i + 1)) return false;
                    }
                }
                break;
        }
        return true;
    }

    /**
     * A list of 10 or more entries is rejected with W0031 before any comparison. For event "008"
     * any entry with the same oxNo is rejected; other events are rejected only when oxNo and
     * eventTime both match. E.g. an entry {oxNo A, eventTime t1} against a new A at t2 blocks
     * "008" but lets other events pass.
     */
    public boolean checkDuplicateOx(String eventKey, String eventBasicKey, List<Map<String, String>> basicList,Context context,Map<String, String> map) {
        if (basicList.size() < 10) {
            for (int i = 0; i < basicList.size(); i++) {
                Map<String, String> tempMap = basicList.get(i);
                if (eventKey.equals("008") && tempMap.get("oxNo").equals(eventBasicKey)) {
                    DialogHelper.showContentDialog(context, new String[]{FarmDbManager.getMsgContent("W0032")});
                    return false;
                }
                boolean eventTimeEqual = tempMap.get("eventTime").equals(map.get("eventTime"));
                if (tempMap.get("oxNo").equals(eventBasicKey) && eventTimeEqual) {
                    DialogHelper.showContentDialog(context, new String[]{FarmDbManager.getMsgContent("W0032")});
                    return false;
                }
            }
        } else {
            DialogHelper.showContentDialog(context, new String[]{FarmDbManager.getMsgContent("W0031")});
            return false;
        }
        return true;
    }

    /**
     * True only when a cattle row with this number and CATTLE_ST "01" exists; a missing row shows
     * E0121, and a database error also returns false.
     */
    public boolean checkCattleExists(String eventBasicKey,Context context) {
        try {
            CattleModel cattleModel = FarmDbManager.getDbUtils().findFirst(Selector.from(CattleModel.class).where("CATTLE_NO", "=", eventBasicKey).and("CATTLE_ST", "=", "01"));
            if (cattleModel == null) {
                DialogHelper.showContentDialog(context, new String[]{StringUtils.formatMessage(FarmDbManager.getMsgContent("E0121"), context.getString(R.string.cattle))});
                return false;
            }
            return true;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A missing key, a null value and "" all fail the same way, with the contentPleaseAdd prefix
     * followed by the key.
     */
    public boolean checkFieldFilled(String key, Map<String, String> map, Context context) {
        if (map.containsKey(key)) {
            if (map.get(key) == null || map.get(key).equals("")) {
                DialogHelper.showContentDialog(context, new String[]{context.getString(R.string.contentPleaseAdd) + key});
                return false;
            }
        } else {
            DialogHelper.showContentDialog(context, new String[]{context.getString(R.string.contentPleaseAdd) + key});
            return false;
        }
        return true;
    }

    /**
     * Same rule as checkFieldFilled, with the message naming the 1-based calf position passed in.
     */
    public boolean checkFieldFilledAt(String key, Map<String, String> map, Context context, int position) {
        if (map.containsKey(key)) {
            if (map.get(key) == null || map.get(key).equals("")) {
                DialogHelper.showContentDialog(context, new String[]{context.getString(R.string.contentPleaseAdd) + "第" + position + "头犊牛的" + key});
                return false;
            }
        } else {
            DialogHelper.showContentDialog(context, new String[]{context.getString(R.string.contentPleaseAdd) + "第" + position + "头犊牛的" + key});
            return false;
        }
        return true;
    }

    /**
     * Keeps 犊牛牛号 in the given map in step with the clearable field: content events store the text
     * and the clear button stores "".
     */
    private class CattleNoCallBack implements ClearEditTextCallBack{
        private Map<String, String> map;

        CattleNoCallBack(Map<String, String> map) {
            this.map = map;
        }

        @Override
        public void setEventMapContents(String s) {
            map.put("犊牛牛号", s);
        }

        @Override
        public void clearEditText() {
            map.put("犊牛牛号", "");
        }
    }

    /**
     * Acts only when the text becomes empty, then sets 转入牛舍 to "" whichever row it is attached to;
     * non-empty text is never written to the map here.
     */
    private class ClearTextWatcher implements TextWatcher {
        Map<String,String> map;

        ClearTextWatcher(Map<String, String> map) {
            this.map = map;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() == 0){
                map.put("转入牛舍", "");
            }
        }
    }
}
