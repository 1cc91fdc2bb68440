/*
 * Serializable pair of a barn name and a start date, both strings, with plain accessors and no
 * checks.
 */
package com.dradevo.protocol.peifang;

import java.io.Serializable;

@SuppressWarnings("all")
public class FormulaBarnInfo implements Serializable  {

	private String barnName;

	private String startDate;

	public String getBarnName() {
		return barnName;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setBarnName(String barnName) {
		this.barnName = barnName;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

}
