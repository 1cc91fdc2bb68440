/*
 * Button subclass that paints its own card on top of what the button draws: a white rounded
 * rectangle with a soft offset shadow, followed by a blue text label centred in the view. All
 * drawing happens in onDraw on every frame. The paint field is replaced by a new Paint partway
 * through onDraw, so from the second frame on, the shadow is set on that replacement.
 * createShadowBitmap uses cornerRadii to draw a red rounded shape into a bitmap of a given size.
 */
package com.dradevo.widget.shadow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.View;

import com.dradevo.R;

public class ShadowLayerView extends AppCompatButton {
    /**
     * Eight values, an x and y radius for each corner in the order Path.addRoundRect expects; all
     * zeros give square corners.
     */
    private float[] cornerRadii = new float[]{0, 0, 0, 0, 0, 0, 0,0};
    private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint paint;

    public ShadowLayerView(Context context) {
        super(context);
        initPaint(context);
    }

    public ShadowLayerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public ShadowLayerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    /**
     * Creates an ARGB_8888 bitmap of the given size and fills a rounded rectangle covering all of
     * it with red.
     */
    private Bitmap createShadowBitmap(int shadowWidth, int shadowHeight) {
        Bitmap bitmap = Bitmap.createBitmap(shadowWidth, shadowHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Path rectPath = new Path();
        RectF rect = new RectF(0, 0, shadowWidth, shadowHeight);
        rectPath.addRoundRect(rect, cornerRadii, Path.Direction.CW);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        canvas.drawPath(rectPath, paint);
        return bitmap;
    }



    private void initPaint(Context context) {
        paint = new Paint();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getMeasuredHeight();
        int width = getMeasuredWidth();
        int offset = (int) getResources().getDimension(R.dimen.px_4);
        int corners = (int) getResources().getDimension(R.dimen.px_30);
        // Switches to a software layer because setShadowLayer on shapes other than text is not
        // rendered under hardware acceleration on older platform versions.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        paint.setShadowLayer(30, offset, offset, getResources().getColor(R.color.color_line_dark2));
        paint.setColor(getResources().getColor(R.color.color_white));
        // The rectangle is shrunk by offset on the right and bottom so that the shadow, shifted by
        // offset, stays inside the view.
        canvas.drawRoundRect(new RectF(0, 0, width - offset, height - offset), corners, corners, paint);

        // A fresh Paint keeps the shadow layer off the text.
        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.color_nblue));
        paint.setTextSize(getResources().getDimension(R.dimen.px_24));

        String text="+ 自定义模块";
        //文字宽度
        Rect rect = new Rect();
        paint.getTextBounds(text,0,text.length(),rect);
        //文字高度
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Centres the font's top-to-bottom box vertically, with fm.top negative. For a height of
        // 100, top of -30 and bottom of 8: (100-8-30)/2 = 31, and 31+30 = 61 is the baseline, so
        // the text spans 31 to 69 around the middle at 50.
        int baseline = (getMeasuredHeight()-fm.bottom+fm.top)/2 - fm.top;
        // Half the view width minus half the text bounds width, computed in integer division,
        // gives the left x of the centred text.
        float textWidth = getMeasuredWidth()/2-rect.width()/2;
        canvas.drawText(text,textWidth, baseline ,paint);
    }
}
