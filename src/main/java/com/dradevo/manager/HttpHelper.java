/*
 * Resolves the server base URL and performs blocking GET requests. All calls share one HttpUtils,
 * created on first use.
 */
package com.dradevo.manager;

import android.content.Context;

import com.dradevo.DradeVoApplication;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;

@SuppressWarnings("deprecation")
public class HttpHelper {
	public final static String BASE_URL = "https://backend.example/";

	private static HttpUtils httpUtils;

	/**
	 * 服务器地址：系统属性 dradevo.baseUrl，或 login 配置中的 serverBaseUrl，都未设置时为 BASE_URL
	 */
	public static String getBaseUrl() {
		// The system property wins, then serverBaseUrl from the "login" preferences, then
		// BASE_URL.
		String url = System.getProperty("dradevo.baseUrl");
		if (url == null || url.length() == 0) {
			url = DradeVoApplication.getAppContext().getSharedPreferences("login", Context.MODE_PRIVATE)
					.getString("serverBaseUrl", BASE_URL);
		}
		// A missing trailing slash is appended, so an empty stored value becomes a lone "/".
		return url.endsWith("/") ? url : url + "/";
	}

	/**
	 * Blocks the calling thread. Any failure is printed and yields null, so callers must handle a
	 * null result.
	 */
	public static String fetchString(final String url) {
		String responseString = null;
			if (httpUtils == null)
				httpUtils = new HttpUtils();
			try {
				ResponseStream stream = httpUtils.sendSync(HttpRequest.HttpMethod.GET, url);
				responseString = stream.readString();
			} catch (Exception e) {
				e.printStackTrace();
			}

		return responseString;
	}

}
