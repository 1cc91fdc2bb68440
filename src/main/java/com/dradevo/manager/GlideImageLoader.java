/*
 * Adapts the image picker's ImageLoader to Glide, loading local files by path into ImageViews.
 * clearMemoryCache does nothing.
 */
package com.dradevo.manager;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lzy.imagepicker.loader.ImageLoader;

import java.io.File;

public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        // Resizing and center-cropping happen only when both sizes are non-zero. If either is 0,
        // Glide loads the file with its default sizing.
        if(width != 0 && height != 0){
            Glide.with(activity)
                    .load(Uri.fromFile(new File(path)))
                    .override(width, height)
                    .centerCrop()
                    .into(imageView);
        }else {
            Glide.with(activity)
                    .load(Uri.fromFile(new File(path)))
                    .into(imageView);
        }

    }

    @Override
    public void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height) {
        // Previews always use the given width and height with center-crop, whatever their values.
        Glide.with(activity)
                .load(Uri.fromFile(new File(path)))
                .override(width, height)
                .centerCrop()
                .into(imageView);
    }

    @Override
    public void clearMemoryCache() {
    }

}
