/*
 * Plain row model that is not observable: its setters notify nothing. The cattle id, number, round
 * and right label have getters only, so they keep the values read from the query. The two text
 * values and the check state can be changed afterwards.
 */
package com.dradevo.MVVM.been;

/**
 * One cattle row of the recheck list, read from getRecheckItems (columns named as the fields).
 * bindGroup "1" to "4" is the recheck round the row belongs to.
 */
public class ItemRecheckBean {
    private String cattleId;
    private String cattleNo;
    private String bindGroup;
    private String firstPara;
    private String secondPara;
    private String rightLable;
    private boolean ifCheckImage;

    public String getCattleId() {
        return cattleId;
    }

    public String getCattleNo() {
        return cattleNo;
    }

    public String getBindGroup() {
        return bindGroup;
    }

    public String getFirstPara() {
        return firstPara;
    }

    public void setFirstPara(String firstPara) {
        this.firstPara = firstPara;
    }

    public String getSecondPara() {
        return secondPara;
    }

    public void setSecondPara(String secondPara) {
        this.secondPara = secondPara;
    }

    public String getRightLable() {
        return rightLable;
    }

    public boolean isIfCheckImage() {
        return ifCheckImage;
    }

    public void setIfCheckImage(boolean ifCheckImage) {
        this.ifCheckImage = ifCheckImage;
    }
}
