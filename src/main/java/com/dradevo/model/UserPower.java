/*
 * Maps one permission entry, a combination of user, farm, event and page, onto the USER_POWER
 * table. A unique index over those four columns is added after the table is created. The class
 * extends no base type and builds no WHERE clause of its own. Its private fields are reached only
 * through plain getters and setters.
 */
package com.dradevo.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * No two rows may share the same user, farm, event and page. DEL_FLG is outside the index, so
 * changing the delete flag does not free that combination for a new row.
 */
@Table(name = "USER_POWER",execAfterTableCreated="CREATE UNIQUE INDEX user_power_index ON USER_POWER(USER_ID,FARM_ID,EVENT_ID,PAGE_ID)")
public class UserPower {
	private int id;//主键
	@Column(column = "USER_ID")
	private String userId;//用户id
	@Column(column = "FARM_ID")
	private String farmId;//农场id
	@Column(column = "EVENT_ID")
	private String eventId;//事件id
	@Column(column = "PAGE_ID")
	private String pageId;//页面id
	/**
	 * The delete flag is a String here, while the work order models store theirs as an int.
	 */
	@Column(column = "DEL_FLG")
	private String delFlg;//删除标志
	
	public String getDelFlg() {
		return delFlg;
	}
	public String getEventId() {
		return eventId;
	}
	public String getFarmId() {
		return farmId;
	}
	public int getId() {
		return id;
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
	public void setId(int id) {
		this.id = id;
	}
	public void setPageId(String pageId) {
		this.pageId = pageId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	@Override
	public String toString() {
		return "UserPower{" +
				"id=" + id +
				", userId='" + userId + '\'' +
				", farmId='" + farmId + '\'' +
				", eventId='" + eventId + '\'' +
				", pageId='" + pageId + '\'' +
				", delFlg='" + delFlg + '\'' +
				'}';
	}
}
