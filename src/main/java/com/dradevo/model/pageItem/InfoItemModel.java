/*
 * A database record, mapped by the xUtils annotations to table INFO_ITEM_MODEL, holding one info
 * entry's name, drawable, order and group, tied to an event, page, farm and user, plus a delete
 * flag. The table-creation hook adds a unique index over user, farm, page and event, so the
 * database rejects a second row with the same four values. All fields except userId are public and
 * are also reachable through plain getters and setters.
 */
package com.dradevo.model.pageItem;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.NotNull;
import com.lidroid.xutils.db.annotation.Table;

/**
 * The unique index covers USER_ID, FARM_ID, PAGE_ID and EVENT_ID only, so rows differing just in
 * ITEM_ID, GROUP_ID or INFO_ORDER still collide.
 */
@Table(name = "INFO_ITEM_MODEL", execAfterTableCreated = "CREATE UNIQUE INDEX INFO_ITEM_MODEL_INDEX ON INFO_ITEM_MODEL(USER_ID,FARM_ID,PAGE_ID,EVENT_ID)")
public class InfoItemModel {
    public int id;
    @Column(column = "ITEM_ID")
    @NotNull
    public String itemId;

    @Column(column = "INFO_NAME")
    @NotNull
    public String infoName;

    @Column(column = "INFO_DRAWABLE")
    @NotNull
    public int infoDrawable;

    @Column(column = "INFO_ORDER")
    @NotNull
    public int infoOrder;

    @Column(column = "GROUP_ID")
    @NotNull
    public String groupId;

    @Column(column = "GROUP_NAME")
    @NotNull
    public String groupName;

    @Column(column = "EVENT_ID")
    @NotNull
    public String eventId;

    @Column(column = "PAGE_ID")
    @NotNull
    public String pageId;

    @Column(column = "FARM_ID")
    @NotNull
    public String farmId;

    @Column(column = "DEL_FLG")
    @NotNull
    public String delFlg;

    /**
     * Private, unlike the other columns, so it is set and read only through setUserId and
     * getUserId.
     */
    @Column(column = "USER_ID")
    @NotNull
    private String userId;

    /**
     * Kept empty so the ORM can build an instance before filling its fields.
     */
    public InfoItemModel() {

    }

    /**
     * Leaves itemId and delFlg null, and both are NOT NULL columns, so set them with setItemId and
     * setDelFlg before saving.
     */
    public InfoItemModel(String infoName, int infoDrawable, int infoOrder, String groupId, String groupName, String eventId, String pageId, String farmId, String userId) {
        this.infoName = infoName;
        this.infoDrawable = infoDrawable;
        this.infoOrder = infoOrder;
        this.groupId = groupId;
        this.groupName = groupName;
        this.eventId = eventId;
        this.pageId = pageId;
        this.farmId = farmId;
        this.userId = userId;
    }

    public String getDelFlg() {
        return delFlg;
    }

    public String getEventId() {
        return eventId;
    }

    public String getFarmId() {
        return farmId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getInfoDrawable() {
        return infoDrawable;
    }

    public String getInfoName() {
        return infoName;
    }

    public int getInfoOrder() {
        return infoOrder;
    }

    public String getItemId() {
        return itemId;
    }

    public String getPageId() {
        return pageId;
    }

    public String getUserId() {
        return userId;
    }

    public void setDelFlg(String delFlg) {
        this.delFlg = delFlg;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setFarmId(String farmId) {
        this.farmId = farmId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setInfoDrawable(int infoDrawable) {
        this.infoDrawable = infoDrawable;
    }

    public void setInfoName(String infoName) {
        this.infoName = infoName;
    }

    public void setInfoOrder(int infoOrder) {
        this.infoOrder = infoOrder;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Omits id and userId, so two records for different users can print the same text.
        return "InfoItemModel{" +
                "itemId='" + itemId + '\'' +
                ", infoName='" + infoName + '\'' +
                ", infoDrawable=" + infoDrawable +
                ", infoOrder=" + infoOrder +
                ", groupId='" + groupId + '\'' +
                ", groupName='" + groupName + '\'' +
                ", eventId='" + eventId + '\'' +
                ", pageId='" + pageId + '\'' +
                ", delFlg='" + delFlg + '\'' +
                '}';
    }
}
