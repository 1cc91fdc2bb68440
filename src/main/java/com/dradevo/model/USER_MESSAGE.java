/*
 * Maps one message sent to a user on a farm onto the USER_MESSAGE table through xUtils
 * annotations. After the table is created, a unique index over farm, user and message id is added.
 * The public fields hold the row, and the getters and setters read and write them without checks.
 * Two AbstractModel methods are overridden: getIdUniqueSql turns the three index columns into a
 * WHERE clause, and getComparisonTime exposes updateTime. Serializable lets a whole message be
 * written out and read back as one object.
 */
package com.dradevo.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.NotNull;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * The index is built right after the table. An insert that repeats an existing FARM_ID, USER_ID
 * and MSG_ID combination is rejected, so a user keeps only one row for a given message on a given
 * farm.
 */
@Table(name="USER_MESSAGE",execAfterTableCreated="CREATE UNIQUE INDEX user_message_index ON USER_MESSAGE(FARM_ID,USER_ID,MSG_ID)")
public class USER_MESSAGE extends AbstractModel implements
        Serializable {

    /**
     * A fixed UID keeps instances serialized earlier readable after compatible field changes,
     * instead of failing on a computed UID mismatch.
     */
    private static final long serialVersionUID = 6351941936778662556L;
    /**
     * Has no annotation and no getter or setter; only toString reads it. It is not in the unique
     * index, so rows are matched by the three id columns, not by it.
     */
    int id;//参数id
    @Column(column = "FARM_ID")
    @NotNull
    public String farmId;//农场id
    @Column(column = "USER_ID")
    @NotNull
    public String userId;//用户id
    @Column(column = "MSG_ID")
    @NotNull
    public String msgId;//消息id
    /**
     * Stored as a plain int; this class gives no meaning to its values.
     */
    @Column(column = "READ_FLAG")
    @NotNull
    public int readFlag;//是否已读
    /**
     * A primitive long can never be null, so NOT NULL on this and the other long columns always
     * holds. A time that was never set is stored as 0.
     */
    @Column(column = "READ_TIME")
    @NotNull
    public long readTime;//阅读时间
    @Column(column = "MSG_TITLE")
    @NotNull
    public String msgTitle;//消息标题
    @Column(column = "MSG_CONTENT")
    @NotNull
    public String msgContent;//消息内容
    @Column(column = "MSG_TYPE")
    @NotNull
    public String msgType;//消息类型
    @Column(column = "SHOW_TYPE")
    @NotNull
    public String showType;//显示类型
    @Column(column = "CREATE_TIME")
    @NotNull
    public long createTime;//创建时间
    /**
     * Unlike most columns, the create and update user have no NOT NULL and may be saved as null.
     */
    @Column(column = "CREATE_USER")
    public String createUser;//创建用户
    @Column(column = "UPDATE_TIME")
    @NotNull
    public long updateTime;//修改时间
    @Column(column = "UPDATE_USER")
    public String updateUser;//修改用户
    @Column(column = "DEL_FLG")
    @NotNull
    public int delFlg;//删除标记
    @Column(column = "ALERT_FLG")
    @NotNull
    public int alertFlg;//提醒标记
    /**
     * The URL, banner, end-time and intent columns have no NOT NULL. A message without a banner
     * keeps these strings null and its long and int fields at 0.
     */
    @Column(column = "MSG_URL")
    public String msgUrl;//消息url
    @Column(column = "BANNER_IMG_URL")
    public String bannerImgUrl;//banner图片url
    @Column(column = "BANNER_STARTDATE")
    public long bannerStartdate;//banner播放开始时间
    @Column(column = "BANNER_ENDDATE")
    public long bannerEnddate;//banner播放结束时间
    @Column(column = "BANNER_VALID")
    public int bannerValid;//banner有效性
    @Column(column = "END_TIME")
    public long endTime;//消息结束时间
    @Column(column = "INTENT")
    public String intent;

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public int getAlertFlg() {
        return alertFlg;
    }

    public long getBannerEnddate() {
        return bannerEnddate;
    }

    public String getBannerImgUrl() {
        return bannerImgUrl;
    }

    public long getBannerStartdate() {
        return bannerStartdate;
    }

    public int getBannerValid() {
        return bannerValid;
    }

    /**
     * Supplies the last modification time, not the create or read time, as this row's comparison
     * value.
     */
    @Override
    public long getComparisonTime() {
        return updateTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getCreateUser() {
        return createUser;
    }

    public int getDelFlg() {
        return delFlg;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getFarmId() {
        return farmId;
    }

    /**
     * Builds a WHERE clause on exactly the unique index columns, so it matches at most one row.
     * Each value is placed between single quotes (a quote in the farm or message id doubled), and a
     * null field becomes the text null.
     */
    @Override
    public String getIdUniqueSql() {
        // Example: farmId a'b, userId u1 and msgId m1 give FARM_ID = 'a''b' and USER_ID = 'u1' and
        // MSG_ID = 'm1'.
        return "FARM_ID = '" + String.valueOf(farmId).replace("'", "''") + "' and USER_ID = '" + userId
                + "' and MSG_ID = '" + String.valueOf(msgId).replace("'", "''") + "'";
    }

    public String getIntent() {
        return intent;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getMsgUrl() {
        return msgUrl;
    }

    public int getReadFlag() {
        return readFlag;
    }

    public long getReadTime() {
        return readTime;
    }

    public String getShowType() {
        return showType;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getUpdateUser() {
        return updateUser;
    }

    public String getUserId() {
        return userId;
    }

    public void setAlertFlg(int alertFlg) {
        this.alertFlg = alertFlg;
    }

    public void setBannerEnddate(long bannerEnddate) {
        this.bannerEnddate = bannerEnddate;
    }

    public void setBannerImgUrl(String bannerImgUrl) {
        this.bannerImgUrl = bannerImgUrl;
    }

    public void setBannerStartdate(long bannerStartdate) {
        this.bannerStartdate = bannerStartdate;
    }

    public void setBannerValid(int bannerValid) {
        this.bannerValid = bannerValid;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public void setDelFlg(int delFlg) {
        this.delFlg = delFlg;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setFarmId(String farmId) {
        this.farmId = farmId;
    }

    public void setIntent(String intent) {
        this.intent = intent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setMsgUrl(String msgUrl) {
        this.msgUrl = msgUrl;
    }

    public void setReadFlag(int readFlag) {
        this.readFlag = readFlag;
    }

    public void setReadTime(long readTime) {
        this.readTime = readTime;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUpdateUser(String updateUser) {
        this.updateUser = updateUser;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Lists every field, including the unannotated id. String values are shown in single
        // quotes, and a null string appears as 'null'.
        return "USER_MESSAGE{" +
                "id=" + id +
                ", farmId='" + farmId + '\'' +
                ", userId='" + userId + '\'' +
                ", msgId='" + msgId + '\'' +
                ", readFlag=" + readFlag +
                ", readTime=" + readTime +
                ", msgTitle='" + msgTitle + '\'' +
                ", msgContent='" + msgContent + '\'' +
                ", msgType='" + msgType + '\'' +
                ", showType='" + showType + '\'' +
                ", createTime=" + createTime +
                ", createUser='" + createUser + '\'' +
                ", updateTime=" + updateTime +
                ", updateUser='" + updateUser + '\'' +
                ", delFlg=" + delFlg +
                ", alertFlg=" + alertFlg +
                ", msgUrl='" + msgUrl + '\'' +
                ", bannerImgUrl='" + bannerImgUrl + '\'' +
                ", bannerStartdate=" + bannerStartdate +
                ", bannerEnddate=" + bannerEnddate +
                ", bannerValid=" + bannerValid +
                ", endTime=" + endTime +
                ", intent='" + intent + '\'' +
                '}';
    }
}
