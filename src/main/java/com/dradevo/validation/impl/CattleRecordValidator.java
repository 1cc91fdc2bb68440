/*
 * Validates a batch of entry rows, each a cattle number with a value, for one date and time
 * section, showing a dialog and returning false at the first problem. validate chains four checks
 * with && so each runs only when those before it pass: blank and half-filled rows, duplicate
 * numbers, unknown or male cattle, and milk records already stored for the same cattle, date and
 * section. Row numbers in messages are 1-based.
 */
package com.dradevo.validation.impl;

import android.content.Context;

import com.dradevo.R;
import com.dradevo.dao.orm.OrmDao;
import com.dradevo.dao.orm.impl.OrmDaoImpl;
import com.dradevo.manager.DialogHelper;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.CattleModel;
import com.dradevo.model.MilkRecord;
import com.dradevo.validation.ValidatorBase;
import com.privizo.utils.base.DateUtils;
import com.privizo.utils.base.StringUtils;

public class CattleRecordValidator extends ValidatorBase{
    Context context;
    public CattleRecordValidator(Context context) {
        this.context = context;
    }

    private boolean checkDuplicateIds(String[] ids)
    {
        // valid stays false throughout, so the method returns false at the first duplicate and
        // true otherwise; the other checks follow the same pattern.
        boolean valid = false;
        for (int i = 0; i < ids.length; i++)
        {
            if (!ids[i].equals(""))//非空
            {
                // Each non-empty number is compared only with later entries, so every pair is
                // checked once; an empty entry never matches a non-empty one.
                for (int j = i + 1; j < ids.length; j++)//从这一个开始比较
                {
                    if (ids[i].equals(ids[j]))//相等
                    {
                        DialogHelper.showContentDialog(context, new  String[] { FarmDbManager.getMsgContent("E0118") });
                        return valid;
                    }
                }
            }
        }
        return !valid;
    }

    private boolean checkMilkRecords(String[] cattleNos, String date, String timeSection)
    {
        boolean valid = false;

        OrmDao dao = new OrmDaoImpl(context);

        for(int i = 0; i < cattleNos.length; i++)
        {
            if (!cattleNos[i].equals(""))
            {
                // Looks up the first stored milk record for this cattle number, the date converted
                // to a long, and the time section, using the query from string resources.
                MilkRecord record = dao.queryFirst(MilkRecord.class, context.getString(R.string.checkMilkRecord), new String[]{cattleNos[i], String.valueOf(DateUtils.string2Long(date)), timeSection});
                if (record != null)
                {
                    // A found record counts as a clash only when it carries a cattle id; message
                    // E0111 gets the row number.
                    if (record.getCattleId() != null)
                    {
                        DialogHelper.showContentDialog(context, new String[]{StringUtils.formatMessage(FarmDbManager.getMsgContent("E0111"), i + 1)});
                        return valid;
                    }
                }

            }
        }

        return !valid;
    }
    private boolean checkCattleExists(String[] cattleNos)
    {
        boolean valid = false;

        for(int i = 0; i < cattleNos.length; i++)
        {
            if (!cattleNos[i].equals(""))
            {
                CattleModel cattle = FarmDbManager.findCattleByCattleNo(cattleNos[i]);
                // An unknown number gives E0112; a known cattle whose sex is "02" gives E0136,
                // while a null sex passes.
                if (cattle == null)
                {
                    DialogHelper.showContentDialog(context, new String[]{StringUtils.formatMessage(FarmDbManager.getMsgContent("E0112"), i + 1)});
                    return valid;
                }
                else {
                    if (cattle.getCattleSex()!= null)
                    {
                        if (cattle.getCattleSex().equals("02"))//雄性
                        {
                            DialogHelper.showContentDialog(context, new String[]{StringUtils.formatMessage(FarmDbManager.getMsgContent("E0136"), i + 1)});
                            return valid;
                        }
                    }
                }
            }
        }

        return !valid;
    }

    private boolean checkIdAndValuePairs(String[] ids, String[] values, String date, String timeSection)
    {
        boolean valid = false;

        // An empty date or time section shows E0113 or E0114 and falls through to the final return
        // false.
        if (date.equals(""))
        {
            DialogHelper.showContentDialog(context, new String[]{FarmDbManager.getMsgContent("E0113")});
        }
        else if (timeSection.equals(""))
        {
            DialogHelper.showContentDialog(context, new String[]{FarmDbManager.getMsgContent("E0114")});
        }
        else
        {
            int num = 0;

            for (int i = 0; i < ids.length; i++)
            {
                // num counts leading blank rows and this test looks at row num, not row i: with
                // rows 0 and 1 blank and row 2 filled, num becomes 2, and from i = 2 on every row
                // is checked for a number without value (E0116) or a value without number (E0117).
                // Once a filled row is found num stops moving, and later blank rows pass both
                // inner tests; values must be at least as long as ids.
                if (!ids[num].equals("") || !values[num].equals(""))//值不为空
                {
                    if (ids[i].equals("") && !values[i].equals(""))
                    {
                        DialogHelper.showContentDialog(context, new String[]{StringUtils.formatMessage(FarmDbManager.getMsgContent("E0116"), i + 1)});
                        return valid;
                    }
                    else if (!ids[i].equals("") && values[i].equals("")) {
                        DialogHelper.showContentDialog(context, new String[]{StringUtils.formatMessage(FarmDbManager.getMsgContent("E0117"), i + 1)});
                        return valid;
                    }
                }
                else
                {
                    num++;
                    // Nine leading blank rows show E0115 and fail.
                    if (num == 9)
                    {
                        DialogHelper.showContentDialog(context, new String[]{FarmDbManager.getMsgContent("E0115")});
                        return valid;
                    }
                }
            }

            return !valid;
        }

        return valid;
    }


    @Override
    public boolean validate(String[] cattleNos, String[] values, String date, String timeSection)
    {
        // Short-circuit order keeps the database lookups until the cheaper input checks have
        // passed.
        return checkIdAndValuePairs(cattleNos, values, date, timeSection)
                && checkDuplicateIds(cattleNos)
                && checkCattleExists(cattleNos)
                && checkMilkRecords(cattleNos, date, timeSection);
    }
}
