/*
 * Splits Chinese-formatted date text of the form Y年M月D日 with cutString and rebuilds it as a
 * Calendar or as slash- or dash-separated text. Each date parser takes the text before 日, splits
 * it at 年 into the year and the rest, then splits the rest at 月 into month and day. The parts are
 * not padded or checked, so the output keeps whatever digits the input had.
 */
package com.dradevo.utils;

import java.util.Calendar;

public class DateFormatUtil {
	
	/**
	 * Finds mSign by its first occurrence when cutWay is "index" (any case), otherwise by its last
	 * occurrence. It returns the text before the sign for "front" and the text after it otherwise,
	 * and returns "" when the sign is absent. For example, cutString("ab:cd", ":", "index",
	 * "back") gives "cd". Skipping by iIndex+1 works because every sign used here is one
	 * character.
	 */
	public static String cutString(String mValue,String mSign,String cutWay,String getFrontOrBack){
		int iIndex=0;
		if(cutWay.equalsIgnoreCase("index"))
			iIndex=mValue.indexOf(mSign);
		else
			iIndex=mValue.lastIndexOf(mSign);
		if(getFrontOrBack.equalsIgnoreCase("front")){
			if(iIndex!=-1)
				return mValue.substring(0,iIndex);
		}else{
			if(iIndex!=-1)
				return mValue.substring(iIndex+1,mValue.length());
		}
		return "";
	}
	
	private Calendar parseChineseDate(String date){
		Calendar mCalendar=Calendar.getInstance();
		String strYear="";
		String strDateYear="";
		String strDateMonth="";
		String strMonth="";
		String strDay="";
		strDateYear=cutString(date,"日","index","front");
		cutString(date,"日","index","back");
		strYear=cutString(strDateYear,"年","index","front");
		String strTemp=cutString(strDateYear,"年","index","back");

		strDateMonth=cutString(strTemp,"月","index","front");
		strDay=cutString(strTemp,"月","index","back");
		strMonth=strDateMonth;
		// Calendar months are zero-based, hence the minus one. A missing 年 or 月 leaves an empty
		// part, and Integer.valueOf then throws NumberFormatException.
		mCalendar.set(Integer.valueOf(strYear.trim()), Integer.valueOf(strMonth.trim())-1,Integer.valueOf(strDay.trim()));
		return mCalendar;
	}
	public String formatDateSlash(String date){
		Calendar mCalendar=Calendar.getInstance();
		String strYear="";
		String strDateYear="";
		String strDateMonth="";
		String strMonth="";
		String strDay="";
		strDateYear=cutString(date,"日","index","front");
		cutString(date,"日","index","back");
		strYear=cutString(strDateYear,"年","index","front");
		String strTemp=cutString(strDateYear,"年","index","back");

		strDateMonth=cutString(strTemp,"月","index","front");
		strDay=cutString(strTemp,"月","index","back");
		strMonth=strDateMonth;
		// A string lacking 日 yields "//", because every cut returns "".
		return strYear+"/"+strMonth+"/"+strDay;
	}
	public String formatDateDash(String date){
		Calendar mCalendar=Calendar.getInstance();
		String strYear="";
		String strDateYear="";
		String strDateMonth="";
		String strMonth="";
		String strDay="";
		strDateYear=cutString(date,"日","index","front");
		cutString(date,"日","index","back");
		strYear=cutString(strDateYear,"年","index","front");
		String strTemp=cutString(strDateYear,"年","index","back");

		strDateMonth=cutString(strTemp,"月","index","front");
		strDay=cutString(strTemp,"月","index","back");
		strMonth=strDateMonth;
		return strYear+"-"+strMonth+"-"+strDay;
	}
	public String formatDateTimeSlash(String date){
		Calendar mCalendar=Calendar.getInstance();
		String strYear="";
		String strDateYear="";
		String strMonth="";
		String strDay="";
		strDateYear=cutString(date,"日","index","front");
		// strTemp keeps everything after 日, including the time part.
		String strTemp=cutString(date,"日","index","back");
		strYear=cutString(strDateYear,"年","index","front");
		strMonth=cutString(strDateYear,"年","index","back");
		// Despite the names, strDay receives the month text and strHour the day text.
		strDay=cutString(strMonth,"月","index","front");
		String strHour=cutString(strMonth,"月","index","back");
		String strMin=cutString(strTemp,":","index","front");
		String strSec=cutString(strTemp,":","index","back");
		// For "Y年M月D日 H:m" this returns "Y/M/D H:m": the space after 日 stays at the front of
		// strMin, and the colon is put back between the two time parts.
		return strYear+"/"+strDay+"/"+strHour+strMin+":"+strSec;
	}
}
