/*
 * Carries up to sixteen loosely named string values, fifteen numbered ones plus one extra. The
 * class has no mapping annotations and only the default constructor, so every value starts as null
 * until its setter runs or a class in the same package assigns the field. There is no toString
 * override, so printing an instance gives only Object's class-and-hash form.
 */
package com.dradevo.model;

/**
 * The accessors are ordered alphabetically by name rather than by number, so getFourthPara sits
 * between getFourteenthPara and getNinthPara.
 */
public class FifteenParasModel {

	/**
	 * Fields are package-private, so other classes in com.dradevo.model can read and write them
	 * without the accessors.
	 */
	String firstPara;
	String secondPara;
	String thirdPara;
	String fourthPara;
	String fifthPara;
	String sixthPara;
	String seventhPara;
	String eighthPara;
	String ninthPara;
	String tenthPara;
	String eleventhPara;
	String twelfthPara;
	String thirteenthPara;

	/**
	 * Each of the sixteen fields, these two included, has exactly one getter and one setter.
	 */
	String fourteenthPara;
	String fifteenthPara;

	/**
	 * Sits outside the fifteen numbered values but is read and written the same way as the others.
	 */
	String extraPara;

	public String getEighthPara() {
		return eighthPara;
	}

	public String getEleventhPara() {
		return eleventhPara;
	}

	public String getExtraPara() {
		return extraPara;
	}

	public String getFifteenthPara() {
		return fifteenthPara;
	}

	public String getFifthPara() {
		return fifthPara;
	}

	public String getFirstPara() {
		return firstPara;
	}

	public String getFourteenthPara() {
		return fourteenthPara;
	}

	public String getFourthPara() {
		return fourthPara;
	}

	public String getNinthPara() {
		return ninthPara;
	}

	public String getSecondPara() {
		return secondPara;
	}

	public String getSeventhPara() {
		return seventhPara;
	}

	public String getSixthPara() {
		return sixthPara;
	}

	public String getTenthPara() {
		return tenthPara;
	}

	public String getThirdPara() {
		return thirdPara;
	}

	public String getThirteenthPara() {
		return thirteenthPara;
	}

	public String getTwelfthPara() {
		return twelfthPara;
	}

	public void setEighthPara(String eighthPara) {
		this.eighthPara = eighthPara;
	}

	public void setEleventhPara(String eleventhPara) {
		this.eleventhPara = eleventhPara;
	}

	public void setExtraPara(String extraPara) {
		this.extraPara = extraPara;
	}

	public void setFifteenthPara(String fifteenthPara) {
		this.fifteenthPara = fifteenthPara;
	}

	public void setFifthPara(String fifthPara) {
		this.fifthPara = fifthPara;
	}

	public void setFirstPara(String firstPara) {
		this.firstPara = firstPara;
	}

	public void setFourteenthPara(String fourteenthPara) {
		this.fourteenthPara = fourteenthPara;
	}

	public void setFourthPara(String fourthPara) {
		this.fourthPara = fourthPara;
	}

	public void setNinthPara(String ninthPara) {
		this.ninthPara = ninthPara;
	}

	public void setSecondPara(String secondPara) {
		this.secondPara = secondPara;
	}

	public void setSeventhPara(String seventhPara) {
		this.seventhPara = seventhPara;
	}

	public void setSixthPara(String sixthPara) {
		this.sixthPara = sixthPara;
	}

	public void setTenthPara(String tenthPara) {
		this.tenthPara = tenthPara;
	}

	public void setThirdPara(String thirdPara) {
		this.thirdPara = thirdPara;
	}

	public void setThirteenthPara(String thirteenthPara) {
		this.thirteenthPara = thirteenthPara;
	}

	public void setTwelfthPara(String twelfthPara) {
		this.twelfthPara = twelfthPara;
	}
}
