/*
 * View model for the message list screen: it loads messages through MessageCenterImpl, hands them
 * to DisposeView, reloads a larger batch on pull-up, and reports messages as read once they scroll
 * into view. messageMap holds the unread entries by list position, as returned by getNoReadData;
 * onScroll consumes them one by one and sends each status update through CattleEventReporter. The
 * constructor registers this object as the list's scroll listener, and getAllData wires the item
 * click handler each time it runs.
 */
package com.dradevo.MVVM.modelView;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.dradevo.MVVM.been.MessageCenterBeen;
import com.dradevo.MVVM.been.StatusBarBeen;
import com.dradevo.MVVM.model.MessageCenterImpl;
import com.dradevo.MVVM.view.DisposeView;
import com.dradevo.R;
import com.dradevo.adapter.MessageCenterAdapter;
import com.dradevo.databinding.MessageCenterBinding;
import com.dradevo.manager.CattleEventReporter;
import com.dradevo.manager.FarmDbManager;
import com.privizo.utils.base.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageCenterVM implements AbsListView.OnScrollListener, StatusBarBeen.StatusBarCallBack {
    Context context;
    MessageCenterBinding binding;
    DisposeView disposeView;
    int index;//代表加载第几页。
    HashMap<Integer, MessageCenterBeen> messageMap = new HashMap<>();
    MessageCenterAdapter adapter;
    /**
     * Scratch map passed to updateMessage; onScroll clears it after each read report.
     */
    Map<String, String> map = new HashMap<>();

    MessageCenterImpl messageCenterModel;

    public MessageCenterVM(Context context, MessageCenterBinding binding, DisposeView callBack, MessageCenterAdapter adapter) {
        this.context = context;
        this.binding = binding;
        this.disposeView = callBack;
        this.adapter = adapter;

        binding.listView.setOnScrollListener(this);
        messageCenterModel = new MessageCenterImpl();
    }

    /**
     * 消息中心无数据塞白背景 并且 list隐藏
     */
    private void lvSetAdapter(List<MessageCenterBeen> list) {
        index = 1;//页数重置
        // An empty list hides the list and shows the empty layout without calling refreshData.
        if (list.size() == 0) {
            binding.listView.setVisibility(View.GONE);
            binding.noRecordLayout.setVisibility(View.VISIBLE);
        } else {
            // Fewer than 5 messages disables pull silently; with index reset to 1, fewer than 20
            // disables it with "noInfo", e.g. 12 messages; 20 or more keep it enabled.
            if (list.size() < 5) {
                binding.listView.setPullLoadEnable(false, "");
            } else if (index * 20 > list.size()) {
                binding.listView.setPullLoadEnable(false, "noInfo");
            } else {
                binding.listView.setPullLoadEnable(true, "");
            }
            disposeView.refreshData(list);
        }
    }

    /**
     * 向注册过这个广播的Activity发送广播提示有未读条数
     */
    private void refreshNotification() {
        Intent intent = new Intent("com.dradevo.activity_action_message_list_refresh");
        context.sendBroadcast(intent);
    }

    /**
     * Fetches up to count messages, broadcasts a refresh when any exist, rebuilds the unread map
     * and resets paging through lvSetAdapter.
     */
    public void getAllData(int count) {
        final List<MessageCenterBeen> itemData =
                (messageCenterModel.getMessageData(count));
        if (itemData != null && itemData.size()>0){
            refreshNotification();
        }
        messageMap.clear();
        // Replaces the map object, so the clear above only drops entries from the previous
        // instance.
        messageMap =  messageCenterModel.getNoReadData(itemData);
        lvSetAdapter(itemData);

        binding.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are offset by one, so position 1 maps to messages[0]. Clicks resolve
                // against the list the adapter currently shows.
                List<MessageCenterBeen> messages = adapter.getMessages();
                // Only messages with a non-empty URL react: status 2 is reported, then the view
                // jumps to that URL.
                if (!StringUtils.isEmpty(messages.get(position - 1).msgUrl.get())) {
                    CattleEventReporter.uploadKeyValues(messageCenterModel.updateMessage(messages.get(position - 1), 2, map));
                    disposeView.jumpTo("comFrom", messages.get(position - 1).msgUrl.get());
                }

            }
        });
    }

    /**
     * Refetches from the start rather than one page: index 2 with count 20 requests 40 messages
     * and replaces the adapter's whole list. Pull-up is disabled when fewer than index * 20 come
     * back. On an exception the trace is printed and index stays incremented.
     */
    public void loadMoreData(int count) {
        index++;
        List<MessageCenterBeen> messageData;
        try {
            messageData = messageCenterModel.getMessageData(index * count);

            messageMap.clear();
            messageMap = messageCenterModel.getNoReadData(messageData);
            adapter.setMessages(messageData);
            if (index * 20 > messageData.size()) {
                binding.listView.setPullLoadEnable(false, "noInfo");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Subtracting 2 stops the loop one item before the last visible row: first 3 with 5
        // visible scans positions 3 to 6.
        int count = firstVisibleItem + visibleItemCount - 2;
        for (int i = firstVisibleItem; i <= count; i++) {
            // An entry is reported with status 1 only while the adapter's message at that position
            // still has read flag 0, and it is removed so each message is reported once.
            if (messageMap.containsKey(i) && adapter.getMessages().get(i).readFlag.get() == 0) {
                MessageCenterBeen msg = messageMap.get(i);
                CattleEventReporter.uploadKeyValues(messageCenterModel.updateMessage(msg, 1, map));
                map.clear();
                messageMap.remove(i);
            }
        }
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }


    @Override
    public void setImgbtnLeftClick(View view) {
        // Emptying the unread map before finishing stops further read reports from late scroll
        // events.
        messageMap.clear();
        disposeView.finishActivity();
    }

    /**
     * The status bar gets the title, this object as callback for the left button, and the
     * empty-message text for code I0101, and is set on both the top view layout and the root
     * binding.
     */
    public void setPagerShow() {
        StatusBarBeen statusBar = new StatusBarBeen();
        statusBar.titleSet.set(context.getResources().getString(R.string.message_center));
        statusBar.setCallBack(this);
        statusBar.noMsgSet.set(FarmDbManager.getMsgContent("I0101"));
        binding.topviewLayout.setStatusBar(statusBar);
        binding.setStatusBar(statusBar);

    }
}
