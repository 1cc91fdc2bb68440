/*
 * Public string fields for one reminder entry: date, type, alert id, cattle id, cattle number and
 * reason. Each has a getter, and there are no setters.
 */
package com.dradevo.protocol;

public class HeatEventRemindInfo   {
	public String alertDate;//提醒日期
	public String alertType;//事项类别
									public String getAlertDate() {
		return alertDate;
	}

	public String getAlertId() {
		return alertId;
	}

	public String getAlertReason() {
		return alertReason;
	}

	public String getAlertType() {
		return alertType;
	}

	public String getCattleId() {
		return cattleId;
	}

	public String getCattleNo() {
		return cattleNo;
	}

	/**
	 * Declared after the getters, but these are still ordinary instance fields.
	 */
	public String alertId;//      String  0..1   事项id
	public String cattleId;//     String  0..1   奶牛id
	public String cattleNo;//     String  0..1   奶牛号
	public String alertReason;//  String  0..1   提醒原因  
}
