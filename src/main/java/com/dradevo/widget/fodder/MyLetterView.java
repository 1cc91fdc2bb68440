/*
 * Draws a vertical index strip of 27 letters and turns touches on it into letter selections. A
 * touch maps its y coordinate to a row index, reports a newly entered letter to the
 * OnLetterChangedListener and shows it in an optional TextView dialog. onDraw highlights the
 * chosen row with a filled circle. Two modes share the selection state: with selecting false the
 * index tracked by touches and setSelectedLetter is highlighted, and with selecting true the
 * letter stored by setSelectedLetter is highlighted by string match. Rows are px_32 tall, and the
 * strip is centred vertically in the view.
 */
package com.dradevo.widget.fodder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dradevo.R;

/**
 * <p>
 * <p>侧边栏,功能是拼音条目的滚动索引</p>
 */

public class MyLetterView extends View {
    /**
     * The hard-coded factor 27 in the padding calculations of dispatchTouchEvent and onDraw
     * assumes this array keeps exactly 27 entries.
     */
    public static String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private OnLetterChangedListener letterListener;
    private Paint textPaint = new Paint();
    private Paint circlePaint = new Paint();
    private TextView textDialog;
    
    /**
     * Stores the mode and letter, then scans letters for a match to update selectedIndex. An
     * unmatched letter leaves the old index in place. A null letter throws as soon as equals is
     * called. The dialog is updated only when justIndex is true and a dialog is set. The view is
     * always invalidated so onDraw repaints the highlight.
     */
    public void setSelectedLetter(boolean selectedFrist,String selectedLetter,boolean justIndex) {
        this.selecting = selectedFrist;
        this.selectedLetter = selectedLetter;
        
        for (int i=0;i<letters.length;i++){
            if (selectedLetter.equals(letters[i])){
                selectedIndex = i;
                
                if (textDialog != null && justIndex) {
                    textDialog.setText(letters[selectedIndex]);
                    textDialog.setVisibility(View.VISIBLE);
                }
                break;
            }
        }
        this.invalidate();
    }
    
    /**
     * -1 means no row is selected, so the touch-driven mode highlights nothing until a touch or
     * setSelectedLetter sets an index.
     */
    private int selectedIndex = -1;
    boolean selecting = false;
    String selectedLetter = "";

    private RectF rect;

    public MyLetterView(Context context) {
        super(context);
    }

    public MyLetterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        rect = new RectF();
    }

    public MyLetterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldChoose = selectedIndex;
        // Splits the space left over by 27 rows of px_32 between top and bottom. With a height of
        // 1000 and px_32 at 32, 27*32 = 864, so the padding is (1000-864)/2 = 68.
        int paddingVertical =(this.getHeight()-getResources().getDimensionPixelOffset(R.dimen.px_32)*27)/2;
        // Divides the offset into the strip by the per-row height. In the example above the row
        // height is (1000-136)/27 = 32, so y = 200 gives (200-68)/32 = 4, which is "E". Integer
        // division truncates toward zero, so a touch less than one row above the strip also gives
        // 0.
        final int c = (int)(y-paddingVertical) / ((this.getHeight()-paddingVertical*2) / letters.length);

        switch (action) {
            // On lift, the background is cleared and the dialog hidden, but selectedIndex is kept,
            // so the last row stays highlighted.
            case MotionEvent.ACTION_UP:
                setBackgroundDrawable(new ColorDrawable(0));
                invalidate();
                if (textDialog != null) {
                    textDialog.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                // Down and move events report only when the row changes and lies inside the array.
                // Dragging within one row therefore fires the listener once, and touches outside
                // the strip are ignored.
                if (c != oldChoose && c >= 0 && c < letters.length) {
                    if (letterListener != null) {
                        letterListener.onLetterChanged(letters[c]);
                    }

                    if (textDialog != null) {
                        textDialog.setText(letters[c]);
                        textDialog.setVisibility(View.VISIBLE);
                    }

                    selectedIndex = c;
                }
                break;
        }
        // Consuming every event keeps the following move and up events coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();

        int height = getHeight();
        int singleHeight = getResources().getDimensionPixelOffset(R.dimen.px_32);
        // Uses the same geometry as dispatchTouchEvent, so drawn rows line up with touched rows.
        int paddingVertical =(height-getResources().getDimensionPixelOffset(R.dimen.px_32)*27)/2;

        for (int i = 0; i < letters.length; i++) {
            textPaint.setColor(getResources().getColor(R.color.color_nblue));
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(getContext().getResources().getDimensionPixelSize(R.dimen.px_24));


            circlePaint.setTypeface(Typeface.DEFAULT_BOLD);
            circlePaint.setAntiAlias(true);

            float xPos = width/2 - textPaint.measureText(letters[i])/2;
            // This is the baseline at the bottom of row i. With padding 68 and rows of 32, "A"
            // sits at 100 and "#" at 68+32*27 = 932.
            float yPos =  paddingVertical + singleHeight * (i + 1);

            // In touch mode the highlight follows the index; in selecting mode it follows the
            // stored letter string.
            if (!selecting){
                if (i == selectedIndex) {
                    textPaint.setColor(getResources().getColor(R.color.color_white));
                    textPaint.setFakeBoldText(true);
                    circlePaint.setColor(getResources().getColor(R.color.color_nblue));
                    // The circle is centred above the baseline by half the letter's width, which
                    // roughly places it on the glyph's middle. Its radius is px_14.
                    canvas.drawCircle(width/2,yPos-textPaint.measureText(letters[i])/2,
                            getContext().getResources().getDimensionPixelSize(R.dimen.px_14),circlePaint);
                }
            }else {
                if (selectedLetter.equals(letters[i])) {
                    textPaint.setColor(getResources().getColor(R.color.color_white));
                    textPaint.setFakeBoldText(true);
                    circlePaint.setColor(getResources().getColor(R.color.color_nblue));
                    canvas.drawCircle(width/2,yPos-textPaint.measureText(letters[i])/2,
                            getContext().getResources().getDimensionPixelSize(R.dimen.px_14),circlePaint);
                }
            }
            canvas.drawText(letters[i], xPos, yPos, textPaint);
            // Resetting clears the white colour and fake bold of a highlighted row; every other
            // setting is reapplied at the top of the loop for the next letter.
            textPaint.reset();
        }
    }

    public void setOnTouchingLetterChangedListener(OnLetterChangedListener listener) {
        this.letterListener = listener;
    }

    public void setTextDialog(TextView textDialog) {
        this.textDialog = textDialog;
    }

    /**
     * 回调接口
     */
    public interface OnLetterChangedListener {
        void onLetterChanged(String s);
    }
}
