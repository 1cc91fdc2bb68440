/*
 * A popup listing plain strings; picking one reports its index to a PositionSelectListener and
 * dismisses the popup. The list is rebuilt from the items list in onBeforeShow on every show. The
 * shown flag is set there and cleared by the dismiss listener, and isShowing reports this flag
 * instead of the window's own state.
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

import java.util.List;

public class StringListPopup extends InputBasePopup {

    ListView listView;
    RelativeLayout settingPop;
    boolean shown = false;

    PositionSelectListener listener;
    List<String> items;

    public StringListPopup(Activity activity, List<String> items) {
        super(activity, -1, -1);
        this.items = items;
    }

    @Override
    protected void onPopupShown(View anchor, PopupWindow popup) {

    }

    public void setListener(PositionSelectListener listener) {
        this.listener = listener;
    }


    @Override
    protected void bindEvents() {
        // Taps on the root layout are passed to this object's own click handling.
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
                // The position equals the index into items because the adapter is filled in list
                // order; the listener must be set before a row is tapped, otherwise this call
                // throws.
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
        shown = true;
        // A fresh adapter is built on each show, so changes made to the items list between shows
        // appear.
        ArrayAdapter<String> arrayAdapter =
                new ArrayAdapter<>(activity, R.layout.textview_layout, R.id.textView);
        for (int i = 0; i < items.size(); i++) {
            arrayAdapter.add(items.get(i));
        }
        listView.setAdapter(arrayAdapter);
    }
}
