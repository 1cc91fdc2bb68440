/*
 * Inflates the row once and registers itself with the ClearEditText, whose callbacks then write
 * into the map given to bind. setEventMapContents stores each text it receives under the title,
 * and clearEditText stores an empty string the same way; before bind the map is null and these
 * writes are skipped.
 */
package com.dradevo.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradevo.R;
import com.privizo.utils.base.StringUtils;
import com.selritro.inner.view.ClearEditText;
import com.selritro.inner.view.ClearEditTextCallBack;

import java.util.Map;

/**
 * A form row with a title, a required marker, a clearable input and its unit. What is typed is
 * stored under the title in the bound values.
 */
public class EditTextLayoutView extends LinearLayout implements ClearEditTextCallBack {

    private Map<String, String> values;
    private String title;
    private TextView titleView;
    private TextView labelView;
    private ClearEditText contentView;
    private TextView unitView;

    public EditTextLayoutView(Context context) {
        this(context, null);
    }

    public EditTextLayoutView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.item_event_insert_edittext_danwei_cha, this, true);
        titleView = (TextView) findViewById(R.id.tv_left_title);
        labelView = (TextView) findViewById(R.id.tv_left_lable);
        contentView = (ClearEditText) findViewById(R.id.ed_content);
        unitView = (TextView) findViewById(R.id.tv_danwei);
        contentView.addCallBack(this);
    }

    public void clearContent() {
        contentView.setText("");
    }

    public void bind(Map<String, String> valueObserver, String title, String content, boolean required, String unit) {
        values = valueObserver;
        // Kept in a field because the map key is the title given here, not the trimmed titleView
        // text used by ClearTextLayoutView.
        this.title = title;
        titleView.setText(title);
        contentView.setTag(title);
        unitView.setText(unit);
        if (!StringUtils.isEmpty(content)) {
            // Empty or null content leaves whatever the input already shows, so rebinding a row
            // with no value keeps the earlier text on screen.
            contentView.setText(content);
        }
        // 必填字段需要加星
        labelView.setText("*");
        labelView.setVisibility(required ? VISIBLE : GONE);
    }

    @Override
    public void clearEditText() {
        setEventMapContents("");
    }

    @Override
    public void setEventMapContents(String contents) {
        if (values != null) {
            values.put(title, contents);
        }
    }
}
