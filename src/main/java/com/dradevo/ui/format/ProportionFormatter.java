/*
 * Formats the ratio-entry screen: it trims decimal input in place to at most two integer and three
 * fractional digits, pads a ratio label with space resources so labels line up by name length, and
 * recomputes a weighted percentage and a summed amount from parallel lists into the given views.
 * It keeps only a Context, which it uses to read the space strings.
 */
package com.dradevo.ui.format;

import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dradevo.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 配比界面格式工具（纯 UI 辅助类）
 * <p>
 * 聚焦输入格式校验、文本占位对齐和占比结果刷新。
 */
public class ProportionFormatter {
    private Context context;

    public ProportionFormatter(Context context) {
        this.context = context;
    }

    /**
     * 控制输入小数点的字符限制
     *
     * @param s Editable内容
     */
    public void limitDecimalInput(Editable s) {
        String temp = s.toString();
        int posDot = temp.indexOf(".");
        // Each call deletes at most one character; a leading dot is dropped, so ".5" becomes "5".
        if (posDot == 0) {
            s.delete(0, 1);
        } else if (posDot + 1 > 3 && posDot != -1) {
            s.delete(posDot - 1, posDot);
        } else if (posDot > 0) {
            // The fourth fractional digit is removed, so "1.2345" becomes "1.234"; without a dot
            // the third digit goes, so "123" becomes "12".
            if (temp.length() - posDot - 1 > 3) {
                s.delete(posDot + 4, posDot + 5);
            }
        } else {
            if (temp.length() > 2) {
                s.delete(2, 3);
            }
        }
    }

    /**
     * 控制单位文字格式
     */
    public void setUnitText(TextView tvUnit, TextView tvRatio, String pickName, String unitName) {
        String strSpace = context.getString(R.string.space);
        String strSpaceless = context.getString(R.string.spaceless);
        tvUnit.setText(pickName);
        tvRatio.setText(unitName);
        // Pads the ratio label with space strings by name length: a four-character name gets none,
        // a three-character name gets one, a two-character name gets two. An empty unitName is
        // replaced by the spaceless string, and any other length keeps unitName as set above.
        switch (pickName.length()) {
            case 4:
                tvRatio.setText(unitName.equals("") ? strSpaceless :
                        unitName);
                break;
            case 3:
                tvRatio.setText(unitName.equals("") ? strSpaceless + strSpace :
                        unitName + strSpace);
                break;
            case 2:
                tvRatio.setText(unitName.equals("") ? strSpaceless + strSpace + strSpace :
                        unitName + strSpace + strSpace);
                break;
        }
    }

    /**
     * 根据用户的输入，刷新各个原料占比及总量
     *
     * @param pickNames 原料集合
     */
    public void refreshProportion(ArrayList<String> pickNames, ArrayList<Double> pickAmts, ArrayList<Double> pickRatios,
                                  ArrayList<String> unitNames, EditText etAddAmt,
                                  TextView tvHit, TextView tvRatio, TextView tvTotalAmt) {
        double nowRatio = 0;
        double nowAmt = 0;
        double sumUseRatio = 0;
        // 配比为合法数字的标志位
        boolean correctFlag = true;
        // All lists are read by the index of pickNames; a single null or empty unitName shows the
        // hint and hides the ratio.
        for (int i = 0; i < pickNames.size(); i++) {
            if (unitNames.get(i) == null || unitNames.get(i).equals("")) {
                correctFlag = false;
            } else {
                sumUseRatio += Double.valueOf(unitNames.get(i)) * pickRatios.get(i) / 100;
            }
            nowRatio += pickRatios.get(i);
            nowAmt += pickAmts.get(i);
        }
        String strAddAmt = etAddAmt.getText().toString();
        double addAmt;
        if (strAddAmt.equals("") || strAddAmt.equals(".")) {
            addAmt = 0;
        } else {
            addAmt = Double.valueOf(strAddAmt);
        }
        if (correctFlag) {
            tvHit.setVisibility(View.GONE);
            tvRatio.setVisibility(View.VISIBLE);
            if (nowRatio + addAmt != 0) {
                // Unit 2 at ratio 50 gives sumUseRatio 1; with an added amount of 50, 1 / 100 *
                // 100 prints "1.00". The "#.00" pattern prints 0.5 as ".50", which is why a
                // leading zero is added.
                String strCost = new DecimalFormat("#.00").format((sumUseRatio / (nowRatio + addAmt)) * 100);
                if (strCost.startsWith(".")) {
                    strCost = "0" + strCost;
                }
                tvRatio.setText(strCost + "%");
                tvRatio.setTag(strCost);
            } else {
                tvRatio.setText("0.00" + "%");
                tvRatio.setTag("0.00");
            }
        } else {
            tvHit.setVisibility(View.VISIBLE);
            tvRatio.setVisibility(View.GONE);
        }
        DecimalFormat df = new DecimalFormat("#.00");
        String strTotalAmt = df.format(nowAmt);
        tvTotalAmt.setText(df.format(nowAmt).startsWith(".") ? "0" + strTotalAmt : strTotalAmt);
    }
}
