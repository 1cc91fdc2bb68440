/*
 * Builds herd survey data for display by running SQL queries through an OrmDao. Each query is a
 * string resource with extra " and ..." conditions appended, and most results are used only for
 * their row count. getSurveyInfos must run first: it fills the count fields, the surveyInfos table
 * rows, totalCows and parityList. milkRatios, buildSummaryRows, formatAverageParity,
 * buildTotalSpan, startTransitActivity and the count getters all read those values. Most filtered
 * list queries come in pairs: one takes only a row limit, and the other also binds a cattle ID
 * through a "?" placeholder. The limit itself is concatenated into the SQL text.
 */
package com.dradevo.survey.impl;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.dradevo.R;
import com.dradevo.activity.TransitActivity;
import com.dradevo.data.cattle.CattleDataSource;
import com.dradevo.dao.calve.CalveQuery;
import com.dradevo.dao.cattle.CattleQuery;
import com.dradevo.dao.cattle.impl.CattleQueryImpl;
import com.dradevo.dao.calve.impl.CalveQueryImpl;
import com.dradevo.dao.orm.OrmDao;
import com.dradevo.dao.orm.impl.OrmDaoImpl;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.CalveModel;
import com.dradevo.model.CattleModel;
import com.dradevo.model.CattleSt;
import com.dradevo.model.FiveParamModel;
import com.dradevo.model.TenParamModel;
import com.dradevo.protocol.NiuQunSurveyInfo;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class CattleSurveyImpl  implements CattleDataSource{
    private Context context;
    private CattleQuery cattleQuery;
    private CalveQuery calveQuery;
    private OrmDao paramQuery;
    /**
     * Row cap passed as the SQL LIMIT for the category counts. A category with more than 10000
     * matching rows would be counted as 10000.
     */
    private final int maxRows = 10000;

    /**
     * Rows added by addSurveyRow. No shown code clears this list, so each call to getSurveyInfos
     * appends another nine rows to it.
     */
    private ArrayList<NiuQunSurveyInfo> surveyInfos;
    private int totalCows = 0;
    /**
     * Float copy of totalCows, so the divisions in milkRatios are float divisions rather than
     * integer divisions.
     */
    private float totalCowsFloat = 0;
    private int grandTotal = 0;
    private int milkingCows = 0;
    private int dryCows = 0;
    private int motherCows = 0;
    private int largeGrowthCows = 0;
    private int smallGrowthCows = 0;
    private int youngCows = 0;
    private int bulls = 0;
    private int subtotalCows = 0;
    public CattleSurveyImpl(Context context) {
        this.context = context;
        cattleQuery = new CattleQueryImpl(context);
        calveQuery = new CalveQueryImpl(context);
        paramQuery = new OrmDaoImpl(context);
        surveyInfos = new ArrayList<NiuQunSurveyInfo>();
    }

    // Rounds half-up to one decimal place.
    private float roundOneDecimal(float value) {
        // new BigDecimal(float) takes the float's exact binary value. A value that prints as a tie
        // may really sit slightly above or below it, and it rounds accordingly.
        return new BigDecimal(value).setScale(1, RoundingMode.HALF_UP).floatValue();
    }

    @Override
    public ArrayList<NiuQunSurveyInfo> getSurveyInfos() {
        // Counts rows with CATTLE_SEX other than '02', GROWTH_ST '05' and MILK_ST '03' or '04'.
        // The whole list is loaded just to take its size, and this query has no LIMIT.
        dryCows = paramQuery.queryList(TenParamModel.class, context.getString(R.string.surveyBusiImpl_getZaiLanNiu) + " and c.CATTLE_SEX != '02' and cs.GROWTH_ST='05' and cs.MILK_ST in ('03','04') order by c.CATTLE_NO asc  ", new String[0]).size();
        // Same base filter as dryCows, but with MILK_ST '02' only.
        milkingCows = paramQuery.queryList(TenParamModel.class, context.getString(R.string.surveyBusiImpl_getZaiLanNiu) +
                " and c.CATTLE_SEX != '02' and cs.GROWTH_ST='05' and cs.MILK_ST in ('02')  order by c.CATTLE_NO asc ", new String[0]).size();
        // GROWTH_ST '01' and '06' together, capped at maxRows.
        motherCows = getBreedTenParams().size();
        // GROWTH_ST '02', capped at maxRows.
        smallGrowthCows = getSexTenParams().size();
        // GROWTH_ST '03', capped at maxRows.
        largeGrowthCows = getStatusTenParams().size();
        // GROWTH_ST '04', with no LIMIT.
        youngCows = paramQuery.queryList(TenParamModel.class, context.getString(R.string.surveyBusiImpl_getZaiLanNiu) + " and c.CATTLE_SEX != '02'  and cs.GROWTH_ST='04' order by c.CATTLE_NO asc ", new String[0]).size();
        // The only count here taken with CATTLE_SEX = '02'; it ignores growth stage.
        bulls = getTypeTenParams().size();
        //小计
        subtotalCows = milkingCows + dryCows + motherCows + largeGrowthCows + smallGrowthCows + youngCows ;
        //总计
        grandTotal = subtotalCows + bulls;
        // Rows are added in a fixed display order. The first seven use subtotalCows as the
        // percentage base. Example: milkingCows 30 with a subtotal of 120 gives "25.0%".
        addSurveyRow( "泌乳牛", milkingCows, subtotalCows);
        addSurveyRow( "干奶牛", dryCows, subtotalCows);
        addSurveyRow( "青年牛", youngCows, subtotalCows);
        addSurveyRow( "大育成牛", largeGrowthCows, subtotalCows);
        addSurveyRow( "小育成牛", smallGrowthCows, subtotalCows);
        addSurveyRow( "犊牛", motherCows, subtotalCows);
        addSurveyRow( "小计", subtotalCows, subtotalCows);
        // The bull and total rows pass grandTotal, but addSurveyRow blanks the percentage for
        // these labels anyway.
        addSurveyRow( "公牛", bulls, grandTotal);
        addSurveyRow( "总计", grandTotal, grandTotal);
        //下边是详情页面
        totalCows = milkingCows + dryCows + youngCows + largeGrowthCows + smallGrowthCows + motherCows;
        totalCowsFloat = totalCows;
        // parityList is assigned only here. formatAverageParity dereferences it, so calling that
        // method before getSurveyInfos fails with a NullPointerException.
        parityList = paramQuery.queryList(FiveParamModel.class, context.getString(R.string.parityDistribute), new String[0]);
        return surveyInfos;
    }
    private List<FiveParamModel> parityList;
    @Override
    public ArrayList<CattleModel> getCattleList(String[] columns, String[] args) {
        return cattleQuery.queryCattleByConditions(columns, args);
    }


    @Override
    public ArrayList<CalveModel> getCalveList(String[] columns, String[] args, String[] params) {
        return calveQuery.queryCalves(columns, args, params);
    }

    @Override
    public List<TenParamModel> getTenParamsByType(int type) {
        // The int argument is concatenated as the LIMIT value. The filter is GROWTH_ST '01'.
        return paramQuery.queryList(TenParamModel.class, context.getString(R.string.surveyBusiImpl_getZaiLanNiu) + " and c.CATTLE_SEX != '02' and cs.GROWTH_ST='01' order by c.CATTLE_NO asc limit "+type, new String[0]);
    }

    public List<TenParamModel> listCalvesByCattleId(int limit, String cattleId) {
        // cattleId is bound as a parameter, while limit is placed into the SQL text.
        return paramQuery.queryList(TenParamModel.class, context.getString(R.string.surveyBusiImpl_getZaiLanNiu) + " and c.CATTLE_SEX != '02' and c.CATTLE_ID=? and cs.GROWTH_ST='01' order by c.CATTLE_NO asc limit " + limit, new String[]{cattleId});
    }

    @Override
    public List<TenParamModel> getTenParamsByCode(String breedState) {
        // GROWTH_ST '04' with BREED_ST equal to the argument, capped at 10000 rows.
        return listStage04ByBreed(breedState, 10000);
    }

    public List<TenParamModel> listBreedCowsLimited(String breedState2, int limit) {
        // GROWTH_ST '05', MILK_ST '02', and BREED_ST bound from the argument.
        return paramQuery.queryList(TenParamModel.class, context.getString(R.string.surveyBusiImpl_getZaiLanNiu) + " and c.CATTLE_SEX != '02' and cs.GROWTH_ST='05' and cs.MILK_ST = '02' and cs.BREED_ST =? order by c.CATTLE_NO asc limit " + limit, new String[]{breedState2});
    }

    public List<TenParamModel> listBreedCowsByCattleId(String breedState2, int limit, String cattleId) {
        return paramQuery.queryList(TenParamModel.class, context.getString(R.string.surveyBusiImpl_getZaiLanNiu) + " and c.CATTLE_SEX != '02' and cs.GROWTH_ST='05' and cs.MILK_ST = '02' and cs.BREED_ST =? and c.CATTLE_ID=? order by c.CATTLE_NO asc limit " + limit, new String[]{breedState2, cattleId});
    }
    public List<TenParamModel> listBredCows(boolean milkStatusEmpty) {
        // Fixes the limit at 10000.
        return listBredCowsLimited(milkStatusEmpty, 10000);
    }

    public List<TenParamModel> listBredCowsLimited(boolean milkStatusEmpty, int limit) {
        // true keeps BREED_ST = '03'. false uses IS NOT, which treats NULL as a comparable value,
        // so rows whose BREED_ST is NULL land in the false branch; != would drop them.
        return milkStatusEmpty
            ? paramQuery.queryList(TenParamModel.class, context.getString(R.string.surveyBusiImpl_getZaiLanNiu) + " and c.CATTLE_SEX != '02' and cs.GROWTH_ST='05' and cs.MILK_ST in ('03','04') and cs.BREED_ST = '03' order by c.CATTLE_NO asc limit " + limit, new String[0])
            : paramQuery.queryList(TenParamModel.class, context.getString(R.string.surveyBusiImpl_getZaiLanNiu) + " and c.CATTLE_SEX != '02' and cs.GROWTH_ST='05' and cs.MILK_ST in ('03','04') and cs.BREED_ST is not '03' order by c.CATTLE_NO asc limit " + limit, new String[0]);
    }

    public List<TenParamModel> listBredCowsByCattleId(boolean milkStatusEmpty, int limit, String cattleId) {
        // Same split as listBredCowsLimited, narrowed to one cattle ID.
        return milkStatusEmpty
            ? paramQuery.queryList(TenParamModel.class, context.getString(R.string.surveyBusiImpl_getZaiLanNiu) + " and c.CATTLE_SEX != '02' and cs.GROWTH_ST='05' and cs.MILK_ST in ('03','04') and cs.BREED_ST = '03' and c.CATTLE_ID=? order by c.CATTLE_NO asc limit " + limit, new String[]{cattleId})
            : paramQuery.queryList(TenParamModel.class, context.getString(R.string.surveyBusiImpl_getZaiLanNiu) + " and c.CATTLE_SEX != '02' and cs.GROWTH_ST='05' and cs.MILK_ST in ('03','04') and cs.BREED_ST is not '03' and c.CATTLE_ID=? order by c.CATTLE_NO asc limit " + limit, new String[]{cattleId});
    }

    /**
     * 添加牧场牛群存栏概况一行信息（统计信息）---统计概况中的数据（牛类别，数量，占有数在计算中）
     *
     * @param kind
     * @param amount
     */
    public void addSurveyRow(String kind, int amount, float first) {
        // Each call creates one row and appends it to the shared surveyInfos list.
        NiuQunSurveyInfo surveyInfo = new NiuQunSurveyInfo();
        float s = 0.0f;
        // The label "犊牛—未建档" is stored under the label "犊牛" with the text "未建档" instead of a
        // percentage.
        if (!kind.equals("犊牛—未建档")) {
            surveyInfo.setCattleType(kind);
            surveyInfo.setCount(amount + "");
            // The four summary-type labels get an empty percentage regardless of amount or base.
            if (kind.equals("小计") || kind.equals("总计") || kind.equals("公牛") || kind.equals("隔离牛")) {
                surveyInfo.setPresent("");
            } else if (amount == 0 || first == 0) {
                surveyInfo.setPresent("0.0%");
            } else {
                // Float division: 30 / 120f = 0.25. String.format then produces "25.0" using the
                // default locale's decimal separator.
                s = amount / first;
                //保留一位小数
                surveyInfo.setPresent(String.format("%.1f", s * 100).toString() + "%");
            }
        }else {
            surveyInfo.setCattleType("犊牛");
            surveyInfo.setCount(amount + "");
            surveyInfo.setPresent("未建档");
        }
        // Rows appear in the order the caller adds them.
        surveyInfos.add(surveyInfo);
    }

    @Override
    public CattleSt getCattleState(String[] columns, String[] args) {
        return calveQuery.queryCattleSt(columns, args);
    }

    @Override
    public List<TenParamModel> getBreedTenParams() {
        // Stages '01' and '06' capped at maxRows; this feeds motherCows.
        return listStage01And06Cows(maxRows);
    }

    @Override
    public List<TenParamModel> getTenParamsByKind(int maxRows) {
        // The parameter named maxRows shadows the field, so the caller's value is the LIMIT. The
        // filter is GROWTH_ST '06'.
        return paramQuery.queryList(TenParamModel.class, context.getString(R.string.surveyBusiImpl_getZaiLanNiu) + " and c.CATTLE_SEX != '02' and cs.GROWTH_ST='06' order by c.CATTLE_NO asc limit "+maxRows, new String[0]);
    }

    public List<TenParamModel> listGrowthStage06ByCattleId(int limit, String cattleId) {
        // GROWTH_ST '06' for one bound cattle ID.
        return paramQuery.queryList(TenParamModel.class, context.getString(R.string.surveyBusiImpl_getZaiLanNiu) + " and c.CATTLE_SEX != '02' and c.CATTLE_ID=? and cs.GROWTH_ST='06' order by c.CATTLE_NO asc limit " + limit, new String[]{cattleId});
    }

    @Override
    public List<TenParamModel> getTenParamsByName(String name) {
        // The argument is used as the BREED_ST value for GROWTH_ST '05' and MILK_ST '02' rows.
        return listBreedCowsLimited(name, maxRows);
    }

    public List<TenParamModel> listMilkStatusCows(String milkState, int maxRows2) {
        // MILK_ST is bound from milkState, within GROWTH_ST '05'.
        return paramQuery.queryList(TenParamModel.class, context.getString(R.string.surveyBusiImpl_getZaiLanNiu) + " and c.CATTLE_SEX != '02' and cs.GROWTH_ST='05' and cs.MILK_ST =? order by c.CATTLE_NO asc limit " + maxRows2, new String[]{milkState});
    }

    public List<TenParamModel> listMilkStatusCowsByCattleId(String milkState, int limit, String cattleId) {
        // Adds a cattle ID binding to the milkState filter.
        return paramQuery.queryList(TenParamModel.class, context.getString(R.string.surveyBusiImpl_getZaiLanNiu) + " and c.CATTLE_SEX != '02' and cs.GROWTH_ST='05' and cs.MILK_ST =? and c.CATTLE_ID=? order by c.CATTLE_NO asc limit " + limit, new String[]{milkState, cattleId});
    }

    @Override
    public List<TenParamModel> getSexTenParams() {
        // GROWTH_ST '02' capped at maxRows; this feeds smallGrowthCows.
        return listStage02CowsLimited(maxRows);
    }

    public List<TenParamModel> listMilkingNotBredLimited(int limit) {
        // NOT IN yields no match when BREED_ST is NULL, so rows with a NULL BREED_ST are excluded
        // here.
        return paramQuery.queryList(TenParamModel.class, context.getString(R.string.surveyBusiImpl_getZaiLanNiu) + " and c.CATTLE_SEX != '02' and cs.GROWTH_ST='05' and cs.MILK_ST = '02' and cs.BREED_ST not in ('02','03','10') order by c.CATTLE_NO asc limit " + limit, new String[0]);
    }

    public List<TenParamModel> listMilkingNotBredByCattleId(int limit, String cattleId) {
        // Same filter as listMilkingNotBredLimited for one cattle ID.
        return paramQuery.queryList(TenParamModel.class, context.getString(R.string.surveyBusiImpl_getZaiLanNiu) + " and c.CATTLE_SEX != '02' and cs.GROWTH_ST='05' and cs.MILK_ST = '02' and cs.BREED_ST not in ('02','03','10') and c.CATTLE_ID=? order by c.CATTLE_NO asc limit " + limit, new String[]{cattleId});
    }

    @Override
    public List<TenParamModel> getTenParamsByParent(String milkState) {
        // GROWTH_ST '05' rows with the given MILK_ST, capped at 10000.
        return listMilkStatusCows(milkState, 10000);
    }

    public List<TenParamModel> listByBirthGroup(String birthGroup3, int limit) {
        // "16" selects rows with CATTLE_BRT = 0 from the first base query. "15" selects groupBiao
        // >= 15 from the second base query. Any other value must parse as an int, for example "03"
        // gives groupBiao = 3; otherwise Integer.parseInt throws. All branches exclude GROWTH_ST
        // '05', and a null argument throws at equals.
        return birthGroup3.equals("16")
            ? paramQuery.queryList(TenParamModel.class, context.getString(R.string.surveyBusiImpl_getZaiLanNiu) + " and c.CATTLE_SEX != '02' and c.[CATTLE_BRT] = 0  and cs.GROWTH_ST != '05' order by c.CATTLE_NO asc limit " + limit, new String[0])
            : (!birthGroup3.equals("15")
                ? paramQuery.queryList(TenParamModel.class, context.getString(R.string.surveyBusiImpl_getZaiLanNiuNew) + " and c.CATTLE_SEX != '02' and c.[CATTLE_BRT] != 0  and cs.GROWTH_ST != '05' and groupBiao =" + Integer.parseInt(birthGroup3) + " order by c.CATTLE_NO asc limit " + limit, new String[0])
                : paramQuery.queryList(TenParamModel.class, context.getString(R.string.surveyBusiImpl_getZaiLanNiuNew) + " and c.CATTLE_SEX != '02' and c.[CATTLE_BRT] != 0  and cs.GROWTH_ST != '05' and groupBiao >= " + Integer.parseInt(birthGroup3) + " order by c.CATTLE_NO asc limit " + limit, new String[0]));
    }

    public List<TenParamModel> listByBirthGroupAndCattleId(String birthGroup3, int limit, String cattleId) {
        // Same three-way split as listByBirthGroup, with the cattle ID bound as the only
        // parameter.
        return birthGroup3.equals("16")
            ? paramQuery.queryList(TenParamModel.class, context.getString(R.string.surveyBusiImpl_getZaiLanNiu) + " and c.CATTLE_SEX != '02' and c.[CATTLE_BRT] = 0  and cs.GROWTH_ST != '05' and c.CATTLE_ID=? order by c.CATTLE_NO asc limit " + limit, new String[]{cattleId})
            : (!birthGroup3.equals("15")
                ? paramQuery.queryList(TenParamModel.class, context.getString(R.string.surveyBusiImpl_getZaiLanNiuNew) + " and c.CATTLE_SEX != '02' and c.[CATTLE_BRT] != 0  and cs.GROWTH_ST != '05' and groupBiao =" + Integer.parseInt(birthGroup3) + " and c.CATTLE_ID=? order by c.CATTLE_NO asc limit " + limit, new String[]{cattleId})
                : paramQuery.queryList(TenParamModel.class, context.getString(R.string.surveyBusiImpl_getZaiLanNiuNew) + " and c.CATTLE_SEX != '02' and c.[CATTLE_BRT] != 0  and cs.GROWTH_ST != '05' and groupBiao >= " + Integer.parseInt(birthGroup3) + " and c.CATTLE_ID=? order by c.CATTLE_NO asc limit " + limit, new String[]{cattleId}));
    }


    @Override
    public List<CalveModel> getCalvesByFilter(String[] rows, String[] head) {
        // Runs one fixed query from a string resource with no bound arguments, through a separate
        // OrmDaoImpl instance.
        return new OrmDaoImpl(context).queryList(CalveModel.class, context.getString(R.string.taskPredictActivity_getAllNotFilingCalves), new String[0]);
    }


    @Override
    public List<TenParamModel> getStatusTenParams() {
        // GROWTH_ST '03' capped at maxRows; this feeds largeGrowthCows.
        return listStage03CowsLimited(maxRows);
    }

    public List<TenParamModel> listFemaleCowsLimited(int limit) {
        // CATTLE_SEX = '02' with no stage filter. Through getTypeTenParams this becomes the bulls
        // count.
        return paramQuery.queryList(TenParamModel.class, context.getString(R.string.surveyBusiImpl_getZaiLanNiu) + " and c.CATTLE_SEX = '02' order by c.CATTLE_NO asc limit " + limit, new String[0]);
    }

    public List<TenParamModel> listStage02ByCattleId(int limit, String cattleId) {
        // GROWTH_ST '02' for one bound cattle ID.
        return paramQuery.queryList(TenParamModel.class, context.getString(R.string.surveyBusiImpl_getZaiLanNiu) + " and c.CATTLE_SEX != '02' and cs.GROWTH_ST='02' and c.CATTLE_ID=? order by c.CATTLE_NO asc limit " + limit, new String[]{cattleId});
    }

    public List<TenParamModel> listByCalvingNo(String calvingNoTwo, int limit) {
        // CALVING_NO is bound as a string parameter and limited to GROWTH_ST '05'.
        return paramQuery.queryList(TenParamModel.class, context.getString(R.string.surveyBusiImpl_getZaiLanNiu) + " and c.CATTLE_SEX != '02' and cs.CALVING_NO=? and cs.GROWTH_ST = '05' order by c.CATTLE_NO asc limit " + limit, new String[]{calvingNoTwo});
    }

    public List<TenParamModel> listByCalvingNoAndCattleId(String calvingNoTwo, int limit, String cattleId) {
        // Adds the cattle ID binding after CALVING_NO, matching the placeholder order.
        return paramQuery.queryList(TenParamModel.class, context.getString(R.string.surveyBusiImpl_getZaiLanNiu) + " and c.CATTLE_SEX != '02' and cs.CALVING_NO=? and cs.GROWTH_ST = '05' and c.CATTLE_ID=? order by c.CATTLE_NO asc limit " + limit, new String[]{calvingNoTwo, cattleId});
    }

    @Override
    public List<TenParamModel> getTypeTenParams() {
        // Capped at maxRows; the size of this list is stored in bulls.
        return listFemaleCowsLimited(maxRows);
    }

    public List<TenParamModel> listStage01And06Cows(int limit) {
        // Both stages in one query, so the count is their sum.
        return paramQuery.queryList(TenParamModel.class, context.getString(R.string.surveyBusiImpl_getZaiLanNiu) + " and c.CATTLE_SEX != '02' and cs.GROWTH_ST in('01','06') order by c.CATTLE_NO asc limit " + limit, new String[0]);
    }

    public List<TenParamModel> listStage03ByCattleId(int limit, String cattleId) {
        // GROWTH_ST '03' for one bound cattle ID.
        return paramQuery.queryList(TenParamModel.class, context.getString(R.string.surveyBusiImpl_getZaiLanNiu) + " and c.CATTLE_SEX != '02' and c.CATTLE_ID=? and cs.GROWTH_ST='03' order by c.CATTLE_NO asc limit " + limit, new String[]{cattleId});
    }

    public List<TenParamModel> listStage04ByBreed(String breedState, int limit) {
        // GROWTH_ST '04' with BREED_ST bound from breedState.
        return paramQuery.queryList(TenParamModel.class, context.getString(R.string.surveyBusiImpl_getZaiLanNiu) + " and c.CATTLE_SEX != '02' and cs.GROWTH_ST='04' and cs.BREED_ST=? order by c.CATTLE_NO asc limit " + limit, new String[]{breedState});
    }

    public List<TenParamModel> listStage04ByBreedAndCattleId(String breedState, int limit, String cattleId) {
        // Parameters are bound in placeholder order: breedState first, then cattleId.
        return paramQuery.queryList(TenParamModel.class, context.getString(R.string.surveyBusiImpl_getZaiLanNiu) + " and c.CATTLE_SEX != '02' and cs.GROWTH_ST='04' and cs.BREED_ST=? and c.CATTLE_ID=? order by c.CATTLE_NO asc limit " + limit, new String[]{breedState, cattleId});
    }


    @Override
    public List<FiveParamModel> getMilkParams() {
        // Returns whatever rows the query in the getQinnianniu resource yields, with no extra
        // filter.
        return paramQuery.queryList(FiveParamModel.class, context.getResources().getString(R.string.getQinnianniu), new String[0]);
    }

    public List<TenParamModel> listStage02CowsLimited(int limit) {
        // Backs getSexTenParams and therefore smallGrowthCows.
        return paramQuery.queryList(TenParamModel.class, context.getString(R.string.surveyBusiImpl_getZaiLanNiu) + " and c.CATTLE_SEX != '02' and cs.GROWTH_ST='02' order by c.CATTLE_NO asc limit " + limit, new String[0]);
    }

    public List<TenParamModel> listStage04NotBredByCattleId(int limit, String cattleId) {
        // GROWTH_ST '04' with BREED_ST outside '02', '03' and '10'. NULL BREED_ST rows are
        // excluded by NOT IN.
        return paramQuery.queryList(TenParamModel.class, context.getString(R.string.surveyBusiImpl_getZaiLanNiu) + " and c.CATTLE_SEX != '02' and cs.GROWTH_ST='04' and cs.BREED_ST not in ('02','03','10') and c.CATTLE_ID=? order by c.CATTLE_NO asc limit " + limit, new String[]{cattleId});
    }


    @Override
    public List<FiveParamModel> getHealthParams() {
        // Two label/count rows: stage '01' then stage '06', each count capped at maxRows.
        List<FiveParamModel> healthParams = new ArrayList<>();
        healthParams.add(new FiveParamModel("哺乳犊牛", ""+getTenParamsByType(maxRows).size()));
        healthParams.add(new FiveParamModel("断奶犊牛", ""+getTenParamsByKind(maxRows).size()));
        return healthParams;
    }

    public List<TenParamModel> listStage03CowsLimited(int limit) {
        // Backs getStatusTenParams and therefore largeGrowthCows.
        return paramQuery.queryList(TenParamModel.class, context.getString(R.string.surveyBusiImpl_getZaiLanNiu) + " and c.CATTLE_SEX != '02' and cs.GROWTH_ST='03' order by c.CATTLE_NO asc limit " + limit, new String[0]);
    }


    @Override
    public List<FiveParamModel> getBreedParams() {
        // Returns the rows of the getMiruniu resource query unchanged.
        return  paramQuery.queryList(FiveParamModel.class, context.getResources().getString(R.string.getMiruniu), new String[0]);
    }

    //空怀的情况   未配
    public List<TenParamModel> listStage04NotBredLimited(int breedLimit) {
        // Same NOT IN filter as listStage04NotBredByCattleId, without the cattle ID.
        return paramQuery.queryList(TenParamModel.class, context.getString(R.string.surveyBusiImpl_getZaiLanNiu) + " and c.CATTLE_SEX != '02' and cs.GROWTH_ST='04' and cs.BREED_ST not in ('02','03','10') order by c.CATTLE_NO asc limit " + breedLimit, new String[0]);
    }

    @Override
    public List<FiveParamModel> getFeedParams() {
        // Each MILK_ST code is queried twice, once to test for rows and once for the count. A code
        // with no rows gets no entry, so the list can hold zero, one or two items.
        List<FiveParamModel> params = new ArrayList<>();
        if (getTenParamsByParent("03").size() > 0) {
            // The label is the caption that FarmDbManager returns for MILK_STATUS_ID code "03".
            params.add(new FiveParamModel(FarmDbManager.getCodeCaption("MILK_STATUS_ID","03"), "" + getTenParamsByParent("03").size()));
        }
        if (getTenParamsByParent("04").size() > 0) {
            params.add(new FiveParamModel(FarmDbManager.getCodeCaption("MILK_STATUS_ID","04"), "" + getTenParamsByParent("04").size()));
        }


        return params;
    }


    public void startTransitActivity(int pos) {
        // Positions 0–4 follow the order of milkRatios and buildSummaryRows. Any other position
        // does nothing.
        switch (pos) {
            case 0:
                // A screen is opened only when its category count from the last getSurveyInfos
                // call is nonzero.
                if (milkingCows != 0) {
                    Intent intent = new Intent(context, TransitActivity.class);
                    intent.putExtra("tag", "1031");
                    intent.putExtra("arg", "1032");
                    intent.putExtra("content", "泌乳牛概况");
                    context.startActivity(intent);
                }
                break;
            case 1:
                if (dryCows != 0) {
                    Intent intent = new Intent(context, TransitActivity.class);
                    intent.putExtra("tag", "1031");
                    intent.putExtra("arg", "1033");
                    intent.putExtra("content", "干奶牛概况");
                    context.startActivity(intent);
                }
                break;
            case 2:
                if (youngCows != 0) {
                    Intent intent = new Intent(context, TransitActivity.class);
                    intent.putExtra("tag", "1031");
                    intent.putExtra("arg", "1034");
                    intent.putExtra("content", "青年牛概况");
                    context.startActivity(intent);
                }
                break;
            case 3:
                // Position 3 combines the large and small growth counts, matching the merged bar
                // in milkRatios.
                if ((largeGrowthCows + smallGrowthCows) != 0) {
                    Intent intent = new Intent(context, TransitActivity.class);
                    intent.putExtra("tag", "1031");
                    intent.putExtra("arg", "1035");
                    intent.putExtra("content", "育成牛概况");
                    context.startActivity(intent);
                }
                break;
            case 4:
                if (motherCows != 0) {
                    Intent intent = new Intent(context, TransitActivity.class);
                    intent.putExtra("tag", "1031");
                    intent.putExtra("arg", "1036");
                    intent.putExtra("content", "母犊概况");
                    context.startActivity(intent);
                }
                break;
        }
    }
    //牛只比率
    public List<Float> milkRatios() {
        List<Float> data = new ArrayList<>();
        // Five zeros keep the list the same length as the labels and colors when there are no
        // cows, and avoid dividing by zero.
        if (totalCowsFloat == 0) {
            data.add(0.0f);
            data.add(0.0f);
            data.add(0.0f);
            data.add(0.0f);
            data.add(0.0f);
        } else {
            // milkingCows * 100 is an int product divided by a float. Example: 3000 / 120f = 25.0,
            // which rounds to 25.0.
            data.add(roundOneDecimal(milkingCows * 100 / totalCowsFloat));
            data.add(roundOneDecimal(dryCows * 100 / totalCowsFloat));
            data.add(roundOneDecimal(youngCows * 100 / totalCowsFloat));
            // Both growth groups are merged into one ratio, as in startTransitActivity position 3.
            data.add(roundOneDecimal((largeGrowthCows + smallGrowthCows) * 100 / totalCowsFloat));
            data.add(roundOneDecimal(motherCows * 100 / totalCowsFloat));
        }
        return data;
    }
    //占位
    public List<String> placeholderLabels() {
        // One empty label per ratio; the five entries line up with milkRatios.
        List<String> placeholders = new ArrayList<>();
        placeholders.add("");
        placeholders.add("");
        placeholders.add("");
        placeholders.add("");
        placeholders.add("");
        return placeholders;
    }

    public ArrayList<Integer> barColors() {
        ArrayList<Integer> colors = new ArrayList<>();
        // Resolved color values in milkRatios order, read from this object's context.
        colors.add(context.getResources().getColor(R.color.yellow_light));
        colors.add(context.getResources().getColor(R.color.light_blue));
        colors.add(context.getResources().getColor(R.color.purple));
        colors.add(context.getResources().getColor(R.color.geeen));
        colors.add(context.getResources().getColor(R.color.khaki));
        return colors;
    }
    public ArrayList<Integer> barColorIds() {
        // Resource IDs, not resolved colors, in the same order as barColors.
        ArrayList<Integer> colorIds = new ArrayList<>();
        colorIds.add(R.color.yellow_light);
        colorIds.add(R.color.light_blue);
        colorIds.add(R.color.purple);
        colorIds.add(R.color.geeen);
        colorIds.add(R.color.khaki);
        return colorIds;
    }

    @NonNull
    public List<FiveParamModel> buildSummaryRows() {
        // Reads the counts left by getSurveyInfos. Before that call, all five percentages are 0.0.
        List<Float> percentages = milkRatios();
        List<FiveParamModel> summaryRows = new ArrayList<>();
        // Each row holds a label, a count and a percentage string such as "25.0".
        summaryRows.add(new FiveParamModel("泌乳牛", String.valueOf(milkingCows), String.valueOf(percentages.get(0))));
        summaryRows.add(new FiveParamModel("干奶牛", String.valueOf(dryCows), String.valueOf(percentages.get(1))));
        summaryRows.add(new FiveParamModel("青年牛", String.valueOf(youngCows), String.valueOf(percentages.get(2))));
        // Growth count and percentage both cover the large and small groups together.
        summaryRows.add(new FiveParamModel("育成牛", String.valueOf(largeGrowthCows + smallGrowthCows), String.valueOf(percentages.get(3))));
        summaryRows.add(new FiveParamModel("母犊", String.valueOf(motherCows), String.valueOf(percentages.get(4))));
        return summaryRows;
    }

    public int milkingAndDryTotal() {
        // Both counts come from the last getSurveyInfos call.
        return milkingCows + dryCows;
    }

    public int cowsTotalCount() {
        // Together with milkingAndDryTotal this equals totalCows.
        return youngCows + largeGrowthCows + smallGrowthCows + motherCows;
    }

    // Average parity weighted by the number of cows per parity (first = parity, second = count).
    public String formatAverageParity() {
        int parityItemCount = parityList.size();
        float totalFrequency = 0;
        int parityTimesTotal = 0;
        for (int j = 0; j < parityItemCount; j++) {
            // getSecondPara holds the count and getFirstPara the parity. Both must be numeric
            // strings or parseInt throws.
            int frequency = Integer.parseInt(parityList.get(j).getSecondPara());
            totalFrequency += frequency;
            parityTimesTotal += Integer.parseInt(parityList.get(j).getFirstPara()) * frequency;
        }
        // An empty list or all-zero counts returns 0.0 rather than dividing by zero.
        if (totalFrequency == 0) {
            return "平均胎次：0.0";
        }
        // Float division. Example: parity 1 × 10 cows plus parity 2 × 5 cows gives 20 / 15 ≈
        // 1.333, formatted as 1.3.
        BigDecimal averageParity = new BigDecimal(parityTimesTotal / totalFrequency);
        return "平均胎次：" + averageParity.setScale(1, BigDecimal.ROUND_HALF_UP);
    }

    public SpannableString buildTotalSpan() {
        String totalCountText = String.valueOf(totalCows);
        // Three segments: the count digits, then "\n牛只总数" (5 chars), then "\n(不含公牛)". With
        // totalCows 120 the ranges are 0–3, 3–8 and 8–15.
        SpannableString spanStr = new SpannableString(totalCows + "\n牛只总数\n(不含公牛)");
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.px_60), false);
        // The count digits get the largest size and their own color. Span ends are computed from
        // the digit string's length.
        spanStr.setSpan(span, 0, totalCountText.length(), 0);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_nblue));
        spanStr.setSpan(colorSpan, 0, totalCountText.length(), 0);

        AbsoluteSizeSpan span1 = new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.px_28), false);
        // The +5 matches the length of "\n牛只总数"; changing that text means updating this offset.
        spanStr.setSpan(span1, totalCountText.length(), totalCountText.length() + 5, 0);
        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(context.getResources().getColor(R.color.color_cblack));
        spanStr.setSpan(colorSpan1, totalCountText.length(), totalCountText.length() + 5, 0);

        AbsoluteSizeSpan span2 = new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.px_20), false);
        // The last segment runs to the end of the string, so its length needs no hard-coded value.
        spanStr.setSpan(span2, totalCountText.length() + 5, spanStr.length(), 0);
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(context.getResources().getColor(R.color.color_black));
        spanStr.setSpan(colorSpan2, totalCountText.length() + 5, spanStr.length(), 0);
        return spanStr;
    }

    public int getBulls() {
        // The count of CATTLE_SEX '02' rows from the last getSurveyInfos call.
        return bulls;
    }

    public int getBullCount() {
        // Returns the same field as getBulls.
        return bulls;
    }
}
