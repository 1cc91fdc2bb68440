/*
 * Reply holding a status string and per-type alert counts; the fields are public, and the getters
 * return them as stored.
 */
package com.dradevo.protocol;

import java.util.ArrayList;

public class EventRemindCountResult {
  public ArrayList<EventRemindCountInfo> AlertCnt;
  public String return_sts;

  public ArrayList<EventRemindCountInfo> getAlertCnt() {
    return AlertCnt;
  }

  public String getReturn_sts() {
    return return_sts;
  }

  @Override
  public String toString() {
    return "EventRemindCountResult{"
      + "return_sts='" + return_sts + '\'' +
      ", AlertCnt=" + AlertCnt +
      '}';
  }
}
