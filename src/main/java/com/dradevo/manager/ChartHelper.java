/*
 * Configures MPAndroidChart bar, pie and donut charts from parallel lists of labels, values and
 * colours supplied by the caller. Each public setup method styles the chart and turns the lists
 * into one data set indexed by position. It then attaches the data and calls invalidate so the
 * view redraws, and the two pie variants also start a vertical animation. The bar chart sums its
 * values first so each bar label can show its share of the total. The pie charts let the library
 * convert values to percentages, and they differ in hole size, slice spacing and whether value
 * text is drawn.
 */
package com.dradevo.manager;

import android.graphics.Color;
import android.graphics.Typeface;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.dradevo.DradeVoApplication;
import com.dradevo.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class ChartHelper {

    /**
     * Turns each inner list into one BarDataSet whose entries sit at x equal to their position in
     * that list. Each set takes the colour at the same outer index, so colors needs at least as
     * many elements as dataSets.
     */
    private static List<IBarDataSet> buildBarDataSets(List<List<Integer>> dataSets, List<Integer> colors) {
        List<IBarDataSet> result = new ArrayList<>();
        for (int i = 0; i < dataSets.size(); i++) {
            ArrayList<BarEntry> entries = new ArrayList<>();
            List<Integer> entryData = dataSets.get(i);
            for (int j = 0; j < entryData.size(); j++) {
                entries.add(new BarEntry(j, entryData.get(j)));
            }

            BarDataSet barDataSet = new BarDataSet(entries, "");
            barDataSet.setValueFormatter(new IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    return null;
                }
            });

            barDataSet.setBarBorderWidth(0.2f);
            barDataSet.setColor(colors.get(i));
            result.add(barDataSet);
        }
        return result;
    }

    /**
     * Builds one bar per yValues element at x equal to its index, labelled on the axis by xValues
     * at that index and coloured from colors, then hooks up the selection listener.
     */
    public static void setupBarChart(final BarChart barChart, final List<String> xValues, List<Integer> yValues, List<Integer> colors, OnChartValueSelectedListener onChartValueSelectedListener) {

        int sum = 0;
        for (int i = 0; i < yValues.size(); i++) {
            sum = sum+yValues.get(i);
        }
        // A final copy of the total, so the anonymous value formatter below can capture it.
        final int s = sum;
        barChart.setOnChartValueSelectedListener(onChartValueSelectedListener);

        barChart.setBackgroundColor(DradeVoApplication.getAppContext().getResources().getColor(R.color.color_white));
        barChart.setDrawBarShadow(false);
        barChart.setDrawGridBackground(false);
        barChart.getDescription().setEnabled(false);
        barChart.setDrawValueAboveBar(true);
        // if more than 60 entries are displayed in the chart, no values will be
        // drawn
        barChart.setMaxVisibleValueCount(60);

        barChart.setDragEnabled(true);
        barChart.setScaleEnabled(true);

        barChart.setPinchZoom(true);
        XAxis xAxis = barChart.getXAxis();
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // Granularity 1 keeps axis labels on whole-number x positions, which are the bar indexes
        // the formatter maps to xValues.
        xAxis.setGranularity(1f);
        xAxis.setTextSize(12f);
        xAxis.setTextColor(
                DradeVoApplication.getAppContext().getResources().getColor(R.color.color_cblack));
        xAxis.setValueFormatter(new IAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The float axis position is truncated to an index into xValues. A position past
                // the end of the list throws IndexOutOfBoundsException, so xValues must be at
                // least as long as yValues.
                return xValues.get((int) value);
            }
        });
        xAxis.setDrawLabels(true);

        YAxis axisLeft = barChart.getAxisLeft();
        // Aims for 8 labels without forcing the count; with the next lines the axis starts at 0
        // and adds no headroom above the tallest bar.
        axisLeft.setLabelCount(8, false);
        axisLeft.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        axisLeft.setSpaceTop(0f);
        axisLeft.setAxisMinimum(0f);
        axisLeft.setTextSize(12f);
        axisLeft.setTextColor(
                DradeVoApplication.getAppContext().getResources().getColor(R.color.color_cblack));

        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
        for (int i = 0; i < yValues.size(); i++) {
			yVals1.add(new BarEntry(i, yValues.get(i)));
        }

        BarDataSet set1;
        set1 = new BarDataSet(yVals1, "");
		// Colours are applied bar by bar in list order, and the library repeats the list when
		// there are fewer colours than bars.
		set1.setColors(colors);
        set1.setValueTextColor(
                DradeVoApplication.getAppContext().getResources().getColor(R.color.color_cblack));
        set1.setValueTextSize(12f);
        // label each bar with its value and its share of the total
        set1.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {

                String result = "";
                // A zero total gives an empty label instead of dividing by zero.
                if (s == 0) {
                    result ="";
                } else {
                    int v = (int)value;
                    // Example: values 3 and 1 give s = 4, so the first bar reads "3 (75.0%)" and
                    // the second "1 (25.0%)". With values 1 and 2, the first share is 100*1/3 =
                    // 33.33…, which is rounded to "33.3%".
                    result = v+" ("+roundToOneDecimal(100*value/s)+"%)";
                }
                return result;
            }
        });

        BarData data;
        data = new BarData(set1);
        // Bars take a quarter of the one-unit spacing between x positions.
        data.setBarWidth(0.25f);
        barChart.setData(data);
        // With a single unlabelled data set, the right axis and the legend are switched off.
        barChart.getAxisRight().setEnabled(false);
        Legend legend = barChart.getLegend();
        legend.setEnabled(false);
        barChart.invalidate();
    }
    /**
     * Draws a thin ring whose hole covers 83.3 percent of the radius. Values are converted to
     * percentages, but EmptyValueFormatter blanks their text. The loop runs over xValues, so
     * yValues must be at least as long.
     */
    public static void setupPieChart(PieChart pieChart,CharSequence centerText, List<Float> yValues, List<String> xValues, ArrayList<Integer> colors, OnChartValueSelectedListener onChartValueSelectedListener) {
        pieChart.setUsePercentValues(true);
        pieChart.getDescription().setEnabled(false);
        pieChart.setExtraOffsets(0, 0, 0, 0);

        pieChart.setDragDecelerationFrictionCoef(0.95f);

        pieChart.setRotationAngle(0);
        pieChart.setRotationEnabled(true);
        pieChart.setHighlightPerTapEnabled(true);

        pieChart.setOnChartValueSelectedListener(onChartValueSelectedListener);
        pieChart.setDrawHoleEnabled(true);
        pieChart.setDrawCenterText(true);

        pieChart.setHoleColor(Color.WHITE);
        pieChart.setHoleRadius(83.3f);
        pieChart.setCenterText(centerText);

        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(110);
        // A transparent circle of radius 0 lies inside the hole, so no translucent band is drawn
        // around it.
        pieChart.setTransparentCircleRadius(0f);


        ArrayList<PieEntry> values = new ArrayList<PieEntry>();

        for (int i = 0; i < xValues.size(); i++) {
            // Slice i pairs value yValues[i] with label xValues[i].
            values.add(new PieEntry(yValues.get(i), xValues.get(i)));
        }

        PieDataSet dataSet = new PieDataSet(values, "Election Results");
        dataSet.setDrawIcons(false);

        dataSet.setSliceSpace(0f);
        dataSet.setSelectionShift(5f);

        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        data.setValueFormatter(new EmptyValueFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);
        data.setValueTypeface(Typeface.DEFAULT);
        pieChart.setData(data);

        // undo all highlights
        pieChart.highlightValues(null);
        Legend legend = pieChart.getLegend();
        legend.setEnabled(false);
        pieChart.invalidate();


        // The 1400 ms animation grows the slices in with ease-in-out timing after the data is set.
        pieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);


    }
    /**
     * new BigDecimal(float) starts from the exact binary value of the float and rounds half up to
     * one decimal, then converts back to the nearest float. For example, 12.25f is exact and
     * becomes 12.3, and 33.333332f becomes 33.3.
     */
    private static float roundToOneDecimal(float value) {
        BigDecimal myValue = new BigDecimal(value);
        myValue = myValue.setScale(1, RoundingMode.HALF_UP);
        return myValue.floatValue();
    }

    /**
     * Overrides both formatting methods of PercentFormatter to return an empty string, so a data
     * set using it draws blank value text.
     */
    private static class EmptyValueFormatter extends PercentFormatter {
        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            return "";
        }

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            return "";
        }
    }

    /**
     * Same setup as setupPieChart but with a wider ring: a 58 percent hole, a translucent band out
     * to 61 percent, 3 dp gaps between slices and 5 dp padding. PercentFormatter labels each slice
     * with its share of the total, so values 1 and 3 are labelled as 25 and 75 percent.
     */
    public static void setupDonutChart(PieChart pieChart, CharSequence centerText, List<Float> yValues, List<String> xValues, ArrayList<Integer> colors, OnChartValueSelectedListener onChartValueSelectedListener) {

        pieChart.setUsePercentValues(true);
        pieChart.getDescription().setEnabled(false);
        pieChart.setExtraOffsets(5, 5, 5, 5);

        pieChart.setDragDecelerationFrictionCoef(0.95f);

        pieChart.setCenterText(centerText);
        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(Color.WHITE);

        pieChart.setDrawCenterText(true);

        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(110);
        pieChart.setHoleRadius(58f);
        pieChart.setTransparentCircleRadius(61f);
        pieChart.setRotationAngle(0);
        pieChart.setRotationEnabled(true);
        pieChart.setHighlightPerTapEnabled(true);

        pieChart.setOnChartValueSelectedListener(onChartValueSelectedListener);

        ArrayList<PieEntry> values = new ArrayList<PieEntry>();

        for (int i = 0; i < xValues.size(); i++) {
            values.add(new PieEntry(yValues.get(i), xValues.get(i)));
        }

        PieDataSet dataSet = new PieDataSet(values, "Election Results");
        dataSet.setDrawIcons(false);

        dataSet.setSliceSpace(3f);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(5f);

        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);
        data.setValueTypeface(Typeface.DEFAULT);

        pieChart.setData(data);

        // undo all highlights
        pieChart.highlightValues(null);
        Legend legend = pieChart.getLegend();
        legend.setEnabled(false);
        pieChart.invalidate();

        pieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
    }
}
