/*
 * Read-only holder for a string status code, a recent reminder date and three pending counts:
 * breeding events, staff to-dos and system messages. No setters exist, so the values come from
 * outside this class. toString prints all five for logging.
 */
package com.dradevo.protocol;

/** 设置提醒未读数的协议 */
public class GetCountResult  {
    private String return_sts;    //0：成功 非0：失败 详见错误码
	private String date;          //最近一次提醒数据
	/**
	 * The counts are strings, so callers must parse them before doing any arithmetic.
	 */
	private String eventAlertCnt; //发情（繁殖）事件提醒待处理
	private String personAlertCnt;//工作人员待办事项待处理
	private String sysAlertCnt;   //系统消息待处理

    public String getDate() {
        return date;
    }

    public String getEventAlertCnt() {
        return eventAlertCnt;
    }

    public String getPersonAlertCnt() {
        return personAlertCnt;
    }

    public String getReturn_sts() {
        return return_sts;
    }

    public String getSysAlertCnt() {
        return sysAlertCnt;
    }

    @Override
    public String toString() {
        return "GetCountResult{" +
                "return_sts='" + return_sts + '\'' +
                ", date='" + date + '\'' +
                ", eventAlertCnt='" + eventAlertCnt + '\'' +
                ", personAlertCnt='" + personAlertCnt + '\'' +
                ", sysAlertCnt='" + sysAlertCnt + '\'' +
                '}';
    }
}
