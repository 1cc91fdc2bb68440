/*
 * Describes one row of an EventItem form by its title, codeType, biao, show type and unit. Rows
 * are built either with the all-argument constructor or empty, with EventItem then setting each
 * field from parallel arrays. setItemContent in EventItem reads getShowType to choose the view
 * that receives the row's value. A row built empty has a null show type, which makes the switch in
 * setContainerContents throw NullPointerException.
 */
package com.dradevo.model.pageItem;

public class EventSubItem {
    private String title;
    private String codeType;
    private String biao;
    private EventItemShowType showType;
    private String showUnit;

    public EventSubItem() {
    }

    public EventSubItem(String title, String codeType, String biao, EventItemShowType showType, String showUnit) {
        this.title = title;
        this.codeType = codeType;
        this.biao = biao;
        this.showType = showType;
        this.showUnit = showUnit;
    }

    public String getBiao() {
        return biao;
    }

    public String getCodeType() {
        return codeType;
    }

    public EventItemShowType getShowType() {
        return showType;
    }

    public String getShowUnit() {
        return showUnit;
    }

    public String getTitle() {
        return title;
    }

    public void setBiao(String biao) {
        this.biao = biao;
    }

    public void setCodeType(String codeType) {
        this.codeType = codeType;
    }

    public void setShowType(EventItemShowType showType) {
        this.showType = showType;
    }

    public void setShowUnit(String showUnit) {
        this.showUnit = showUnit;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
