/*
 * Shows a menu of five cattle-file entries above an anchor view. Each entry maps to a position
 * from 0 to 4, which goes to the PositionSelectListener before the menu dismisses. onBeforeShow
 * marks the menu as showing and reveals the first three entries only when the logged-in user on
 * the current farm holds permission codes 001, 002 or 003 for the cattle info table. The last two
 * entries are always revealed. Showing is tracked in its own flag, set in onBeforeShow and cleared
 * by the dismiss listener, and isShowing reports that flag.
 */
package com.dradevo.widget.popup;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.dradevo.LoginSession;
import com.dradevo.R;
import com.dradevo.callback.PositionSelectListener;
import com.dradevo.manager.PowerDao;
import com.dradevo.widget.InputBasePopup;

public class SettingPopup extends InputBasePopup {
    TextView textEvents;//事件
    TextView textMilk;
    TextView textTiping;//捅窝
    TextView textAuxometry;//体尺
    TextView textAncestryMap;//三联单
    LinearLayout settingContainer;
    PositionSelectListener callback;
    /**
     * Returned by isShowing in place of the window's own state.
     */
    boolean showing = false;

    public SettingPopup(Activity context, int height) {
        super(context, LayoutParams.MATCH_PARENT,
                height);
    }

    /**
     * 获取相对应权限
     */
    private boolean hasPermission(String permission) {
        // Checks against the farm and user currently stored in LoginSession.
        return PowerDao.hasPower(LoginSession.getFarmId(activity), LoginSession.getUserId(activity), permission, PowerDao.CATTLE_INFO_TABLE);
    }

    @Override
    protected void onPopupShown(View anchor, PopupWindow popupWindow) {

    }

    public void setCallback(PositionSelectListener callback) {
        this.callback = callback;
    }

    public void showDelayed(View anchor) {
        int[] posXY = new int[2];
        anchor.getLocationOnScreen(posXY);
        // onBeforeShow runs before showAtLocation, so permissions and the showing flag are settled
        // before the window appears.
        onBeforeShow();
        // The popup's left edge lines up with the anchor, and its top sits one popup height above
        // the anchor's top. For example, an anchor at y 1500 with a popup height of 400 places it
        // at y 1100.
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, posXY[0], posXY[1] - popupWindow.getHeight());
    }

    @Override
    protected void bindEvents() {
        settingContainer.setOnClickListener(SettingPopup.this);
        // A PopupWindow keeps a single dismiss listener, so this one replaces any set earlier.
        popupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                showing = false;
            }
        });
        textEvents.setOnClickListener(new SettingClickListener());
        textMilk.setOnClickListener(new SettingClickListener());
        textTiping.setOnClickListener(new SettingClickListener());
        textAuxometry.setOnClickListener(new SettingClickListener());
        textAncestryMap.setOnClickListener(new SettingClickListener());
    }

    class SettingClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_events:
                    // callback must be set before any entry is tapped, since it is called without
                    // a null check.
                    callback.selectPosition(0);
                    break;
                case R.id.tv_milk:
                    callback.selectPosition(1);
                    break;
                case R.id.tv_tiping:
                    callback.selectPosition(2);
                    break;
                //体尺
                case R.id.auxometry:
                    callback.selectPosition(3);
                    break;
                //三联单
                case R.id.ancestry_map:
                    callback.selectPosition(4);
                    break;
                default:

            }
            // Runs for every id, including ids not matched above, so any click through this
            // listener closes the menu.
            dismiss();
        }
    }

    @Override
    protected void initViews() {
        settingContainer = findView(R.id.setting_pop);
        textEvents = findView(R.id.tv_events);
        textMilk = findView(R.id.tv_milk);
        textTiping = findView(R.id.tv_tiping);
        textAuxometry = findView(R.id.auxometry);
        textAncestryMap = findView(R.id.ancestry_map);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pop_cattlefile;
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onBeforeShow() {
        super.onBeforeShow();
        // The flag is set here rather than on showAtLocation, so it is true as soon as preparation
        // starts.
        showing = true;
        boolean event = hasPermission("001");
        boolean milk = hasPermission("002");
        boolean tiping = hasPermission("003");
        // Entries are only ever made visible here, never hidden; an entry the user lacks rights
        // for keeps the visibility its layout gives it.
        if (event) {
            textEvents.setVisibility(View.VISIBLE);
        }
        if (milk) {
            textMilk.setVisibility(View.VISIBLE);
        }
        if (tiping) {
            textTiping.setVisibility(View.VISIBLE);
        }
        textAuxometry.setVisibility(View.VISIBLE);
        textAncestryMap.setVisibility(View.VISIBLE);
    }


}
