/*
 * Maps one row of F_U_RESP, which links a user ID to a farm ID, for the xUtils database layer.
 * When xUtils creates the table, it adds a unique index on USER_ID plus FARM_ID. getIdUniqueSql
 * builds its condition from the same pair. LAST_UP_TIME is the only mapped column without
 * @NotNull, though as a primitive long it always holds a value, 0 if it was never set.
 */
package com.dradevo.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.NotNull;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "F_U_RESP",
        execAfterTableCreated = "CREATE UNIQUE INDEX fu_resp_index ON F_U_RESP(USER_ID,FARM_ID)")
public class F_U_RESP extends AbstractModel {

    /**
     * Package-private, unlike the public id in some sibling models, so code outside the package
     * goes through getId and setId.
     */
    int id;

    @Column(column = "USER_ID")
    @NotNull
    private String userId;

    @Column(column = "FARM_ID")
    @NotNull
    private String farmId;

    @Column(column = "DEL_FLG")
    @NotNull
    private String delFlg;

    @Column(column = "LAST_UP_TIME")
    private long lastUpTime;

    public String getDelFlg() {
        return delFlg;
    }

    public String getFarmId() {
        return farmId;
    }

    public int getId() {
        return id;
    }

    public long getLastUpTime() {
        return lastUpTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setDelFlg(String delFlg) {
        this.delFlg = delFlg;
    }

    public void setFarmId(String farmId) {
        this.farmId = farmId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLastUpTime(long lastUpTime) {
        this.lastUpTime = lastUpTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Example: userId U1 and farmId F9 give USER_ID = 'U1' and FARM_ID = 'F9'. Quotes inside
     * either ID are doubled first.
     */
    @Override
    public String getIdUniqueSql() {
        // single quotes are doubled so the values stay inside the SQL literals
        return "USER_ID = '" + String.valueOf(userId).replace("'", "''") + "' and FARM_ID = '"
                + String.valueOf(farmId).replace("'", "''") + "'";
    }

    @Override
    public String toString() {
        return "F_U_RESP{" +
                "id=" + id +
                ", userId='" + userId + '\'' +
                ", farmId='" + farmId + '\'' +
                ", delFlg='" + delFlg + '\'' +
                ", lastUpTime=" + lastUpTime +
                '}';
    }
}
