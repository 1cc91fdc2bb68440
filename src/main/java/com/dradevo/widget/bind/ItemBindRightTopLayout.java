/*
 * Renders a space-separated state string as a horizontal row of small labels, one per token. Most
 * tokens become text labels on a colored background chosen by the token, while the token "01"
 * becomes an image label. The same rendering exists twice: once as a data-binding adapter for the
 * rightTopCattleState attribute and once as the instance setter setCattleState. Any change to the
 * token mapping must therefore be made in both.
 */
package com.dradevo.widget.bind;

import android.content.Context;
import android.databinding.BindingAdapter;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradevo.R;

public class ItemBindRightTopLayout extends LinearLayout {
    public ItemBindRightTopLayout(Context context) {
        this(context, null);
    }

    public ItemBindRightTopLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemBindRightTopLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs on every binding update of the attribute, so it rebuilds all labels each time instead
     * of adjusting the existing ones.
     */
    @BindingAdapter(value = {"rightTopCattleState"})
    public static void bindRightTopCattleState(ItemBindRightTopLayout itemBindRightTopLayout, String cattleState){
        // Labels from an earlier value are cleared first, so null or blank input leaves the row
        // empty.
        itemBindRightTopLayout.removeAllViews();
        if (cattleState==null || cattleState.trim().equals(""))
            return;
        LayoutInflater inflater = LayoutInflater.from(itemBindRightTopLayout.getContext());
        // The split is on a single space, so repeated spaces yield empty tokens that fall to the
        // default case as blank labels: "02  03" gives "02", "", "03", which makes three labels,
        // while trailing spaces yield no tokens.
        String[] cas = cattleState.split(" ");
        for (int j = 0; j < cas.length; j++) {
            // Both views are inflated for every token although only one is added; inflating
            // without a parent leaves them without layout params until addView supplies
            // LinearLayout ones.
            TextView textLabel = (TextView) inflater.inflate(R.layout.text_label, null);
            ImageView digitLabel = (ImageView) inflater.inflate(R.layout.img_label, null);
            boolean isText = false;
            // Matching is exact string equality, so "2" or "002" is not "02" and takes the default
            // branch, which uses the same background as "02".
            switch (cas[j]) {
                case "0":
                    textLabel.setText(cas[j]);
                    textLabel.setBackgroundDrawable(itemBindRightTopLayout.getContext().getResources().getDrawable(R.drawable.label_bg_bing));
                    isText = true;
                    break;
                // The only token rendered as an image label; no text is shown for it.
                case "01":
                    isText = false;
                    break;
                case "02":
                    textLabel.setText(cas[j]);
                    textLabel.setBackgroundDrawable(itemBindRightTopLayout.getContext().getResources().getDrawable(R.drawable.label_bg_mi));
                    isText = true;
                    break;
                case "03":
                    textLabel.setText(cas[j]);
                    textLabel.setBackgroundDrawable(itemBindRightTopLayout.getContext().getResources().getDrawable(R.drawable.label_bg_gan));
                    isText = true;
                    break;
                case "04":
                    textLabel.setText(cas[j]);
                    textLabel.setBackgroundDrawable(itemBindRightTopLayout.getContext().getResources().getDrawable(R.drawable.label_bg_fei));
                    isText = true;
                    break;
                default:
                    textLabel.setText(cas[j]);
                    textLabel.setBackgroundDrawable(itemBindRightTopLayout.getContext().getResources().getDrawable(R.drawable.label_bg_mi));
                    isText = true;
                    break;
            }
            if (isText) {
                itemBindRightTopLayout.addView(textLabel);
                // The params are read after addView because that is where the parent attaches
                // LinearLayout params; before that call getLayoutParams would return null. Only
                // the left margin is set, which spaces each label from the one before it and the
                // first label from the row's edge.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textLabel.getLayoutParams();
                params.setMargins(itemBindRightTopLayout.getContext().getResources().getDimensionPixelSize(R.dimen.px_10), 0, 0, 0);
            } else {
                itemBindRightTopLayout.addView(digitLabel);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) digitLabel.getLayoutParams();
                params.setMargins(itemBindRightTopLayout.getContext().getResources().getDimensionPixelSize(R.dimen.px_10), 0, 0, 0);
            }
        }
    }

    /**
     * Same behavior as bindRightTopCattleState, applied to this instance, including clearing old
     * labels on blank input.
     */
    public void setCattleState(String cattleState) {
        removeAllViews();
        if (cattleState==null || cattleState.trim().equals(""))
            return;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Same tokenizing as the binding adapter: "0 01 04" gives three views, namely a text
        // label, an image label, then another text label.
        String[] cas = cattleState.split(" ");
        for (int j = 0; j < cas.length; j++) {
            TextView textLabel = (TextView) inflater.inflate(R.layout.text_label, null);
            ImageView digitLabel = (ImageView) inflater.inflate(R.layout.img_label, null);
            boolean isText = false;
            switch (cas[j]) {
                case "0":
                    textLabel.setText(cas[j]);
                    textLabel.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.label_bg_bing));
                    isText = true;
                    break;
                case "01":
                    isText = false;
                    break;
                case "02":
                    textLabel.setText(cas[j]);
                    textLabel.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.label_bg_mi));
                    isText = true;
                    break;
                case "03":
                    textLabel.setText(cas[j]);
                    textLabel.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.label_bg_gan));
                    isText = true;
                    break;
                case "04":
                    textLabel.setText(cas[j]);
                    textLabel.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.label_bg_fei));
                    isText = true;
                    break;
                default:
                    textLabel.setText(cas[j]);
                    textLabel.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.label_bg_mi));
                    isText = true;
                    break;
            }
            if (isText) {
                addView(textLabel);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textLabel.getLayoutParams();
                params.setMargins(getContext().getResources().getDimensionPixelSize(R.dimen.px_10), 0, 0, 0);
            } else {
                addView(digitLabel);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) digitLabel.getLayoutParams();
                params.setMargins(getContext().getResources().getDimensionPixelSize(R.dimen.px_10), 0, 0, 0);
            }
        }
    }
}
