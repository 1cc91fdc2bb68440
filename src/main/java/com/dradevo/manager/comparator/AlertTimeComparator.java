/*
 * Sorts PersonalRemindInfo items by alert time, parsed with the pattern yyyy/MM/dd HH:mm, latest
 * first.
 */
package com.dradevo.manager.comparator;

import com.dradevo.protocol.PersonalRemindInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

public class AlertTimeComparator implements Comparator {

	@Override
	public int compare(Object lhs, Object rhs) {
		PersonalRemindInfo dg =(PersonalRemindInfo)lhs;
		PersonalRemindInfo dg2 =(PersonalRemindInfo)rhs;
		 String oldTime =dg.getAlertTime();
		 String newTime =dg2.getAlertTime();
		 // A new formatter per call means the non-thread-safe SimpleDateFormat is never shared
		 // between threads.
		 SimpleDateFormat formatter = new SimpleDateFormat ("yyyy/MM/dd HH:mm");		
		 // Defaults to the same now, so a time that doesn't parse sorts as now.
		 Date oldDate = new Date();
		 Date newDate = oldDate;
		try {
			// Example: lhs at 09:00 and rhs at 10:00 on the same day give a positive result, so
			// lhs sorts after rhs.
			oldDate = formatter.parse(oldTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		try {
			newDate = formatter.parse(newTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// 按提醒时间倒序排列
		return newDate.compareTo(oldDate);
	}
}
