/*
 * Response holder with an int status code and one FodderModel, both public and printed together by
 * toString.
 */
package com.dradevo.protocol;

import com.dradevo.model.FodderModel;

public class GetFodderDetailsInfo {
    public int return_sts;//0：成功 非0：失败 详见错误码
    public FodderModel fodderInfo;


    @Override
    public String toString() {
        return "GetFodderDetailsInfo{" +
                "return_sts=" + return_sts +
                ", fodderInfo=" + fodderInfo +
                '}';
    }
}
