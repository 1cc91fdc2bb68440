package com.dradevo.manager;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;

@SuppressWarnings("deprecation")
public class HttpHelper {
	public final static String BASE_URL = "https://backend.example/";

	private static HttpUtils httpUtils;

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
