/*
 * A form row with a title, a required-field marker and a clickable content text. bind sets the
 * title and any initial content, tags the content view with the title and updates the marker.
 * Clicks on the content are passed to a TextViewCallback along with the trimmed title. The
 * callback must be set before bind if it is to be told about initial content.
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

import java.util.Map;

public class TextLayoutView extends LinearLayout implements View.OnClickListener {

    private Map<String, String> values;
    private TextView titleView;
    private TextView labelView;
    private TextView contentView;
    private TextViewCallback listener;
    private Context context;

    /**
     * Both constructors inflate the same row into this layout and find its three children. Only
     * the content view listens for clicks.
     */
    public TextLayoutView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.item_event_insert_text, this, true);
        titleView = (TextView) findViewById(R.id.tv_left_title);
        labelView = (TextView) findViewById(R.id.tv_left_lable);
        contentView = (TextView) findViewById(R.id.tv_content);
        contentView.setOnClickListener(this);
    }

    public TextLayoutView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.item_event_insert_text, this, true);
        titleView = (TextView) findViewById(R.id.tv_left_title);
        labelView = (TextView) findViewById(R.id.tv_left_lable);
        contentView = (TextView) findViewById(R.id.tv_content);
        contentView.setOnClickListener(this);
    }

    /**
     * 更新必填标签显隐
     *
     * @param required 是否是必填字段
     */
    private void updateLabel(String title, boolean required) {
        labelView.setVisibility(required ? VISIBLE : GONE);
        labelView.setText("*");
        String space = context.getString(R.string.space);
        String spaceless = context.getString(R.string.spaceless);
        // 对较短的标题进行空格补位
        switch (title.length()) {
            case 4:
                labelView.setText(required ? "*" : spaceless);
                break;
            case 3:
                labelView.setText(required ? "*" + space : spaceless + space);
                break;
            case 2:
                labelView.setText(required ? "*" + space + space : spaceless + space + space);
                break;
        }
    }

    /**
     * bind leaves the old text in place when the new content is empty, so reused rows need this
     * call first.
     */
    public void clearContent() {
        contentView.setText("");
    }

    /**
     * 数据和UI进行绑定
     *
     * @param valueObserver
     * @param title
     * @param content
     * @param required
     */
    public void bind(Map<String, String> valueObserver, String title, String content, boolean required) {
        values = valueObserver;
        titleView.setText(title);
        // The title tag lets a callback tell which row a content view belongs to.
        contentView.setTag(title);
        if(!StringUtils.isEmpty(content)) {
            contentView.setText(content);
            // Only a listener that is already set is told about non-empty initial content.
            if (listener != null) {
                listener.onTextUnbound(title, contentView);
            }
        }
        // 必填字段需要加星
        updateLabel(title, required);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The view is always the content view, since it is the only one given this listener.
            listener.onTextBound(titleView.getText().toString().trim(), (TextView) v);
        }
    }

    public void setOnClickListenerValue(TextViewCallback callback) {
        listener = callback;
    }
}
