// Stands in for xUtils 2 (com.lidroid.xutils), which no registry serves.
package com.lidroid.xutils;

import android.content.Context;

/**
 * Image loader with a disk cache directory and a share of the app's memory for its memory cache.
 * The sources only construct it (BitmapManager); nothing loads images through it.
 */
public class BitmapUtils {
    private final Context context;
    private final String diskCachePath;
    private final float memoryCachePercent;

    /**
     * Only stores its arguments; this stub has no display() as xUtils' BitmapUtils has.
     */
    public BitmapUtils(Context context, String diskCachePath, float memoryCachePercent) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.diskCachePath = diskCachePath;
        this.memoryCachePercent = memoryCachePercent;
    }
}
