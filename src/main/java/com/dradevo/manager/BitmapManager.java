/*
 * Lazily builds one shared xUtils BitmapUtils on the first getInstance call, with the app cache
 * directory as its disk cache and 0.5f as its memory-cache fraction.
 */
package com.dradevo.manager;

import com.dradevo.utils.FileUtils2;
import com.dradevo.utils.JsonUtils;
import com.lidroid.xutils.BitmapUtils;

@SuppressWarnings("deprecation")
public class BitmapManager {
	private BitmapManager() {
	}

	private static BitmapUtils instance;

	public static BitmapUtils getInstance() {
		if (instance == null)
			instance = new BitmapUtils(JsonUtils.getContext(),
					FileUtils2.getCacheDirectory(), 0.5f);
		return instance;
	}

}
