/*
 * Plain serializable holder for an event definition's ID, name and a third string field, each read
 * and written only through its getter and setter, with no checks.
 */
package com.privizo.innobase.model;

import java.io.Serializable;

public class EventDef implements Serializable {

	private static final long serialVersionUID = 1L;

	private String eventId;

	private String eventName;

	private String eventIns;

	public String getEventId() {
		return eventId;
	}

	public String getEventIns() {
		return eventIns;
	}

	public String getEventName() {
		return eventName;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public void setEventIns(String eventIns) {
		this.eventIns = eventIns;
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

}
