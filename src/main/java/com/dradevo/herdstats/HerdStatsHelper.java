/*
 * Computes counts and percentages of cattle by category for one herd type and turns them into
 * chart, list and total-label data. When a row or bar is tapped, it opens a filtered task list.
 * The constructor fixes the herd type string, and each public method switches on that string to
 * pick one family of private loaders and builders. loadStats must run first: it resets and refills
 * that family's counter fields from a CattleSurveyImpl query, and every ratio, model, label and
 * click handler reads those fields. Ratios, labels, colors, models and the status-code arrays
 * share one index order, so position i means the same category in each of them.
 */
package com.dradevo.herdstats;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.dradevo.R;
import com.dradevo.activity.TaskListCommonActivity;
import com.dradevo.survey.impl.CattleSurveyImpl;
import com.dradevo.manager.ChartHelper;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.FiveParamModel;
import com.dradevo.model.TenParamModel;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class HerdStatsHelper {
    private Context context;
    private String herdType;
    /**
     * Status codes in the same order as the rows built by breedModels, so openDetailList can turn
     * a tapped row index into its code. The last entry is a literal label rather than a code and
     * gets special handling there. An index of four or more throws ArrayIndexOutOfBoundsException.
     */
    private String[] dairyBreedCodes = new String[]{"03", "02", "10", "繁育状态不详"};
    /**
     * Status codes in the same order as the sub-rows of breedSubModels, indexed by
     * openYoungDetail.
     */
    private String[] dairyNewCodes = new String[]{"01", "06", "07", "09"};
    /**
     * Same order as the rows of youngModels; used by the young branch of openDetailList.
     */
    private String[] youngBreedCodes = new String[]{"03", "02", "10", "繁育状态不详"};
    /**
     * Same order as youngSubModels, which has no "06" row, so it is one entry shorter than
     * dairyNewCodes.
     */
    private String[] youngNewCodes = new String[]{"01", "07", "09"};
    private int suckleTotal;
    private int suckleCount;
    private int weanCount;
    /**
     * Float copy of suckleTotal, so the ratio divisions run in float arithmetic; a zero here makes
     * suckleRatios return zeros instead of dividing. The other *Base fields play the same role for
     * their families.
     */
    private float suckleBase;
    private int dryTotal;
    private int normalDryCount;
    private int abnormalDryCount;
    private float dryBase;
    /**
     * Filled from a separate bred-cow query rather than from the dry totals; these two counts feed
     * only the bar chart and its taps.
     */
    private int dryPregnantCount;
    private int dryOpenCount;
    private int breedTotal;
    private int pregnantCount;
    private int breedingUncheckedCount;
    private int forbiddenCount;
    /**
     * Collects the four sub-statuses folded into the "other" row plus any status code the loader
     * does not recognise.
     */
    private int otherCount;
    private float breedBase;
    private int waitBreedCount;
    private int newlyCalvedCount;
    private int abortedCount;
    private int notPregnantCount;
    private int youngTotal;
    private int youngPregnantCount;
    private int youngBredCount;
    private int youngForbiddenCount;
    /**
     * Young-stock counterpart of otherCount: the three sub-statuses plus unrecognised codes.
     */
    private int youngOtherCount;
    private float youngBase;
    private int youngWaitBreedCount;
    private int youngAbortedCount;
    private int youngNotPregnantCount;
    private int growTotal;
    /**
     * Filled from list sizes rather than parsed counts; see loadGrowStats.
     */
    private int growBigCount;
    private int growSmallCount;
    private float growBase;

    /**
     * Only stores the arguments; nothing is read from the survey until loadStats is called.
     */
    public HerdStatsHelper(Context context, String herdType) {
        this.context = context;
        this.herdType = herdType;
    }

    /**
     * There is no default branch, so an unknown herd type loads nothing and every counter keeps
     * its value, which is zero on a fresh instance. Each loader resets its own fields before
     * reading, so calling this again refreshes only the current family.
     */
    public void loadStats() {
        switch (herdType) {
            case "1036":
                loadSuckleStats();
                break;
            case "1033":
                loadDryStats();
                break;
            case "1032":
                loadBreedStats();
                break;
            case "1034":
                loadYoungStats();
                break;
            case "1035":
                loadGrowStats();
                break;
        }
    }

    /**
     * Returns resolved color ints in row order; currentColorIds returns the matching resource ids
     * in the same order, for callers that resolve colors themselves.
     */
    public ArrayList<Integer> currentColors() {
        ArrayList<Integer> colors;
        switch (herdType) {
            case "1036":
                colors = suckleColors();
                break;
            case "1033":
                colors = dryColors();
                break;
            case "1032":
                colors = breedColors();
                break;
            case "1034":
                colors = youngColors();
                break;
            case "1035":
                colors = buildGrowColors();
                break;
            default:
                colors = new ArrayList<>();
        }
        return colors;
    }

    public ArrayList<Integer> currentColorIds() {
        ArrayList<Integer> colorIds;
        switch (herdType) {
            case "1036":
                colorIds = suckleColorIds();
                break;
            case "1033":
                colorIds = dryColorIds();
                break;
            case "1032":
                colorIds = breedColorIds();
                break;
            case "1034":
                colorIds = youngColorIds();
                break;
            case "1035":
                colorIds = buildGrowColorIds();
                break;
            default:
                colorIds = new ArrayList<>();
        }
        return colorIds;
    }

    /**
     * Returns one blank label per ratio: two for the suckle, dry and grow families, four for breed
     * and young. Chart slices therefore get an entry each but show no text.
     */
    public List<String> currentLabels() {
        List<String> labels;
        switch (herdType) {
            case "1036":
                labels = suckleBlankLabels();
                break;
            case "1033":
                labels = dryBlankLabels();
                break;
            case "1032":
                labels = breedBlankLabels();
                break;
            case "1034":
                labels = youngBlankLabels();
                break;
            case "1035":
                labels = growBlankLabels();
                break;
            default:
                labels = new ArrayList<>();
        }
        return labels;
    }

    /**
     * Returns percentages rounded to one decimal, in the same order as currentModels. They are all
     * zero when the family's total is zero, and empty for an unknown herd type.
     */
    public List<Float> currentRatios() {
        List<Float> ratios;
        switch (herdType) {
            case "1036":
                ratios = suckleRatios();
                break;
            case "1033":
                ratios = dryRatios();
                break;
            case "1032":
                ratios = breedRatios();
                break;
            case "1034":
                ratios = youngRatios();
                break;
            case "1035":
                ratios = growRatios();
                break;
            default:
                ratios = new ArrayList<>();
        }
        return ratios;
    }

    /**
     * An unknown herd type falls back to breedTotal, which stays zero unless the breed loader has
     * run on this instance.
     */
    public SpannableString currentTotalLabel() {
        SpannableString totalLabel;
        switch (herdType) {
            case "1036":
                totalLabel = buildCountLabel(suckleTotal);
                break;
            case "1033":
                totalLabel = buildCountLabel(dryTotal);
                break;
            case "1032":
                totalLabel = buildCountLabel(breedTotal);
                break;
            case "1034":
                totalLabel = buildCountLabel(youngTotal);
                break;
            case "1035":
                totalLabel = buildCountLabel(growTotal);
                break;
            default:
                totalLabel = buildCountLabel(breedTotal);
        }
        return totalLabel;
    }

    /**
     * Each builder calls currentRatios, which dispatches on herdType again. A builder therefore
     * receives its own family's ratios only because herdType matches the branch that chose it.
     */
    @NonNull
    public List<FiveParamModel> currentModels() {
        List<FiveParamModel> models;
        switch (herdType) {
            case "1036":
                models = suckleModels();
                break;
            case "1033":
                models = dryModels();
                break;
            case "1032":
                models = breedModels();
                break;
            case "1034":
                models = youngModels();
                break;
            case "1035":
                models = growModels();
                break;
            default:
                models = new ArrayList<>();
        }
        return models;
    }

    /**
     * Only the breed and young families have sub-rows, namely the statuses folded into their
     * "other" row; every other herd type gets an empty list.
     */
    public List<FiveParamModel> currentSubModels() {
        List<FiveParamModel> groups;
        switch (herdType) {
            case "1036":
                groups = new ArrayList<>();
                break;
            case "1033":
                groups = new ArrayList<>();
                break;
            case "1032":
                groups = breedSubModels();
                break;
            case "1034":
                groups = youngSubModels();
                break;
            case "1035":
                groups = new ArrayList<>();
                break;
            default:
                groups = new ArrayList<>();
        }
        return groups;
    }

    /**
     * Only the branch that shows the dry bar chart reacts. The index is the bar position passed by
     * the listener in setupChart: 0 for the first bar and 1 for the second, in pregnancyLabels
     * order. A bar whose count is zero starts nothing.
     */
    public void openChartDetail(BarChart chart, int index) {
        Intent intent = new Intent();
        switch (herdType) {
            case "1036":
                break;
            case "1033":
                switch (index) {
                    case 0:
                        if (dryPregnantCount != 0) {
                            intent.setClass(context, TaskListCommonActivity.class);
                            intent.putExtra("comfrom", "干奶牛");
                            // The two bars build the same intent and differ only in the ifHuaiYun
                            // and content extras.
                            intent.putExtra("ifHuaiYun", "0");
                            intent.putExtra("content", "怀孕");
                            context.startActivity(intent);
                        }
                        break;
                    case 1:
                        if (dryOpenCount != 0) {
                            intent.setClass(context, TaskListCommonActivity.class);
                            intent.putExtra("comfrom", "干奶牛");
                            intent.putExtra("ifHuaiYun", "1");
                            intent.putExtra("content", "未孕");
                            context.startActivity(intent);
                        }
                        break;
                }
                break;
            case "1032":
                break;
            case "1034":
                break;
            case "1035":
                break;
        }
    }

    /**
     * The index is a row position in currentModels order. Each branch starts
     * TaskListCommonActivity only when the tapped row's count is nonzero, so tapping an empty row
     * does nothing.
     */
    public void openDetailList(int index) {
        Intent intent = new Intent();
        switch (herdType) {
            case "1036":
                switch (index) {
                    case 0:
                        if (suckleCount != 0) {
                            intent.setClass(context, TaskListCommonActivity.class);
                            intent.putExtra("content", "哺乳犊牛");
                            context.startActivity(intent);
                        }
                        break;
                    case 1:
                        if (weanCount != 0) {
                            intent.setClass(context, TaskListCommonActivity.class);
                            intent.putExtra("content", "断奶犊牛");
                            context.startActivity(intent);
                        }
                        break;
                }
                break;
            case "1033":
                switch (index) {
                    case 0:
                        if (normalDryCount != 0) {
                            intent.setClass(context, TaskListCommonActivity.class);
                            intent.putExtra("comfrom", "干奶牛");
                            // The normal-dry row passes the milk-status caption for "03" and also
                            // adds an elsecontent extra; the abnormal row uses "04" and adds no
                            // elsecontent.
                            intent.putExtra("content", FarmDbManager.getMilkStatusCaption("03"));
                            intent.putExtra("elsecontent", "正常干奶");
                            context.startActivity(intent);
                        }
                        break;
                    case 1:
                        if (abnormalDryCount != 0) {
                            intent.setClass(context, TaskListCommonActivity.class);
                            intent.putExtra("comfrom", "干奶牛");
                            intent.putExtra("content", FarmDbManager.getMilkStatusCaption("04"));
                            context.startActivity(intent);
                        }
                        break;
                }
                break;
            case "1032":
                // Each nested condition reads "if the code is X, its count must be nonzero", so
                // the activity starts unless the chosen row has a zero count. For example, index 0
                // gives "03": with pregnantCount 0 the first test fails and nothing happens. Index
                // 1 gives "02" and passes the first test because its code is not "03".
                if (!dairyBreedCodes[index].equals("03") || pregnantCount != 0)
                    if (!dairyBreedCodes[index].equals("02") || breedingUncheckedCount != 0)
                        if (!dairyBreedCodes[index].equals("10") || forbiddenCount != 0)
                            if (!dairyBreedCodes[index].equals("繁育状态不详") || otherCount != 0) {
                                intent.setClass(context, TaskListCommonActivity.class);
                                intent.putExtra("comfrom", "泌乳牛");
                                // The "other" row has no single status code, so its literal label
                                // is sent as content instead of a caption lookup, and breedStCode
                                // carries that same literal.
                                intent.putExtra("content", dairyBreedCodes[index].equals("繁育状态不详") ? "繁育状态不详" : FarmDbManager.getBreedingStatusCaption(dairyBreedCodes[index]));
                                intent.putExtra("breedStCode", dairyBreedCodes[index]);
                                context.startActivity(intent);
                            }
                break;
            case "1034":
                // Same guard chain as the dairy branch, using youngBreedCodes and the young
                // counters.
                if (!youngBreedCodes[index].equals("03") || youngPregnantCount != 0)
                    if (!youngBreedCodes[index].equals("02") || youngBredCount != 0)
                        if (!youngBreedCodes[index].equals("10") || youngForbiddenCount != 0)
                            if (!youngBreedCodes[index].equals("繁育状态不详") || youngOtherCount != 0) {
                                intent.setClass(context, TaskListCommonActivity.class);
                                intent.putExtra("comfrom", "青年牛");
                                intent.putExtra("content", youngBreedCodes[index].equals("繁育状态不详") ? "繁育状态不详" : FarmDbManager.getBreedingStatusCaption(youngBreedCodes[index]));
                                intent.putExtra("breedStCode", youngBreedCodes[index]);
                                context.startActivity(intent);
                            }
                break;
            case "1035":
                switch (index) {
                    case 0:
                        if (growSmallCount != 0) {
                            intent.setClass(context, TaskListCommonActivity.class);
                            intent.putExtra("content", "小育成牛");
                            context.startActivity(intent);
                        }
                        break;
                    case 1:
                        if (growBigCount != 0) {
                            intent.setClass(context, TaskListCommonActivity.class);
                            intent.putExtra("content", "大育成牛");
                            context.startActivity(intent);
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Handles taps on the sub-rows from currentSubModels, with the index following dairyNewCodes
     * or youngNewCodes. Other herd types do nothing. The same zero-count guard pattern as in
     * openDetailList applies.
     */
    public void openYoungDetail(int index) {
        Intent intent = new Intent();
        switch (herdType) {
            case "1032":
                if (!dairyNewCodes[index].equals("01") || waitBreedCount != 0)
                    if (!dairyNewCodes[index].equals("06") || newlyCalvedCount != 0)
                        if (!dairyNewCodes[index].equals("07") || abortedCount != 0)
                            if (!dairyNewCodes[index].equals("09") || notPregnantCount != 0) {
                                intent.setClass(context, TaskListCommonActivity.class);
                                intent.putExtra("comfrom", "泌乳牛");
                                // Every sub-row has a real status code, so the caption lookup is
                                // used without the literal-label special case.
                                intent.putExtra("content", FarmDbManager.getBreedingStatusCaption(dairyNewCodes[index]));
                                intent.putExtra("breedStCode", dairyNewCodes[index]);
                                context.startActivity(intent);
                            }
                break;
            case "1034":
                // Young stock has only three sub-statuses, so an index of 3 or more throws
                // ArrayIndexOutOfBoundsException.
                if (!youngNewCodes[index].equals("01") || youngWaitBreedCount != 0)
                    if (!youngNewCodes[index].equals("07") || youngAbortedCount != 0)
                        if (!youngNewCodes[index].equals("09") || youngNotPregnantCount != 0) {
                            intent.setClass(context, TaskListCommonActivity.class);
                            intent.putExtra("comfrom", "青年牛");
                            intent.putExtra("content", FarmDbManager.getBreedingStatusCaption(youngNewCodes[index]));
                            intent.putExtra("breedStCode", youngNewCodes[index]);
                            context.startActivity(intent);
                        }
                break;
        }
    }

    /**
     * Shows the explanatory "other" caption only for the breed and young families, whose caption
     * lists the statuses included in that row. The default branch hides the text view but leaves
     * the layout's visibility as it was.
     */
    public void updateOtherLabel(LinearLayout linearLayout, TextView txtLabel) {
        switch (herdType) {
            case "1036":
                linearLayout.setVisibility(View.GONE);
                break;
            case "1033":
                linearLayout.setVisibility(View.GONE);
                break;
            case "1032":
                linearLayout.setVisibility(View.VISIBLE);
                txtLabel.setVisibility(View.VISIBLE);
                txtLabel.setText("其他 (包含待配、新产、流产、未孕)");
                break;
            case "1034":
                linearLayout.setVisibility(View.VISIBLE);
                txtLabel.setVisibility(View.VISIBLE);
                txtLabel.setText("其他 (包含待配、流产、未孕)");
                break;
            case "1035":
                linearLayout.setVisibility(View.GONE);
                break;
            default:
                txtLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Clears any highlight and redraws before the switch, so a bar selected under an earlier setup
     * does not stay marked. Only the dry family fills the chart; every other branch just hides the
     * legend and leaves the chart's data untouched.
     */
    public void setupChart(final BarChart chart, LinearLayout legend) {
        chart.highlightValues(null);
        chart.invalidate();
        switch (herdType) {
            case "1036":
                legend.setVisibility(View.GONE);
                break;
            case "1033":
                legend.setVisibility(View.VISIBLE);
                // An empty no-data text keeps the chart blank instead of showing a message while
                // it has no entries.
                chart.setNoDataText("");
                chart.setVisibility(View.VISIBLE);
                // The labels, values and colors are index-aligned two-element lists. The listener
                // casts the highlighted x position to the bar index that openChartDetail switches
                // on, so the list order decides which bar opens which list.
                ChartHelper.setupBarChart(chart, pregnancyLabels(), pregnancyValues(), pregnancyColors(), new OnChartValueSelectedListener() {
                    @Override
                    public void onValueSelected(Entry e, Highlight h) {
                        openChartDetail(chart, (int) h.getX());
                    }

                    @Override
                    public void onNothingSelected() {

                    }
                });
                break;
            case "1032":
                legend.setVisibility(View.GONE);
                break;
            case "1034":
                legend.setVisibility(View.GONE);
                break;
            case "1035":
                legend.setVisibility(View.GONE);
                break;
            default:
                legend.setVisibility(View.GONE);
        }
    }

    /**
     * The row order fixes what index 0 and 1 mean for suckleRatios, the colors and openDetailList.
     */
    private List<FiveParamModel> suckleModels() {
        List<Float> ratios = currentRatios();
        List<FiveParamModel> models = new ArrayList<>();
        models.add(new FiveParamModel("哺乳犊牛", String.valueOf(suckleCount), String.valueOf(ratios.get(0))));
        models.add(new FiveParamModel("断奶犊牛", String.valueOf(weanCount), String.valueOf(ratios.get(1))));
        return models;
    }

    /**
     * Reads the first two rows of getHealthParams and parses their second parameter as the counts.
     * Fewer than two rows throws IndexOutOfBoundsException, and a non-numeric count throws
     * NumberFormatException; the dry loader instead defaults missing rows to "0".
     */
    private void loadSuckleStats() {
        suckleTotal = 0;
        suckleCount = 0;
        weanCount = 0;
        suckleBase = 0;
        CattleSurveyImpl cs = new CattleSurveyImpl(context);
        List<FiveParamModel> mlist = cs.getHealthParams();
        suckleCount = Integer.parseInt(mlist.get(0).getSecondPara());
        weanCount = Integer.parseInt(mlist.get(1).getSecondPara());
        suckleTotal = suckleCount + weanCount;
        suckleBase = suckleTotal;
    }

    private List<String> suckleBlankLabels() {
        List<String> blankLabels = new ArrayList<>();
        blankLabels.add("");
        blankLabels.add("");
        return blankLabels;
    }

    /**
     * The integer count is multiplied by 100 and then divided by the float base. For example,
     * counts 3 and 7 give base 10 and ratios 30.0 and 70.0. A zero base returns zeros instead of
     * NaN from 0/0.
     */
    private List<Float> suckleRatios() {
        List<Float> ratios = new ArrayList<>();
        if (suckleBase == 0) {
            ratios.add(0f);
            ratios.add(0f);
        } else {
            ratios.add(roundOneDecimal((suckleCount * 100) / suckleBase));
            ratios.add(roundOneDecimal((weanCount * 100) / suckleBase));
        }
        return ratios;
    }

    /**
     * Raw resource ids in the same order as suckleColors; the two lists must stay in step.
     */
    private ArrayList<Integer> suckleColorIds() {
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(R.color.yellow_light);
        colors.add(R.color.light_blue);
        return colors;
    }

    private ArrayList<Integer> suckleColors() {
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(context.getResources().getColor(R.color.yellow_light));
        colors.add(context.getResources().getColor(R.color.light_blue));
        return colors;
    }

    /**
     * Row order matches dryRatios and the dry branch of openDetailList: normal dry first, abnormal
     * second.
     */
    private List<FiveParamModel> dryModels() {
        List<Float> ratios = currentRatios();
        List<FiveParamModel> models = new ArrayList<>();
        models.add(new FiveParamModel("正常干奶", String.valueOf(normalDryCount), String.valueOf(ratios.get(0))));
        models.add(new FiveParamModel("非正常干奶", String.valueOf(abnormalDryCount), String.valueOf(ratios.get(1))));
        return models;
    }

    /**
     * Missing rows count as zero: an empty list gives 0 and 0, and a single row sets only the
     * normal count. The pregnant and open counts come from two listBredCows queries, are not part
     * of dryTotal and only drive the bar chart.
     */
    private void loadDryStats() {
        dryTotal = 0;
        normalDryCount = 0;
        abnormalDryCount = 0;
        dryBase = 0;
        dryPregnantCount = 0;
        dryOpenCount = 0;
        CattleSurveyImpl cs = new CattleSurveyImpl(context);
        List<FiveParamModel> mlist = cs.getFeedParams();
        normalDryCount = Integer.parseInt(mlist.size() > 0 ? mlist.get(0).getSecondPara() : "0");
        abnormalDryCount = Integer.parseInt(mlist.size() > 1 ? mlist.get(1).getSecondPara() : "0");
        dryTotal = normalDryCount + abnormalDryCount;
        dryBase = dryTotal;
        dryPregnantCount = cs.listBredCows(true).size();
        dryOpenCount = cs.listBredCows(false).size();
    }

    private List<String> dryBlankLabels() {
        List<String> blankLabels = new ArrayList<>();
        blankLabels.add("");
        blankLabels.add("");
        return blankLabels;
    }

    /**
     * For example, 1 normal and 2 abnormal give base 3: 100/3 = 33.33 rounds to 33.3 and 200/3 =
     * 66.67 rounds to 66.7. Rounded parts need not add up to exactly 100.
     */
    private List<Float> dryRatios() {
        List<Float> ratios = new ArrayList<>();
        if (dryBase == 0) {
            ratios.add(0f);
            ratios.add(0f);
        } else {
            ratios.add(roundOneDecimal((normalDryCount * 100) / dryBase));
            ratios.add(roundOneDecimal((abnormalDryCount * 100) / dryBase));
        }
        return ratios;
    }

    private ArrayList<Integer> dryColorIds() {
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(R.color.yellow_light);
        colors.add(R.color.light_blue);
        return colors;
    }

    private ArrayList<Integer> dryColors() {
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(context.getResources().getColor(R.color.yellow_light));
        colors.add(context.getResources().getColor(R.color.light_blue));
        return colors;
    }

    /**
     * The order must stay pregnant then open, because openChartDetail maps bar 0 and bar 1 in this
     * order.
     */
    @NonNull
    private List<String> pregnancyLabels() {
        List<String> labels = new ArrayList<>();
        labels.add("怀孕");
        labels.add("未孕");
        return labels;
    }

    /**
     * Read straight from the dry counters, so the values are zero unless loadDryStats has run on
     * this instance.
     */
    @NonNull
    private List<Integer> pregnancyValues() {
        List<Integer> values = new ArrayList<>();
        values.add(dryPregnantCount);
        values.add(dryOpenCount);
        return values;
    }

    /**
     * Colors for the two bars, aligned with pregnancyLabels and pregnancyValues.
     */
    @NonNull
    private List<Integer> pregnancyColors() {
        List<Integer> colors = new ArrayList<>();
        colors.add(context.getResources().getColor(R.color.khaki));
        colors.add(context.getResources().getColor(R.color.geeen));
        return colors;
    }

    /**
     * new BigDecimal(float) widens the value to double and keeps its exact binary value. HALF_UP
     * therefore rounds that exact value rather than the printed decimal. For example, 66.666664f
     * becomes 66.7; the result is converted back to the nearest float.
     */
    private float roundOneDecimal(float input) {
        return new BigDecimal(input).setScale(1, RoundingMode.HALF_UP).floatValue();
    }

    /**
     * Both spans cover the whole digit string because the label text and countString are the same
     * number. The size span is in pixels (its dip flag is false) and is taken from the px_60
     * dimension.
     */
    private SpannableString buildCountLabel(int count) {
        String countString = String.valueOf(count);
        SpannableString txtSpannableCount = new SpannableString(count + "");
        txtSpannableCount.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.px_60), false), 0, countString.length(), 0);
        txtSpannableCount.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_nblue)), 0, txtSpannableCount.length(), 0);
        return txtSpannableCount;
    }

    /**
     * Each row gives a status code in thirdPara and a count string in secondPara. All counters are
     * reset first, so a repeated call does not add to earlier totals.
     */
    private void loadBreedStats() {
        breedTotal = 0;
        breedBase = 0;
        pregnantCount = 0;
        breedingUncheckedCount = 0;
        forbiddenCount = 0;
        otherCount = 0;
        waitBreedCount = 0;
        newlyCalvedCount = 0;
        abortedCount = 0;
        notPregnantCount = 0;
        CattleSurveyImpl cs = new CattleSurveyImpl(context);
        List<FiveParamModel> list = cs.getBreedParams();
        for (int i = 0; i < list.size(); i++) {
            // A null code would throw NullPointerException from the string switch. A repeated code
            // overwrites its named field, while breedTotal still adds every row.
            switch (list.get(i).getThirdPara()) {
                case "03":
                    pregnantCount = Integer.parseInt(list.get(i).getSecondPara());
                    break;
                case "02":
                    breedingUncheckedCount = Integer.parseInt(list.get(i).getSecondPara());
                    break;
                case "10":
                    forbiddenCount = Integer.parseInt(list.get(i).getSecondPara());
                    break;
                case "01":
                    waitBreedCount = Integer.parseInt(list.get(i).getSecondPara());
                    // The four sub-statuses keep their own count for the sub-rows and are also
                    // added into otherCount for the summary row.
                    otherCount = otherCount + Integer.parseInt(list.get(i).getSecondPara());
                    break;
                case "06":
                    newlyCalvedCount = Integer.parseInt(list.get(i).getSecondPara());
                    otherCount = otherCount + Integer.parseInt(list.get(i).getSecondPara());
                    break;
                case "07":
                    abortedCount = Integer.parseInt(list.get(i).getSecondPara());
                    otherCount = otherCount + Integer.parseInt(list.get(i).getSecondPara());
                    break;
                case "09":
                    notPregnantCount = Integer.parseInt(list.get(i).getSecondPara());
                    otherCount = otherCount + Integer.parseInt(list.get(i).getSecondPara());
                    break;
                // Unrecognised codes only raise otherCount, so they still count toward the total
                // and the "other" ratio.
                default:
                    otherCount = otherCount + Integer.parseInt(list.get(i).getSecondPara());
            }
            // Every row adds to the total whatever its code. For example, rows 03:5, 02:3, 01:2
            // and 11:1 give pregnant 5, unchecked 3, other 3 and total 11.
            breedTotal = breedTotal + Integer.parseInt(list.get(i).getSecondPara());
        }
        breedBase = breedTotal;
    }

    /**
     * The third parameter holds the status code, and the row order matches dairyNewCodes, which
     * openYoungDetail indexes with the tapped position.
     */
    @NonNull
    private List<FiveParamModel> breedSubModels() {
        List<FiveParamModel> groups = new ArrayList<>();
        groups.add(new FiveParamModel("待配", String.valueOf(waitBreedCount), "01"));
        groups.add(new FiveParamModel("新产", String.valueOf(newlyCalvedCount), "06"));
        groups.add(new FiveParamModel("流产", String.valueOf(abortedCount), "07"));
        groups.add(new FiveParamModel("未孕", String.valueOf(notPregnantCount), "09"));
        return groups;
    }

    /**
     * Four blanks, one per entry of breedRatios.
     */
    private List<String> breedBlankLabels() {
        List<String> blankLabels = new ArrayList<>();
        blankLabels.add("");
        blankLabels.add("");
        blankLabels.add("");
        blankLabels.add("");
        return blankLabels;
    }

    /**
     * Continuing the loader example with total 11: 500/11 = 45.45 rounds to 45.5, 300/11 = 27.27
     * rounds to 27.3, forbidden is 0.0, and other is 27.3.
     */
    private List<Float> breedRatios() {
        List<Float> ratios = new ArrayList<>();
        if (breedBase == 0) {
            ratios.add(0f);
            ratios.add(0f);
            ratios.add(0f);
            ratios.add(0f);
        } else {
            ratios.add(roundOneDecimal((pregnantCount * 100) / breedBase));
            ratios.add(roundOneDecimal((breedingUncheckedCount * 100) / breedBase));
            ratios.add(roundOneDecimal((forbiddenCount * 100) / breedBase));
            ratios.add(roundOneDecimal((otherCount * 100) / breedBase));
        }
        return ratios;
    }

    /**
     * Row order matches dairyBreedCodes, breedRatios and the four breed colors.
     */
    @NonNull
    private List<FiveParamModel> breedModels() {
        List<Float> ratios = currentRatios();
        List<FiveParamModel> models = new ArrayList<>();
        models.add(new FiveParamModel("怀孕", String.valueOf(pregnantCount), String.valueOf(ratios.get(0))));
        models.add(new FiveParamModel("已配未检", String.valueOf(breedingUncheckedCount), String.valueOf(ratios.get(1))));
        models.add(new FiveParamModel("禁配", String.valueOf(forbiddenCount), String.valueOf(ratios.get(2))));
        models.add(new FiveParamModel("其他", String.valueOf(otherCount), String.valueOf(ratios.get(3))));
        return models;
    }

    private ArrayList<Integer> breedColorIds() {
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(R.color.yellow_light);
        colors.add(R.color.purple);
        colors.add(R.color.red_new);
        colors.add(R.color.geeen);
        return colors;
    }

    private ArrayList<Integer> breedColors() {
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(context.getResources().getColor(R.color.yellow_light));
        colors.add(context.getResources().getColor(R.color.purple));
        colors.add(context.getResources().getColor(R.color.red_new));
        colors.add(context.getResources().getColor(R.color.geeen));
        return colors;
    }

    /**
     * Same scheme as loadBreedStats, but reads getMilkParams. There is no "06" case, so a row with
     * that code falls into default and only raises youngOtherCount.
     */
    private void loadYoungStats() {
        youngTotal = 0;
        youngBase = 0;
        youngPregnantCount = 0;
        youngBredCount = 0;
        youngForbiddenCount = 0;
        youngOtherCount = 0;
        youngWaitBreedCount = 0;
        youngAbortedCount = 0;
        youngNotPregnantCount = 0;
        CattleSurveyImpl cs = new CattleSurveyImpl(context);
        List<FiveParamModel> list = cs.getMilkParams();
        for (int i = 0; i < list.size(); i++) {
            switch (list.get(i).getThirdPara()) {
                case "03":
                    youngPregnantCount = Integer.parseInt(list.get(i).getSecondPara());
                    break;
                case "02":
                    youngBredCount = Integer.parseInt(list.get(i).getSecondPara());
                    break;
                case "10":
                    youngForbiddenCount = Integer.parseInt(list.get(i).getSecondPara());
                    break;
                case "01":
                    youngWaitBreedCount = Integer.parseInt(list.get(i).getSecondPara());
                    youngOtherCount = youngOtherCount + Integer.parseInt(list.get(i).getSecondPara());
                    break;
                case "07":
                    youngAbortedCount = Integer.parseInt(list.get(i).getSecondPara());
                    youngOtherCount = youngOtherCount + Integer.parseInt(list.get(i).getSecondPara());
                    break;
                case "09":
                    youngNotPregnantCount = Integer.parseInt(list.get(i).getSecondPara());
                    youngOtherCount = youngOtherCount + Integer.parseInt(list.get(i).getSecondPara());
                    break;
                default:
                    youngOtherCount = youngOtherCount + Integer.parseInt(list.get(i).getSecondPara());
            }
            youngTotal = youngTotal + Integer.parseInt(list.get(i).getSecondPara());
        }
        youngBase = youngTotal;
    }

    /**
     * Row order matches youngNewCodes, which openYoungDetail indexes.
     */
    private List<FiveParamModel> youngSubModels() {
        currentRatios();
        List<FiveParamModel> groups = new ArrayList<>();
        groups.add(new FiveParamModel("待配", String.valueOf(youngWaitBreedCount), "01"));
        groups.add(new FiveParamModel("流产", String.valueOf(youngAbortedCount), "07"));
        groups.add(new FiveParamModel("未孕", String.valueOf(youngNotPregnantCount), "09"));
        return groups;
    }

    private List<String> youngBlankLabels() {
        List<String> blankLabels = new ArrayList<>();
        blankLabels.add("");
        blankLabels.add("");
        blankLabels.add("");
        blankLabels.add("");
        return blankLabels;
    }

    /**
     * Four ratios in youngModels order over youngBase; all zero when the young total is zero.
     */
    private List<Float> youngRatios() {
        List<Float> ratios = new ArrayList<>();
        if (youngBase == 0) {
            ratios.add(0f);
            ratios.add(0f);
            ratios.add(0f);
            ratios.add(0f);
        } else {
            ratios.add(roundOneDecimal((youngPregnantCount * 100) / youngBase));
            ratios.add(roundOneDecimal((youngBredCount * 100) / youngBase));
            ratios.add(roundOneDecimal((youngForbiddenCount * 100) / youngBase));
            ratios.add(roundOneDecimal((youngOtherCount * 100) / youngBase));
        }
        return ratios;
    }

    /**
     * Row order matches youngBreedCodes, so openDetailList maps a tapped row to its status code.
     */
    @NonNull
    private List<FiveParamModel> youngModels() {
        List<Float> ratios = currentRatios();
        List<FiveParamModel> models = new ArrayList<>();
        models.add(new FiveParamModel("怀孕", String.valueOf(youngPregnantCount), String.valueOf(ratios.get(0))));
        models.add(new FiveParamModel("已配未检", String.valueOf(youngBredCount), String.valueOf(ratios.get(1))));
        models.add(new FiveParamModel("禁配", String.valueOf(youngForbiddenCount), String.valueOf(ratios.get(2))));
        models.add(new FiveParamModel("其他", String.valueOf(youngOtherCount), String.valueOf(ratios.get(3))));
        return models;
    }

    /**
     * Same palette and order as the breed family; index 3 colors the "other" row.
     */
    private ArrayList<Integer> youngColorIds() {
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(R.color.yellow_light);
        colors.add(R.color.purple);
        colors.add(R.color.red_new);
        colors.add(R.color.geeen);
        return colors;
    }

    private ArrayList<Integer> youngColors() {
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(context.getResources().getColor(R.color.yellow_light));
        colors.add(context.getResources().getColor(R.color.purple));
        colors.add(context.getResources().getColor(R.color.red_new));
        colors.add(context.getResources().getColor(R.color.geeen));
        return colors;
    }

    /**
     * The counts are list sizes rather than parsed numbers: the big count is the number of rows
     * from getStatusTenParams and the small count the number of rows from getSexTenParams.
     */
    private void loadGrowStats() {
        growTotal = 0;
        growBigCount = 0;
        growSmallCount = 0;
        growBase = 0;
        CattleSurveyImpl cs = new CattleSurveyImpl(context);
        List<TenParamModel> sInfo = cs.getStatusTenParams();
        List<TenParamModel> gInfo = cs.getSexTenParams();
        growBigCount = sInfo.size();
        growSmallCount = gInfo.size();
        growTotal = growBigCount + growSmallCount;
        growBase = growTotal;
    }

    private List<String> growBlankLabels() {
        List<String> blankLabels = new ArrayList<>();
        blankLabels.add("");
        blankLabels.add("");
        return blankLabels;
    }

    /**
     * The small count comes first and the big count second, matching growModels and
     * openDetailList, where index 0 opens the small list.
     */
    private List<Float> growRatios() {
        List<Float> ratios = new ArrayList<>();
        if (growBase == 0) {
            ratios.add(0f);
            ratios.add(0f);
        } else {
            ratios.add(roundOneDecimal((growSmallCount * 100) / growBase));
            ratios.add(roundOneDecimal((growBigCount * 100) / growBase));
        }
        return ratios;
    }

    @NonNull
    private List<FiveParamModel> growModels() {
        List<Float> ratios = currentRatios();
        List<FiveParamModel> models = new ArrayList<>();
        models.add(new FiveParamModel("小育成牛", String.valueOf(growSmallCount), String.valueOf(ratios.get(0))));
        models.add(new FiveParamModel("大育成牛", String.valueOf(growBigCount), String.valueOf(ratios.get(1))));
        return models;
    }

    /**
     * Same two resource ids as the suckle and dry families, aligned with buildGrowColors.
     */
    private ArrayList<Integer> buildGrowColorIds() {
        ArrayList<Integer> colorIds = new ArrayList<>();
        colorIds.add(R.color.yellow_light);
        colorIds.add(R.color.light_blue);
        return colorIds;
    }

    private ArrayList<Integer> buildGrowColors() {
        ArrayList<Integer> colorIds = new ArrayList<>();
        colorIds.add(context.getResources().getColor(R.color.yellow_light));
        colorIds.add(context.getResources().getColor(R.color.light_blue));
        return colorIds;
    }
}
