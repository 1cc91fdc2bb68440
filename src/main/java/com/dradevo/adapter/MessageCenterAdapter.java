/*
 * Shows message center entries through data binding and inflates every row from the one layout id
 * given at construction. Each row keeps its ViewDataBinding as the view tag. Each bind sets the
 * message at that position on the binding and runs the pending bindings at once.
 */
package com.dradevo.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dradevo.MVVM.been.MessageCenterBeen;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心adapter
 */
public class MessageCenterAdapter extends BaseAdapter {

    //消息列表
    private List<MessageCenterBeen> messages = new ArrayList<>();

    //图层布局id，便于不同样式的消息调用
    private int layoutId;

    Context context;

    public MessageCenterAdapter(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    /**
     * 获取消息列表
     */
    public List<MessageCenterBeen> getMessages() {
        return messages;
    }

    /**
     * 设置消息列表
     */
    public void setMessages(List<MessageCenterBeen> messageList) {
        // Copies the entries into the adapter's own list, so later additions or removals on
        // messageList do not change the rows. getMessages, however, returns this internal list
        // itself.
        messages.clear();
        messages.addAll(messageList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewDataBinding binding = null;

        if (convertView == null) {
            //直接选择layoutId，只用一个方法进行调用，不用写多个
            binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), layoutId, parent, false);
            convertView = binding.getRoot();
            // The binding is kept as the tag so that a recycled row can be rebound without
            // inflating again.
            convertView.setTag(binding);
        } else {
            binding = (ViewDataBinding) convertView.getTag();
        }
        //将消息绑定到布局中BR id为24的变量
        binding.setVariable(24, messages.get(position));
        // Applies the new variable right away instead of at the next frame, so a recycled row does
        // not first draw with its previous message.
        binding.executePendingBindings();

        return convertView;
    }
}
