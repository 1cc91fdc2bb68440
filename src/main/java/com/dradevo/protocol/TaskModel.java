/*
 * Describes one task tile: a title, a power string, a count, a power type, and two int colors for
 * background and text. The only constructor takes all six values, so no empty instance can be
 * built. The setters then let each value be changed later.
 */
package com.dradevo.protocol;

import java.io.Serializable;

public class TaskModel implements Serializable {
    private String title;
    private String power;
    private String count;
    private String powerType;
    /**
     * bgColor and textColor are plain ints passed through unchanged; this class does not check or
     * convert them.
     */
    private int bgColor;
    private int textColor;

    public TaskModel(String title, String power, String count, String powerType, int bgColor, int textColor) {
        this.title = title;
        this.power = power;
        this.count = count;
        this.powerType = powerType;
        this.bgColor = bgColor;
        this.textColor = textColor;
    }

    public int getBgColor() {
        return this.bgColor;
    }

    public String getCount() {
        return this.count;
    }

    public String getPower() {
        return this.power;
    }

    public String getPowerType() {
        return this.powerType;
    }

    public int getTextColor() {
        return this.textColor;
    }

    public String getTitle() {
        return this.title;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public void setPowerType(String powerType) {
        this.powerType = powerType;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
