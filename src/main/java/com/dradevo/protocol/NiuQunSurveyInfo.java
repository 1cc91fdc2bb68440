/*
 * Holds one survey row for a cattle type, with its count and present values, all kept as strings.
 */
package com.dradevo.protocol;

public class NiuQunSurveyInfo {
    /**
     * These fields are public as well as reached through the getters and setters, so callers can
     * bypass the accessors. Both routes read and write the same value.
     */
    public String cattleType;
    public String count;
    public String present;

    public String getCattleType() {
        return this.cattleType;
    }

    public String getCount() {
        return this.count;
    }

    public String getPresent() {
        return this.present;
    }

    public void setCattleType(String cattleType) {
        this.cattleType = cattleType;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setPresent(String present) {
        this.present = present;
    }

    public String toString() {
        return "NiuQunSurveyInfo{cattleType='" + this.cattleType + '\'' + ", count='" + this.count + '\'' + ", present='" + this.present + '\'' + '}';
    }
}
