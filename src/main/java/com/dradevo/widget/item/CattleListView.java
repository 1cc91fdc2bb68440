/*
 * A collapsible section for one day's list of cattle: a header shows the day number and row count,
 * and tapping the header toggles the list below it. The constructor inflates the layout, finds the
 * child views, fills the header, then builds a CattleQueryAdapter2 from the given list. Row taps
 * report the tapped row's cattle id to the IndexCallback together with this view's Integer tag.
 * Callers then change rows in place through selectAll, deselectAll, updateCattle and removeCattle,
 * which mutate the models and refresh the adapter or the visible rows.
 */
package com.dradevo.widget.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradevo.R;
import com.dradevo.adapter.CattleQueryAdapter2;
import com.dradevo.callback.IndexCallback;
import com.dradevo.mvp.model.CattleQueryModel;

import java.util.List;

public class CattleListView extends LinearLayout {

    LinearLayout titleView;
    TextView titleText;
    TextView countText;
    ImageView arrowImage;
    ListView listView;
    CattleQueryAdapter2 adapter;

    /**
     * The list passed to the constructor; updateCattle searches this list, while removeCattle
     * searches the adapter's own list.
     */
    List<CattleQueryModel> cattles;
    IndexCallback callback;


    public CattleListView(Context context, List<CattleQueryModel> cattles, String pageType, int days, IndexCallback
            callback) {
        this(context, null, cattles, pageType, days, callback);
    }

    public CattleListView(Context context, AttributeSet attrs, List<CattleQueryModel> cattles, String pageType,
                          int days, IndexCallback callback) {
        super(context, attrs);
        // The layout is inflated into this view itself so that findViews can locate its children;
        // this must run before findViews, and findViews must run before the header and list setup
        // that use those fields.
        LayoutInflater.from(context).inflate(R.layout.item_task_list_new, this);
        this.cattles = cattles;
        findViews();
        showDayCount(cattles, days);
        setupList(cattles, pageType, callback);
        this.callback = callback;
    }


    private void showDayCount(List<CattleQueryModel> cattles, int days) {
        countText.setText(cattles.size() + "");
        // For days = 3 the title reads "第3天"; the count is the list size at construction and is
        // later kept current only by removeCattle.
        titleText.setText("第" + days + "天");
        // The section starts expanded: a selected arrow means the list is visible, and
        // TitleClickListener flips both together.
        arrowImage.setSelected(true);
        titleView.setOnClickListener(new TitleClickListener());
    }

    private void setupList(List<CattleQueryModel> cattles, String pageType, IndexCallback callback) {
        adapter = new CattleQueryAdapter2(getContext(), pageType, callback);
        adapter.addItems(cattles);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClickListener());
    }


    class TitleClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_title_view:
                    if (arrowImage.isSelected()) {
                        arrowImage.setImageResource(R.drawable.down_normal);
                        arrowImage.setSelected(false);
                        listView.setVisibility(GONE);
                    } else {
                        arrowImage.setImageResource(R.drawable.up_normal);
                        arrowImage.setSelected(true);
                        listView.setVisibility(VISIBLE);
                    }
                    break;
            }
        }
    }

    class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The caller must set this view's tag to an Integer before any row is tapped, because
            // it is cast and unboxed here; it identifies this section to the callback alongside
            // the tapped cattle id.
            callback.onIndexLabelChanged((Integer) CattleListView.this.getTag(),
                    adapter.getCattleList().get(position).cattle_id);
        }
    }

    private void findViews() {
        titleView = (LinearLayout) findViewById(R.id.ll_title_view);
        titleText = (TextView) findViewById(R.id.title_content);
        countText = (TextView) findViewById(R.id.tv_count);
        arrowImage = (ImageView) findViewById(R.id.iv_title_right);
        listView = (ListView) findViewById(R.id.lv_content);
    }

    public void selectAll() {
        for (int i = 0, count = adapter.getCount(); i < count; i++) {
            CattleQueryModel queryModel = (CattleQueryModel) adapter.getItem(i);
            queryModel.isSelected = true;
            // Maps an adapter position to an on-screen child index: with no headers and a first
            // visible position of 3, item 5 is child 2. Rows scrolled off screen give null and are
            // skipped, so for those rows only the model flag changes.
            View row = listView.getChildAt(i + listView.getHeaderViewsCount() - listView.getFirstVisiblePosition());
            if (row != null) ((ImageView) row.findViewById(R.id.check_img)).setSelected(true);
        }
    }

    public void updateCattle(CattleQueryModel cow) {
        CattleQueryModel toUpdate = null;
        for (int j = 0; j < cattles.size(); j++) {
            // The loop keeps scanning after a hit, so if ids repeat, the last match is the one
            // updated; every element needs a non-null cattle_id.
            toUpdate = cattles.get(j).cattle_id.equals(cow.cattle_id) ? cattles.get(j) : toUpdate;
        }
        // With no match nothing is copied, but the adapter still refreshes.
        if (toUpdate == null) {
            adapter.notifyDataSetChanged();
        } else {
            toUpdate.barn_name = cow.barn_name;
            toUpdate.growth_st = cow.growth_st;
            toUpdate.milk_st = cow.milk_st;
            toUpdate.breed_st = cow.breed_st;
            toUpdate.breeded = cow.breeded;
            toUpdate.close_flag = cow.close_flag;
            toUpdate.postpartum = cow.postpartum;
            toUpdate.event_time = cow.event_time;
            toUpdate.cattle_id = cow.cattle_id;
            toUpdate.cattle_no = cow.cattle_no;
            adapter.notifyDataSetChanged();
        }
    }

    public void removeCattle(String cattle_id) {
        // This local list shadows the field, so removal works on the adapter's list, which is the
        // list the rows display.
        List<CattleQueryModel> cattles = adapter.getCattleList();
        int index = -1;
        for (int i = 0; i < cattles.size(); i++) {
            if (cattles.get(i).cattle_id.equals(cattle_id))
                index = i;
        }
        if (index != -1) {
            cattles.remove(index);
            countText.setText(cattles.size() + "");
            adapter.notifyDataSetChanged();
            // Removing the last row hides the whole header, which leaves the section with no
            // visible title.
            if (cattles.size() == 0) {
                titleView.setVisibility(View.GONE);
            }
        }
    }

    public void deselectAll() {
        for (int i = 0, count = adapter.getCount(); i < count; i++) {
            CattleQueryModel queryModel = (CattleQueryModel) adapter.getItem(i);
            queryModel.isSelected = false;
            View row = listView.getChildAt(i + listView.getHeaderViewsCount() - listView.getFirstVisiblePosition());
            if (row != null) ((ImageView) row.findViewById(R.id.check_img)).setSelected(false);
        }
    }

    public CattleQueryAdapter2 getAdapter() {
        return adapter;
    }
}
