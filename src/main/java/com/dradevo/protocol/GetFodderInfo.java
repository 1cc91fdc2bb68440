/*
 * Response holder pairing an int status code with a list of FodderModel entries, reachable as
 * public fields or through getters and setters.
 */
package com.dradevo.protocol;

import com.dradevo.model.FodderModel;

import java.util.List;

/** 获取个体下周转饲料的协议 */
public class GetFodderInfo  {
    public int return_sts;//0：成功 非0：失败 详见错误码
    /**
     * Starts as null; the getter returns this same list, not a copy.
     */
    public List<FodderModel> fodderList;

    public List<FodderModel> getFodderList() {
        return fodderList;
    }

    public int getReturn_sts() {
        return return_sts;
    }

    public void setFodderList(List<FodderModel> fodderList) {
        this.fodderList = fodderList;
    }

    public void setReturn_sts(int return_sts) {
        this.return_sts = return_sts;
    }
}
