/*
 * Status code plus an ArrayList of HeatEventRemindInfo entries, readable through the getters or
 * the public fields directly.
 */
package com.dradevo.protocol;

import java.util.ArrayList;

/**
 * 1、发情配种提醒
 * 
 */
public class HeatEventRemindResult   {

	public String return_sts;                                                 //0：成功 非0：失败 详见错误码
	public ArrayList<HeatEventRemindInfo> cntList;                 //获取发情配种提醒的列表

    public ArrayList<HeatEventRemindInfo> getCntList() {
        return cntList;
    }

    public String getReturn_sts() {
        return return_sts;
    }
}
