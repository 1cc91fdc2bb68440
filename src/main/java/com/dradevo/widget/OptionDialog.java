/*
 * Small dialog with a top and a bottom text option. onCreate inflates the layout, optionally fills
 * the two labels from a string array, and sizes the window to 80% of the screen width. A tap
 * reports index 0 for the top option or 1 for the bottom one to the PositionSelectListener, then
 * closes the dialog.
 */
package com.dradevo.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dradevo.R;
import com.dradevo.callback.PositionSelectListener;

public class OptionDialog extends Dialog implements View.OnClickListener{
    Context context;
    PositionSelectListener listener;
    /**
     * 0 means no array: the layout's own texts stay, and the bottom option keeps its layout
     * visibility.
     */
    private int textArrayRes = 0;
    private boolean showBottom = true;
    public OptionDialog(Context context, PositionSelectListener listener) {
        super(context);
        this.context=context;
        this.listener=listener;
    }

    /**
     * showBottom takes effect only when textArrayRes is non-zero.
     */
    public OptionDialog(Context context, PositionSelectListener listener, int textArrayRes, boolean showBottom) {
        super(context);
        this.context=context;
        this.listener=listener;
        this.textArrayRes = textArrayRes;
        this.showBottom = showBottom;
    }

    @Override
    public void onClick(View view) {
        // listener is used without a null check, so it must be non-null when either option is
        // tapped.
        switch (view.getId()){
            case R.id.top_text:
            {
                listener.selectPosition(0);
                dismiss();
            }
            break;
            case R.id.bottom_text:
            {
                listener.selectPosition(1);
                dismiss();
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view= LayoutInflater.from(context).inflate(R.layout.layout_dialog,null);
        TextView Tv_top = (TextView) view.findViewById(R.id.top_text);
        TextView Tv_bottom = (TextView) view.findViewById(R.id.bottom_text);
        // The array needs at least two entries when showBottom is true, and at least one
        // otherwise.
        if(textArrayRes != 0){
            String[] showStringArray = context.getResources().getStringArray(textArrayRes);
            Tv_top.setText(showStringArray[0]);
            if(showBottom){
                Tv_bottom.setVisibility(View.VISIBLE);
                Tv_bottom.setText(showStringArray[1]);
            }else{
                Tv_bottom.setVisibility(View.GONE);
            }
        }
        Tv_top.setOnClickListener(this);
        Tv_bottom.setOnClickListener(this);
        setContentView(view);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // The cast truncates: a 1080-pixel-wide screen gives 864, and a 1081-pixel one also gives
        // 864 (from 864.8).
        params.width = (int) (displayMetrics.widthPixels * 0.8);
        dialogWindow.setAttributes(params);

    }
}
