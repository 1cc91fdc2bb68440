/*
 * Holds a notification's title, its content text and a numeric id as a plain property bag.
 */
package com.dradevo.protocol;

public class NotifactionInfo {
    private String content;
    /**
     * This is a primitive int, so an instance whose id was never set reports 0 instead of null.
     */
    private int notifactionId;
    private String title;

    public String getContent() {
        return this.content;
    }

    public int getNotifactionId() {
        return this.notifactionId;
    }

    public String getTitle() {
        return this.title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setNotifactionId(int notifactionId) {
        this.notifactionId = notifactionId;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
