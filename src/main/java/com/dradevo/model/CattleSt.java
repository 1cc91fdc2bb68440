/*
 * Maps the current status of one cattle onto CATTLE_ST. A row holds the calving count, the growth,
 * breeding and milking stages, and the expected next dates for heat, calving, drying off and
 * abortion. CATTLE_ID is the @Id primary key, so there is one row per cattle and no extra unique
 * index is created. getIdUniqueSql selects by that key alone, and getComparisonTime reports
 * LAST_UP_TIME, the only update stamp this table has.
 */
package com.dradevo.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "CATTLE_ST")
//牛只生执信息
public class CattleSt extends AbstractModel {
    /**
     * 牛ID
     */
    @Id(column = "CATTLE_ID")
    public String cattleId;

    /**
     * Every date field is a primitive long, so a status saved without setting one stores 0 for it.
     */
    public CattleSt() {

    }
    /**
     * 产次
     */
    @Column(column = "CALVING_NO")
    public String calvingNo;
    /**
     * 状态（成长阶段）子牛
     */
    @Column(column = "GROWTH_ST")
    public String growthSt;
    /**
     * 繁殖阶段
     */
    @Column(column = "BREED_ST")
    public String breedSt;
    /**
     * 泌乳阶段
     */
    @Column(column = "MILK_ST")
    public String milkSt;
    /**
     * 最后更新时间
     */
    @Column(column = "LAST_UP_TIME")
    public long lastUpTime;
    /**
     * 下次发情预计日期
     */
    @Column(column = "DATE_BREEDING")
    public long dateBreeding;
    /**
     * 下次分娩预计日期
     */
    @Column(column = "DATE_CALVING")
    public long dateCalving;
    /**
     * 下次干乳预计日期
     */
    @Column(column = "DATE_DRYMILK")
    public long dateDrymilk;
    /**
     * 下次流产预计日期
     */
    @Column(column = "DATE_ABORTION")
    public long dateAbortion;


    public String getCalvingNo() {
        return calvingNo;
    }

    /**
     * The calving count is held as text, so any ordering on CALVING_NO compares strings: '10'
     * sorts before '9'.
     */
    public void setCalvingNo(String calvingNo) {
        this.calvingNo = calvingNo;
    }

    public String getGrowthSt() {
        return growthSt;
    }

    public void setGrowthSt(String growthSt) {
        this.growthSt = growthSt;
    }

    public String getBreedSt() {
        return breedSt;
    }

    public void setBreedSt(String breedSt) {
        this.breedSt = breedSt;
    }

    public String getMilkSt() {
        return milkSt;
    }

    public void setMilkSt(String milkSt) {
        this.milkSt = milkSt;
    }

    public long getLastUpTime() {
        return lastUpTime;
    }

    public void setLastUpTime(long lastUpTime) {
        this.lastUpTime = lastUpTime;
    }

    public long getDateBreeding() {
        return dateBreeding;
    }

    public void setDateBreeding(long dateBreeding) {
        this.dateBreeding = dateBreeding;
    }

    public long getDateCalving() {
        return dateCalving;
    }

    public void setDateCalving(long dateCalving) {
        this.dateCalving = dateCalving;
    }

    public long getDateDrymilk() {
        return dateDrymilk;
    }

    public void setDateDrymilk(long dateDrymilk) {
        this.dateDrymilk = dateDrymilk;
    }

    public long getDateAbortion() {
        return dateAbortion;
    }

    public void setDateAbortion(long dateAbortion) {
        this.dateAbortion = dateAbortion;
    }

    public String getCattleId() {
        return cattleId;
    }

    public void setCattleId(String cattleId) {
        this.cattleId = cattleId;
    }

    @Override
    public String toString() {
        return "CattleSt{" +
                "cattleId='" + cattleId + '\'' +
                ", calvingNo='" + calvingNo + '\'' +
                ", growthSt='" + growthSt + '\'' +
                ", breedSt='" + breedSt + '\'' +
                ", milkSt='" + milkSt + '\'' +
                ", lastUpTime=" + lastUpTime +
                ", dateBreeding=" + dateBreeding +
                ", dateCalving=" + dateCalving +
                ", dateDrymilk=" + dateDrymilk +
                ", dateAbortion=" + dateAbortion +
                '}';
    }

    @Override
    public String getIdUniqueSql() {
        // Only the primary key is used; e.g. cattleId A1 gives CATTLE_ID = 'A1'.
        return "CATTLE_ID = " + quote(cattleId);
    }

    private static String quote(String value) {
        // Doubles single quotes and turns null into the text 'null'.
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    @Override
    public long getComparisonTime() {
        return lastUpTime;
    }

    /**
     * Reads the same field as getCattleId; the two spellings return the same value.
     */
    public String getCattleID() {
        return cattleId;
    }

    /**
     * Writes the same primary-key field as setCattleId, so changing it makes getIdUniqueSql select
     * a different row.
     */
    public void setCattleID(String cattleId) {
        this.cattleId = cattleId;
    }
}
