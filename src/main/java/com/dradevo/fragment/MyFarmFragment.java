/*
 * Builds the "my farm" screen from three lists: farm details, farm settings and farm data. The
 * details list shows name, location and address read from PowerDao for the logged-in farm. The two
 * other lists include only the entries the current user has permission for, and tapping one of
 * those entries opens the matching screen. Each row's tag code is stored on its name TextView when
 * the row is bound and read back on click, which links the adapter to the click handler. Several
 * entries open only with a network connection; otherwise a message dialog is shown.
 */
package com.dradevo.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selritro.inner.view.MyListView;
import com.dradevo.LoginSession;
import com.dradevo.R;
import com.dradevo.activity.CattleDeleteActivity;
import com.dradevo.activity.DataSyncActivity;
import com.dradevo.activity.FarmParameterActivity;
import com.dradevo.activity.FodderActivity;
import com.dradevo.activity.HealthCareSetActivity;
import com.dradevo.activity.LiveStockActivity;
import com.dradevo.activity.SemenAddActivity;
import com.dradevo.activity.TransitActivity;
import com.dradevo.adapter.CommonListAdapter;
import com.dradevo.external.ViewHolder;
import com.dradevo.manager.DialogHelper;
import com.dradevo.manager.EventTracker;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.manager.PowerDao;
import com.dradevo.model.FarmInfoModel;
import com.dradevo.model.FiveParamModel;
import com.dradevo.utils.DeviceUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class MyFarmFragment extends BaseFragment {
    @ViewInject(R.id.imgbtn_left)
    ImageButton backButton;
    @ViewInject(R.id.txt_title)
    TextView titleView;
    @ViewInject(R.id.tv_lable_0)
    TextView label0View;
    @ViewInject(R.id.tv_lable_1)
    TextView label1View;
    @ViewInject(R.id.tv_lable_2)
    TextView label2View;
    @ViewInject(R.id.lv_first)
    MyListView firstListView;
    @ViewInject(R.id.lv_second)
    MyListView secondListView;
    @ViewInject(R.id.lv_zero)
    MyListView zeroListView;
    @ViewInject(R.id.ll_zero)
    LinearLayout zeroLayout;
    AlertDialog alertDialog;
    /**
     * Kept as a field, while the other lists stay local to initData.
     */
    List<FiveParamModel> secondItems;
    @ViewInject(R.id.rl_left_name)
    RelativeLayout leftNameLayout;

    public static Fragment newInstance() {
        return new MyFarmFragment();
    }

    @Override
    public View createContentView() {
        View view = View.inflate(activity, R.layout.fragment_my_info, null);
        ViewUtils.inject(this, view);
        titleView.setText("我的牧场");
        leftNameLayout.setVisibility(View.GONE);
        backButton.setOnClickListener(new BackClickListener());
        return view;
    }

    class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgbtn_left:
                    getActivity().finish();
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void initData() {

        zeroLayout.setVisibility(View.VISIBLE);
        label0View.setText("牧场信息");
        label1View.setText("牧场设置");
        label2View.setText("牧场数据");

        List<FiveParamModel> zeroItems = new ArrayList<FiveParamModel>();
        // If no farm record is found, the details list stays empty, but the section is still
        // shown.
        FarmInfoModel farmInfoModel = PowerDao.findFarmById(LoginSession.getFarmId(activity));
        if (farmInfoModel != null) {
            zeroItems.add(new FiveParamModel("牧场名称", farmInfoModel.getFARM_F_NAME()));
            zeroItems.add(new FiveParamModel("所在地", farmInfoModel.getLocation()));
            zeroItems.add(new FiveParamModel("详细地址", farmInfoModel.getADDRESS()));

        }

        // No click listener is attached to this list, and its rows get no tag.
        zeroListView.setAdapter(new FarmListAdapter(getContext(), zeroItems, R.layout.item_task_titles, "farmInfo"));

        ArrayList<FiveParamModel> firstItems = new ArrayList<FiveParamModel>();
        // Each tag code both selects the permission checked in addItem and selects the screen
        // opened in ItemClickListener, so the two must use the same codes.
        addItem(firstItems, "牛舍设置", "006");
        addItem(firstItems, "牧场参数", "004");
        addItem(firstItems, "饲料管理", "010");
        addItem(firstItems, "配方管理", "011");
        addItem(firstItems, "冻精管理", "009");
        addItem(firstItems, "保健设置", "005");

        firstListView.setAdapter(new FarmListAdapter(getContext(), firstItems, R.layout.item_task_titles, "farmSet"));
        firstListView.setOnItemClickListener(new ItemClickListener());
        secondItems = new ArrayList<FiveParamModel>();
        addItem(secondItems, "数据管理", "002");
        addItem(secondItems, "删除错误牛只", "012");
        secondListView.setAdapter(new FarmListAdapter(getContext(), secondItems, R.layout.item_task_titles, "farmDate"));
        secondListView.setOnItemClickListener(new ItemClickListener());
    }

    /**
     * Reads the farm and user ids from LoginSession and adds the entry only when PowerDao grants
     * that tag in ME_TABLE. A user without any of these permissions sees an empty list.
     */
    private void addItem(List<FiveParamModel> items, String name, String tag) {
        String farmId = LoginSession.getFarmId(activity);
        String userId = LoginSession.getUserId(activity);
        if (PowerDao.hasPower(farmId, userId, tag, PowerDao.ME_TABLE)) {
            items.add(new FiveParamModel(name, tag));
        }
    }

    private class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The tag comes from bindItem, which sets it only for lists other than "farmInfo".
            // Tags that match no case do nothing.
            String tag = (String) ((TextView) (view.findViewById(R.id.tv_taskremind_name))).getTag();
            Intent intent;
            switch (tag) {
                case "004"://牧场参数
                    EventTracker.trackEvent("4001", "cxnc", null);
                    intent = new Intent(activity, FarmParameterActivity.class);
                    activity.startActivity(intent);
                    break;
                case "006"://牛舍设置
                    EventTracker.trackEvent("4006", "cxnc", null);
                    intent = new Intent(activity, LiveStockActivity.class);
                    intent.putExtra("comefrom", "004001");
                    activity.startActivity(intent);
                    break;
                case "005"://保健设置
                    EventTracker.trackEvent("4013", "cxnc", null);
                    // Health care, semen, fodder and formula screens need a network. Without one,
                    // the I0056 message from FarmDbManager is shown in a dialog and nothing is
                    // opened.
                    if (DeviceUtils.isNetworkConnected()) {
                        intent = new Intent(activity, HealthCareSetActivity.class);
                        activity.startActivity(intent);
                    } else {
                        DialogHelper.showContentDialog(activity, new String[]{FarmDbManager.getMsgContent("I0056")});
                    }
                    break;
                case "009"://冻精管理
                    EventTracker.trackEvent("4027", "cxnc", null);
                    if (DeviceUtils.isNetworkConnected()) {
                        intent = new Intent(activity, SemenAddActivity.class);
                        activity.startActivity(intent);
                    } else {
                        DialogHelper.showContentDialog(activity, new String[]{FarmDbManager.getMsgContent("I0056")});
                    }
                    break;
                case "010"://饲料管理
                    EventTracker.trackEvent("4025", "cxnc", null);
                    if (DeviceUtils.isNetworkConnected()) {
                        intent = new Intent(activity, FodderActivity.class);
                        activity.startActivity(intent);
                    } else {
                        DialogHelper.showContentDialog(activity, new String[]{FarmDbManager.getMsgContent("I0056")});
                    }
                    break;
                case "011"://配方管理
                    EventTracker.trackEvent("4026", "cxnc", null);
                    if (DeviceUtils.isNetworkConnected()) {
                        // Formula management has no dedicated screen here; it goes through
                        // TransitActivity with tag "1028" and empty "Arg" and "content" extras.
                        intent = new Intent(activity, TransitActivity.class);
                        intent.putExtra("tag", "1028");
                        intent.putExtra("Arg", "");
                        intent.putExtra("content", "");
                        activity.startActivity(intent);
                    } else {
                        DialogHelper.showContentDialog(activity, new String[]{FarmDbManager.getMsgContent("I0056")});
                    }
                    break;
                case "012"://删除错误牛只
                    EventTracker.trackEvent("2090", "cxnc", null);
                    intent = new Intent(activity, CattleDeleteActivity.class);
                    activity.startActivity(intent);
                    break;
                case "002"://数据管理
                    EventTracker.trackEvent("4028", "cxnc", null);
                    intent = new Intent(activity, DataSyncActivity.class);
                    activity.startActivity(intent);
                    break;
            }
        }
    }

    /**
     * Binds FiveParamModel rows in two ways. In "farmInfo" mode the first parameter is the label
     * and the second is a value shown on the right. In the other modes the second parameter
     * becomes the click tag.
     */
    private class FarmListAdapter extends CommonListAdapter {
        List<FiveParamModel> items;
        String listType;

        FarmListAdapter(Context context, List<FiveParamModel> datas, int res, String listType) {
            super(context, datas, res);
            // The list is kept so the last row can be recognised when binding.
            items = datas;
            this.listType = listType;

        }

        @Override
        public void convert(ViewHolder holder, Object itemData, int position) {
            bindItem(holder, (FiveParamModel) itemData, position);
        }

        public void bindItem(ViewHolder holder, FiveParamModel item, int position) {
            holder.setText(R.id.tv_taskremind_name, item.getFirstPara());
            // Hides the right-hand arrow and shows the value text aligned to the parent's right
            // with a px_32 left margin, so a long value keeps a gap from the label.
            if (listType.equals("farmInfo")) {
                holder.getView(R.id.icon_right).setVisibility(View.GONE);
                TextView textView = (TextView) holder.getView(R.id.tv_right_content);
                textView.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
                layoutParams.setMargins(getResources().getDimensionPixelOffset(R.dimen.px_32), 0, 0, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                textView.setLayoutParams(layoutParams);
                holder.setText(R.id.tv_right_content, item.getSecondPara());
            } else {
                holder.getView(R.id.tv_taskremind_name).setTag(item.getSecondPara());
            }
            // Hides the bottom spacer on the last row only. Both branches set visibility
            // explicitly because recycled row views keep their previous state. For example, with
            // three items only position 2 hides it.
            if (items.size() - 1 == position) {
                holder.getView(R.id.v_bottom_blank).setVisibility(View.GONE);
            } else {
                holder.getView(R.id.v_bottom_blank).setVisibility(View.VISIBLE);
            }

        }
    }
}
