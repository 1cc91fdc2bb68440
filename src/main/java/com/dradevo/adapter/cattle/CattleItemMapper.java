/*
 * Turns formula records, milk records and raw cattle rows into new TenParamModel rows whose slots
 * hold display-ready label strings. buildListItems uses the menuId key to decide which source slot
 * feeds which display slot. Raw values pass through the private helpers, which look up code names
 * in FarmDbManager and format them with CattleStringUtils or string resources. Each public method
 * builds a fresh list in input order and reads its input only through getters. The mapper keeps no
 * fields, so its methods can be called in any order.
 */
package com.dradevo.adapter.cattle;

import android.text.TextUtils;

import com.dradevo.DradeVoApplication;
import com.dradevo.R;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.TenParamModel;
import com.dradevo.protocol.milk.MilkItem;
import com.dradevo.protocol.peifang.FormulaInfo;
import com.privizo.utils.base.DateUtils;
import com.privizo.utils.business.CattleStringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 牛详情列表
 */
public class CattleItemMapper {
    private String getAgeText(String birthDate) {
        // Long.valueOf throws NumberFormatException on null, empty or non-numeric text, so every
        // row that reaches an age column must carry a numeric birth value.
        return CattleStringUtils.getAgeString(Long.valueOf(birthDate));
    }

    /**
     * Fills the cattle_st template with the growth-stage name and the breeding-stage name. When a
     * FarmDbManager lookup returns null, "无" is used instead, so the template never shows the text
     * "null".
     */
    private String buildCattleStatus(String statusId, String statusIdBuf) {
        String growthStr = FarmDbManager.getGrowthName(statusId);
        String breedStr = FarmDbManager.getBreedName(statusIdBuf);
        if(growthStr == null) {
            growthStr = "无";
        }
        if(breedStr == null) {
            breedStr = "无";
        }
        return String.format(DradeVoApplication.getInstance().getString(R.string.cattle_st),
                growthStr,breedStr);
    }

    private String getSexText(String value) {
        return CattleStringUtils.getSexStr(FarmDbManager.getCodeName("CATTLE_SEX_ID", value));
    }

    private String getGrowthText(String value) {
        // A null growth id skips the lookup and formats an empty string instead.
        return value == null?CattleStringUtils.getGrowthStr(""):CattleStringUtils.getGrowthStr(FarmDbManager.getGrowthName(value));
    }

    private String getBreedText(String value) {
        return CattleStringUtils.getBreedStr(FarmDbManager.getBreedName(value));
    }

    private String getBreedNoText(String value) {
        return CattleStringUtils.getBreedNoStr(value);
    }

    private String getCalvingNoText(String value) {
        return CattleStringUtils.getCalvingNoStr(value);
    }

    private String getMatedDaysText(String value) {
        // "无" marks a missing value and is shown unchanged. Any other value is parsed and
        // increased by one, so "14" is shown as 15. Non-numeric text throws NumberFormatException,
        // and null throws NullPointerException at equals.
        if(!value.equals("无")) value = (Integer.parseInt(value) + 1)+"";
        return CattleStringUtils.groupString("配后天数", value);
    }

    private String getPostpartumDaysText(String value) {
        // Same rule as the mated-days text: "无" passes through, otherwise the count goes up by
        // one.
        if(!value.equals("无")) value = (Integer.parseInt(value) + 1)+"";
        return CattleStringUtils.groupString("产后天数", value);
    }

    private String getExpectedCalvingText(String value) {
        // Unless the value is "无", it is read as epoch milliseconds and shown as yyyy/MM/dd.
        return CattleStringUtils.groupString("预产期", value.equals("无") ? value :
                DateUtils.formatDate(new Date(Long.valueOf(value)), "yyyy/MM/dd"));
    }

    private String getBarnText(String barn) {
        return CattleStringUtils.groupString("牛舍", barn);
    }
/**
 * Builds one row per formula with labelled ratio, price and target-barn text. The recipe name goes
 * in the first slot and the recipe id in the tenth, with the state and check icons turned off.
 */
public List<TenParamModel> toFormulaItems(List<FormulaInfo> list) {
        List<TenParamModel> items = new ArrayList<>();
        FormulaInfo tmp;
        TenParamModel item;
        for(int i = 0, len = list.size();i < len; ++i) {
            item = new TenParamModel();
            tmp = list.get(i);
            item.setSecondPara("适用对象："+tmp.barnTypeName);
            item.setThirdPara("干物质比例："+tmp.dryMatterRatio);
            item.setFourthPara("总价："+tmp.totalPrice);
            item.setIfShowCowState(false);
            item.setIfShowCheckImg(false);
            item.setFirstPara(tmp.recipeName);
            item.setNinthPara("0");
            item.setTenthPara(tmp.recipeId);
            items.add(item);
        }
        return items;
    }

    /**
     * Input rows carry raw values in numbered slots. The menuId decides which slots are formatted
     * into the second to fifth display slots. Most cases also copy raw slot five into slot seven
     * and raw slot two into slot eight. A null menuId throws NullPointerException at the switch.
     * An unknown menuId falls to the default case, which matches StockDetail01/02.
     */
    public List<TenParamModel> buildListItems(List<TenParamModel> list, String menuId) {
        List<TenParamModel> items = new ArrayList<>();
        TenParamModel item;
        TenParamModel tmp;

        for(int i = 0, len = list.size();i < len; ++i) {
            item = new TenParamModel();
            tmp = list.get(i);
            switch (menuId) {
                case "StockDetail01":
                case "StockDetail02":
                    item.setSecondPara(getAgeText(tmp.getThirdPara()));
                    item.setThirdPara(getSexText(tmp.getSecondPara()));
                    item.setFourthPara(getGrowthText(tmp.getFourthPara()));
                    item.setSeventhPara(tmp.getFifthPara());
                    item.setEighthPara(tmp.getSecondPara());
                    break;
                case "StockDetail03":
                case "StockDetail04":
                    item.setSecondPara(getAgeText(tmp.getThirdPara()));
                    item.setThirdPara(getMatedDaysText(tmp.getEighthPara()));
                    item.setFourthPara(getBreedText(tmp.getFifthPara()));
                    item.setFifthPara(getBreedNoText(tmp.getSeventhPara()));
                    item.setSeventhPara(tmp.getFifthPara());
                    item.setEighthPara(tmp.getSecondPara());
                    break;
                case "StockDetail05":
                case "StockDetail16":
                case "StockDetail06":
                case "StockDetail07":
                    item.setSecondPara(getCalvingNoText(tmp.getSixthPara()));
                    item.setThirdPara(getPostpartumDaysText(tmp.getNinthPara()));
                    item.setFourthPara(getBreedText(tmp.getFifthPara()));
                    item.setFifthPara(getMatedDaysText(tmp.getEighthPara()));
                    item.setSeventhPara(tmp.getFifthPara());
                    item.setEighthPara(tmp.getSecondPara());
                    break;
                case "StockDetail08":
                    item.setSecondPara(getAgeText(tmp.getThirdPara()));
                    item.setThirdPara(getCalvingNoText(tmp.getSixthPara()));
                    item.setFourthPara(getBreedText(tmp.getFifthPara()));
                    item.setFifthPara(getMatedDaysText(tmp.getEighthPara()));
                    item.setSeventhPara(tmp.getFifthPara());
                    item.setEighthPara(tmp.getSecondPara());
                    break;
                case "StockDetail09":
                case "StockDetail10":
                    item.setSecondPara(getCalvingNoText(tmp.getSixthPara()));
                    item.setThirdPara(getPostpartumDaysText(tmp.getNinthPara()));
                    item.setFourthPara(getBreedText(tmp.getFifthPara()));
                    item.setSeventhPara(tmp.getFifthPara());
                    item.setEighthPara(tmp.getSecondPara());
                    break;
                case "StockDetail11":
                    item.setSecondPara(getGrowthText(tmp.getFourthPara()));
                    item.setThirdPara(getAgeText(tmp.getThirdPara()));
                    item.setFourthPara(getBreedText(tmp.getFifthPara()));
                    item.setFifthPara(getCalvingNoText(tmp.getSixthPara()));
                    item.setSeventhPara(tmp.getFifthPara());
                    item.setEighthPara(tmp.getSecondPara());
                    break;
                case "StockDetail12":
                    item.setSecondPara(getGrowthText(tmp.getFourthPara()));
                    item.setThirdPara(getCalvingNoText(tmp.getSixthPara()));
                    item.setFourthPara(getBreedText(tmp.getFifthPara()));
                    item.setFifthPara(getBreedNoText(tmp.getSeventhPara()));
                    item.setSeventhPara(tmp.getFifthPara());
                    item.setEighthPara(tmp.getSecondPara());
                    break;
                case "StockDetail13":
                    item.setSecondPara(getAgeText(tmp.getThirdPara()));
                    item.setThirdPara(getSexText(tmp.getSecondPara()));
                    item.setSeventhPara(tmp.getFifthPara());
                    item.setEighthPara(tmp.getSecondPara());
                    break;
                // This source uses a different slot layout: mated days in slot five, barn in slot
                // four, calving number in slot three. Slots seven and eight stay unset.
                case "TaskListCommonActivitylinChanCowList":
                    item.setSecondPara(getMatedDaysText(tmp.getFifthPara()));
                    item.setThirdPara(getBarnText(tmp.getFourthPara()));
                    item.setFourthPara(getCalvingNoText(tmp.getThirdPara()));
                    break;
                case "CattleSurvey":
                    // Slot three holds the growth id and slot seven the breed id. Slot two holds
                    // the birth value here, not the sex.
                    item.setSecondPara(buildCattleStatus(tmp.getThirdPara(),tmp.getSeventhPara()));
                    item.setThirdPara(getAgeText(tmp.getSecondPara()));
                    item.setFourthPara(getBarnText(tmp.getFifthPara()));
                    // Bred days over 999 are capped, so "1200" shows as "999+", and empty text
                    // shows "-". Non-numeric text throws NumberFormatException.
                    item.setFifthPara(String.format(DradeVoApplication.getInstance().getResources().getString(R.string.breeded_days),
                            TextUtils.isEmpty(tmp.getNinthPara())?"-": Integer.parseInt(tmp.getNinthPara()) > 999 ? "999+" :tmp.getNinthPara()));
                    break;
                case "newListStyle1":
                    item.setSecondPara(buildCattleStatus(tmp.getThirdPara(),tmp.getSeventhPara()));
                    // Postpartum days come from slot eight and bred days from slot nine, both
                    // capped at "999+" and shown as "-" when empty.
                    item.setThirdPara(String.format(DradeVoApplication.getInstance().getResources().getString(R.string.postpartum_days),
                            TextUtils.isEmpty(tmp.getEighthPara())?"-":
                                    Integer.parseInt(tmp.getEighthPara()) > 999 ? "999+" :tmp.getEighthPara()));
                    item.setFourthPara(getBarnText(tmp.getFifthPara()));
                    item.setFifthPara(String.format(DradeVoApplication.getInstance().getResources().getString(R.string.breeded_days),
                            TextUtils.isEmpty(tmp.getNinthPara())?"-":
                                    Integer.parseInt(tmp.getNinthPara()) > 999 ? "999+" :tmp.getNinthPara()));
                    break;
                default:
                    item.setSecondPara(getAgeText(tmp.getThirdPara()));
                    item.setThirdPara(getSexText(tmp.getSecondPara()));
                    item.setFourthPara(getGrowthText(tmp.getFourthPara()));
                    item.setSeventhPara(tmp.getFifthPara());
                    item.setEighthPara(tmp.getSecondPara());
                    break;
            }

            // These settings apply to every menuId after the switch.
            item.setIfShowCowState(false);
            item.setFirstPara(tmp.getFirstPara());
            item.setNinthPara("0");
            item.setTenthPara(tmp.getTenthPara());

            // Must run after the common setTenthPara above: for CattleSurvey the tenth slot takes
            // raw slot six instead.
            if(menuId.equals("CattleSurvey")) item.setTenthPara(tmp.getSixthPara());

            items.add(item);
        }
        return items;
    }

    /**
     * One row per milk record. The cattle number goes in the first slot, the record id in the
     * tenth and the record time in extraItem1. The milk amount gets a "Kg" suffix.
     */
    public List<TenParamModel> toMilkItems(List<MilkItem> list) {
        List<TenParamModel> items = new ArrayList<>();
        MilkItem tmp;
        TenParamModel item;
        for(int i = 0;i < list.size();++i) {
            item = new TenParamModel();
            tmp = list.get(i);
            item.setSecondPara("日期："+tmp.getMilkDate());
            item.setThirdPara("班次："+tmp.getMilkShifts());
            item.setFourthPara("奶量："+tmp.getMilkProd()+"Kg");
            item.setExtraItem1(tmp.getRecordTime());
            item.setIfShowCowState(false);
            item.setFirstPara(tmp.getCattleNo());
            item.setNinthPara("0");
            item.setTenthPara(tmp.getRecordId());
            items.add(item);
        }
        return items;
    }
}
