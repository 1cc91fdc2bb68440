/*
 * Obtains the device position through the location SDK and stores it. requestLocation creates,
 * configures and starts a client. Its listener writes latitude, longitude and a JSON address
 * description into the private "login" preferences, reports them, then stops the client. The
 * static getters read those keys back and return an empty string until a fix has been stored.
 */
package com.dradevo.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.dradevo.utils.DeviceUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class LocationHelper {
	LocationClient locationClient;

	public static String getSavedLatitude(Context context) {
		SharedPreferences sp = context.getSharedPreferences("login",
				Context.MODE_PRIVATE);
		return sp.getString("MyLoactionLatitude", "");
	}
	
	/**
	 * Relies on locationClient already being created, which requestLocation does just before
	 * calling it.
	 */
	private void configureLocationOption() {
		LocationClientOption option = new LocationClientOption();

		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式

		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度

		option.setScanSpan(0);// 设置发起定位请求的间隔时间

		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息

		option.setOpenGps(true);// 打开gps

		option.setIsNeedLocationDescribe(true);// 返回的定位结果包含手机机位置描述

		option.setIsNeedLocationPoiList(true);// 返回的定位结果包含周边poi信息

		option.setIgnoreKillProcess(false);// 设置是否在stop的时候杀死定位进程

		option.setEnableSimulateGps(false);// 是否需要过滤gps仿真结果

		locationClient.setLocOption(option);
	}

	public static String getSavedLongitude(Context context) {
		SharedPreferences sp = context.getSharedPreferences("login",
				Context.MODE_PRIVATE);
		return sp.getString("MyLoactionLongitude", "");
	}
	public static String getSavedDescription(Context context) {
		SharedPreferences sp = context.getSharedPreferences("login",
				Context.MODE_PRIVATE);
		return sp.getString("MyLoactionLocationDescribe", "");
	}

	/**
	 * Does nothing while the network is down; each call creates a new client and replaces the
	 * field.
	 */
	public void requestLocation(final Context context) {

		if (DeviceUtils.isNetworkConnected()) {
			locationClient = new LocationClient(context);
			locationClient.registerLocationListener(new BDLocationListener() {


				@Override
				public void onReceiveLocation(BDLocation location) {

					// new BigDecimal(double) keeps the exact binary value, so toPlainString writes
					// every digit without an exponent. A latitude of 39.9 is stored as
					// 39.899999999999998578… rather than "39.9".
					BigDecimal longitude = new BigDecimal(location.getLongitude());
					BigDecimal latitude = new BigDecimal(location.getLatitude());
					Log.e("==latitude==", location.getLatitude() + "==longitude=="
							+ location.getLongitude());
					Map<String, String> locationDescribe =new HashMap<>();
					locationDescribe.put("locationDescribe",location.getLocationDescribe());
					locationDescribe.put("addrStr",location.getAddrStr());

					SharedPreferences sp = context.getSharedPreferences(
							"login", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("MyLoactionLatitude", String.valueOf(latitude.toPlainString()));
					editor.putString("MyLoactionLongitude", String.valueOf(longitude.toPlainString()));
					editor.putString("MyLoactionLocationDescribe", new Gson().toJson(locationDescribe).toString());
					// commit writes synchronously, so the getters already see the new values when
					// the report is sent.
					editor.commit();
					CattleEventReporter.reportLocation(String.valueOf(latitude.toPlainString()), String.valueOf(longitude.toPlainString()),  new Gson().toJson(locationDescribe).toString(),System.currentTimeMillis());
					// Stopping after the first result makes each requestLocation call yield one
					// fix.
					locationClient.stop();

				}
			});
			configureLocationOption();
			locationClient.start();
		}
	}
}
