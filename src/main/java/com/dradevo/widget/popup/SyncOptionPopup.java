/*
 * A popup of options whose source depends on type. "同期" lists mapping rows read through
 * FarmDbManager for code type SYNC_OPT_ID, "保健" reads a string-array resource, and "0011" and
 * "0014" use fixed two-item lists. The data is loaded in onBeforeShow each time the popup shows. A
 * row tap then sends either the mapping's code id or the chosen string to the ErrorCallback's
 * onError and dismisses the popup.
 */
package com.dradevo.widget.popup;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.dradevo.R;
import com.dradevo.callback.ErrorCallback;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.NumMappingModel;
import com.dradevo.widget.InputBasePopup;

import java.util.ArrayList;
import java.util.List;

public class SyncOptionPopup extends InputBasePopup {

    List<NumMappingModel> items;
    ListView listView;
    RelativeLayout settingPop;
    boolean shown = false;

    ErrorCallback listener;
    String type;
    List<String> stringItems = new ArrayList<>();

    public SyncOptionPopup(Activity activity, int layoutId, String type) {
        super(activity, -1, layoutId);
        this.type = type;
    }

    @Override
    protected void onPopupShown(View anchor, PopupWindow popup) {

    }

    public void setListener(ErrorCallback listener) {
        this.listener = listener;
    }


    // Shows the popup directly above the given view.
    public void showDelayed(View popView) {
        int[] location = new int[2];
        popView.getLocationOnScreen(location);

        // Places the popup's top-left corner at the anchor's screen x and at the anchor's screen y
        // minus the popup height. For example, an anchor at y = 900 with a 300-pixel popup puts
        // the popup's top at 600, so its bottom meets the anchor's top.
        popupWindow.showAtLocation(popView, Gravity.NO_GRAVITY, location[0], location[1] - popupWindow.getHeight());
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
                // This check must match the branch taken in onBeforeShow: only "同期" fills items,
                // while the other types fill stringItems, so the position indexes whichever list
                // backs the adapter.
                if (type.equals("同期")) {
                    listener.onError(items.get(position).getCodeId());
                } else {
                    listener.onError(stringItems.get(position));
                }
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
        return R.layout.pop_synchron_operation;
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

        // Used only in the "同期" branch; each row shows the model's toString, as ArrayAdapter does.
        ArrayAdapter<NumMappingModel> arrayAdapter =
                new ArrayAdapter<>(activity, R.layout.textview_layout, R.id.textView);

        // Any type other than the four listed sets no adapter; type must be non-null, since equals
        // is called on it.
        if (type.equals("同期")) {
            items = FarmDbManager.listNumMappingsByCodeType("SYNC_OPT_ID");
            arrayAdapter.addAll(items);
            listView.setAdapter(arrayAdapter);
        } else if (type.equals("保健") || type.equals("0011") || type.equals
                ("0014")) {
            String[] strings = null;
            if (type.equals("保健")) {
                strings = activity.getResources().getStringArray(R.array.postpartum_care);
            } else if (type.equals("0011")) {
                strings = new String[]{"发情", "配种"};
            } else if (type.equals("0014")) {
                strings = new String[]{"治疗", "治愈"};
            }
            // The list is cleared before refilling so that repeated shows don't stack duplicate
            // entries.
            stringItems.clear();
            for (int j = 0; j < strings.length; j++)
                stringItems.add(strings[j]);
            ArrayAdapter<String> stringAdapter = new ArrayAdapter<>(activity, R.layout.textview_layout, R.id.textView);
            stringAdapter.addAll(stringItems);
            listView.setAdapter(stringAdapter);
        }
    }
}
