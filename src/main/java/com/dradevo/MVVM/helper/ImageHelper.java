/*
 * Provides two ImageView binding adapters: imageUrl resizes the view to a fixed banner shape
 * before loading the URL, and resId sets a drawable resource directly.
 */
package com.dradevo.MVVM.helper;

import android.content.Context;
import android.databinding.BindingAdapter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dradevo.R;
import com.dradevo.utils.ImageUtils;

public class ImageHelper {

     @BindingAdapter("imageUrl")
     public static void loadImage2(ImageView imageView, String imgUrl) {
         // Null or empty URLs are skipped, which leaves the view's size and image unchanged.
         if (!TextUtils.isEmpty(imgUrl)) {
             double width = ((WindowManager) imageView.getContext().getSystemService(
                     Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth()
                     - imageView.getContext().getResources().getDimension(R.dimen.px_32) * 2;
             // The width is the display width less twice px_32, and the height keeps a 12:5 ratio.
             // For example, a 1080 px display with px_32 at 32 px gives 1016 by about 423.
             double height = width / 12.0 * 5.0;
             LinearLayout.LayoutParams LP = new LinearLayout.LayoutParams((int) width, (int) height);
             LP.gravity = Gravity.CENTER_HORIZONTAL;
             LP.setMargins(0, 0, 0, (int) imageView.getContext().getResources().getDimension(R.dimen.px_20));
             imageView.setLayoutParams(LP);
             // The text after the last slash is passed as an extra argument; for a/b/x.jpg it is
             // x.jpg.
             ImageUtils.loadImage(imageView.getContext(), imgUrl, (int) width, (int) height,
                     R.drawable.placeholder, R.drawable.placeholder, imgUrl.substring(imgUrl
                     .lastIndexOf("/") + 1), imageView);
         }
     }

    @BindingAdapter("resId")
    public static void loadMipmapResource(ImageView imageView, int resId) {
        imageView.setImageResource(resId);
    }
}
