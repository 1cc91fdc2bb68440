/*
 * Holds one production record: calving number, day count, date and three shift readings. The shift
 * setters add to the current value instead of replacing it, so several readings for the same shift
 * can be summed into one record. getMilkCount derives the total from the three shifts each time it
 * is called.
 */
package com.privizo.utils.business;

import com.privizo.utils.base.StringUtils;

import java.io.Serializable;
import java.util.Date;

/**
 * <p>Title: PRODUCTION RECORD </p>
 */
public class MilkRecord implements Serializable {
  private static final long serialVersionUID = 1L;

  private int calvingNo;          // calving no
  private String calvingNoStr;    // calving no String
  private int dayCount;           // day count
  private String milkDays;        // days of milk recoed period
  private float milkShift1;       // milk count : shift 1
  private float milkShift2;       // milk count : shift 2
  private float milkShift3;       // milk count : shift 3
  private float milkCount;        // total milk count
  private Date milkDate;          // milk date

  public MilkRecord() {
  }


  public int getCalvingNo() {
    return calvingNo;
  }


  public String getCalvingNoStr() {
    return calvingNoStr;
  }


  public int getDayCount() {
    return dayCount;
  }


  /**
   * Recomputes the total and overwrites milkCount, so a value passed to setMilkCount is replaced
   * here. For example, shifts 10.5, 12 and 0 give 22.5, which is then formatted by
   * StringUtils.formatNumeric2.
   */
  public String getMilkCount() {
    this.milkCount = milkShift1 + milkShift2 + milkShift3;
    return StringUtils.formatNumeric2(milkCount);
  }


  public Date getMilkDate() {
    return milkDate;
  }


  public String getMilkDays() {
    return milkDays;
  }


  public float getMilkShift1() {
    return milkShift1;
  }


  public float getMilkShift2() {
    return milkShift2;
  }


  public float getMilkShift3() {
    return milkShift3;
  }


  public void setCalvingNo(int calvingNo) {
    this.calvingNo = calvingNo;
  }


  public void setCalvingNoStr(String calvingNoStr) {
    this.calvingNoStr = calvingNoStr;
  }


  public void setDayCount(int dayCount) {
    this.dayCount = dayCount;
  }


  public void setMilkCount(float milkCount) {
    this.milkCount = milkCount;
  }


  public void setMilkDate(Date milkDate) {
    this.milkDate = milkDate;
  }


  public void setMilkDays(String milkDays) {
    this.milkDays = milkDays;
  }


  /**
   * Adds to the shift total, so calling it with 10.5 twice leaves 21.0; a new instance starts at
   * zero.
   */
  public void setMilkShift1(float milkShift1) {
    this.milkShift1 += milkShift1;
  }


  /**
   * Accumulates the same way as setMilkShift1.
   */
  public void setMilkShift2(float milkShift2) {
    this.milkShift2 += milkShift2;
  }


  /**
   * Accumulates the same way as setMilkShift1.
   */
  public void setMilkShift3(float milkShift3) {
    this.milkShift3 += milkShift3;
  }
}
