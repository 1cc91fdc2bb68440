/*
 * Lets the user choose which info items are kept, group by group, for the logged-in farm and user.
 * initPresenter loads four groups from PowerDao, fills one grid per group and hides empty groups;
 * if all four are empty, a no-record panel replaces the grids. Each item's check icon starts
 * selected when its delete flag is "0", and tapping the item toggles it. Save writes every icon's
 * state back by the item id kept in its tag and then finishes, while cancel finishes without
 * writing, so a selection exists only in the views until it is saved.
 */
package com.dradevo.activity;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selritro.inner.view.gridview.MyGridView;
import com.dradevo.DradeVoApplication;
import com.dradevo.LoginSession;
import com.dradevo.R;
import com.dradevo.adapter.CommonListAdapter;
import com.dradevo.callback.EventCallback;
import com.dradevo.external.ViewHolder;
import com.dradevo.manager.EventTracker;
import com.dradevo.manager.PowerDao;
import com.dradevo.model.event.StringModel;
import com.dradevo.model.pageItem.InfoItemModel;

import java.util.ArrayList;
import java.util.List;

/**
 * getPresenter returns the activity itself as its EventCallback, and its message and string-event
 * handlers do nothing.
 */
public class InfoSetActivity extends BaseActivityNew implements EventCallback {
    @BindView(R.id.gv_breed)
    MyGridView gv_breed;
    @BindView(R.id.gv_cows)
    MyGridView gv_cows;
    @BindView(R.id.gv_else)
    MyGridView gv_else;
    @BindView(R.id.gv_milk)
    MyGridView gv_milk;
    @BindView(R.id.imgbtn_left)
    ImageButton imgbtnLeft;
    @BindView(R.id.ll_breed)
    LinearLayout ll_breed;
    @BindView(R.id.ll_else)
    LinearLayout ll_else;
    @BindView(R.id.ll_contents)
    LinearLayout ll_contents;
    @BindView(R.id.ll_milk)
    LinearLayout ll_milk;
    @BindView(R.id.ll_cows)
    LinearLayout ll_cows;
    @BindView(R.id.ll_tou)
    LinearLayout ll_tou;
    @BindView(R.id.right_tv)
    TextView right_tv;
    @BindView(R.id.tv_left)
    TextView tv_left;
    @BindView(R.id.txt_title)
    TextView txt_title;
    @BindView(R.id.rl_norecord)
    RelativeLayout rl_norecord;
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initPresenter() {
        setContentView(R.layout.activity_info_set);
        ButterKnife.bind(this);
        right_tv.setVisibility(View.VISIBLE);
        imgbtnLeft.setVisibility(View.GONE);
        tv_left.setVisibility(View.VISIBLE);
        tv_left.setText("取消");
        txt_title.setText("信息管理");
        right_tv.setText("保存");
        String farmId = LoginSession.getFarmId(DradeVoApplication.getAppContext());
        String userId = LoginSession.getUserId(DradeVoApplication.getAppContext());
        // Group "001" is filtered: items with event id "002" or "003" are left out of the cows
        // grid, so this screen never saves them.
        List<InfoItemModel> cows = PowerDao.getAllInfoItemsByGroup("001", farmId, userId);
        List<InfoItemModel> cows2 = new ArrayList<>();
        for (int x = 0; x < cows.size(); x++) {
            if (cows.get(x).getEventId().equals("002") ||(cows.get(x).getEventId().equals("003"))){

            } else {
                cows2.add(cows.get(x));
            }
        }
        // The other three groups are shown unfiltered.
        List<InfoItemModel> breed = PowerDao.getAllInfoItemsByGroup("002", farmId, userId);
        List<InfoItemModel> milk = PowerDao.getAllInfoItemsByGroup("003", farmId, userId);
        List<InfoItemModel> els = PowerDao.getAllInfoItemsByGroup("004", farmId, userId);
        gv_cows.setAdapter(new InfoItemAdapter(this, cows2, R.layout.item_info_list));
        gv_breed.setAdapter(new InfoItemAdapter(this, breed, R.layout.item_info_list));
        gv_milk.setAdapter(new InfoItemAdapter(this, milk, R.layout.item_info_list));
        gv_else.setAdapter(new InfoItemAdapter(this, els, R.layout.item_info_list));
        gv_cows.setOnItemClickListener(new ItemSelectListener());
        gv_breed.setOnItemClickListener(new ItemSelectListener());
        gv_milk.setOnItemClickListener(new ItemSelectListener());
        gv_else.setOnItemClickListener(new ItemSelectListener());
        right_tv.setOnClickListener(new ActionClickListener());
        imgbtnLeft.setOnClickListener(new ActionClickListener());
        tv_left.setOnClickListener(new ActionClickListener());
        resize(cows2, ll_cows);
        resize(breed, ll_breed);
        resize(milk, ll_milk);
        resize(els, ll_else);
        // The check uses the filtered list, so a group "001" that holds only "002" or "003" items
        // counts as empty.
        if (cows2.size() == 0 && breed.size() == 0 && milk.size() == 0 && els.size() == 0) {
            rl_norecord.setVisibility(View.VISIBLE);
            ll_tou.setVisibility(View.GONE);
            ll_contents.setVisibility(View.GONE);
        } else {
            rl_norecord.setVisibility(View.GONE);
            ll_tou.setVisibility(View.VISIBLE);
            ll_contents.setVisibility(View.VISIBLE);
        }
    }

    private class ItemSelectListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only the view's selected state changes here; nothing is written until save.
            ImageView imgCha = (ImageView) view.findViewById(R.id.img_cha);
            imgCha.setSelected(!imgCha.isSelected());
        }
    }

    /**
     * Hides a group's section when its list is empty and shows it otherwise.
     */
    private void resize(List<InfoItemModel> list, LinearLayout linearLayout) {
        if (list.size() == 0) {
            linearLayout.setVisibility(View.GONE);
        } else {
            linearLayout.setVisibility(View.VISIBLE);
        }
    }

    private class ActionClickListener implements View.OnClickListener {

        /**
         * Reads the state from the grid's current child views. Each icon's tag, set in
         * bindInfoItem, is the item id passed to setInfoItemDelFlg together with the selected
         * flag.
         */
        private void saveSelections(GridView gridView) {
            int cnt = gridView.getChildCount();
            for (int i = 0; i < cnt; i++) {
                View child = gridView.getChildAt(i);
                ImageView imgCha = (ImageView) child.findViewById(R.id.img_cha);
                PowerDao.setInfoItemDelFlg((String) imgCha.getTag(), imgCha.isSelected());
            }
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // The back icon and the text button both cancel, but initPresenter hides the back
                // icon, which leaves the text button.
                case R.id.imgbtn_left:
                case R.id.tv_left:
                    onStart2();
                    break;
                case R.id.right_tv://保存
                    EventTracker.trackEvent("3031","cxnc",null);
                    saveSelections(gv_cows);
                    saveSelections(gv_breed);
                    saveSelections(gv_milk);
                    saveSelections(gv_else);
                    showToast2("已经修改完成");
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onMessage(Message msg) {

    }

    @Override
    public void onStringEvent(StringModel model) {

    }

    @Override
    public EventCallback getPresenter() {
        return this;
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public void onStart2() {
        finish();
    }

    private class InfoItemAdapter extends CommonListAdapter {

        public InfoItemAdapter(Context cxt, List<InfoItemModel> datas, int layoutID) {
            super(cxt, datas, layoutID);
        }

        @Override
        public void convert(ViewHolder holder, Object item, int position) {
            bindInfoItem(holder, (InfoItemModel) item, position);
        }

        public void bindInfoItem(ViewHolder holder, InfoItemModel item, final int position) {
            ImageView imgCha = (ImageView) holder.getView(R.id.img_cha);
            // An icon is selected when the item's delete flag is "0", and its tag ties the icon to
            // its item for saving.
            imgCha.setSelected(item.getDelFlg().equals("0"));
            imgCha.setTag(item.getItemId());
            imgCha.setVisibility(View.VISIBLE);
            ((ImageView) holder.getView(R.id.iv_info)).setImageResource(item.getInfoDrawable());
            TextView tvInfo = (TextView) holder.getView(R.id.tv_info);
            tvInfo.setTag(item.getEventId());
            tvInfo.setText(item.getInfoName());
        }

    }
}
