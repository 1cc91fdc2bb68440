/*
 * A LinearLayout that inflates its own title and row container and fills them right away, inside
 * the constructor. setupForm numbers the title from position. It then hands seven parallel row
 * descriptions to the shared EventFormRenderer and sets the visibility of two of the resulting
 * rows.
 */
package com.dradevo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradevo.R;
import com.dradevo.event.EventFormRenderer;

import java.util.Map;

/**
 * Custom ViewGroup holding the child form of one calf inside an event form
 */

public class EventChildView extends LinearLayout{
    Map<String,String> values;
    TextView titleView;
    LinearLayout itemContainer;
    private int position;
    private EventFormRenderer formBuilder;

    /**
     * position is 0-based, and itemValues is passed through to the renderer as the rows' values.
     */
    public EventChildView(Context context,AttributeSet attrs,
                          Map<String,String> itemValues,
                          EventFormRenderer builder,
                          int position){
        super(context,attrs);
        LayoutInflater.from(context).inflate(R.layout.item_event_child,this);
        titleView = (TextView)findViewById(R.id.tv_child_title);
        itemContainer = (LinearLayout)findViewById(R.id.showItemContainer);
        this.values = itemValues;
        formBuilder = builder;
        this.position = position;
        setupForm(context);
    }
    /*
    *设置子分娩表信息
    */
    private void setupForm(Context context){
        // The shown number is 1-based: position 0 gives a title ending in 1, while the tag keeps
        // the 0-based position.
        int num = position + 1;
        String display = "犊牛" + num;
        titleView.setText(display);
        titleView.setTag(position);
        // All six arrays are indexed by row and must stay the same length as the eventChild string
        // array. Index 4 is the only row with a unit, and index 6 is the only row flagged true.
        formBuilder.addRows(context,itemContainer,values,
                getResources().getStringArray(R.array.eventChild),
                new String[]{"CALF_TREATMENT_ID","","CATTLE_SEX_ID","","","CALVES_SIGNS_ID","CATTLE_SEX_ID"},
                new String[]{"*","*","*","*","","*",""},
                new String[]{"radio","clearEditText","radio","text","editTextWithDanWei_cha","text","radio"},
                new boolean[]{false,false,false,false,false,false,true},
                new String[]{"","","","","Kg","",""}
                );
        // the last two rows start hidden
        for(int i=0;i<2;i++){
            // Indices 5 and 6 are the sixth and seventh entries of the arrays above, so this loop
            // must change together with them.
            itemContainer.getChildAt(i+5).setVisibility(GONE);
        }

    }



}
