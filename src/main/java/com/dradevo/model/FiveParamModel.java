/*
 * Holds up to six string values, five numbered ones plus extraPara1, and is Serializable so
 * instances can be written to a stream. Each constructor fills a leading run of the fields in
 * order and leaves the rest null. The setters can change any single field afterwards.
 */
package com.dradevo.model;

import java.io.Serializable;

public class FiveParamModel implements Serializable {
	private String firstPara;
	private String secondPara;
	private String thirdPara;
	private String fourthPara;
	private String fifthPara;
	private String extraPara1;

	/**
	 * Leaves all six fields null.
	 */
	public FiveParamModel() {
	}

	/**
	 * There is no one-argument form, so the shortest constructor that fills anything needs both
	 * firstPara and secondPara. new FiveParamModel("a", "b") leaves thirdPara through extraPara1
	 * null.
	 */
	public FiveParamModel(String firstPara, String secondPara) {
		this.firstPara = firstPara;
		this.secondPara = secondPara;
	}

	public FiveParamModel(String firstPara, String secondPara, String thirdPara) {
		this.firstPara = firstPara;
		this.secondPara = secondPara;
		this.thirdPara = thirdPara;
	}

	public FiveParamModel(String firstPara, String secondPara, String thirdPara, String fourthPara) {
		this.firstPara = firstPara;
		this.secondPara = secondPara;
		this.thirdPara = thirdPara;
		this.fourthPara = fourthPara;
	}

	public FiveParamModel(String firstPara, String secondPara, String thirdPara, String fourthPara, String fifthPara) {
		this.firstPara = firstPara;
		this.secondPara = secondPara;
		this.thirdPara = thirdPara;
		this.fourthPara = fourthPara;
		this.fifthPara = fifthPara;
	}

	/**
	 * Each overload assigns its fields directly instead of calling a shorter overload, so a new
	 * field has to be added to every overload that should set it.
	 */
	public FiveParamModel(String firstPara, String secondPara, String thirdPara, String fourthPara, String fifthPara, String extraPara1) {
		this.firstPara = firstPara;
		this.secondPara = secondPara;
		this.thirdPara = thirdPara;
		this.fourthPara = fourthPara;
		this.fifthPara = fifthPara;
		this.extraPara1 = extraPara1;
	}

	public String getExtraPara1() {
		return extraPara1;
	}

	public String getFifthPara() {
		return fifthPara;
	}

	public String getFirstPara() {
		return firstPara;
	}

	public String getFourthPara() {
		return fourthPara;
	}

	public String getSecondPara() {
		return secondPara;
	}

	public String getThirdPara() {
		return thirdPara;
	}

	public void setExtraPara1(String extraPara1) {
		this.extraPara1 = extraPara1;
	}

	public void setFifthPara(String fifthPara) {
		this.fifthPara = fifthPara;
	}

	public void setFirstPara(String firstPara) {
		this.firstPara = firstPara;
	}

	public void setFourthPara(String fourthPara) {
		this.fourthPara = fourthPara;
	}

	public void setSecondPara(String secondPara) {
		this.secondPara = secondPara;
	}

	public void setThirdPara(String thirdPara) {
		this.thirdPara = thirdPara;
	}

	/**
	 * Unset fields print as 'null', so new FiveParamModel("a", "b") shows firstPara='a',
	 * secondPara='b', thirdPara='null' and so on.
	 */
	@Override
	public String toString() {
		return "FiveParamModel{" +
				"firstPara='" + firstPara + '\'' +
				", secondPara='" + secondPara + '\'' +
				", thirdPara='" + thirdPara + '\'' +
				", fourthPara='" + fourthPara + '\'' +
				", fifthPara='" + fifthPara + '\'' +
				", extraPara1='" + extraPara1 + '\'' +
				'}';
	}
}
