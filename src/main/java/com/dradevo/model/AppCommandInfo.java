/*
 * Row bean for the APP_COMMAND_INFO table, mapped by xUtils annotations and keyed by a String id.
 * It holds an IMEI, a command type, a last-update time and a delete flag.
 */
package com.dradevo.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "APP_COMMAND_INFO")
public class AppCommandInfo extends AbstractModel{
    @Id
    private String id;//唯一主键
    @Column(column = "IMEI")
    private String imei;
    @Column(column = "COMMAND_TYPE")
    private String commandType;//命令类型
    @Column(column = "LAST_UP_TIME")
    private long lastUpTime;// 最后更新时间
    @Column(column = "DEL_FLG")
    private String delFlg;//删除标识

    public AppCommandInfo() {}
    public String getCommandType() {
        return commandType;
    }

    public String getDelFlg() {
        return delFlg;
    }

    /**
     * Returns null, so this model offers no condition for locating its row. It doesn't override
     * getComparisonTime either, so that stays -1 even though lastUpTime is stored.
     */
    @Override
    public String getIdUniqueSql() {
        return null;
    }

    public String getImei() {
        return imei;
    }

    public long getLastUpTime() {
        return lastUpTime;
    }

    public void setCommandType(String commandType) {
        this.commandType = commandType;
    }

    public void setDelFlg(String delFlg) {
        this.delFlg = delFlg;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }


    public void setLastUpTime(long lastUpTime) {
        this.lastUpTime = lastUpTime;
    }

    @Override
    public String toString() {
        return "AppCommandInfo{" +
                "id='" + id + '\'' +
                ", imei='" + imei + '\'' +
                ", commandType='" + commandType + '\'' +
                ", lastUpTime=" + lastUpTime +
                ", delFlg='" + delFlg + '\'' +
                '}';
    }
}
