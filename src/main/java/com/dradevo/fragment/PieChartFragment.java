/*
 * Shows herd statistics for the category passed in the "Arg" argument as a pie chart, a legend
 * grid, a bottom grid and a bar chart, all filled from one HerdStatsHelper. Each onResume shows
 * the loading dialog, hides both charts and runs loadStats on a new thread. That thread then posts
 * message 0 to the handler. The handler reads the helper's prepared labels, ratios, colors and
 * models on its own thread and builds the charts and grids before closing the dialog. Tapping a
 * pie slice or a legend cell opens the helper's detail list for that index.
 */
package com.dradevo.fragment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.selritro.inner.view.gridview.MyGridView;
import com.dradevo.R;
import com.dradevo.adapter.CommonListAdapter;
import com.dradevo.external.ViewHolder;
import com.dradevo.herdstats.HerdStatsHelper;
import com.dradevo.manager.ChartHelper;
import com.dradevo.model.FiveParamModel;
import com.dradevo.model.event.StringModel;
import com.dradevo.widget.dot.DotView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//饼状图和分栏
public class PieChartFragment extends BaseFragment {

    @ViewInject(R.id.imgbtn_left)
    ImageButton backButton;
    @ViewInject(R.id.txt_title)
    TextView titleView;
    @ViewInject(R.id.tv_introduce)
    TextView introduceView;
    @ViewInject(R.id.myPieChart)
    PieChart pieChart;
    @ViewInject(R.id.gv_items)
    MyGridView itemGrid;
    @ViewInject(R.id.gv_bittom_items)
    MyGridView bottomGrid;
    @ViewInject(R.id.ll_bottom)
    LinearLayout bottomLayout;
    @ViewInject(R.id.bar_chart)
    BarChart barChart;
    @ViewInject(R.id.ll_introduce)
    LinearLayout introduceLayout;

    /**
     * Created in createContentView and shared by the loader thread, the handler and the click
     * listeners; the handler reads its current* getters only after loadStats has returned on the
     * loader thread.
     */
    HerdStatsHelper dataPresenter;

    /**
     * Color ids copied from the helper when data arrives; ItemGridAdapter indexes it by row
     * position, so it needs at least one entry per legend model.
     */
    ArrayList<Integer> colors;

    /**
     * A fresh Message carries only a code from the loader thread to the handler: 0 builds the
     * views from the helper, 1 just dismisses the dialog.
     */
    private void sendMessageWhat(int what) {
        Message message = new Message();
        message.what = what;
        handler.sendMessage(message);
    }

    /**
     * A no-argument Handler binds to the looper of the thread that constructs it, so every chart
     * and grid update below runs there rather than on the loader thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Assigned before the legend adapter is created because its bindItem reads
                    // colors for each row.
                    colors = dataPresenter.currentColorIds();
                    pieChart.setVisibility(View.VISIBLE);

                    ChartHelper.setupPieChart(pieChart, dataPresenter.currentTotalLabel(), dataPresenter.currentRatios(),
                            dataPresenter.currentLabels(), dataPresenter.currentColors(), new ChartSelectListener());

                    // One legend column per label, so four labels lay out as a single row of four
                    // cells.
                    itemGrid.setNumColumns(dataPresenter.currentLabels().size());
                    itemGrid.setAdapter(new ItemGridAdapter(getContext(), dataPresenter.currentModels(), R.layout.item_cow_classfly));
                    bottomGrid.setNumColumns(4);
                    bottomGrid.setAdapter(new BottomGridAdapter(getContext(), dataPresenter.currentSubModels(), R.layout.adapter_gv_niuqun_bottom));

                    dataPresenter.setupChart(barChart, bottomLayout);

                    // The dialog opened in loadData closes only after every view has been filled.
                    loadingDialog.cancel();
                    break;

                case 1:
                    loadingDialog.cancel();
                    break;

                default:
                    break;

            }
            super.handleMessage(msg);
        }

    };

    @Override
    public View createContentView() {
        View view = View.inflate(activity, R.layout.fragment_pie_chart, null);
        ViewUtils.inject(this, view);
        // Registered here and unregistered in onDestroy, so events reach the fragment for its
        // whole lifetime, not only while it is visible.
        EventBus.getDefault().register(this);//注册eventBus

        // The "Arg" argument selects which statistics the helper loads, while "Content" becomes
        // the title.
        dataPresenter=new HerdStatsHelper(getContext(), getArguments().getString("Arg"));
        dataPresenter.updateOtherLabel(introduceLayout, introduceView);

        titleView.setText(getArguments().getString("Content"));
        itemGrid.setOnItemClickListener(new ItemClickListener());
        bottomGrid.setOnItemClickListener(new BottomItemClickListener());
        backButton.setOnClickListener(new BackClickListener());

        return view;
    }

    @Override
    public void initData() {

    }

    public static Fragment newInstance() {
        return new PieChartFragment();
    }

    @Subscribe (threadMode = ThreadMode.MAIN)
    public void getMessage(StringModel stringModel) {

    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);//反注册EventBus
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so coming back from a detail screen rebuilds the charts.
        loadData();
    }

    private void loadData() {
        loadingDialog.show();
        // The handler makes the pie chart visible again itself, while the bar chart is left to the
        // helper's setupChart.
        pieChart.setVisibility(View.INVISIBLE);
        barChart.setVisibility(View.INVISIBLE);

        // The result is not put in the message; the handler reads it back from the helper after
        // loadStats returns.
        new Thread(new Runnable() {
            @Override
            public void run() {
                dataPresenter.loadStats();
                sendMessageWhat(0);
            }

        }).start();

    }

    private class ItemClickListener implements android.widget.AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Grid position doubles as the category index in the helper's detail lists.
            dataPresenter.openDetailList(position);
        }
    }

    private class BottomItemClickListener implements android.widget.AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            dataPresenter.openYoungDetail(position);
        }
    }

    private class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.imgbtn_left:
                    getActivity().finish();
                    break;

            }
        }
    }


    private class ChartSelectListener implements OnChartValueSelectedListener {
        @Override
        public void onValueSelected(Entry entry, Highlight h) {
            // The highlight's x value is the slice index, truncated to int, so a slice tap opens
            // the same list as the matching legend cell.
            dataPresenter.openDetailList((int) h.getX());
        }

        @Override
        public void onNothingSelected() {

        }
    }

    private class ItemGridAdapter extends CommonListAdapter {

        private ItemGridAdapter(Context context, List<FiveParamModel> list, int itemLayoutRes) {
            super(context, list, itemLayoutRes);
        }

        public void bindItem(ViewHolder holder, FiveParamModel item, int position) {
            DotView dotView = (DotView) holder.getView(R.id.iv_dot);
            // Position indexes colors directly, so legend row 2 gets the third color id.
            dotView.setColorId(colors.get(position));
            dotView.setRadis(getResources().getDimensionPixelSize(R.dimen.px_8));
            ((TextView) holder.getView(R.id.tv_type)).setText(item.getFirstPara());
            ((TextView) holder.getView(R.id.tv_count)).setText(item.getSecondPara());
            ((TextView) holder.getView(R.id.tv_percent)).setText(item.getThirdPara() + "%");
        }

        @Override
        public void convert(ViewHolder helper, Object item, int position) {
            bindItem(helper, (FiveParamModel) item, position);
        }
    }

    private class BottomGridAdapter extends CommonListAdapter {

        private BottomGridAdapter(Context context, List<FiveParamModel> list, int itemLayoutRes) {
            super(context, list, itemLayoutRes);
        }

        public void bindItem(ViewHolder holder, FiveParamModel item, int position) {
            // The third parameter is kept as a tag on the count view instead of being displayed.
            holder.getView(R.id.tv_count).setTag(item.getThirdPara());
            ((TextView) holder.getView(R.id.tv_count)).setText(item.getSecondPara());
            ((TextView) holder.getView(R.id.tv_type)).setText(item.getFirstPara());
        }

        @Override
        public void convert(ViewHolder helper, Object item, int position) {
            bindItem(helper, (FiveParamModel) item, position);
        }
    }

}
