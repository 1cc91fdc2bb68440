/*
 * Loads herd survey figures and shows them as a summary screen with text totals, a pie chart and a
 * grid of category rows. On each resume, loadData hides the chart and calls
 * presenter3.getSurveyInfos() on a background thread, then sends message 0. onMessage handles
 * message 0 by reading the loaded figures back from presenter3 and filling every view. The views
 * that take clicks open detail screens, but only when their related count is nonzero. Grid item
 * clicks and pie slice selection both pass the same position index to
 * presenter3.startTransitActivity. colorIds is shared between onMessage and the grid adapter.
 */
package com.dradevo.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.selritro.inner.view.gridview.MyGridView;
import com.dradevo.R;
import com.dradevo.adapter.CommonListAdapter;
import com.dradevo.callback.EventCallback;
import com.dradevo.survey.impl.CattleSurveyImpl;
import com.dradevo.external.ViewHolder;
import com.dradevo.manager.ChartHelper;
import com.dradevo.manager.EventTracker;
import com.dradevo.model.FiveParamModel;
import com.dradevo.model.event.StringModel;
import com.dradevo.utils.ScreenUtils;
import com.dradevo.widget.LoadingDialog;
import com.dradevo.widget.dot.DotView;

import java.util.ArrayList;
import java.util.List;

public class CattleSurveyActivity extends BaseActivityNew implements EventCallback {
    /**
     * Created in initPresenter and filled by getSurveyInfos on the loader thread. Every count,
     * row, colour and chart value shown on this screen is read from it.
     */
    CattleSurveyImpl presenter3;
    @BindView(R.id.right_tv)
    TextView right_tv;
    @BindView(R.id.gv_items)
    MyGridView gv_items;
    @BindView(R.id.hou_bei_count)
    TextView hou_bei_count;
    @BindView(R.id.tv_hou_bei_percent)
    TextView tv_hou_bei_percent;
    @BindView(R.id.imgbtn_left)
    ImageButton imgbtnLeft;
    @BindView(R.id.txt_title)
    TextView txt_title;
    @BindView(R.id.myPieChart)
    PieChart myPieChart;
    @BindView(R.id.tv_pj_tai_ci)
    TextView tv_pj_tai_ci;
    @BindView(R.id.ll_chengmu)
    LinearLayout ll_chengmu;
    @BindView(R.id.ll_houbei)
    LinearLayout ll_houbei;
    @BindView(R.id.rl_bulls)
    RelativeLayout rl_bulls;
    @BindView(R.id.cheng_mu_count)
    TextView cheng_mu_count;
    @BindView(R.id.tv_cheng_mu_percent)
    TextView tv_cheng_mu_percent;
    @BindView(R.id.bull_size)
    TextView bull_size;

    /**
     * Row colours. onMessage sets this before it builds the grid adapter, and bindItem reads it by
     * row position, so it needs at least as many entries as there are rows.
     */
    ArrayList<Integer> colorIds;

    /**
     * The back button reaches this through ButtonClickListener, so leaving the screen just
     * finishes the activity.
     */
    @Override
    public void onStart2() {
        finish();
    }


    /**
     * One new instance is attached to each clickable view, and it dispatches on the view id. Each
     * detail branch records a tracking event first and then opens its screen only if the related
     * count is nonzero, so a tap on an empty category is tracked but does nothing else.
     */
    private class ButtonClickListener implements View.OnClickListener{


        @Override
        public void onClick(View v) {
            Intent intent = new Intent();

            switch (v.getId()){
                case R.id.ll_houbei:
                    EventTracker.trackEvent("3045", "cxnc", null);

                    // Both distribution branches go through TransitActivity with tag "0032" and an
                    // empty arg. Only the content extra differs: ageDistribute here,
                    // parityDistribute in the branch below.
                    if (presenter3.cowsTotalCount()!= 0){
                        intent.setClass(CattleSurveyActivity.this, TransitActivity.class);
                        intent.putExtra("tag","0032");
                        intent.putExtra("arg", "");
                        intent.putExtra("content", "ageDistribute");
                        startActivity(intent);
                    }
                    break;
                case R.id.ll_chengmu:

                    EventTracker.trackEvent("3044", "cxnc", null);

                    if (presenter3.milkingAndDryTotal()!= 0){

                        intent.setClass(CattleSurveyActivity.this, TransitActivity.class);
                        intent.putExtra("tag","0032");
                        intent.putExtra("arg", "");
                        intent.putExtra("content", "parityDistribute");
                        startActivity(intent);
                    }

                    break;
                case R.id.rl_bulls:

                    EventTracker.trackEvent("3043", "cxnc", null);

                    // The bull detail opens ShowOxContentActivity directly, with the category
                    // label as its content extra, rather than going through TransitActivity.
                    if (presenter3.getBullCount() != 0){
                        intent.setClass(CattleSurveyActivity.this, ShowOxContentActivity.class);
                        intent.putExtra("content", "公牛");
                        startActivity(intent);
                    }
                    break;

                case R.id.imgbtn_left:
                    onStart2();
                    break;
            }
        }
    }

    /**
     * The grid position is passed on unchanged, so grid rows and presenter entries must share the
     * same order.
     */
    private class GridItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            presenter3.startTransitActivity(position);
        }
    }


    /**
     * Runs after the loader thread finishes. It must run on the UI thread because every step here
     * writes to views.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
            case 0:

                // This must be assigned before the adapter below is created, because bindItem
                // indexes into it.
                colorIds = presenter3.barColorIds();

                List<FiveParamModel> datas = presenter3.buildSummaryRows();

                // The third field of the first two rows is parsed as a float. That needs at least
                // two rows and numeric text, otherwise an IndexOutOfBoundsException or
                // NumberFormatException is thrown.
                float  chengMuPercent = Float.valueOf(datas.get(0).getThirdPara());
                float  houBeiPercet = Float.valueOf(datas.get(1).getThirdPara());
                float a = chengMuPercent + houBeiPercet;
                // The first label shows the sum of both percentages rounded to one decimal, and
                // the second label shows the remainder of 100. Example: "40.0" and "25.5" give
                // 65.5% and 34.5%, so the two labels always add up to 100.
                float vafloat  = ScreenUtils.roundTo(a,1);

                tv_cheng_mu_percent.setText(vafloat+"%");
                // Concatenating with "" turns the int count into text, so setText is not called
                // with an int, which it would treat as a resource id.
                cheng_mu_count.setText(""+presenter3.milkingAndDryTotal());
                tv_hou_bei_percent.setText(ScreenUtils.roundTo(100 - vafloat, 1) + "%");
                hou_bei_count.setText(""+presenter3.cowsTotalCount());
                tv_pj_tai_ci.setText(presenter3.formatAverageParity());
                bull_size.setText(String.valueOf(presenter3.getBulls()));

                // The chart is made visible again here because loadData hid it while the data was
                // loading.
                myPieChart.setVisibility(View.VISIBLE);
                // The chart slices use presenter3's ratios, labels and colours, and the listener
                // passed in makes slice taps work like grid taps.
                ChartHelper.setupPieChart(myPieChart, presenter3.buildTotalSpan(), presenter3.milkRatios(), presenter3.placeholderLabels(),
                        presenter3.barColors(), new ChartValueSelectedListener());

                // A new adapter is built on each load, so the rows always match the latest datas
                // list.
                gv_items.setAdapter(new DistributionAdapter(this, datas, R.layout.item_cow_classfly));

                break;
        }
    }

    @Override
    public void onStringEvent(StringModel event) {

    }

    /**
     * Sets the layout and binds the views before any field is used. presenter3 is created here,
     * before onResume calls loadData, which reads it.
     */
    @Override
    public void initPresenter() {
        setContentView(R.layout.activity_cattle_survey);
        ButterKnife.bind(this);
        txt_title.setText("牛群概况");


        dialog = new LoadingDialog(this, 0, false, false);

        imgbtnLeft.setOnClickListener(new ButtonClickListener());
        presenter3= new CattleSurveyImpl(this);
        gv_items.setOnItemClickListener(new GridItemClickListener());
        rl_bulls.setOnClickListener(new ButtonClickListener());
        ll_chengmu.setOnClickListener(new ButtonClickListener());
        ll_houbei.setOnClickListener(new ButtonClickListener());
    }

    @Override
    public EventCallback getPresenter() {
        return this;
    }

    @Override
    public boolean isActive() {

        return false;
    }

    /**
     * The chart stays invisible until onMessage fills it, so stale or empty slices are never
     * shown. Only the presenter is touched off the UI thread, and all view updates wait for
     * message 0.
     */
    public  void loadData(){
        myPieChart.setVisibility(View.INVISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                presenter3.getSurveyInfos();

                sendHandlerMessage(0);
            }
        }).start();
    }

    /**
     * The dialog is shown and the data reloaded every time the screen comes back, so the figures
     * are refreshed after returning from a detail screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        dialog.show();
        loadData();
    }

    /**
     * Binds each FiveParamModel row of the grid: its first, second and third fields become the
     * type, count and percent labels.
     */
    private class DistributionAdapter extends CommonListAdapter {
        private DistributionAdapter(Context context, List<FiveParamModel> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, Object item, int pos) {
            bindItem(holder, (FiveParamModel) item, pos);
        }
        public void bindItem(ViewHolder holder, FiveParamModel item, int position) {
            DotView dot = (DotView)holder.getView(R.id.iv_dot);
            // The dot colour is taken from the colour at the same index as the row, matching the
            // row order used when the grid was built.
            dot.setColorId(colorIds.get(position));
            dot.setRadis(getResources().getDimensionPixelSize(R.dimen.px_8));

            TextView tv_type = (TextView) holder.getView(R.id.tv_type);
            tv_type.setText(item.getFirstPara());

            TextView tv_count = (TextView) holder.getView(R.id.tv_count);
            tv_count.setText(item.getSecondPara());

            TextView tv_percent = (TextView) holder.getView(R.id.tv_percent);
            // The third field already holds the number, so only the percent sign is added here.
            tv_percent.setText(item.getThirdPara() + "%");
        }
    }

    /**
     * In MPAndroidChart pie charts, the highlight x value is the slice index. It is truncated to
     * int and used like a grid position.
     */
    private class ChartValueSelectedListener implements OnChartValueSelectedListener {

        @Override
        public void onValueSelected(Entry entry, Highlight highlight) {
            presenter3.startTransitActivity((int) highlight.getX());

        }

        @Override
        public void onNothingSelected() {

        }
    }
}
