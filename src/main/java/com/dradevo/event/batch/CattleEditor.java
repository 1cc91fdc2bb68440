/*
 * Edits a cattle's file. It checks the network and whether any edited field differs from the
 * stored record, sends the edited fields to the cloud, and applies the server's reply to the local
 * database. updateCattleInfo first swaps in a new mother number when the map still holds the old
 * one, then uploadCattleInfo builds a JSON parameter map and sends it through CloudApi with a
 * ResponseCallback. On success the callback writes the returned event definitions, extra info and
 * cattle rows through applyEditResult, and for every outcome it posts an EditCattleFileMsgModel on
 * EventBus. The context field is used only for dialogs and toasts.
 */
package com.dradevo.event.batch;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dradevo.barn.data.CattleServiceImpl;
import com.dradevo.barn.data.MessageServiceImpl;
import com.dradevo.external.MyRequestCallBack;
import com.dradevo.manager.CloudApi;
import com.dradevo.manager.DialogHelper;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.CattleAddInfoModel;
import com.dradevo.model.CattleModel;
import com.dradevo.model.ErrorString;
import com.dradevo.model.event.EditCattleFileMsgModel;
import com.dradevo.protocol.EditCattleFileInfo;
import com.dradevo.utils.DeviceUtils;
import com.dradevo.utils.JsonUtils;
import com.dradevo.widget.LoadingDialog;
import com.privizo.utils.base.DateUtils;
import com.privizo.utils.business.CattleCommonInfo;
import com.privizo.utils.business.FarmsUtils;
import com.privizo.utils.business.OperationChecker;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CattleEditor  {
    private Context context;

    /**
     * Connects CloudApi to this editor; only success and failure do work, while start and loading
     * progress are ignored.
     */
    private class ResponseCallback implements MyRequestCallBack {
        @Override
        public void onStart() {

        }

        @Override
        public void onLoading(long total, long current,
                              boolean isUploading) {

        }

        @Override
        public void onSuccess(Object result) {
            handleResponse((String) result);
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // The message text always comes from I0019, whatever error and msg hold, which lets
            // handleResponse call this with null for a body that does not parse.
            EditCattleFileMsgModel msgModel = new EditCattleFileMsgModel(
                    "updatecattleInfoFailure");
            msgModel.setValue(FarmDbManager.getMsgContent("I0019"));
            EventBus.getDefault().post(msgModel);
        }

        public void handleResponse(String result) {
            //更新成功
            EditCattleFileInfo editFileInfo = JsonUtils.fromJson(
                    result, EditCattleFileInfo.class);
            // return_sts "0" is success, "2" is deleted, "3" is left the farm, and anything else
            // is failure. Non-success bodies are parsed again as ErrorString, and the first
            // message is shown, so an empty message list throws. A body that does not parse
            // posts the failure with message I0019.
            if (editFileInfo == null) {
                onFailure(null, "");
            } else if (editFileInfo.getReturn_sts().equals("0")) {
                // Local tables are updated before the success message is posted.
                applyEditResult(editFileInfo, "saveEditCattleInfo");
                EditCattleFileMsgModel msgModel = new EditCattleFileMsgModel(
                        "updatecattleInfoSuccess");
                EventBus.getDefault().post(msgModel);
                //服务器返回删除状态
            } else if (editFileInfo.getReturn_sts().equals("2")) {
                ErrorString error = JsonUtils.fromJson(result,
                        ErrorString.class);
                EditCattleFileMsgModel msgModel = new EditCattleFileMsgModel(
                        "cattlenIsDelete");
                msgModel.setValue(error.getMessages().get(0));
                EventBus.getDefault().post(msgModel);
                //服务器返回离场状态
            } else if (editFileInfo.getReturn_sts().equals("3")) {
                ErrorString error = JsonUtils.fromJson(result,
                        ErrorString.class);
                EditCattleFileMsgModel msgModel = new EditCattleFileMsgModel(
                        "cattlenIsLiChang");
                msgModel.setValue(error.getMessages().get(0));
                EventBus.getDefault().post(msgModel);
            } else {
                ErrorString error = JsonUtils.fromJson(result,
                        ErrorString.class);
                EditCattleFileMsgModel msgModel = new EditCattleFileMsgModel(
                        "updatecattleInfoFailure");
                msgModel.setValue(error.getMessages().get(0));
                EventBus.getDefault().post(msgModel);
            }
        }
    }

    /**
     * A null model returns CHK_OK. Otherwise the order is: an ERROR from the logic check for
     * operation "018", then an ERROR from the status check, then an NG from the logic check, then
     * an NG from the status check, and otherwise the logic checker. For example, a logic NG
     * together with a status ERROR returns the status ERROR.
     */
    private OperationChecker checkCattleOperation(Map<String, String> logEventMap, CattleModel cattleModel) {
        OperationChecker checker = null;
        if (cattleModel == null) {
            checker = new OperationChecker(OperationChecker.CHK_OK, "");
            return checker;
        }

        CattleServiceImpl cattleService = new CattleServiceImpl();
        MessageServiceImpl messageService = new MessageServiceImpl();

        // 逻辑检查
        CattleCommonInfo cattlesUtil = new CattleCommonInfo(cattleModel.cattleId, cattleService);
        OperationChecker logiCattleChecker = cattlesUtil.operateCheck(
                "018", messageService);
        checker = logiCattleChecker;
        if (checker.isERROR())
            return checker;

        String bredStatus = logEventMap.get("繁育状态");
        String milkStatus = logEventMap.get("泌乳状态");
        String gestatTimes = logEventMap.get("当前胎次");
        // 当前胎次 and 本胎配次 must be integer strings; parseInt throws NumberFormatException for
        // anything else, including null or empty text.
        int pregt = Integer.parseInt(gestatTimes);// 胎次.
        String motherNo = logEventMap.get("本胎配次");
        int motherNoInt=Integer.parseInt(motherNo);
        String sex=logEventMap.get("性别");
        // 牛状态检查
        checker = FarmsUtils.checkCattleStatus(bredStatus, milkStatus,
                pregt, motherNoInt,sex, messageService);
        if (checker.isERROR()) {
            return checker;
        }

        if (logiCattleChecker.isNG())
            return logiCattleChecker;

        if (checker.isNG())
            return checker;

        checker = logiCattleChecker;

        return checker;
    }

    public CattleEditor(Context context) {
        this.context = context;
    }

    /**
     * Sets source, birth and entry dates and last update time on the in-memory model only; nothing
     * is saved locally here, and local rows change only when the server reply is applied.
     */
    private void uploadCattleInfo(CattleModel cattle, Map<String, String> cattleInfoMap) {
        long currentTime = System.currentTimeMillis();
        cattle.setCattleId(cattle.getCattleId());
        cattle.setCattleSor(cattleInfoMap.get("来源"));
        cattle.setCattleBrt(DateUtils.string2Long(cattleInfoMap
                .get("出生日期")));
        cattle.setCattleODate(DateUtils.string2Long(cattleInfoMap
                .get("入场日期")));
        cattle.setLastUpTime(currentTime);
        Map<String, String> params = new HashMap<>();
        params.put("cattleId", cattle.cattleId);
        params.put("cattleNo", cattleInfoMap.get("oxNo"));
        params.put("cattleSor", cattle.cattleSor);
        // Dates are sent as yyyy/MM/dd text built from the millisecond values just set on the
        // model.
        params.put("cattleBrt",
                DateUtils.longFromatDate(cattle.cattleBrt, "yyyy/MM/dd"));
        params.put("cattleODate",
                DateUtils.longFromatDate(cattle.cattleODate, "yyyy/MM/dd"));
        // Optional fields missing from the map are sent as empty strings instead of null.
        params.put(
                "cattleType",
                cattleInfoMap
                        .get("牛只品种") == null ? "" : cattleInfoMap
                        .get("牛只品种"));
        params.put(
                "cattleMotherId",
                cattleInfoMap
                        .get("母系编号") == null ? "" : cattleInfoMap
                        .get("母系编号"));
        // motherId carries the same 母系编号 value as cattleMotherId.
        params.put(
                "motherId",
                cattleInfoMap
                        .get("母系编号") == null ? "" : cattleInfoMap
                        .get("母系编号"));
        params.put(
                "cattleFatherId",
                cattleInfoMap
                        .get("父系编号") == null ? "" : cattleInfoMap
                        .get("父系编号"));
        params.put(
                "weight",
                cattleInfoMap
                        .get("出生体重") == null ? "" : cattleInfoMap
                        .get("出生体重"));
        // The outcome is delivered to ResponseCallback; this method gives its caller no result.
        CloudApi.sendCommand(new Gson().toJson(params),new ResponseCallback());
    }

    /**
     * Returns false with a dialog when offline (I0056) or when nothing changed (I0106, shown
     * inside isCattleInfoChanged), and true otherwise. It sends nothing to the server itself.
     */
    public boolean submitCattleEdit(CattleModel cattle, Map<String, String> cattleInfoMap, String oldMotherNo, String newMotherNo, String extraInfo, LoadingDialog dialog) {
        boolean changeCattle = true;
        if (!DeviceUtils.isNetworkConnected()) {
            DialogHelper.showContentDialog(context, new String[]{FarmDbManager.getMsgContent("I0056")});
            return false;
        } else {
            changeCattle = isCattleInfoChanged(cattle, cattleInfoMap, oldMotherNo);
        }
        if (!changeCattle) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Replaces 母系编号 only when the map still holds oldMotherNo and the new number differs and is
     * non-empty. For example, map "A", old "A" and new "B" gives "B", while map "C" stays "C".
     */
    private void replaceMotherNo(Map<String, String> cattleInfoMap, String oldMotherNo, String newMotherNo) {
        String oldNo = cattleInfoMap.get("母系编号");
        if (oldNo != null && !oldNo.equals(newMotherNo) && oldNo.equals(oldMotherNo)
                && !newMotherNo.equals("")) {
            cattleInfoMap.put("母系编号", newMotherNo);
        }
    }

    public void updateCattleInfo(CattleModel cattle, Map<String, String> cattleInfoMap, String oldMotherNo, String newMotherNo) {
        // The swap runs before the upload so that the request carries the new mother number.
        replaceMotherNo(cattleInfoMap, oldMotherNo, newMotherNo);
        uploadCattleInfo(cattle, cattleInfoMap);
    }

    //更新成功后的结果
    public void applyEditResult(EditCattleFileInfo editFileInfo, String action) {
        //更新事件定义表
        FarmDbManager.updateAllBatch(editFileInfo.getEventDefList());
        // handleResponse passes "saveEditCattleInfo", which stores the returned extra info rows
        // unchanged; any other action takes the branch that resolves mother numbers.
        if (action.equals("saveEditCattleInfo")) {
            FarmDbManager.updateAllBatch(editFileInfo.getCattleAddInfoList());
        } else {
            List<CattleAddInfoModel> cattleAddList = new ArrayList<>();
            List<CattleAddInfoModel> addInfoList = editFileInfo.getCattleAddInfoList();
            for (int i = 0; i < addInfoList.size(); i++) {
                CattleAddInfoModel addInfo = addInfoList.get(i);
                // For 母系编号 rows the mother is looked up by motherId among active cattle. If it is
                // found, its number is updated when it differs; otherwise the row's content is set
                // to the returned mother number.
                if (addInfo.getInfoType().equals("母系编号")) {
                    DbUtils dbUtils = FarmDbManager.getDbUtils();

                    CattleModel motherModel = null;
                    try {
                        motherModel = FarmDbManager.findActiveCattleById(editFileInfo.getMotherId());
                        //查找是否存在母系编号，不存在母系编号则添加到CATTLE_ADD_INFO中
                        if (motherModel != null) {
                            motherModel.setCattleId(editFileInfo.getMotherId());
                            if (!motherModel.getCattleNo().equals(editFileInfo.getMotherNo())) {
                                motherModel.setCattleNo(editFileInfo.getMotherNo());
                                dbUtils.update(motherModel);
                            }
                        } else {
                            addInfo.setInfoContent(editFileInfo.getMotherNo());
                        }
                    } catch (DbException e) {
                        // A database error is only printed, and the row is still added to the
                        // batch below.
                        e.printStackTrace();
                    }
                }
                cattleAddList.add(addInfo);
            }
            FarmDbManager.updateAllBatch(cattleAddList);
        }

        List<CattleModel> cattleList = new ArrayList<>();
        CattleModel cattleInfo = editFileInfo.getCattleInfo();
        //更新牛基本信息不为空id不为空
        if (cattleInfo != null) {
            if (!cattleInfo.getCattleId().equals("")) {
                cattleList.add(cattleInfo);
                FarmDbManager.updateAllBatch(cattleList);
            }
        }
    }

    /**
     * Returns true when any checked field differs from the stored record, and shows the I0106
     * dialog when none does. The source is compared as a CATTLE_SOURCE_ID code, and the variety is
     * checked only when the source matches.
     */
    private boolean isCattleInfoChanged(CattleModel cattle, Map<String, String> cattleInfoMap, String oldMotherNo) {
        boolean changeCattle = false;
        String oldCattleId = cattle.cattleId;

        CattleServiceImpl cattleService = new CattleServiceImpl();
        CattleCommonInfo cattlesUtil = new CattleCommonInfo(oldCattleId, cattleService);
        //获得来源
        String oldCattleSource = cattlesUtil.getSourceContent() == null ? "" : cattlesUtil.getSourceContent();
        //获得牛只品种
        String oldNoBirth = cattlesUtil.getVarietyContent() == null ? "" : cattlesUtil.getVarietyContent();
        String oldMotherNo1 = cattlesUtil.getCattleInfo().getMotherNo() == null ? "" : cattlesUtil.getCattleInfo().getMotherNo();
        String oldFatherNo = cattlesUtil.getCattleInfo().getFatherNo() == null ? "" : cattlesUtil.getCattleInfo().getFatherNo();
        String oldWeight = cattlesUtil.getCattleInfo().getBirthWeight() == null ? "" : cattlesUtil.getCattleInfo().getBirthWeight();
        String birthDate = cattleInfoMap
                .get("出生日期");
        String oDate = cattleInfoMap.get("入场日期");
        //判断所有数据是否有一条修改
        if (!cattleInfoMap.get("来源").equals(FarmDbManager.getCodeId("CATTLE_SOURCE_ID", oldCattleSource))) {
            changeCattle = true;
        } else if (!cattleInfoMap.get("牛只品种").equals(oldNoBirth)) {
            // The map value differs from the variety caption, so it is compared with that
            // caption's code instead; if the caption has no code, any non-empty value counts as a
            // change.
            String cattle_variety_id = FarmDbManager.getCodeId("CATTLE_VARIETIES", oldNoBirth);
            if (cattle_variety_id == null) {
                if (!cattleInfoMap.get("牛只品种").equals("")) {
                    changeCattle = true;
                }
            } else if (!cattleInfoMap.get("牛只品种").equals(
                    cattle_variety_id)) {
                changeCattle = true;
            }
        }
        // Birth weight is compared only when the father number is unchanged, since a father change
        // already sets the result.
        if (!cattleInfoMap.get("父系编号").equals(oldFatherNo)) {
            changeCattle = true;
        } else if (!cattleInfoMap.get("出生体重").equals(oldWeight)) {
            changeCattle = true;
        }
        //母系编号为32位ID时先查出对应牛号再比较
        if (oldMotherNo1!=null&&oldMotherNo1.length() == 32) {
            // A stored mother value of 32 characters is treated as a cattle ID and resolved to
            // that cattle's number before comparing; if no such cattle exists, the mother field
            // counts as unchanged.
            CattleModel mother1 = (CattleModel) FarmDbManager.findFirstBySelector(Selector.from(
                    CattleModel.class).where("CATTLE_ID", "=", oldMotherNo1));
            if (mother1 != null) {
                String motherNo = mother1.getCattleNo();
                if (!cattleInfoMap.get("母系编号").equals(motherNo)) {
                    changeCattle = true;
                }
            }
        } else {
            if (!cattleInfoMap.get("母系编号").equals(oldMotherNo1)) {
                changeCattle = true;
            }
        }
        // The entry date is compared as yyyy/MM/dd text, so only a change of calendar day is
        // detected.
        if (!oDate.equals(DateUtils.formatDate(cattlesUtil.getCattleInfo().getCattleODate(), "yyyy/MM/dd"))) {
            changeCattle = true;
        }
        //判断牛的出生时间是否有效
        if (cattlesUtil.isValidBirthday()) {
            // With a valid stored birthday the formatted dates are compared; otherwise any
            // non-empty birth date counts as a change.
            if (!birthDate.equals(DateUtils.formatDate(cattlesUtil
                    .getCattleInfo().getCattleBrt(), "yyyy/MM/dd"))) {
                changeCattle = true;
            }
        } else {
            if (!TextUtils.isEmpty(birthDate)) {
                changeCattle = true;
            }
        }
        if (!changeCattle) {
            DialogHelper.showContentDialog(
                    context,
                    new String[]{FarmDbManager
                            .getMsgContent("I0106")});
            return changeCattle;

        }
        return changeCattle;
    }

    /**
     * 检查字段是否为空
     *
     * @param name
     * @param cattleKeys
     * @return
     */
    private boolean isFieldFilled(String name, Map<String, String> cattleKeys) {
        // Absent, null and empty values all fail, and each shows a short toast asking for the
        // named field.
        if (cattleKeys.containsKey(name)) {
            if (cattleKeys.get(name) == null || cattleKeys.get(name).equals("")) {
                Toast.makeText(context, "请输入" + name, Toast.LENGTH_SHORT)
                        .show();
                return false;
            } else {
                return true;
            }

        } else {
            Toast.makeText(context, "请输入" + name, Toast.LENGTH_SHORT).show();
            return false;
        }
    }
}
