/*
 * Maps a status code string to a full H5 page URL built on HttpHelper.getBaseUrl, with the farm id
 * and, for some codes, the user id as query parameters. Codes 0034, 0038, 0041, 0040, 0036, 0039
 * and 0042 go to the 1010.do endpoint with a fixed event value each. 0033, 0037 and 0043 point to
 * static appH5 HTML pages, and 0035 passes both loginId and farmId. Ids are concatenated as given,
 * without URL encoding.
 */
package com.dradevo.utils;

public class UrlUtils {
	public static final String CODE_0034 = "0034";
	public static final String CODE_0033 = "0033";
	public static final String CODE_0038 = "0038";
	public static final String CODE_0040 = "0040";
	public static final String CODE_0041 = "0041";
	public static final String CODE_0036 = "0036";
	public static final String CODE_0039 = "0039";
	public static final String CODE_0035 = "0035";
	public static final String CODE_0042 = "0042";
	public static final String CODE_0037 = "0037";
	public static final String CODE_0043 = "0043";

	// 未匹配的代码原样返回
	public static String buildH5Url(String farmId, String userId, String statCode) {
		String retUrl = statCode;

		// A switch on a String calls statCode.hashCode, so a null code throws NullPointerException
		// rather than being returned.
		switch (statCode) {
			case CODE_0034:
				retUrl = com.dradevo.manager.HttpHelper.getBaseUrl() + "1010.do?fw.excute.event=30373A3A303A&farmId=" + farmId;
				break;
			case CODE_0033:
				retUrl = com.dradevo.manager.HttpHelper.getBaseUrl() + "appH5/INM101013.html?farmId=" + farmId;
				break;
			case CODE_0038:
				retUrl = com.dradevo.manager.HttpHelper.getBaseUrl() + "1010.do?fw.excute.event=33363A3A303A&farmId=" + farmId;
				break;
			case CODE_0041:
				retUrl = com.dradevo.manager.HttpHelper.getBaseUrl() + "1010.do?fw.excute.event=32383A3A303A&farmId=" + farmId;
				break;
			case CODE_0040:
				retUrl = com.dradevo.manager.HttpHelper.getBaseUrl() + "1010.do?fw.excute.event=33303A3A303A&farmId=" + farmId;
				break;
			case CODE_0036:
				retUrl = com.dradevo.manager.HttpHelper.getBaseUrl() + "1010.do?fw.excute.event=31343A3A303A&farmId=" + farmId;
				break;
			case CODE_0039:
				retUrl = com.dradevo.manager.HttpHelper.getBaseUrl() + "1010.do?fw.excute.event=33393A3A303A&farmId=" + farmId;
				break;
			case CODE_0035:
				retUrl = com.dradevo.manager.HttpHelper.getBaseUrl() + "1010.do?fw.excute.event=30393A3A303A&loginId=" + userId + "&farmId=" + farmId;
				break;
			case CODE_0042:
				retUrl = com.dradevo.manager.HttpHelper.getBaseUrl() + "1010.do?fw.excute.event=33343A3A303A&farmId=" + farmId;
				break;
			case CODE_0037:
				retUrl = com.dradevo.manager.HttpHelper.getBaseUrl() + "appH5/INM101004.html?farmId=" + farmId;
				break;
			case CODE_0043:
				// 0043 is the only case that sends userId alone, with no farmId.
				retUrl = com.dradevo.manager.HttpHelper.getBaseUrl() + "appH5/INM101044.html?userId="+userId;
				break;

		}
		return retUrl;
	}
}
