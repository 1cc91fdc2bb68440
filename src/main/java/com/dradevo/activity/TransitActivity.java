/*
 * Hosts one of several screens chosen by the "tag" intent extra. initData reads the extras, packs
 * "Arg", "Content" and any per-screen extras into a Bundle, and adds the matching fragment through
 * FragmentUtils. The tag field set there is read again on every touch: for two tags,
 * dispatchTouchEvent hides the soft keyboard when a press lands outside the focused EditText,
 * using isTouchOutsideEditText for the hit test and hideKeyboard for the hiding. Back finishes the
 * activity directly, and every window focus change is posted on the default EventBus as a
 * FocusChangedModel labelled "TransitActivity".
 */
package com.dradevo.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dradevo.DradeVoApplication;
import com.dradevo.R;
import com.dradevo.data.prefs.PrefsStore;
import com.dradevo.data.prefs.impl.PrefsStoreImpl;
import com.dradevo.fragment.ContentAndCountFragment;
import com.dradevo.fragment.ContentAndImageFragment;
import com.dradevo.fragment.FormulaFragment;
import com.dradevo.fragment.MilkRecordFragment;
import com.dradevo.fragment.MyFarmFragment;
import com.dradevo.fragment.MyInfoFragment;
import com.dradevo.fragment.ParityDistributeFragment;
import com.dradevo.fragment.PieChartFragment;
import com.dradevo.fragment.RemarksFragment3;
import com.dradevo.fragment.RemindSettingFragment;
import com.dradevo.fragment.SelectNameFragment3;
import com.dradevo.fragment.ShareInfoFragment;
import com.dradevo.model.event.FocusChangedModel;
import com.dradevo.utils.FragmentUtils;
import com.lidroid.xutils.ViewUtils;

import org.greenrobot.eventbus.EventBus;

public class TransitActivity extends BaseActivity {
    /**
     * Screen selector copied from the intent in initData; dispatchTouchEvent compares it on every
     * press.
     */
    String tag;
    PrefsStore preferenceStore;

    @Override
    protected void initLayout() {
        View root = View.inflate(this, R.layout.activity_transit, null);
        ViewUtils.inject(this, root);
        setContentView(root);
    }

    /**
     * Stores three strings in the "login" preference store in one putValues call through parallel
     * arrays, where type tags, keys and values line up by index. As written, tag goes under
     * "ComputeFragment.multiple", multiple under "ComputeFragment.lower_limit" and content under
     * "ComputeFragment.upper_limit". Each call builds a new PrefsStoreImpl and keeps it in
     * preferenceStore.
     */
    public void sendComputeParams(String tag, String multiple, String content) {
        preferenceStore = new PrefsStoreImpl(DradeVoApplication.getAppContext(), "login");
        String [] tags={"String","String","String"};
        String [] keys={"ComputeFragment.multiple","ComputeFragment.lower_limit","ComputeFragment.upper_limit"};
        String [] values={tag, multiple, content};
        preferenceStore.putValues(tags,keys,values);
    }

    @Override
    protected void initData() {
        // fragment设置
        tag = getIntent().getStringExtra("tag");
        String multiple = getIntent().getStringExtra("arg");
        String content = getIntent().getStringExtra("content");

        // Every screen receives "Arg" and "Content", which are null when the intent lacks those
        // extras; cases 0000, 1014 and 1029 add their own keys before the fragment is added.
        Bundle bundle = new Bundle();
        bundle.putString("Arg", multiple);
        bundle.putString("Content", content);
        // A tag matching no case adds no fragment, which leaves the inflated layout empty.
        switch (tag) {
            case "0000":
                String event_summary = getIntent().getStringExtra("event_summary");
                bundle.putString("event_summary", event_summary);
                FragmentUtils.addFragment(this, SelectNameFragment3.newInstance(), true, bundle);
                break;
            case "8888":
                FragmentUtils.addFragment(this, ContentAndCountFragment.newInstance(), true, bundle);
                break;
            case "0211":// 能量泌乳曲线
                FragmentUtils.addFragment(this, MilkRecordFragment.newInstance(), true, bundle);
                break;
            case "5566":// 备注
                FragmentUtils.addFragment(this, RemarksFragment3.newInstance(), true, bundle);
                break;
            case "9999":// 事件详情中多张照片显示
                FragmentUtils.addFragment(this, ContentAndImageFragment.newInstance(), true, bundle);
                break;
            case "1014":// 日程中的设置提醒
                bundle.putSerializable("remindDate", getIntent().getSerializableExtra("remindDate"));
                 FragmentUtils.addFragment(this, RemindSettingFragment.newInstance(), true, bundle);
                break;
            case "0032":// 胎次分布
                FragmentUtils.addFragment(this, ParityDistributeFragment.newInstance(), true, bundle);
                break;
            case "1017":// 分享
                FragmentUtils.addFragment(this, ShareInfoFragment.newInstance(), true, bundle);
                break;
            case "1028":// 经济数据计算公式
                FragmentUtils.addFragment(this, FormulaFragment.newInstance(), true, bundle);
                break;
            case "1029":// 我的资料
                bundle.putBoolean("red", getIntent().getBooleanExtra("red", false));
                bundle.putString("isLoadWX", getIntent().getStringExtra("isLoadWX"));
                FragmentUtils.addFragment(this, MyInfoFragment.newInstance(), true, bundle);
                break;
            case "1030":// 我的牧场
                FragmentUtils.addFragment(this, MyFarmFragment.newInstance(), true, bundle);
                break;
            case "1031":// 牛群饼状图
                FragmentUtils.addFragment(this, PieChartFragment.newInstance(), true, bundle);
                break;
        }
    }

    /******************************************** 点击空白处收回软键盘 ***********************************************************/
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Only the screens for tags 0000 and 1017 get tap-outside keyboard dismissal; for
            // other tags the touch goes straight to super.
            if (tag.equals("0000") || tag.equals("1017")) {
                View v = getCurrentFocus();
                // isTouchOutsideEditText returns false for a null view, so v is dereferenced only
                // after it has been confirmed as a non-null EditText.
                if (isTouchOutsideEditText(v, ev))
                    hideKeyboard(v.getWindowToken());
            }
        }
        // The event is always passed on, so hiding the keyboard never consumes the tap.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Hit-tests the press against the focused view's rectangle, measured in window coordinates.
     * Example: an EditText at window position (100, 200) sized 300 by 50 spans x 100 to 400 and y
     * 200 to 250, so a press at (50, 220) returns true and one at (150, 220) returns false.
     * Because the comparisons are strict, a press exactly on an edge counts as outside.
     */
    private boolean isTouchOutsideEditText(View v, MotionEvent ev) {
        if ((v != null) && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom)
                return false;
            else
                return true;
        }
        // When there is no focused view, or it is not an EditText, the keyboard is never hidden.
        return false;
    }

    /**
     * 多种隐藏软件盘方法的其中一种
     */
    private void hideKeyboard(IBinder token) {
        // getWindowToken gives null for a view that is not attached to a window; in that case the
        // call is skipped.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    /******************************************** End ***********************************************************/

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event finishes the activity; auto-repeated events fall through to
        // super, so holding the key finishes it once.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Posted on both gaining and losing focus, because hasFocus is not checked.
        EventBus.getDefault().post(new FocusChangedModel("TransitActivity"));
    }
}
