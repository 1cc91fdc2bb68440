/*
 * Serializable bean for one animal: its ids, barn placement, status codes, birth date, sex,
 * calving and breeding counters, pedigree numbers, milk status and key event dates. Beyond plain
 * accessors, it raises and lowers the two counters (never below zero on the way down), substitutes
 * DateUtils.minDate() when the divide date is missing, turns ownProductFlg into a boolean, and
 * prints most fields in toString.
 */
package com.privizo.innobase.model;

import com.privizo.utils.base.DateUtils;

import java.io.Serializable;
import java.util.Date;

/**
 * 类描述：牛只信息
 */

public class CattleInfo implements Serializable {
    /**
     * A fixed version id keeps previously serialized instances readable after compatible field
     * changes.
     */
    private static final long serialVersionUID = 1L;

    private String cattleId;
    private String cattleNo;
    private String farmId;
    private String barnId;
    private String barnName;
    private String barnType;
    private String cattleSt;
    private String cattleSor;
    private Date cattleBrt;
    private String cattleSex;
    /**
     * Primitive counters start at 0 and are changed by the plus and minus methods as well as by
     * the setters.
     */
    private int calvingNo;
    private int breedNo;
    private String growthSt;
    private String breedSt;
    private boolean isFiling;
    private String calvesSig;
    private String cattleVariety;

    private String fatherNo;
    private String motherNo;
    private String grandFatherNo;
    /**
     * A new instance carries the code "01" rather than null until setMilkSt replaces it.
     */
    private String milkSt = "01";
    private Date cattleODate;
    private int ownProductFlg;
    private String birthWeight;
    private Date currentBreedingDate;
    private Date currentCalvingDate;
    private Date currentDryMilkDate;
    private Date currentAbortionDate;
    private Date divideDate;

    public String getBarnId() {
        return barnId;
    }

    public String getBarnName() {
        return barnName;
    }

    public String getBarnType() {
        return barnType;
    }

    public String getBirthWeight() {
        return birthWeight;
    }

    public int getBreedNo() {
        return breedNo;
    }

    public String getBreedSt() {
        return breedSt;
    }

    public String getCalvesSig() {
        return calvesSig;
    }

    /**
     * Boxes the int field, so the result is never null.
     */
    public Integer getCalvingNo() {
        return calvingNo;
    }

    public Date getCattleBrt() {
        return cattleBrt;
    }

    public String getCattleId() {
        return cattleId;
    }

    public String getCattleNo() {
        return cattleNo;
    }

    public Date getCattleODate() {
        return cattleODate;
    }

    public String getCattleSex() {
        return cattleSex;
    }

    public String getCattleSor() {
        return cattleSor;
    }

    public String getCattleSt() {
        return cattleSt;
    }

    public String getCattleVariety() {
        return cattleVariety;
    }

    public Date getCurrentAbortionDate() {
        return currentAbortionDate;
    }

    public Date getCurrentBreedingDate() {
        return currentBreedingDate;
    }

    public Date getCurrentCalvingDate() {
        return currentCalvingDate;
    }

    public Date getCurrentDryMilkDate() {
        return currentDryMilkDate;
    }

    /**
     * A missing date is replaced by DateUtils.minDate() so callers can compare without a null
     * check. The field itself stays null.
     */
    public Date getDivideDate() {
        if (divideDate == null) {
            return DateUtils.minDate();
        } else {
            return divideDate;
        }
    }

    public String getFarmId() {
        return farmId;
    }

    public String getFatherNo() {
        return fatherNo;
    }

    public String getGrandFatherNo() {
        return grandFatherNo;
    }

    public String getGrowthSt() {
        return growthSt;
    }

    public String getMilkSt() {
        return milkSt;
    }

    public String getMotherNo() {
        return motherNo;
    }

    public int getOwnProductFlg() {
        return ownProductFlg;
    }

    public boolean isFiling() {
        return isFiling;
    }

    /**
     * Only the value 1 counts; 0, the default, and any other value give false.
     */
    public boolean isOwnProduct() {
        if (ownProductFlg == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Decrements stop at zero, so these minus methods never make a counter negative. The plus
     * methods have no upper bound.
     */
    public void minusBreedNo() {
        if (breedNo > 0) {
            breedNo--;
        }
    }

    public void minusCalvingNo() {
        if (calvingNo > 0) {
            calvingNo--;
        }
    }

    public void plusBreedNo() {
        breedNo++;
    }

    public void plusCalvingNo() {
        calvingNo++;

    }

    public void setBarnId(String barnId) {
        this.barnId = barnId;
    }

    public void setBarnName(String barnName) {
        this.barnName = barnName;
    }

    public void setBarnType(String barnType) {
        this.barnType = barnType;
    }

    public void setBirthWeight(String birthWeight) {
        this.birthWeight = birthWeight;
    }

    /**
     * Unboxes its argument, so passing null throws NullPointerException.
     */
    public void setBreedNo(Integer breedNo) {
        this.breedNo = breedNo;
    }

    public void setBreedSt(String breedSt) {
        this.breedSt = breedSt;
    }

    public void setCalvesSig(String calvesSig) {
        this.calvesSig = calvesSig;
    }

    /**
     * When given an int the compiler picks this overload; a boxed Integer goes to the next one,
     * which throws on null.
     */
    public void setCalvingNo(int calvingNo) {
        this.calvingNo = calvingNo;
    }

    public void setCalvingNo(Integer calvingNo) {
        this.calvingNo = calvingNo;
    }

    public void setCattleBrt(Date cattleBrt) {
        this.cattleBrt = cattleBrt;
    }

    public void setCattleId(String cattleId) {
        this.cattleId = cattleId;
    }

    public void setCattleNo(String cattleNo) {
        this.cattleNo = cattleNo;
    }

    public void setCattleODate(Date cattleODate) {
        this.cattleODate = cattleODate;
    }

    public void setCattleSex(String cattleSex) {
        this.cattleSex = cattleSex;
    }

    public void setCattleSor(String cattleSor) {
        this.cattleSor = cattleSor;
    }

    public void setCattleSt(String cattleSt) {
        this.cattleSt = cattleSt;
    }

    public void setCattleVariety(String cattleVariety) {
        this.cattleVariety = cattleVariety;
    }

    public void setCurrentAbortionDate(Date currentAbortionDate) {
        this.currentAbortionDate = currentAbortionDate;
    }

    public void setCurrentBreedingDate(Date currentBreedingDate) {
        this.currentBreedingDate = currentBreedingDate;
    }

    public void setCurrentCalvingDate(Date currentCalvingDate) {
        this.currentCalvingDate = currentCalvingDate;
    }

    public void setCurrentDryMilkDate(Date currentDryMilkDate) {
        this.currentDryMilkDate = currentDryMilkDate;
    }

    /**
     * Null is accepted here; getDivideDate supplies the fallback date on read.
     */
    public void setDivideDate(Date divideDate) {
        this.divideDate = divideDate;
    }

    public void setFarmId(String farmId) {
        this.farmId = farmId;
    }

    public void setFatherNo(String fatherNo) {
        this.fatherNo = fatherNo;
    }

    public void setFiling(boolean isFiling) {
        this.isFiling = isFiling;
    }

    public void setGrandFatherNo(String grandFatherNo) {
        this.grandFatherNo = grandFatherNo;
    }

    public void setGrowthSt(String growthSt) {
        this.growthSt = growthSt;
    }

    public void setMilkSt(String milkSt) {
        this.milkSt = milkSt;
    }

    public void setMotherNo(String motherNo) {
        this.motherNo = motherNo;
    }

    public void setOwnProductFlg(int ownProductFlg) {
        this.ownProductFlg = ownProductFlg;
    }

    /**
     * Prints 22 fields and leaves out barnType, birthWeight, divideDate and the four current event
     * dates. Null fields print as "null" and dates use Date.toString.
     */
    @Override
    public String toString() {
        return "CattleInfo[cattleId=" +cattleId+",cattleNo=" +cattleNo+",farmId=" +farmId+",barnId=" +barnId+",barnName=" +barnName+",cattleSt=" +cattleSt+",cattleSor="+cattleSor+"," +
                "cattleBrt=" +cattleBrt+",cattleSex=" +cattleSex+",calvingNo=" +calvingNo+",breedNo=" +breedNo+",growthSt=" +growthSt+",breedSt=" +breedSt+",isFiling=" +isFiling+"," +
                "calvesSig=" +calvesSig+",cattleVariety=" +cattleVariety+",fatherNo=" +fatherNo+",motherNo=" +motherNo+",grandFatherNo=" +grandFatherNo+",milkSt=" +milkSt+",cattleODate=" +cattleODate+"," +
                "ownProductFlg=" +ownProductFlg+"]";
    }

}
