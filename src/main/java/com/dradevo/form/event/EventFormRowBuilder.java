/*
 * Builds form rows inside a LinearLayout from parallel arrays of keys, item types, data types and
 * labels, inflating one layout per row and hiding the divider of the last row. Each row's value
 * comes from the presenter through getMappedValue. Rows built by addRows also record
 * title-to-value pairs in the caller's map, and since addRows passes each key as the title, those
 * entries are keyed by key. Input and clicks flow back to the presenter: EditText rows through
 * bindInput, clear-text rows through a text watcher calling bindValue, and clickable rows through
 * textContentClickCallBack. validateRequiredFields later checks that map for two fixed keys.
 */
package com.dradevo.form.event;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selritro.inner.view.ClearTextView;
import com.dradevo.R;
import com.dradevo.callback.TextInputCallback;
import com.dradevo.form.FormRowBuilder;
import com.dradevo.manager.DialogHelper;

import java.util.List;
import java.util.Map;

/**
 * 事件表格行构建实现
 */
public class EventFormRowBuilder extends FormRowBuilder {

    Context context;
    /**
     * Supplies row values and receives every input, click and text-change event from the rows.
     */
    TextInputCallback presenter;

    public EventFormRowBuilder(Context context, TextInputCallback presenter) {
        this.context = context;
        this.presenter = presenter;
    }

    /**
     * Returns the first index in value equal to mList's entry for key; it returns defaultIndex
     * when the key is absent, its entry is null or empty, or no element matches; for value [A, B,
     * A] and entry A the result is 0.
     */
    @Override
    public int indexOfValue(String key, List<String> value, int defaultIndex, Map<String, String> mList) {
        int k = defaultIndex;
        if (mList.containsKey(key)) {
            String keyV = mList.get(key);

            if (!TextUtils.isEmpty(keyV))
                for (int i = 0; i < value.size(); i++) {
                    if (value.get(i).equals(keyV)) {
                        k = i;
                        break;
                    }
                }
        }
        return k;
    }

    /**
     * 添加到左侧的文字描述text
     */
    @Override
    public void setRowLabel(Context context, View view, String title, String label) {
        // The label is padded with space strings so titles of 2 to 5 characters line up: for a
        // two-character title and label "*" the label becomes "*" plus three spaces, and an empty
        // label is replaced by spaceless; titles of other lengths keep the label unchanged.
        TextView leftTitle = (TextView) view.findViewById(R.id.tv_left_title);
        String space = context.getString(R.string.space);
        String spaceless = context.getString(R.string.spaceless);
        //标题不足五个字时通过空格补齐
        leftTitle.setText(title);
        TextView lefttv = (TextView) view.findViewById(R.id.tv_left_lable);
        lefttv.setText(label);
        switch (title.length()) {
            case 5:
                lefttv.setText(label.equals("") ? spaceless : label);
                break;
            case 4:
                lefttv.setText(label.equals("") ? (spaceless + space) : (label + space));
                break;
            case 3:
                lefttv.setText(label.equals("") ? (spaceless + space + space) : (label + space + space));
                break;
            case 2:
                lefttv.setText(label.equals("") ? (spaceless + space + space + space) : (label + space + space + space));
                break;
        }
    }

    /*
   *添加键盘编辑行 --- 混合显示模式
   */
    @Override
    public void addRows(Context context, LinearLayout linearLayout, Map<String, String> mList, String[] keys, String[] itemTypes, String[] dataTypes, String display[], boolean isCanModify) {
        // moLine stays true until the last index, so only the final row loses its divider. keys[i]
        // serves as both value key and title; itemTypes, dataTypes and display must be at least as
        // long as keys, and a null item type throws because a String switch rejects null.
        boolean moLine = true;
        for (int i = 0; i < keys.length; i++) {
            if (i == keys.length - 1) //去掉最后一个灰色分割线
                moLine = false;
            // Unknown item types fall back to a plain text row; dataTypes[i] is passed as the
            // unit, which makes an edit row numeric when non-empty.
            switch (itemTypes[i]) {
                case "text":
                    addInsertTextRow(keys[i], context, linearLayout, mList, keys[i], display[i], moLine);
                    break;
                case "edittext":
                    addEditTextRow(keys[i], context, linearLayout, mList, keys[i], display[i], moLine, dataTypes[i], isCanModify);
                    break;
                case "clearText":
                    addClearTextRow(keys[i], context, linearLayout, mList, keys[i], display[i], moLine);
                    break;
                default:
                    addInsertTextRow(keys[i], context, linearLayout, mList, keys[i], display[i], moLine);
                    break;
            }
        }

    }

    /*
   *添加键盘编辑行 --- 只显示无法修改模式
     */
    @Override
    public void addSimpleRows(Context context, LinearLayout linearLayout, String[] keys, String[] itemType, String displays[], boolean enhance) {
        // Display-only counterpart of addRows: nothing is written to a map, displays[i] is used
        // only as the unit of textUnit rows, and enhance reaches only plain text rows.
        boolean moLine = true;
        for (int i = 0; i < keys.length; i++) {
            if (i == keys.length - 1) //去掉最后一个灰色分割线
                moLine = false;
            switch (itemType[i]) {
                case "text":
                    addTextRow(keys[i], context, linearLayout, keys[i], moLine, enhance);
                    break;
                case "textUnit":
                    addTextUnitRow(keys[i], context, linearLayout, keys[i], displays[i], moLine);
                    break;
                default:
                    addTextRow(keys[i], context, linearLayout, keys[i], moLine, enhance);
                    break;
            }
        }

    }

    /**
     * 添加只显示带单位的行
     */
    public void addTextUnitRow(String key, Context context, LinearLayout linearLayout, String title, final String unit, boolean moLine) {
        String content = presenter.getMappedValue(key);
        View rowView = LayoutInflater.from(context).inflate(R.layout.item_event_show_text_unit, null);
        // An empty label still gets padded or replaced by setRowLabel according to the title
        // length.
        setRowLabel(context, rowView, title, "");
        //显示出具体内容
        TextView itemcontent = (TextView) ((RelativeLayout) rowView.findViewById(R.id.item_deatils)).findViewById(R.id.tv_content);
        itemcontent.setText(TextUtils.isEmpty(content) ? "" : content);
        View linemo = rowView.findViewById(R.id.bottmo_greyLine);
        TextView unit_TV = (TextView) rowView.findViewById(R.id.tv_unit);
        // An empty unit hides the unit view instead of showing blank text.
        if (!TextUtils.isEmpty(unit))
            unit_TV.setText(unit);
        else unit_TV.setVisibility(View.GONE);

        if (!moLine) {
            linemo.setVisibility(View.GONE);
        } else {
            linemo.setVisibility(View.VISIBLE);
        }
        linearLayout.addView(rowView);
    }

    /**
     * 插入只显示行, enhance为true时标题和内容使用浅灰色
     */
    public void addTextRow(String key, Context context, LinearLayout linearLayout, String title, boolean moLine, boolean enhance) {
        String content = presenter.getMappedValue(key);
        View rowView = LayoutInflater.from(context).inflate(R.layout.item_event_show_text, null);
        TextView leftTitle = (TextView) rowView.findViewById(R.id.tv_left_title);
        setRowLabel(context, rowView, title, "");
        //显示出具体内容
        LinearLayout itemDetail = (LinearLayout) rowView.findViewById(R.id.item_deatils);
        TextView itemcontent = (TextView) itemDetail.findViewById(R.id.tv_content);
        itemcontent.setText(TextUtils.isEmpty(content) ? "" : content);
        View linemo = rowView.findViewById(R.id.bottmo_greyLine);
        if (!moLine) {
            linemo.setVisibility(View.GONE);
        } else {
            linemo.setVisibility(View.VISIBLE);
        }
        // enhance only recolours; when it is false the layout's own colours stay.
        if (enhance) {
            leftTitle.setTextColor(context.getResources().getColor(R.color.color_light_grey1));
            itemcontent.setTextColor(context.getResources().getColor(R.color.color_light_grey1));
        }
        linearLayout.addView(rowView);

    }

    /**
     * 插入文字显示行
     */
    public void addInsertTextRow(String key, Context context, LinearLayout linearLayout, Map<String, String> mList, String title, String label, boolean moLine) {
        String content = presenter.getMappedValue(key);
        View rowView = LayoutInflater.from(context).inflate(R.layout.item_event_insert_text, null);
        setRowLabel(context, rowView, title, label);
        //显示出具体内容
        LinearLayout itemDetail = (LinearLayout) rowView.findViewById(R.id.item_deatils);
        TextView itemcontent = (TextView) itemDetail.findViewById(R.id.tv_content);
        itemcontent.setText(TextUtils.isEmpty(content) ? "" : content);

        View linemo = rowView.findViewById(R.id.bottmo_greyLine);
        if (!moLine) {
            linemo.setVisibility(View.GONE);
        } else {
            linemo.setVisibility(View.VISIBLE);
        }
        linearLayout.addView(rowView);
        // Tapping the content only calls the presenter; this row has no text watcher, so the map
        // entry written below keeps the initial value unless the presenter updates it.
        itemcontent.setOnClickListener(new RowClickListener());
        // The map key is read back from the title view, which setRowLabel set to title; a null
        // value from the presenter is stored as null, which checkFieldFilled treats as unfilled.
        mList.put(((TextView) rowView.findViewById(R.id.tv_left_title)).getText().toString(), content);
    }

    /**
     * 插入键盘编辑行
     */
    public void addEditTextRow(String key, Context context, LinearLayout linearLayout, Map<String, String> mList, String title, String label, boolean moLine, final String unit, boolean isCanModify) {
        String content = presenter.getMappedValue(key);

        View rowView = LayoutInflater.from(context).inflate(R.layout.item_event_insert_edittext, null);
        setRowLabel(context, rowView, title, label);
        //显示出具体内容
        RelativeLayout itemDetail = (RelativeLayout) rowView.findViewById(R.id.item_deatils);
        //技术禁止编辑只显示编号
        EditText EditTextContent = (EditText) itemDetail.findViewById(R.id.et_content);
        EditTextContent.setText(TextUtils.isEmpty(content) ? "" : content);
        // The cursor is placed after any existing text, or at 0 when there is none.
        EditTextContent.setSelection(TextUtils.isEmpty(content) ? 0 : content.length());
        // Only the "冻精编号" row is locked, and only when isCanModify is false; bindInput is still
        // called for it.
        if (!isCanModify && key.equals("冻精编号"))
            EditTextContent.setEnabled(false);
        presenter.bindInput(key, mList, EditTextContent);
        View linemo = rowView.findViewById(R.id.bottmo_greyLine);
        if (!moLine) { //最后一个行去掉灰色线条
            linemo.setVisibility(View.GONE);
        } else {
            linemo.setVisibility(View.VISIBLE);
        }
        // A non-empty unit switches the keyboard to decimal numbers and shows the unit beside the
        // field; with an empty unit the layout defaults stay.
        if (TextUtils.isEmpty(unit)) {
        } else {
            EditTextContent.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            TextView unitTV = (TextView) rowView.findViewById(R.id.tv_unit);
            unitTV.setVisibility(View.VISIBLE);
            unitTV.setText(unit);
        }
        linearLayout.addView(rowView);
        // Records the starting value under the title, as the other rows built by addRows do.
        mList.put(((TextView) rowView.findViewById(R.id.tv_left_title)).getText().toString(), content);
    }

    /**
     * 校验输入字段值
     */
    @Override
    public boolean validateRequiredFields(Context context, Map<String, String> mList) {
        // The else-if stops at the first missing field, so at most one dialog is shown and "冻精类型"
        // is checked only when "冻精编号" is filled.
        boolean isLegal = true;
        if (!checkFieldFilled("冻精编号", mList, context)) {
            isLegal = false;
        } else if (!checkFieldFilled("冻精类型", mList, context)) {
            isLegal = false;
        }
        return isLegal;
    }

    /**
     * 校验是否填写了某个字段
     */
    public boolean checkFieldFilled(String key, Map<String, String> mList, Context context) {
        // A key that is absent, mapped to null or mapped to an empty string counts as unfilled and
        // shows a dialog with the contentPleaseAdd text followed by the key; whitespace-only
        // values pass.
        boolean filled = true;
        String hint = context.getString(R.string.contentPleaseAdd);
        if (mList.containsKey(key)) {
            String keyV = mList.get(key);
            if (keyV == null || keyV.equals("")) {
                DialogHelper.showContentDialog(context, new String[]{hint + key});
                filled = false;
            }
        } else {
            DialogHelper.showContentDialog(context, new String[]{hint + key});
            filled = false;

        }
        return filled;
    }

    /**
     * 不可直接编辑
     */
    public void addClearTextRow(String key, Context context, LinearLayout linearLayout, Map<String, String> mList, String title, String label, boolean moLine) {
        final String content = presenter.getMappedValue(key);
        View rowView = LayoutInflater.from(context).inflate(R.layout.item_event_insert_cleartext, null);
        setRowLabel(context, rowView, title, label);
        //显示出具体内容
        LinearLayout itemDetail = (LinearLayout) rowView.findViewById(R.id.item_deatils);
        ClearTextView clearTVContent = (ClearTextView) itemDetail.findViewById(R.id.ctv_content);
        clearTVContent.setText(content);
        View linemo = rowView.findViewById(R.id.bottmo_greyLine);
        if (!moLine) {
            linemo.setVisibility(View.GONE);
        } else {
            linemo.setVisibility(View.VISIBLE);
        }
        linearLayout.addView(rowView);
        clearTVContent.setOnClickListener(new RowClickListener());
        // The watcher is attached after setText, so filling in the initial content does not call
        // bindValue; each later change calls bindValue with the full text and this row's key.
        clearTVContent.addTextChangedListener(new RowTextWatcher(mList, key));
        mList.put(((TextView) rowView.findViewById(R.id.tv_left_title)).getText().toString(), content);

    }

    /**
     * 点击内容时回调presenter
     */
    class RowClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            presenter.textContentClickCallBack(v);
        }
    }

    /**
     * Forwards the full text after each change to presenter.bindValue together with the shared map
     * and the row's key; the two other callbacks do nothing.
     */
    class RowTextWatcher implements TextWatcher {
        Map<String, String> values;
        String key;

        public RowTextWatcher(Map<String, String> values, String key) {
            this.values = values;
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
            presenter.bindValue(s.toString(), values, key);
        }
    }

}
