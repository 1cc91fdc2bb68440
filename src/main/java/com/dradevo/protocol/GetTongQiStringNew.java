/*
 * Holds a status code and two parallel lists, cattle ids and messages, and turns them into
 * per-cattle text by looking up each id through FarmDbManager.
 */
package com.dradevo.protocol;

import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.CattleModel;

import java.util.List;

/** 牛同期新增数据*/
public class GetTongQiStringNew   {
    private String return_sts;//0：成功 非0：失败 详见错误码
    private List<String> cattleIds;
    private List<String> msgs;

    public List<String> getCattleIds() {
        return cattleIds;
    }


    /**
     * Ids that match an active cattle fill slots from the front with its cattleNo and the message
     * at the same index. For example, ids A, B, C with B unmatched give [A line, C line, null].
     */
    public String[] getErroeStrs() {
        // cattleIds must be non-null, and msgs at least as long, or size() or get(i) throws.
        String[] erroeStr = new String[cattleIds.size()];
        int j = 0;
        for (int i = 0; i < cattleIds.size(); i++) {
            CattleModel cattleModel = FarmDbManager.findActiveCattleById(cattleIds.get(i));
            if(cattleModel != null) {
                erroeStr[j] = "牛号："+cattleModel.cattleNo+","+msgs.get(i);
                j++;
            }
        }

        return erroeStr;
    }

    public List<String> getMsgs() {
        return msgs;
    }

    public String getReturn_sts() {
        return return_sts;
    }

    public void setCattleIds(List<String> cattleIds) {
        this.cattleIds = cattleIds;
    }

    public void setMsgs(List<String> msgs) {
        this.msgs = msgs;
    }

    public void setReturn_sts(String return_sts) {
        this.return_sts = return_sts;
    }
}
