/*
 * A header of three tabs, each of which opens a ContentPopup below the tab row. bindPops gives tab
 * i a click listener for popup i. If any popup in bottomPops is showing, a click only confirms
 * those popups. Otherwise it opens the clicked tab's popup after confirming the other open ones,
 * or confirms it if it is already showing. Touching the main content confirms every open popup.
 * The deprecated updateTabState sets the tab's selected state and arrow icon, and saves or clears
 * the tab's text in the "login" preferences.
 */
package com.dradevo.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradevo.R;
import com.dradevo.widget.popup.ContentPopup;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装了3个弹出式显示选项面板的自定义布局
 */
public class TitleLayout extends LinearLayout {

    /**
     * Child i of this layout is treated as tab i by bindPops and setTitles, so the child order
     * must match the popup order.
     */
    LinearLayout classifyLayout;
    TextView firstText;
    TextView secondText;
    TextView thirdText;
    ImageView firstArrow;
    ImageView secondArrow;
    ImageView thirdArrow;
    /**
     * A second popup group, supplied through setBottomPops. While any of them is showing, a tab
     * click only closes them.
     */
    List<ContentPopup> bottomPops;

    /**
     * Does not inflate the layout, so every view field stays null. Only the two-argument
     * constructor leaves the tabs usable.
     */
    public TitleLayout(Context context) {
        super(context);
    }

    public TitleLayout(Context context, AttributeSet attrs) {
        super(context,  attrs);
        LayoutInflater.from(context).inflate(R.layout.top_title_layout,  this);
        classifyLayout = (LinearLayout) findViewById(R.id.ll_title_classify);
        firstText = (TextView) findViewById(R.id.tv_first);
        secondText = (TextView) findViewById(R.id.tv_second);
        thirdText = (TextView) findViewById(R.id.tv_third);
        firstArrow = (ImageView) findViewById(R.id.iv_first);
        secondArrow = (ImageView) findViewById(R.id.iv_second);
        thirdArrow = (ImageView) findViewById(R.id.iv_third);
    }

    @Deprecated
    public void setTabText(int index, String content) {
        switch (index) {
            case 0: firstText.setText(content); break;
            case 1: secondText.setText(content); break;
            case 2: thirdText.setText(content); break;
        }
    }

    @Deprecated
    public void updateTab(int index, boolean selected, boolean popping, String content) {
        // Passes clear as false, so a non-null content is saved and a null content keeps the
        // stored value.
        updateTabState(index, selected, popping, false, content);

    }

    /**
     * @param index Tab索引
     * @param selected 是否选中
     * @param popping 是否展开
     * @param clear 是否已清空
     * @param content 新内容
     */
    @Deprecated
    public void updateTabState(int index, boolean selected, boolean popping, boolean clear, String content) {
        // Each tab has its own preference key. With clear set, an empty string is saved; otherwise
        // a null content leaves the key unchanged. commit writes synchronously.
        SharedPreferences preference = getContext().getSharedPreferences("login", Context.MODE_PRIVATE);
        switch (index) {
            case 0:
                firstText.setSelected(selected);
                // 展开时显示向下的箭头，否则显示向上的箭头
                firstArrow.setImageResource(popping ? R.drawable.arrows_down_select_blue : R.drawable.arrows_up_select_blue);
                firstArrow.setSelected(selected);
                if(clear) {
                    preference.edit().putString("ShowContentPop_date1", "").commit();
                } else {
                    if(content !=  null)
                        preference.edit().putString("ShowContentPop_date1", content).commit();
                }
                break;
            case 1:
                secondText.setSelected(selected);
                secondArrow.setImageResource(popping ? R.drawable.arrows_down_select_blue : R.drawable.arrows_up_select_blue);
                secondArrow.setSelected(selected);
                if(clear) {
                    preference.edit().putString("ShowContentPop_date2", "").commit();
                } else {
                    if(content !=  null)
                        preference.edit().putString("ShowContentPop_date2", content).commit();
                }
                break;
            case 2:
                thirdText.setSelected(selected);
                thirdArrow.setImageResource(popping ? R.drawable.arrows_down_select_blue : R.drawable.arrows_up_select_blue);
                thirdArrow.setSelected(selected);
                if(clear) {
                    preference.edit().putString("ShowContentPop_date3", "").commit();
                } else {
                    if(content !=  null)
                        preference.edit().putString("ShowContentPop_date3", content).commit();
                }
                break;
        }
    }
    /**
     * Expects a ViewGroup whose first child is also a ViewGroup, and marks every child of that
     * inner group as selected.
     */
    void selectChildren(View view)  {
        ViewGroup parent = (ViewGroup) ((ViewGroup) view).getChildAt(0);
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            parent.getChildAt(i).setSelected(true);
        }
    }

    /**
     * Created per tab by bindPops. It holds the tab row, the tab's own popup and the whole popup
     * list, so it can close the tab's siblings.
     */
    private class PopClickListener implements OnClickListener {
        LinearLayout classify;
        ContentPopup pop;
        List<ContentPopup> pops;

        PopClickListener(LinearLayout layout, ContentPopup currentPop, List<ContentPopup> popups) {
            this.classify = layout;
            this.pops = popups;
            this.pop = currentPop;
        }

        @Override
        public void onClick(View v) {
            boolean doCancel = false;
            // Every bottom popup that is showing is confirmed; if one or more were, this click
            // does nothing else.
            if(bottomPops != null) {
                for(int i = 0; i < bottomPops.size(); i ++) {
                    if(bottomPops.get(i).isShowing()) {
                        doCancel = true;
                        bottomPops.get(i).confirmSelection();
                    }
                }
            }
            if(!doCancel) {
                if (!pop.isShowing()) {
                    for (int i = 0; i < pops.size(); i++) {
                        // 找到其他展开的Pop关闭
                        if (!pops.get(i).equals(pop) && pops.get(i).isShowing()) {
                            pops.get(i).confirmSelection();
                        }
                    }
                    // 显示当前的Pop
                    pop.setAnchor(v);
                    pop.showBelow(classify);
                } else {
                    // In both branches the popup is anchored to the clicked tab before it is shown
                    // or confirmed.
                    pop.setAnchor(v);
                    pop.confirmSelection();
                }
            }
        }
    }

    private class PopTouchListener implements OnTouchListener {

        List<ContentPopup> pops;

        public PopTouchListener(List<ContentPopup> popups) {
            this.pops = popups;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Calls setupDismiss on every popup, and confirms the ones that are showing.
            for (int i = 0; i < pops.size(); i++) {
                pops.get(i).setupDismiss();
                if (pops.get(i) != null && pops.get(i).isShowing())
                    pops.get(i).confirmSelection();
            }
            // Returning false lets the touched view still handle the event itself.
            return false;
        }
    }

    /**
     * 将ContentPop和控件绑定
     *
     * @param popups
     * @param mainContent
     */
    public void bindPops(List<ContentPopup> popups, RelativeLayout mainContent) {
        // The list may not be longer than the tab row's child count, or getChildAt returns null
        // and the call fails.
        for (int i = 0; i < popups.size(); i++) {
            classifyLayout.getChildAt(i).setOnClickListener(new PopClickListener(classifyLayout, popups.get(i), popups));
        }
        // 若只有一个pop的情况
        if (popups.size() == 1) {
            // With a single popup, child 1 is hidden.
            classifyLayout.getChildAt(1).setVisibility(GONE);
        }
        // 触摸主内容区域时关闭展开的Pop
        if (mainContent != null) {
            mainContent.setOnTouchListener(new PopTouchListener(popups));
        }
    }

    /**
     * 设置展示名称
     *
     * @param items
     */
    public void setTitles(String[] items) {
        // More than three items would index past this list and throw.
        List<TextView> tvList = new ArrayList<>();
        tvList.add(firstText);
        tvList.add(secondText);
        tvList.add(thirdText);
        for (int i = 0; i < items.length; i++) {
            tvList.get(i).setText(items[i]);
        }
        // 若只有一个Pop的情况
        if(items.length == 1) {
            // Same hiding rule as in bindPops, here applied when there is a single title.
            classifyLayout.getChildAt(1).setVisibility(GONE);
        }
    }

    public List<ContentPopup> getBottomPops() {
        return bottomPops;
    }

    /**
     * Setting this to null turns off the bottom-popup check in the click listener.
     */
    public void setBottomPops(List<ContentPopup> bottomPops) {
        this.bottomPops = bottomPops;
    }


}
