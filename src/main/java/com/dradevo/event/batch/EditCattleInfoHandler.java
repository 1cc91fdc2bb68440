/*
 * Sends a cattle-number change to the server and turns the reply into EventBus messages.
 * updateCattleInfo packs the first map's fields into JSON and passes it to CloudApi.queryCommand
 * with an EditCattleInfoCallback. The callback posts an EditCattleFileMsgModel whose name depends
 * on the reply status. The InputDialogCallback is stored on the callback and never invoked by it.
 */
package com.dradevo.event.batch;

import android.content.Context;

import com.google.gson.Gson;
import com.dradevo.callback.InputDialogCallback;
import com.dradevo.external.MyRequestCallBack;
import com.dradevo.event.EventRecordBase;
import com.dradevo.manager.CloudApi;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.ErrorString;
import com.dradevo.model.event.EditCattleFileMsgModel;
import com.dradevo.protocol.FetchAllResult;
import com.dradevo.utils.JsonUtils;
import com.lidroid.xutils.exception.HttpException;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditCattleInfoHandler extends EventRecordBase {
    /**
     * Set on each updateCattleInfo call; nothing else in this class reads it.
     */
    private Context context;

/**
 * Only the first list entry is used, and an empty list throws IndexOutOfBoundsException. A missing
 * or empty operator or note becomes "", so both keys always appear in the JSON. Other fields are
 * copied as they are, and Gson's default settings drop null values.
 */
public void updateCattleInfo(Context context, InputDialogCallback listener,
                             List<Map<String, String>> editmodlList) {
    this.context = context;
    Map<String, String> map = editmodlList.get(0);
    Map<String, Object> obj = new HashMap<>();
    obj.put("cattleNo", map.get("oxNo"));
    obj.put("cattleId", map.get("oxId"));
    obj.put("eventTime", map.get("更换日期"));
    obj.put("changeCattleNo", map.get("更换牛号"));
    if (map.containsKey("操作者") && !map.get("操作者").equals("")) {
        obj.put("eventOpName", map.get("操作者"));
    } else {
        obj.put("eventOpName", "");
    }
    if (map.containsKey("备注") && !map.get("备注").equals("")) {
        obj.put("note", map.get("备注"));
    } else {
        obj.put("note", "");
    }
    Gson gson = new Gson();
    String eventJson = gson.toJson(obj);
    CloudApi.queryCommand(eventJson, new EditCattleInfoCallback(listener));
}

    /**
     * Bridges the request callback to EventBus; onStart and onLoading do nothing.
     */
    class EditCattleInfoCallback implements MyRequestCallBack{
        InputDialogCallback listener;

        public EditCattleInfoCallback(InputDialogCallback listener) {
            this.listener = listener;
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {

        }

        @Override
        public void onSuccess(Object responseInfo) {
            // Expects the response body as a String; the cast fails on any other type.
            handleResponse((String) responseInfo);
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // Posts "updatecattleInfoFailure" with the stored message "I0019"; error and msg are
            // not read.
            EditCattleFileMsgModel failureModel = new EditCattleFileMsgModel("updatecattleInfoFailure");
            failureModel.setValue(FarmDbManager.getMsgContent("I0019"));
            EventBus.getDefault().post(failureModel);
        }

        /**
         * Status "0" saves the log, ci and ed lists and then posts success. Statuses "2" and "3"
         * post their own event names. Any other status posts the generic failure. Every non-"0"
         * status forwards the server's first message; a body that does not parse posts the generic
         * failure with the locally stored message "I0019".
         */
        public void handleResponse(String responseInfo) {
            FetchAllResult result = JsonUtils.fromJson(responseInfo, FetchAllResult.class);
            if (result == null) {
                onFailure(null, "");
            } else if (result.getReturn_sts().equals("0")) {
                //保存返回的值
                FarmDbManager.updateAllBatch(result.getLogList());
                FarmDbManager.updateAllBatch(result.getCiList());
                FarmDbManager.updateAllBatch(result.getEdList());
                EditCattleFileMsgModel successModel = new EditCattleFileMsgModel("updatecattleInfoSuccess2");
                EventBus.getDefault().post(successModel);
            }else if (result.getReturn_sts().equals("2")){
                // The body is parsed a second time, as ErrorString, to get its messages.
                ErrorString errorString = JsonUtils.fromJson(responseInfo, ErrorString.class);
               String errorMessage = errorString.getMessages().get(0);
                EditCattleFileMsgModel failureModel = new EditCattleFileMsgModel("cattlenIsDelete");
                failureModel.setValue(errorMessage);
                EventBus.getDefault().post(failureModel);
            }else if (result.getReturn_sts().equals("3")){
                ErrorString errorString = JsonUtils.fromJson(responseInfo, ErrorString.class);
                String errorMessage = errorString.getMessages().get(0);
                EditCattleFileMsgModel failureModel = new EditCattleFileMsgModel("cattlenIsLiChang");
                failureModel.setValue(errorMessage);
                EventBus.getDefault().post(failureModel);
            }else {
                ErrorString errorString =  JsonUtils.fromJson(responseInfo, ErrorString.class);
               String errorMessage = errorString.getMessages().get(0);

                EditCattleFileMsgModel failureModel = new EditCattleFileMsgModel("updatecattleInfoFailure");
                failureModel.setValue(errorMessage);
                EventBus.getDefault().post(failureModel);
             }

        }
    }

}
