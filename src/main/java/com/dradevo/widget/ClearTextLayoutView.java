/*
 * Inflates its row once in the constructor and registers itself as both click listener and clear
 * callback of the ClearTextView. bind fires the content callback only when a listener is already
 * set, so setOnClickListenerValue has to come first for that call to happen; values stays null
 * until bind, and until then clearing changes nothing.
 */
package com.dradevo.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradevo.R;
import com.dradevo.callback.TextViewCallback;
import com.privizo.utils.base.StringUtils;
import com.selritro.inner.view.ClearEditTextCallBack;
import com.selritro.inner.view.ClearTextView;

import java.util.Map;

/**
 * A TextLayoutView row whose content has a clear icon: clicks go to the TextViewCallback with the
 * title, and clearing the content stores "" under the title.
 */
public class ClearTextLayoutView extends LinearLayout implements View.OnClickListener, ClearEditTextCallBack {

    private Map<String, String> values;
    private TextView titleView;
    private TextView labelView;
    private ClearTextView contentView;
    private TextViewCallback listener;

    public ClearTextLayoutView(Context context) {
        this(context, null);
    }

    public ClearTextLayoutView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.item_event_insert_cleartext, this, true);
        titleView = (TextView) findViewById(R.id.tv_left_title);
        labelView = (TextView) findViewById(R.id.tv_left_lable);
        contentView = (ClearTextView) findViewById(R.id.ctv_content);
        contentView.setOnClickListener(this);
        contentView.addCallBack(this);
    }

    public void clearContent() {
        contentView.setText("");
    }

    /**
     * 数据和UI进行绑定; as TextLayoutView.bind, empty content leaves the shown text as it is.
     */
    public void bind(Map<String, String> valueObserver, String title, String content, boolean required) {
        values = valueObserver;
        titleView.setText(title);
        // Tagging the content view with the title lets code that holds only the TextView find the
        // field's key.
        contentView.setTag(title);
        if (!StringUtils.isEmpty(content)) {
            contentView.setText(content);
            if (listener != null) {
                // Reached only with non-empty content, so the callback gets the title and the view
                // that now shows that content.
                listener.onTextUnbound(title, contentView);
            }
        }
        // 必填字段需要加星
        labelView.setText("*");
        labelView.setVisibility(required ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The key is the title as shown, trimmed; v is the ClearTextView, the only view this
            // listens to.
            listener.onTextBound(titleView.getText().toString().trim(), (TextView) v);
        }
    }

    public void setOnClickListenerValue(TextViewCallback callback) {
        listener = callback;
    }

    @Override
    public void clearEditText() {
        if (values != null) {
            // Stores an empty string instead of removing the key, so the title stays present in
            // the map.
            values.put(titleView.getText().toString().trim(), "");
        }
    }

    @Override
    public void setEventMapContents(String contents) {
    }
}
