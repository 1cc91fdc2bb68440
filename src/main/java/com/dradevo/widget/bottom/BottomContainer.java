/*
 * Bottom bar for a checkable list: it shows a selected/total counter, a check-all toggle and two
 * action buttons that drive two bottom popups. The adapter comes in through setup or setData, and
 * an item counts as selected when its getNinthPara() is "1". refreshState recounts after every
 * change and marks both buttons selected only while at least one item is checked. One listener
 * type handles all clicks: check-all rewrites every item's flag, and the buttons first confirm any
 * open top popup, otherwise they open, confirm or reload one of the two bottom popups. setup must
 * run before any click or refreshState, since both read adapter and bottomPops.
 */
package com.dradevo.widget.bottom;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradevo.R;
import com.dradevo.adapter.cattle.TenParamAdapter;
import com.dradevo.manager.EventTracker;
import com.dradevo.model.TenParamModel;
import com.dradevo.mvp.model.CattleQueryModel;
import com.dradevo.widget.popup.ContentPopup;

import java.util.ArrayList;
import java.util.List;

public class BottomContainer extends LinearLayout {

    ImageView checkAllImage;
    TextView selectNumText;
    Button leftButton;
    Button rightButton;
    RelativeLayout bottomLayout;
    /**
     * Event names sent to EventTracker when the left or right button is clicked; while null, no
     * event is tracked for that button.
     */
    private String leftTag = null;
    private String rightTag = null;

    /**
     * Adapter supplied by setData; its items hold the selection flags this bar reads and writes.
     * total is the number shown after the slash and is set apart from adapter.getCount().
     */
    TenParamAdapter adapter;
    int total;
    /**
     * When a selected button is clicked and no top popup is open, bottomPops must hold at least
     * two entries: index 0 belongs to the left button and index 1 to the right.
     */
    List<ContentPopup> topPops;
    List<ContentPopup> bottomPops;
    public BottomContainer(Context context) {
        this(context, null);
    }

    /**
     * Inflates the shared bottom layout into this view and binds the children before attaching
     * listeners, since bindViews fills the fields the listeners are set on.
     */
    public BottomContainer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.container_bottom, this);
        bindViews();
        checkAllImage.setOnClickListener(new BottomContainerClickListener());
        leftButton.setOnClickListener(new BottomContainerClickListener());
        rightButton.setOnClickListener(new BottomContainerClickListener());
    }

    /**
     * Picks the text color list that matches a button background drawable; an id outside the five
     * listed cases leaves the button's current text color unchanged.
     */
    private void setButtonTextColor(int buttonBackgroundDrawableId, Button button) {
        switch (buttonBackgroundDrawableId) {
            case R.drawable.bottom_select_yellow:
                button.setTextColor(getResources().getColorStateList(R.color.cattle_list_opration_text_color_yellow));
                break;
            case R.drawable.bottom_select_red:
                button.setTextColor(getResources().getColorStateList(R.color.cattle_list_opration_text_color_red));
                break;
            case R.drawable.bottom_select_red2:
                button.setTextColor(getResources().getColorStateList(R.color.cattle_list_opration_text_color_red2));
                break;
            case R.drawable.bottom_select_black:
                button.setTextColor(getResources().getColorStateList(R.color.cattle_list_opration_text_color_black));
                break;
            case R.drawable.bottom_select_blue:
                button.setTextColor(getResources().getColorStateList(R.color.cattle_list_opration_text_color_blue));
                break;
            default:
                break;
        }
    }

    /**
     * Writes "1" or "0" into the ninth parameter of every adapter item, then notifies the adapter
     * so rows redraw and calls refreshState so the counter and buttons follow.
     */
    private void setAllChecked(boolean checked) {
        int count = adapter.getCount();
        for (int i = 0; i < count; i ++) {
            TenParamModel model = (TenParamModel) adapter.getItem(i);
            model.setNinthPara(checked ? "1" : "0");
        }
        adapter.notifyDataSetChanged();
        refreshState();
    }

    private void bindViews() {
        checkAllImage = (ImageView) findViewById(R.id.check_all_img);
        selectNumText = (TextView) findViewById(R.id.select_num_tv);
        leftButton = (Button) findViewById(R.id.bottom_btn_left);
        rightButton = (Button) findViewById(R.id.bottom_btn_right);
        bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
    }

    /**
     * Stores the bottom popups and hides the right button when its text is empty, so setText must
     * have run first; this method never makes the button visible again.
     */
    private void setBottomPops(List<ContentPopup> pops) {
        bottomPops = pops;
        if (rightButton.getText().toString().equals("")) {
            rightButton.setVisibility(View.GONE);
        }
    }

    /**
     * Any flag other than "1" clears checkAll; an empty adapter leaves checkAll true with num 0.
     */
    public void refreshState() {
        int count = adapter.getCount();
        boolean checkAll = true;
        int num = 0;
        for (int i = 0; i < count; i ++) {
            TenParamModel model = (TenParamModel) adapter.getItem(i);
            if (model.getNinthPara().equals("1")) {
                num ++;
            } else {
                checkAll = false;
            }
        }
        // 设置/取消按钮选中状态
        if (num > 0) {
            leftButton.setSelected(true);
            rightButton.setSelected(true);
        } else {
            leftButton.setSelected(false);
            rightButton.setSelected(false);
        }
        // 以下代码是为实现"已选xx/xx"的颜色和字号
        String selectedSt = getResources().getString(R.string.select_num);
        // The select_num format receives num and total as strings; for 3 selected out of 12 it
        // gets "3" and "12".
        String str = String.format(selectedSt, "" + num, "" + total);
        SpannableStringBuilder style = new SpannableStringBuilder(str);
        // Colors the first two characters of the formatted text, whatever the format contains
        // there.
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_light_black)),
                0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // x is the first index where the digits of num occur in the formatted text; for num 12 the
        // blue span covers x to x+2.
        int x = str.indexOf("" + num);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_nblue)),
                x, x + ("" + num).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int y = getResources().getDimensionPixelSize(R.dimen.px_28);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(y, false);
        // The size span starts one character before the count and runs to the end, so that
        // character, the count and everything after it use the px_28 size.
        style.setSpan(sizeSpan, x - 1, str.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Everything after the count digits goes back to the light black color.
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_light_black)),
                x + ("" + num).length(), str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        selectNumText.setText(style);
        // 设置全选按钮状态
        checkAllImage.setSelected(checkAll);
    }
    // UI点击响应事件
    class BottomContainerClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // All three clickable views share this listener type, so the view id decides which
            // branch runs.
            switch (v.getId()){
                case R.id.check_all_img:
                    // The image's own selected state is toggled first and then used as the new
                    // flag for every item.
                    checkAllImage.setSelected(!checkAllImage.isSelected());
                    setAllChecked(checkAllImage.isSelected());
                    break;
                case R.id.bottom_btn_left:
                    // Tracking happens on every click, even when the button is not selected and
                    // nothing else follows.
                    if(leftTag!=null){
                        EventTracker.trackEvent(leftTag,"cxnc", null);
                    }
                    // leftButton is selected only while refreshState counted at least one checked
                    // item, so a click with nothing checked does nothing more.
                    if (leftButton.isSelected()) {
                        boolean selectTop = false;
                        // 检查顶部popup状态，有打开而未提交的顶部弹出框，为true，无则为false
                        if (topPops != null) {
                            // Every open top popup is confirmed, not only the first, and any one
                            // of them stops the bottom popups from being touched.
                            for (int i = 0; i < topPops.size(); i++) {
                                if (topPops.get(i).isShowing()) {
                                    topPops.get(i).confirmSelection();
                                    selectTop = true;
                                }
                            }
                        }
                        if (!selectTop) {
                            if (bottomPops.get(1).isShowing()) {                   // 按钮2打开，现在点击按钮1
                                bottomPops.get(1).confirmSelection();
                            } else if (bottomPops.get(0).isShowing()) {           // 按钮1打开，现在点击按钮1
                                bottomPops.get(0).confirmSelection();
                            } else if (!bottomPops.get(0).visited) {              // 首次访问，按钮1未打开，现在点击按钮1
                                bottomPops.get(0).dispatchClick(bottomLayout);
                            } else {                                              // 按钮1打开后再收起来点击打开
                                // Reopening after a first visit rebuilds the popup's query list
                                // from the current selection before init, so rows checked since
                                // then are included.
                                bottomPops.get(0).setQueryModels(getCattleCollectionList());
                                bottomPops.get(0).init();           //更新一下list
                            }
                        }
                    }
                    break;
                case R.id.bottom_btn_right:
                    if(rightTag!=null){
                        EventTracker.trackEvent(rightTag, "cxnc",null);
                    }
                    // Mirrors the left branch with the popup order swapped: an open left popup
                    // (index 0) is confirmed first, then the right one (index 1).
                    if (rightButton.isSelected()) {
                        boolean selectTop = false;
                        if (topPops != null) {
                            for (int i = 0; i < topPops.size(); i++) {
                                if (topPops.get(i).isShowing()) {
                                    topPops.get(i).confirmSelection();
                                    selectTop = true;
                                }
                            }
                        }
                        if (!selectTop) {
                            if (bottomPops.get(0).isShowing()) {                   // 按钮1打开，现在点击按钮2
                                bottomPops.get(0).confirmSelection();
                            } else if (bottomPops.get(1).isShowing()) {           // 按钮2打开，现在点击按钮2
                                bottomPops.get(1).confirmSelection();
                            } else if (!bottomPops.get(1).visited) {              // 首次访问，按钮2未打开，现在点击按钮2
                                bottomPops.get(1).dispatchClick(bottomLayout);
                            } else {                                              // 按钮2打开后再收起来点击打开
                                bottomPops.get(1).setQueryModels(getCattleCollectionList());
                                bottomPops.get(1).init();           //更新一下list
                            }
                        }
                    }

                    break;
            }

        }
    }
    // 设置更新底栏上方所有的view
    public void setup(TenParamAdapter adapter, int total, List<ContentPopup> bottomPops,
                      String leftStr, String rightStr, int leftButtonIdClicked,
                      int rightButtonIdClicked) {
        // Button texts are set before setBottomPops, which reads the right button's text to decide
        // whether to hide it.
        leftButton.setText(leftStr);
        rightButton.setText(rightStr);
        // setData stores the adapter and total and runs refreshState, so the adapter passed in
        // must not be null.
        setData(adapter,total);
        setBottomPops(bottomPops);
        // 左按钮样式设置
        if (leftButtonIdClicked != 0) {
            // A drawable id of 0 skips this, keeping the layout's default background and text
            // color.
            leftButton.setBackgroundDrawable(getResources().getDrawable(leftButtonIdClicked));
            setButtonTextColor(leftButtonIdClicked,leftButton);
        }
        // 右按钮样式设置
        if (rightButtonIdClicked != 0) {
            rightButton.setBackgroundDrawable(getResources().getDrawable(rightButtonIdClicked));
            setButtonTextColor(rightButtonIdClicked,rightButton);
        }
        // 控制底栏是否显示，总数为0的时候，不显示底栏
        if(total==0){
            bottomLayout.setVisibility(GONE);
        } else{
            bottomLayout.setVisibility(VISIBLE);
        }
    }
    // 更新一下数据、已选/总数是否显示、按钮被选是否高亮
    public void setData(TenParamAdapter adapter, int total){
        this.adapter = adapter;
        this.total = total;
        refreshState();
    }
    // 将数据取出来 取出来已经选择了的牛bean
    public List<CattleQueryModel> getCattleCollectionList() {
        // Builds one CattleQueryModel per item flagged "1", copying the first parameter as
        // cattle_no and the tenth as cattle_id, in adapter order; with nothing selected the list
        // is empty.
        List<CattleQueryModel> list = new ArrayList<CattleQueryModel>();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            TenParamModel model = (TenParamModel) adapter.getItem(i);
            if (model.getNinthPara().equals("1")) {
                CattleQueryModel cm = new CattleQueryModel();
                cm.cattle_no = model.getFirstPara();          // 牛号
                cm.cattle_id = model.getTenthPara();   // 牛id
                list.add(cm);
            }
        }
        return list;
    }

    // 获取顶栏，为了关闭时弹出的选择框
    public List<ContentPopup> getTopPops() {
        return topPops;
    }

    /**
     * Sets the event name tracked on right-button clicks; null turns tracking off for that button.
     */
    public void setTdBtnRight(String str){
        this.rightTag = str;
    }
    public void setTdBtnleft(String str){
        this.leftTag = str;
    }

    public void setTopPops(List<ContentPopup> topPops) {
        this.topPops = topPops;
    }
}
