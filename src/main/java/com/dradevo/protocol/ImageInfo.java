/*
 * Holder for a string status code and a long timestamp. Both fields are package-private, so
 * classes outside com.dradevo.protocol reach them through the getters and setters.
 */
package com.dradevo.protocol;

/** 图像信息的返回 */
public class ImageInfo   {
    String return_sts;//0：成功 非0：失败 详见错误码
    long timeSteamp;

    public String getReturn_sts() {
        return return_sts;
    }

    public long getTimeSteamp() {
        return timeSteamp;
    }

    public void setReturn_sts(String return_sts) {
        this.return_sts = return_sts;
    }

    public void setTimeSteamp(long timeSteamp) {
        this.timeSteamp = timeSteamp;
    }
}
