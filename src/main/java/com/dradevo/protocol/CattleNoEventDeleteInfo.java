/*
 * Identifies one cattle event by cattle number, cattle id and event id, with a last-update time
 * kept as a string, alongside the inherited ErrorString fields.
 */
package com.dradevo.protocol;

import com.dradevo.model.ErrorString;

public class CattleNoEventDeleteInfo extends ErrorString {

  private String cattleNo;
  private String cattleId;
  private String eventId;
  private String lastUpTime;

  public String getCattleId() {
    return cattleId;
  }

  public String getCattleNo() {
    return cattleNo;
  }

  public String getEventId() {
    return eventId;
  }

  public String getLastUpTime() {
    return lastUpTime;
  }

  public void setCattleId(String cattleId) {
    this.cattleId = cattleId;
  }

  public void setCattleNo(String cattleNo) {
    this.cattleNo = cattleNo;
  }

  public void setEventId(String eventId) {
    this.eventId = eventId;
  }

  public void setLastUpTime(String lastUpTime) {
    this.lastUpTime = lastUpTime;
  }


  /**
   * Prints its own four fields only; ErrorString fields are not included.
   */
  @Override
  public String toString() {
    return "CattleNoEventDeleteInfo{" +
      "cattleNo='" + cattleNo + '\'' +
      ", cattleId='" + cattleId + '\'' +
      ", eventId='" + eventId + '\'' +
      ", lastUpTime='" + lastUpTime + '\'' +
      '}';
  }
}
