/*
 * Keeps a map from each drag child to its handle and decides at ACTION_DOWN whether the touch
 * falls on a handle. If so, the layout takes the gesture and onTouchEvent moves the child one slot
 * at a time, by removing and re-adding it, as the finger passes a neighbour's middle, until the
 * finger lifts or the gesture is cancelled. Children added with plain addView cannot be dragged
 * but can be passed.
 */
package com.dradevo.widget.dragLinearLayout;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Vertical LinearLayout whose drag children can be reordered: pressing a child's drag handle and
 * moving up or down moves the child past each neighbour whose middle the finger crosses.
 */
public class DragLinearLayout extends LinearLayout {
    /** drag child -> its handle */
    private Map<View, View> draggableChildren = new HashMap<View, View>();
    private View draggedChild;

    public DragLinearLayout(Context context) {
        this(context, null);
    }

    public DragLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Adds child at index, dragged by dragHandle (a view inside child). */
    public void addDragView(View child, View dragHandle, int index) {
        addView(child, index);
        draggableChildren.put(child, dragHandle);
    }

    public void addView(View child, View dragHandle, int index) {
        addDragView(child, dragHandle, index);
    }

    public void removeDragView(View child) {
        draggableChildren.remove(child);
        removeView(child);
    }

    @Override
    public void removeAllViews() {
        draggableChildren.clear();
        super.removeAllViews();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            draggedChild = null;
            for (Map.Entry<View, View> entry : draggableChildren.entrySet()) {
                Rect rect = new Rect();
                // The handle's visible rect is compared with the raw touch point; a handle with no
                // visible part is never hit.
                if (entry.getValue().getGlobalVisibleRect(rect)
                        && rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    draggedChild = entry.getKey();
                    // keeps the scrolling screen around from taking the drag over
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (draggedChild == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int index = indexOfChild(draggedChild);
                float y = ev.getY();
                // y, getTop and getBottom are all relative to this layout; e.g. with the child
                // before spanning 100 to 200, the dragged child moves up once y falls below 150.
                if (index > 0 && y < middleOf(getChildAt(index - 1))) {
                    moveDragged(index - 1);
                } else if (index < getChildCount() - 1 && y > middleOf(getChildAt(index + 1))) {
                    moveDragged(index + 1);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                draggedChild = null;
                break;
            default:
                break;
        }
        return true;
    }

    private float middleOf(View view) {
        return (view.getTop() + view.getBottom()) / 2f;
    }

    private void moveDragged(int newIndex) {
        View child = draggedChild;
        // Removing and re-adding the same view moves it one slot and triggers a new layout; the
        // drag map is keyed by the view, so its entry stays valid.
        super.removeView(child);
        super.addView(child, newIndex);
    }
}
