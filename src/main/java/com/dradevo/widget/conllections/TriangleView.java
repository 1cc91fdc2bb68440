/*
 * Fills a right triangle anchored at the top-left corner in a color resource set by setColorId or
 * the trangleViewColor binding, and draws nothing while colorId is 0. It defaults to 20 by 10 dp,
 * changed by the parent's measure specs.
 */
package com.dradevo.widget.conllections;

import android.content.Context;
import android.databinding.BindingAdapter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.dradevo.utils.ScreenUtils;

public class TriangleView extends View {
    private  int width = ScreenUtils.dpToPx(20.0F);
    private  int height = ScreenUtils.dpToPx(10.0F);
    private Paint paint;
    private Path path;
    public TriangleView(Context context) {
        super(context);
        paint =new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        path =new Path();
    }

    public TriangleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint =new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        path =new Path();
    }
    int colorId=0;
    /**
     * EXACTLY uses the spec size, AT_MOST caps the default, and UNSPECIFIED keeps it: for example,
     * a 60 px default under AT_MOST 40 gives 40.
     */
    private int measureDimension(int measureSpec,int defaultSize){
        int mode= MeasureSpec.getMode(measureSpec);
        int size=MeasureSpec.getSize(measureSpec);
        switch (mode){
            case MeasureSpec.EXACTLY:
                defaultSize=size;
                break;
            case MeasureSpec.AT_MOST:
                defaultSize=Math.min(size,defaultSize);
                break;
            case MeasureSpec.UNSPECIFIED:
                break;
            }
        return defaultSize;
    }

    private void drawTriangle(Canvas canvas) {
        // colorId is a resource id, which getColor turns into an ARGB value.
        paint.setColor(getContext().getResources().getColor(colorId));
        //画三角形
        path.reset();
        // The vertices (0,0), (0,height) and (width,0) put the right angle at the top-left, with
        // the legs along the top and left edges.
        path.moveTo(0,0);
        path.lineTo(0,height);
        path.lineTo(width,0);
        path.close();//闭合
        canvas.drawPath(path, paint);//画图
    }

    @BindingAdapter("trangleViewColor")
    public void bindTriangleColor(TriangleView triangleView,int colorId){
        triangleView.setColorId(colorId);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(colorId!=0){
            drawTriangle(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured sizes are stored back into width and height, so drawTriangle fills the
        // measured bounds and the next measure pass starts from them.
        width=measureDimension(widthMeasureSpec,width);
        height=measureDimension(heightMeasureSpec,height);
        setMeasuredDimension(width,height);
    }

    public void setColorId(int colorId) {
        this.colorId = colorId;
        invalidate();
    }

}
