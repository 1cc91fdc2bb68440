/*
 * Array adapter over FifteenParasModel items that also keeps, in the items field, its own
 * reference to the list it was built with.
 */
package com.dradevo.external.pinnedlistview;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.dradevo.model.FifteenParasModel;

import java.util.List;

public class MyArrayAdapter extends ArrayAdapter<FifteenParasModel> {
	final List<FifteenParasModel> items;  

	public MyArrayAdapter(Context context, int textViewResourceId,
			List<FifteenParasModel> objects) {
		super(context, textViewResourceId, objects);
		this.items = objects;  
	}
}
