/*
 * Alert type and its count, both kept as strings; with private fields and no setters, values can
 * arrive only through reflection, such as JSON parsing.
 */
package com.dradevo.protocol;

public class EventRemindCountInfo {
  private String cnt;
  private String alertType;

  public String getAlertType() {
    return alertType;
  }

  public String getCnt() {
    return cnt;
  }

  @Override
  public String toString() {
    return "EventRemindCountInfo{" + "alertType='" + alertType + '\'' + ", cnt='"
      + cnt + '\'' + '}';
  }
}
