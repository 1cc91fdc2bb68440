/*
 * Draws the image as a circle. onDraw turns the current drawable into a bitmap, wraps it in a
 * clamped BitmapShader scaled to cover the view, and paints a circle centred in the view with a
 * radius of half its width. drawableToBitmap returns a BitmapDrawable's own bitmap and rasterizes
 * any other drawable into a new ARGB_8888 bitmap on each call.
 */
package com.dradevo.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class RoundImageView extends AppCompatImageView {
    private int borderRadius = 10;
    private BitmapShader shader;
    private Paint paint;
    private Matrix matrix;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public RoundImageView(Context context, AttributeSet attr, int deafultyle) {
        super(context, attr, deafultyle);
        matrix = new Matrix();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
    }

    private Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap mbitmap = null;
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            mbitmap = bitmapDrawable.getBitmap();
        } else {
            // Drawables without an intrinsic size report 0 or less, so the view's current width or
            // height is used instead.
            int w = drawable.getIntrinsicWidth() <= 0 ? getWidth() : drawable.getIntrinsicWidth();
            int h = drawable.getIntrinsicHeight() <= 0 ? getHeight() : drawable.getIntrinsicHeight();
            mbitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mbitmap);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
        }

        return mbitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() == null) {
            return;
        }
        Drawable drawable = getDrawable();
        Bitmap bitmap = drawableToBitmap(drawable);
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        float scale = 1.0f;
        // The larger ratio is used so the bitmap covers the whole view: a 50x100 bitmap in a
        // 100x100 view gives max(2.0, 1.0) = 2.0, i.e. 100x200, and the circle crops the overflow.
        // The matrix has no translation, so the scaled bitmap is anchored at the top-left.
        if ((bitmap.getWidth() != getWidth() || bitmap.getHeight() != getHeight())) {
            scale = Math.max(getWidth() * 1.0f / bitmap.getWidth(), getHeight() * 1.0f / bitmap.getHeight());

        }
        matrix.setScale(scale, scale);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);

        // Centre and radius use integer division of the view size, and the radius is taken from
        // the width only.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, paint);

    }
}
