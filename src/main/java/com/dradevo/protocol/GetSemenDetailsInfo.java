/*
 * Response holder with an int status code and one SemenModel, both public and printed together by
 * toString.
 */
package com.dradevo.protocol;

import com.dradevo.model.SemenModel;

/** 获取精液详细信息的协议 */
public class GetSemenDetailsInfo   {
	public int return_sts;//0：成功 非0：失败 详见错误码
	public SemenModel semenInfo;//精液信息

    @Override
    public String toString() {
        return "GetSemenDetailsInfo{" +
                "return_sts=" + return_sts +
                ", semenInfo=" + semenInfo +
                '}';
    }
}
