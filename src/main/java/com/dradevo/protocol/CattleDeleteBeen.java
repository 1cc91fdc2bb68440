/*
 * Cattle record summary in public String fields, with dates and ages included as text, on top of
 * the inherited ErrorString fields.
 */
package com.dradevo.protocol;

import com.dradevo.model.ErrorString;

public class CattleDeleteBeen extends ErrorString{

    public String birthday;
    public String cattleId;
    public String cattleSex;
    public String cattleNo;
    public String growthSt;
    public String health;
    public String barnName;
    public String showAgeTitle;
    public String showAge;
    public String breedNo;
    public String breedSt;
    public String milkSt;
    public String filingDate;
    public String calvingNo;


}
