/*
 * A popup listing the entries of a string-array resource; tapping one reports its index to a
 * PositionSelectListener and dismisses the popup. The array is read again in onBeforeShow on every
 * show. The shown flag is set there and cleared on dismiss, and it backs isShowing.
 */
package com.dradevo.widget.popup;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.dradevo.R;
import com.dradevo.callback.PositionSelectListener;
import com.dradevo.widget.InputBasePopup;

public class SyncSettingPopup extends InputBasePopup {

    ListView listView;
    RelativeLayout settingPop;
    boolean shown = false;

    PositionSelectListener listener;
    /**
     * Must name a string-array resource, otherwise getStringArray throws when the popup is shown.
     */
    int arrayResId;

    public SyncSettingPopup(Activity activity, int arrayResId) {
        super(activity, -1, -1);
        this.arrayResId = arrayResId;
    }

    @Override
    protected void onPopupShown(View anchor, PopupWindow popup) {

    }

    public void setListener(PositionSelectListener listener) {
        this.listener = listener;
    }


    @Override
    protected void bindEvents() {
        settingPop.setOnClickListener(this);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                shown = false;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is the index into the resource array, because addAll keeps the
                // array's order.
                listener.selectPosition(position);
                dismiss();
            }
        });
    }

    @Override
    protected void initViews() {
        listView = (ListView) findView(R.id.listView);
        settingPop = (RelativeLayout) findView(R.id.setting_pop);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pop_synchron_setting;
    }

    @Override
    public boolean isShowing() {
        return shown;
    }

    @Override
    protected void loadData() {

    }


    @Override
    protected void onBeforeShow() {
        super.onBeforeShow();
        // Set before the list is filled, so isShowing reports true from this point until the
        // dismiss listener clears it.
        shown = true;
        ArrayAdapter<String> arrayAdapter =
                new ArrayAdapter<>(activity, R.layout.textview_layout, R.id.textView);
        arrayAdapter.addAll(activity.getResources().getStringArray(arrayResId));
        listView.setAdapter(arrayAdapter);
    }
}
