/*
 * Grid view that takes over every touch once startDrag is called. Each move onto a different cell
 * asks a DragAdapterInterface adapter to reorder its items and records the dragged item's new
 * index. Lifting or cancelling ends the drag and reports the final index. Outside a drag it
 * behaves as a plain GridView.
 */
package com.evterel.fragment.me.myhuace.dragview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * 长按后可拖动排序的GridView：startDrag(position)开始拖动，手指移到别的格子时
 * 让适配器(DragAdapterInterface)调换顺序，抬起时回调DragCallback.endDrag(最终位置)。
 */
public class DragGridView extends GridView {
	private DragCallback dragCallback;
	private boolean dragging = false;
	/**
	 * Current index of the dragged item. It is updated after each reorder, so the next move starts
	 * from where the item now sits.
	 */
	private int dragPosition = AdapterView.INVALID_POSITION;

	public DragGridView(Context context) {
		super(context);
	}

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DragGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setDragCallback(DragCallback dragCallback) {
		this.dragCallback = dragCallback;
	}

	/** 从position处开始拖动 */
	public void startDrag(int position) {
		if (position == AdapterView.INVALID_POSITION || getAdapter() == null) {
			return;
		}
		dragging = true;
		dragPosition = position;
		if (dragCallback != null) {
			dragCallback.startDrag(position);
		}
	}

	/** 点击某一格；拖动中的点击不算数 */
	public boolean clicked(int position) {
		return !dragging;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (dragging) {
			// While a drag is under way, touches are taken from the child cells so this view's
			// onTouchEvent receives every move.
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!dragging) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				int position = pointToPosition((int) ev.getX(), (int) ev.getY());
				// Nothing changes when the finger is over a gap, over the item's own cell, or when
				// the adapter doesn't support reordering.
				if (position != AdapterView.INVALID_POSITION && position != dragPosition
						&& getAdapter() instanceof DragAdapterInterface) {
					((DragAdapterInterface) getAdapter()).reOrder(dragPosition, position);
					dragPosition = position;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Cleared before the callback, so a callback that starts a new drag is not undone
				// afterwards.
				dragging = false;
				if (dragCallback != null) {
					dragCallback.endDrag(dragPosition);
				}
				break;
		}
		return true;
	}
}
