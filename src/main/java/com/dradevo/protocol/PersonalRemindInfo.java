/*
 * Holds one personal reminder: its event id, an address, a description and an alert time, each
 * kept as a string.
 */
package com.dradevo.protocol;

public class PersonalRemindInfo {
    /**
     * The public fields sit beside the getters and setters, so code can write them directly. The
     * accessors add no checks.
     */
    public String address;
    public String alertTime;
    public String descript;
    public String eventId;

    public String getAddress() {
        return this.address;
    }

    public String getAlertTime() {
        return this.alertTime;
    }

    public String getDescript() {
        return this.descript;
    }

    public String getEventId() {
        return this.eventId;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAlertTime(String alertTime) {
        this.alertTime = alertTime;
    }

    public void setDescript(String descript) {
        this.descript = descript;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    /**
     * Prints eventId first, followed by address, descript and alertTime.
     */
    public String toString() {
        return "PersonalRemindInfo{eventId='" + this.eventId + '\'' + ", address='" + this.address + '\'' + ", descript='" + this.descript + '\'' + ", alertTime='" + this.alertTime + '\'' + '}';
    }
}
