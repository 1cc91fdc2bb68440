/*
 * Uses pop_item_breed, but its init either starts CollectionNameSetActivity with the query models
 * as a Serializable extra or, when a SimpleActionCallback is set, calls its onAction instead. Its
 * click and dismiss hooks do nothing.
 */
package com.dradevo.widget.popup;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.dradevo.R;
import com.dradevo.activity.CollectionNameSetActivity;
import com.dradevo.callback.SimpleActionCallback;

import java.io.Serializable;

public class BreedPopup extends ContentPopup {
    public SimpleActionCallback callback;

    public BreedPopup(Activity activity) {
        super(activity, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addLayout(R.layout.pop_item_breed);
        visited = true;
    }

    @Override
    public void dispatchClick(View v) {

    }

    public void setCallback(SimpleActionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void init() {
        // Without a callback, the list from getQueryModels must be Serializable or the cast throws
        // ClassCastException.
        if (callback == null) {
            Intent intent = new Intent(context, CollectionNameSetActivity.class);
            intent.putExtra("cattleQueryModelList", (Serializable) getQueryModels());
            context.startActivity(intent);
        } else {
            callback.onAction();
        }
    }

    @Override
    public void setupDismiss() {

    }

}
