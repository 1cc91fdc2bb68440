/*
 * A LinearLayout that forwards each size change, after the framework's own handling, to one
 * optional listener along with the new and old width and height.
 */
package com.dradevo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ResizeLayout extends LinearLayout {

	private OnResizeListener listener;

	public interface OnResizeListener {
		public void onResize(int w, int h, int oldw, int oldh);
	}

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// With no listener set, size changes are simply not reported.
		if (listener != null)
			listener.onResize(w, h, oldw, oldh);
	}

	public void setOnResizeListener(OnResizeListener l) {
		listener = l;
	}
}
