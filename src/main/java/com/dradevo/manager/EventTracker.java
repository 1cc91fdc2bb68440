/*
 * Sends an analytics event for the logged-in user's farm unless that farm is on a configured block
 * list. Each event carries the user name, the farm name and optional content. It is written to the
 * local log, then reported through CattleEventReporter, and last passed to TalkingData's TCAgent.
 */
package com.dradevo.manager;

import com.dradevo.DradeVoApplication;
import com.dradevo.LoginSession;
import com.dradevo.R;
import com.dradevo.model.FarmInfoModel;
import com.dradevo.model.UserInfoModel;
import com.dradevo.utils.LogUtils;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.Map;

public class EventTracker {
	
	/**
	 * Any exception is caught and printed, so a failed step quietly skips the steps after it. This
	 * includes a null farm id reaching equals in shouldTrack.
	 */
	public static void trackEvent(String buriedId, String eventId, String content){
		try {
			if (shouldTrack()) {
				Map<String, String> map = new HashMap<String, String>();
				UserInfoModel userInfoModel = PowerDao.findUserById(LoginSession.getUserId(DradeVoApplication.getAppContext()));
				// A user or farm that isn't found is stored as an empty name, so the key is still
				// present.
				map.put("用户名", (userInfoModel == null) ? "" : userInfoModel.getUserName());
				FarmInfoModel farmInfoModel = PowerDao.findFarmById(LoginSession.getFarmId(DradeVoApplication.getAppContext()));
				map.put("牧场名", (farmInfoModel == null) ? "" : farmInfoModel.getFARM_F_NAME());
				if (content != null)
					map.put("内容", content);
				Map<String, String> logUtilsMap = new HashMap<String,String>();
				logUtilsMap.put("buriedId", buriedId);
				LogUtils.log("005", logUtilsMap);
				CattleEventReporter.reportBuriedPoint(System.currentTimeMillis(), buriedId,"","");
				TCAgent.onEvent(DradeVoApplication.getAppContext(), buriedId, eventId, map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// Farms listed in R.array.shouldForbidFarms are excluded from tracking
	private static boolean shouldTrack(){
		String farmId = LoginSession.getFarmId(DradeVoApplication.getAppContext()); 
		String []forbidFarms = DradeVoApplication.getAppContext().getResources().getStringArray(R.array.shouldForbidFarms);
		boolean shouldTrack = true;
		for (int i=0; i<forbidFarms.length; i++) {
			if (farmId.equals(forbidFarms[i])) {
				shouldTrack = false;
				break;
			}
		}
		return shouldTrack;
	}
	
	
}
