/*
 * Carries up to ten string values, plus an intentItem, an extraItem1 string and two display
 * switches, with a getter and setter for each field. Nothing links the fields to one another or
 * checks them, so a caller may fill any subset, and unset strings stay null.
 */
package com.dradevo.model;

public class TenParamModel {

    /**
     * The fields are package-private, so classes in com.dradevo.model can also reach them
     * directly, bypassing the setters.
     */
    String intentItem;
    String extraItem1;

    /**
     * The ten slots are positional only; their meaning depends on whoever fills and reads them.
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

    /**
     * A new instance has ifShowCowState false and ifShowCheckImg true, so only the check image
     * switch is on until a setter changes it.
     */
    boolean ifShowCowState=false;

    boolean ifShowCheckImg =true;

    public String getEighthPara() {
        return eighthPara;
    }

    public String getExtraItem1() {
        return extraItem1;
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

    public String getIntentItem() {
        return intentItem;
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

    public boolean isIfShowCheckImg() {
        return ifShowCheckImg;
    }

    public boolean isIfShowCowState() {
        return ifShowCowState;
    }

    public void setEighthPara(String eighthPara) {
        this.eighthPara = eighthPara;
    }

    public void setExtraItem1(String extraItem1) {
        this.extraItem1 = extraItem1;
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

    /**
     * Overrides the true default set at the field declaration.
     */
    public void setIfShowCheckImg(boolean ifShowCheckImg) {
        this.ifShowCheckImg = ifShowCheckImg;
    }

    /**
     * Overrides the false default set at the field declaration.
     */
    public void setIfShowCowState(boolean ifShowCowState) {
        this.ifShowCowState = ifShowCowState;
    }

    public void setIntentItem(String intentItem) {
        this.intentItem = intentItem;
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
}
