/*
 * Fills caller-supplied form maps of string keys and display strings from stored cattle data, calf
 * records and a "help" preferences cache, and builds the request callback that turns a
 * cattle-detail response into EventBus events. Each fill method writes into the map it receives
 * and reads values through CattleCommonInfo or FarmDbManager code-table lookups, turning missing
 * values into empty strings. The callback parses the JSON body into EditCattleFileInfo, applies a
 * successful result through CattleEditor, and then posts a success or failure
 * EditCattleFileMsgModel. fillCalfFieldsFromCache shares state with other code through the "help"
 * preferences, which it reads on every call and clears once idx equals total. Validation, field
 * checks and submission are abstract, and this class calls none of them itself.
 */
package com.dradevo.cattle.form;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.dradevo.DradeVoApplication;
import com.dradevo.barn.data.CattleServiceImpl;
import com.dradevo.event.batch.CattleEditor;
import com.dradevo.external.MyRequestCallBack;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.CalveModel;
import com.dradevo.model.CattleModel;
import com.dradevo.model.ErrorString;
import com.dradevo.model.event.EditCattleFileMsgModel;
import com.dradevo.protocol.EditCattleFileInfo;
import com.dradevo.utils.JsonUtils;
import com.privizo.utils.base.DateUtils;
import com.privizo.utils.business.CattleCommonInfo;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.HttpException;

import java.util.Date;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Shared logic for the cattle file forms; validation is left to subclasses.
 */
public abstract class CattleFormBase {

    // -------------------------------------------------------------------------
    // Shared data population
    // -------------------------------------------------------------------------

    /**
     * Fills the form map with the stored data of a cattle.
     *
     * @param id   CATTLE_ID
     * @param form the form map to populate and return
     * @return populated form map
     */
    public Map<String, String> buildCattleFormMap(String id, Map<String, String> form) {
        // A fresh service and a CattleCommonInfo are built for the given id on every call, and
        // every value written below is read through them.
        CattleServiceImpl service = new CattleServiceImpl();
        CattleCommonInfo cci = new CattleCommonInfo(id, service);

        // Null values become empty strings so the map never holds null for these keys; for
        // example, a cattle with no stored birth weight gets "" under 出生体重.
        String source = (cci.getSourceContent() == null) ? "" : cci.getSourceContent();
        String variety = (cci.getVarietyContent() == null) ? "" : cci.getVarietyContent();
        String motherNo = (cci.getCattleInfo().getMotherNo() == null)
                ? ""
                : cci.getCattleInfo().getMotherNo();
        String fatherNo = (cci.getCattleInfo().getFatherNo() == null)
                ? ""
                : cci.getCattleInfo().getFatherNo();
        String weight = (cci.getCattleInfo().getBirthWeight() == null)
                ? ""
                : cci.getCattleInfo().getBirthWeight();

        // The birth date is written only when CattleCommonInfo reports it valid; otherwise "" is
        // written, so the key is present in both cases.
        if (cci.isValidBirthday()) {
            form.put("出生日期",
                    DateUtils.formatDate(cci.getCattleInfo().getCattleBrt(), "yyyy/MM/dd"));
        } else {
            form.put("出生日期", "");
        }

        // The entry date uses the same yyyy/MM/dd pattern, but unlike the birth date it is
        // formatted without a validity check.
        form.put("入场日期",
                DateUtils.formatDate(cci.getCattleInfo().getCattleODate(), "yyyy/MM/dd"));
        // The source text is turned into its code id through the CATTLE_SOURCE_ID table, while the
        // variety text is stored as read.
        form.put("来源", FarmDbManager.getCodeId("CATTLE_SOURCE_ID", source));
        form.put("牛只品种", variety);

        // A 32-character value is a CATTLE_ID; show the mother's number instead
        if (motherNo == null || motherNo.length() != 32) {
            form.put("母系编号", motherNo);
        } else {
            // Looks up the single cattle row whose CATTLE_ID equals the 32-character value and
            // takes its cattle number for display.
            CattleModel mother = (CattleModel) FarmDbManager.findFirstBySelector(
                    Selector.from(CattleModel.class).where("CATTLE_ID", "=", motherNo)
            );
            // When no row matches, the raw value itself is shown; for example, an unknown
            // 32-character id appears unchanged under 母系编号.
            String motherDisplayNo = (mother != null) ? mother.getCattleNo() : motherNo;
            form.put("母系编号", motherDisplayNo);
        }

        form.put("父系编号", fatherNo);
        form.put("出生体重", weight);
        // The requested id and the number from CattleCommonInfo are stored under oxId and oxNo
        // next to the display fields.
        form.put("oxId", id);
        form.put("oxNo", cci.getCattleNo());
        // The same map instance that was passed in is returned, already filled.
        return form;
    }

    // -------------------------------------------------------------------------
    // Async response callback
    // -------------------------------------------------------------------------

    /**
     * Creates the callback for the cattle detail request; results are posted as
     * {@link EditCattleFileMsgModel} events.
     *
     * @param id the cattle ID to look up
     * @return the callback instance
     */
    public MyRequestCallBack buildCattleInfoCallback(final String id) {
        // onStart and onLoading do nothing; every response outcome posts exactly one
        // EditCattleFileMsgModel on the default EventBus, tagged either getcattleInfoSuccess or
        // getcattleInfoFailure.
        return new MyRequestCallBack() {
            @Override
            public void onStart() {
                // no-op
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                // no-op
            }

            @Override
            public void onSuccess(Object responseObj) {
                // The response object is cast to String and parsed as JSON into
                // EditCattleFileInfo.
                EditCattleFileInfo info = JsonUtils.fromJson(
                        (String) responseObj, EditCattleFileInfo.class
                );

                if (info == null) {
                    // unparsable response → I0019 message
                    EditCattleFileMsgModel errMsg =
                            new EditCattleFileMsgModel("getcattleInfoFailure");
                    errMsg.setValue(FarmDbManager.getMessage("I0019"));
                    EventBus.getDefault().post(errMsg);
                } else if (info.getReturn_sts().equals("0")) {
                    // success
                    CattleEditor editor = new CattleEditor(
                            DradeVoApplication.getAppContext()
                    );
                    // The returned data is applied through CattleEditor in getEditCattleInfo mode
                    // before the success event is built and posted.
                    editor.applyEditResult(info, "getEditCattleInfo");

                    EditCattleFileMsgModel successMsg =
                            new EditCattleFileMsgModel("getcattleInfoSuccess");
                    // The success event carries the result flag and the mother id and number from
                    // the response, together with the id captured when the callback was built.
                    successMsg.setResultflag(info.getResultflag());
                    successMsg.setCattleId(id);
                    successMsg.setMotherId(info.getMotherId());
                    successMsg.setMotherNo(info.getMotherNo());
                    EventBus.getDefault().post(successMsg);
                } else {
                    // error
                    EditCattleFileMsgModel errMsg =
                            new EditCattleFileMsgModel("getcattleInfoFailure");
                    // For any return status other than "0", the same body is parsed again as
                    // ErrorString.
                    ErrorString errorString = JsonUtils.fromJson(
                            (String) responseObj, ErrorString.class
                    );
                    // The first entry of the error's message list becomes the event value, and the
                    // I0019 message is used when the body does not parse as ErrorString.
                    String msg = (errorString == null)
                            ? FarmDbManager.getMessage("I0019")
                            : errorString.getMessages().get(0);
                    errMsg.setValue(msg);
                    EventBus.getDefault().post(errMsg);
                }
            }

            @Override
            public void onFailure(HttpException error, String s) {
                // A transport failure posts the same failure event with the I0019 message, and
                // neither the HttpException nor the string is passed on.
                EditCattleFileMsgModel errMsg =
                        new EditCattleFileMsgModel("getcattleInfoFailure");
                errMsg.setValue(FarmDbManager.getMessage("I0019"));
                EventBus.getDefault().post(errMsg);
            }
        };
    }

    /**
     * Abstract hooks whose rules and call order are set by subclasses and their callers.
     */
    public abstract boolean validateForm(
            Activity activity,
            EditText validFlg,
            String hintMsg,
            Map<String, String> invalidFlg,
            TextView invalidFlg2,
            DbUtils dbUtils,
            CalveModel cur,
            CalveModel selfCalf,
            CattleModel motherCalf,
            TextView navError,
            Activity navActivity);

    public abstract void submitForm(
            Activity activity,
            EditText keN,
            String operationKbn,
            Map<String, String> invalidFlg,
            TextView invalidFlg2,
            DbUtils dbUtils,
            CalveModel cur,
            CalveModel selfCalf,
            CattleModel motherCalf,
            TextView isAddFlg,
            Activity dataFlg);

    // -------------------------------------------------------------------------
    // Shows a map value in a TextView and stores it back
    // -------------------------------------------------------------------------

    /**
     * Shows {@code map[key]} in {@code textView}, or {@code defaultVal} when the key
     * is absent, and stores the shown value under {@code key}.
     */
    public void setFieldText(Map<String, String> map, String key,
                             String defaultVal, TextView textView) {
        // Key presence decides, not the value: a key mapped to null keeps null, while an absent
        // key gets defaultVal. For example, an empty map with defaultVal "x" shows "x" and
        // afterwards holds key→"x".
        String hint = map.containsKey(key) ? map.get(key) : defaultVal;
        textView.setText(hint);
        map.put(key, hint);
    }

    // -------------------------------------------------------------------------
    // Calf form population helpers
    // -------------------------------------------------------------------------

    /**
     * Populates the form map with the fields of a {@link CalveModel} record.
     */
    public void fillCalfFields(Map<String, String> form, CalveModel calf, String motherId) {
        // The birth weight is read per calvesId from FarmDbManager, and a null result is stored as
        // "".
        String weight = FarmDbManager.getCalveItem(calf.calvesId, "出生体重");
        // Source, 繁育状态, 泌乳状态 and the two counters get fixed values whatever the calf record holds,
        // and 父系编号 is always set to "".
        form.put("来源", "02");
        form.put("母系编号", motherId);
        // A calvesBir of 0 means no birth date and gives ""; any other value is read as epoch
        // milliseconds by new Date(long) and formatted as yyyy/MM/dd.
        form.put("出生日期", (calf.calvesBir == 0)
                ? ""
                : DateUtils.formatDate(new Date(calf.calvesBir), "yyyy/MM/dd"));
        // calvesSex is dereferenced here, so it must not be null.
        form.put("性别", (calf.calvesSex.equals("")) ? "" : calf.calvesSex);
        form.put("出生体重", (weight == null) ? "" : weight);
        form.put("繁育状态", "08");
        form.put("泌乳状态", "01");
        form.put("当前胎次", "0");
        form.put("本胎配次", "0");
        form.put("父系编号", "");
    }

    /**
     * Populates the calf form map, taking father number and variety from the
     * "help" {@link android.content.SharedPreferences}.
     *
     * @param form      the form map to populate
     * @param calf      the source calf record
     * @param motherId  the mother's number
     * @param idx       current index
     * @param total     index at which the "help" preferences are cleared
     */
    public void fillCalfFieldsFromCache(Map<String, String> form, CalveModel calf,
                                        String motherId, int idx, int total) {
        // Father number and variety are read from the private "help" preferences and default to ""
        // when unset.
        DradeVoApplication app = DradeVoApplication.getInstance();
        SharedPreferences pref = app.getInstance().getSharedPreferences("help", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        String fatherId = pref.getString("父系编号", "");
        String tariqaKey = pref.getString("牛只品种", "");
        // Unlike fillCalfFields, which stores the raw code "02" under 来源, this method stores the
        // display value for code "02" from CATTLE_SOURCE_ID under 牛只来源.
        String sourceKey = FarmDbManager.getCodeValue("CATTLE_SOURCE_ID", "02");

        form.put("牛只来源", sourceKey);
        form.put("父系编号", fatherId);
        form.put("牛只品种", tariqaKey);
        form.put("母系编号", motherId);
        form.put("未建档犊牛编号", calf.calvesNo);
        // Uses the same birth-date rule as fillCalfFields: 0 gives "", and any other value is
        // formatted as epoch milliseconds.
        form.put("出生日期", (calf.calvesBir == 0)
                ? ""
                : DateUtils.formatDate(new Date(calf.calvesBir), "yyyy/MM/dd"));
        form.put("繁育状态", "无");
        form.put("胎次", "0");
        form.put("配次", "0");

        // Clear the "help" preferences once the index reaches the total
        if (total == idx) {
            // Runs only when idx equals total, for example idx 3 with total 3. The cache is wiped
            // after its values were copied into this form, and commit writes synchronously, so
            // later calls read "" for father and variety until the preferences are set again.
            editor = pref.edit();
            editor.clear();
            editor.commit();
        }
    }

    // -------------------------------------------------------------------------
    // Calf additional field fill
    // -------------------------------------------------------------------------

    /**
     * Fills sex, weight, and signs fields of a calf.
     */
    public void fillCalfDetails(Map<String, String> form, CalveModel calf,
                                String sexKey, String weight) {
        // A sexKey of "不详" gives ""; any other key is mapped through CATTLE_SEX_ID. sexKey must
        // not be null.
        form.put("犊牛性别",
                sexKey.equals("不详") ? "" : FarmDbManager.getCodeValue("CATTLE_SEX_ID", sexKey));
        form.put("出生体重", (weight == null) ? "" : weight);
        // The sign is looked up by calvesSig in CALVES_SIGNS_ID, and a missing code value is
        // stored as "".
        String sign = FarmDbManager.getCodeValue("CALVES_SIGNS_ID", calf.calvesSig);
        form.put("生命特征", (sign == null) ? "" : sign);
    }

    // -------------------------------------------------------------------------
    // Abstract methods — implemented in subclasses
    // -------------------------------------------------------------------------

    public abstract boolean validateField(
            DbUtils dbUtils,
            TextView textView,
            Map<String, String> form,
            CattleModel cur);

    public abstract boolean validateCattleFieldWithValue(
            DbUtils dbUtils,
            EditText keN,
            String operationKbn,
            TextView errMsg,
            Map<String, String> form,
            CattleModel cur);

    public abstract boolean validateCattleField(
            DbUtils dbUtils,
            EditText keN,
            TextView errMsg,
            Map<String, String> form,
            CattleModel cur);

    public abstract boolean validateCalfField(
            DbUtils dbUtils,
            TextView errMsg,
            EditText keN,
            Map<String, String> form,
            CalveModel selfCalf,
            CattleModel cur);

    public abstract boolean validateCalfPair(
            DbUtils dbUtils,
            TextView errMsg,
            TextView errMsg2,
            Map<String, String> form,
            CattleModel cur,
            CalveModel calf);

    public abstract boolean validateDefaults(
            DbUtils dbUtils,
            TextView errMsg,
            Map<String, String> form);

    public abstract boolean isValidValue(
            String operationKbn,
            String keN);

    public abstract boolean validateCattleFieldWithValueCheck(
            DbUtils dbUtils,
            TextView msg,
            Map<String, String> form,
            CattleModel cur);

    /**
     * Each per-field check takes the same database handle, message TextView, form map and current
     * cattle, and returns whether the field passed.
     */
    public abstract boolean checkVariety(
            DbUtils dbUtils,
            TextView msg,
            Map<String, String> form,
            CattleModel cur);

    public abstract boolean checkSex(
            DbUtils dbUtils,
            TextView msg,
            Map<String, String> form,
            CattleModel cur);

    public abstract boolean checkMother(
            DbUtils dbUtils,
            TextView msg,
            Map<String, String> form,
            CattleModel cur);

    public abstract boolean checkFather(
            DbUtils dbUtils,
            TextView msg,
            Map<String, String> form,
            CattleModel cur);

    public abstract boolean checkBirthWeight(
            DbUtils dbUtils,
            TextView msg,
            Map<String, String> form,
            CattleModel cur);

    public abstract boolean checkBirthDate(
            DbUtils dbUtils,
            TextView msg,
            Map<String, String> form,
            CattleModel cur);

    public abstract boolean checkEntryDate(
            DbUtils dbUtils,
            TextView msg,
            Map<String, String> form,
            CattleModel cur);

    public abstract boolean checkRemark(
            DbUtils dbUtils,
            TextView msg,
            Map<String, String> form,
            CattleModel cur);

    public abstract boolean checkSign(
            DbUtils dbUtils,
            TextView msg,
            Map<String, String> form,
            CattleModel cur);
}
