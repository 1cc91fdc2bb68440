package com.dradevo.manager;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.l;
import com.lzy.imagepicker.a.a_2;

import java.io.File;

public class GlideImageLoader implements a_2 {

    @Override
    public void a(Activity activity, String path, ImageView imageView, int width, int height) {
        if(width != 0 && height != 0){
            l.a(activity)
                    .a(Uri.fromFile(new File(path)))
                    .e(width, height)
                    .d()
                    .a(imageView);
        }else {
            l.a(activity)
                    .a(Uri.fromFile(new File(path)))
                    .a(imageView);
        }

    }

    @Override
    public void b(Activity activity, String path, ImageView imageView, int width, int height) {
        l.a(activity)
                .a(Uri.fromFile(new File(path)))
                .e(width, height)
                .d()
                .a(imageView);
    }

    @Override
    public void a() {
    }

}
