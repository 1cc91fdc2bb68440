/*
 * Abstract base for filter popups that share the pop_content frame: subclasses inflate their own
 * content into container2 and decide, through setupDismiss, how their grid cells show the saved
 * choice. The selection for each tab index 0, 1 and 2 is kept as one space-joined string in the
 * "login" SharedPreferences under its own key; getSavedSelection reads it back and applySelection
 * writes it. applySelection and refreshSelectionState also mark every child of the anchor's inner
 * layout as selected or not, depending on whether a selection exists. Taps on either empty filler
 * area call confirmSelection, which re-applies the stored selection and closes the window.
 */
package com.dradevo.widget.popup;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dradevo.R;
import com.dradevo.mvp.model.CattleQueryModel;

import java.util.ArrayList;
import java.util.List;

public abstract class ContentPopup extends BasePopup {
    protected TextView resetView;
    protected TextView submitView;
    protected View nullLayout2;
    protected View nullLayout;
    protected LinearLayout bottomButtons;
    protected View bottomLine;
    protected LinearLayout container2;

    protected View anchor;
    protected int tabIndex;
    public boolean flag=false;
    /**
     * Read by the bottom bars: a visited popup acts through init() instead of opening again.
     */
    public boolean visited;
    protected LinearLayout popLayout;

    /**
     * Holds the exact list passed to setQueryModels, not a copy; the shown code only stores and
     * returns it.
     */
    protected List<CattleQueryModel> queryModels = new ArrayList();

    public ContentPopup(Activity activity, int width, int height) {
        super(activity, width, height);
        context = activity;
    }

    /**
     * Assigned the activity in the constructor, so code here and in subclasses can read it for
     * inflating and database work.
     */
    protected Context context;

    @Override
    protected int getLayoutId() {
        return R.layout.pop_content;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onShown(View anchor, PopupWindow popupWindow) {

    }

    /**
     * One handler for both filler areas: a tap on either one confirms the saved selection, and any
     * other view id does nothing.
     */
    private class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.null_layout:
                case R.id.null_layout2:
                    confirmSelection();
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    protected void bindListeners() {
        nullLayout.setOnClickListener(new ButtonClickListener());
        nullLayout2.setOnClickListener(new ButtonClickListener());
    }

    /**
     * Relies on container2, which initViews assigns, so it only works after initViews has run.
     */
    protected void addLayout(int resId) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(resId, null, true);
        container2.addView(view);
    }

    protected void addContentLayout(int resId, String className) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(resId, null, true);
        container2.addView(view);
        // Only the code "0011" changes the layout: the bottom buttons are hidden and the "all" row
        // with its divider is shown, starting out selected.
        if (!TextUtils.isEmpty(className) && className.equals("0011")) {
            bottomButtons.setVisibility(View.GONE);
            View allBtn =  view.findViewById(R.id.tv_all);
            allBtn.setSelected(true);
            View allLayout = view.findViewById(R.id.ll_all);
            View lineView = view.findViewById(R.id.view_all);
            allLayout.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Puts the popup's bottom edge on the anchor's top edge; with the anchor at y 1800 and a popup
     * height of 600 the window opens at y 1200, x matching the anchor.
     */
    public void dispatchClick(final View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY,
                location[0], location[1] - popupWindow.getHeight());
    }

    /**
     * Follows each item with one space, so ["a","b"] becomes "a b " and an empty list becomes "";
     * null also gives "".
     */
    private String joinWithSpaces(List<String> list){
        if(list==null)
            return "";
        StringBuilder sb=new StringBuilder();
        for(int i=0;i<list.size();i++){
            sb.append(list.get(i)+" ");
        }
        return sb.toString();
    }

    /**
     * Empty pieces are dropped, so the trailing space from joinWithSpaces, doubled spaces and an
     * empty string add no blank entries: "a b " gives ["a","b"]. A value that itself holds a space
     * comes back as several tokens.
     */
    private List<String> splitTokens(String text){
        List<String> list=new ArrayList<>();
        String[] str=text.split(" ");
        for(int i=0;i<str.length;i++){
            if(!str[i].equals(""))
                list.add(str[i]);
        }
        return list;
    }

    /**
     * Only the empty versus non-empty state of the list drives the anchor styling; a null list
     * returns before anything is saved. Nothing happens either when no anchor was set, including
     * the save.
     */
    public void applySelection(List<String> list,boolean manual){
        if(list==null)
            return;
        int flag=list.size();
        View mAnchor=this.getAnchor();
        if(mAnchor!=null) {
            // The anchor must be a ViewGroup whose first child is also a ViewGroup; those inner
            // children are the views that get styled.
            ViewGroup container = (ViewGroup) mAnchor;
            ViewGroup ll = (ViewGroup) container.getChildAt(0);

            int len = ll.getChildCount();
            if (flag == 0) {
                for (int i = 0; i < len; i++) {
                    if(ll.getChildAt(i) instanceof ImageView)
                        ((ImageView) ll.getChildAt(i)).setImageResource(R.drawable.arrows_down_select_blue);
                    ll.getChildAt(i).setSelected(false);

                }
            } else {
                for (int i = 0; i < len; i++) {
                    if(ll.getChildAt(i) instanceof ImageView)
                        ((ImageView) ll.getChildAt(i)).setImageResource(R.drawable.arrows_down_select_blue);
                    ll.getChildAt(i).setSelected(true);

                }
            }
            // Tab 0, 1 and 2 each write their own key; any other tab index saves nothing.
            SharedPreferences sharedPreferences = getContentView()
                    .getContext()
                    .getSharedPreferences("login",
                            getContentView().getContext().MODE_PRIVATE);
            if(tabIndex==0)
                sharedPreferences.edit().putString("ShowContentPop_date1", joinWithSpaces(list)).commit();
            if(tabIndex==1)
                sharedPreferences.edit().putString("ShowContentPop_date2", joinWithSpaces(list)).commit();

            if(tabIndex==2)
                sharedPreferences.edit().putString("ShowContentPop_date3", joinWithSpaces(list)).commit();

            // Manual confirmation also lets the subclass re-mark its grid from the stored values.
            if(manual)
                setupDismiss();
        }

    }

    public void setAnchor(View anchor){
        this.anchor=anchor;
    }

    /**
     * Same styling as applySelection, but driven by the stored selection and using the up-arrow
     * icon, since the popup is about to open.
     */
    protected void refreshSelectionState(){
        View mAnchor=this.getAnchor();
        if(mAnchor!=null) {
            ViewGroup container = (ViewGroup) mAnchor;
            ViewGroup ll = (ViewGroup) container.getChildAt(0);
            List<String> selectedList = getSavedSelection();
            int len = ll.getChildCount();
            if (selectedList == null || selectedList.size() == 0) {
                for (int i = 0; i < len; i++) {
                    if(ll.getChildAt(i) instanceof ImageView)
                        ((ImageView) ll.getChildAt(i)).setImageResource(R.drawable.arrows_up_select_blue);
                    ll.getChildAt(i).setSelected(false);

                }
            } else {
                for (int i = 0; i < len; i++) {
                    if(ll.getChildAt(i) instanceof ImageView)
                        ((ImageView) ll.getChildAt(i)).setImageResource(R.drawable.arrows_up_select_blue);
                    ll.getChildAt(i).setSelected(true);
                }
            }
        }
    }

    /**
     * Called after a manual confirmation so a subclass can bring its visible cells in line with
     * getSavedSelection.
     */
    public abstract void setupDismiss();

    public void init() {

    }

    @Override
    protected void initViews() {
        bottomLine = (View) findView(R.id.bottmo_line);
        nullLayout = (View) findView(R.id.null_layout);
        nullLayout2 = (View) findView(R.id.null_layout2);
        bottomButtons=(LinearLayout)findView(R.id.bottom_buttoms);
        popLayout = (LinearLayout) findView(R.id.layout_pop);
        container2 = (LinearLayout) findView(R.id.ll_container);
        resetView= (TextView) findView(R.id.tv_reset);
        submitView= (TextView) findView(R.id.tv_submitcontent);
    }

    public List<CattleQueryModel> getQueryModels() {
        return queryModels;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public View getAnchor() {
        return anchor;
    }

    public void setQueryModels(List<CattleQueryModel> list) {
        this.queryModels = list;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    protected void showBottomArea(){
        bottomLine.setVisibility(View.VISIBLE);
        bottomButtons.setVisibility(View.VISIBLE);
    }

    protected void hideBottomArea(){
        bottomLine.setVisibility(View.GONE);
        bottomButtons.setVisibility(View.GONE);
    }

    /**
     * Swaps which filler area is visible; both run confirmSelection when tapped.
     */
    public void showContentView() {
        nullLayout.setVisibility(View.GONE);
        nullLayout2.setVisibility(View.VISIBLE);
    }

    /**
     * The selection being edited in the popup's grid. It starts from the saved one on first use; a
     * popup sets it back to null to drop toggles that were never submitted.
     */
    protected List<String> pendingSelection;

    /**
     * Made lazily, on first call, as a new list copied from the saved selection, so edits to it
     * leave the stored string alone until something saves it.
     */
    protected List<String> currentSelection() {
        if (pendingSelection == null) {
            pendingSelection = new ArrayList<String>(getSavedSelection());
        }
        return pendingSelection;
    }

    /**
     * Returns an empty list for an unknown tab index or when nothing is stored yet, so callers can
     * loop over it without a null check.
     */
    public List<String> getSavedSelection(){
        SharedPreferences preferences = getContentView()
                .getContext()
                .getSharedPreferences("login",
                        getContentView().getContext().MODE_PRIVATE);
        List<String> savedDate= new ArrayList<>();
        if (tabIndex==0)
            savedDate=splitTokens(preferences
                    .getString("ShowContentPop_date1", ""));
        if (tabIndex==1)
            savedDate=splitTokens(preferences
                    .getString("ShowContentPop_date2", ""));
        if (tabIndex==2)
            savedDate=splitTokens(preferences
                    .getString("ShowContentPop_date3", ""));
        return savedDate==null?new ArrayList<String>():savedDate;
    }

    /**
     * Re-applies what is already stored, not pendingSelection, so unsaved toggles are not written
     * here; the dismiss comes after setupDismiss has re-marked the grid.
     */
    public void confirmSelection(){
        List<String> list = getSavedSelection();
        applySelection(list, true);
        popupWindow.dismiss();
    }

    public void showBelow(View anchor) {
       // The anchor styling is refreshed before the window opens so it matches the stored
       // selection.
       refreshSelectionState();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            // The popup's top goes at the anchor's bottom on screen: an anchor at y 300 with
            // height 120 gives y 420.
            int locationY = location[1] + anchor.getHeight() + 0;
            // On API 25 the popup height is limited to the space below the anchor
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                WindowManager wm = (WindowManager) popupWindow.getContentView()
                        .getContext().getSystemService(Context.WINDOW_SERVICE);
                int height = wm.getDefaultDisplay().getHeight();
                // With a display height of 1920 and y 420, the popup height becomes 1500, filling
                // the screen below the anchor.
                popupWindow.setHeight(height - locationY);
            }
            popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, 0,
                    locationY);
        } else {
            // Older platforms use the standard drop-down placement below the anchor.
            popupWindow.showAsDropDown(anchor);
        }
    }

}
