package com.evterel.fragment.me.data.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evterel.fragment.homepage.widget.OnWheelChangedListener;
import com.evterel.fragment.homepage.widget.OnWheelClickedListener;
import com.evterel.fragment.homepage.widget.OnWheelScrollListener;
import com.evterel.fragment.homepage.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖排显示适配器中当前项前后的若干项，当前项居中；
 * 上下拖动一行的高度即换到上一项/下一项，当前项每次改变都通知 OnWheelChangedListener
 */
public class WheelView extends LinearLayout {

	private WheelViewAdapter viewAdapter;
	private int visibleItems = 5;
	private int currentItem = 0;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();
	private float lastY;
	private boolean scrolling;

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			rebuild();
		}

		@Override
		public void onInvalidated() {
			rebuild();
		}
	};

	public WheelView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		if (viewAdapter != null) {
			viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		viewAdapter = adapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		rebuild();
	}

	public WheelViewAdapter getViewAdapter() {
		return viewAdapter;
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		rebuild();
	}

	public int getVisibleItems() {
		return visibleItems;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		int count = viewAdapter.getItemsCount();
		index = Math.max(0, Math.min(count - 1, index));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			rebuild();
			for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners)) {
				l.onChanged(this, old, currentItem);
			}
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	/** 重新摆放可见的各项，当前项居中并加深 */
	private void rebuild() {
		removeAllViews();
		if (viewAdapter == null) {
			return;
		}
		int count = viewAdapter.getItemsCount();
		if (currentItem >= count) {
			currentItem = count == 0 ? 0 : count - 1;
		}
		int half = visibleItems / 2;
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			View item = (i >= 0 && i < count) ? viewAdapter.getItem(i, null, this) : viewAdapter.getEmptyItem(null, this);
			if (item == null) {
				TextView empty = new TextView(getContext());
				empty.setText("");
				item = empty;
			}
			if (item instanceof TextView) {
				((TextView) item).setTextColor(i == currentItem ? Color.parseColor("#333333") : Color.parseColor("#AAAAAA"));
				((TextView) item).setGravity(Gravity.CENTER);
			}
			final int index = i;
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					for (OnWheelClickedListener l : clickingListeners) {
						l.onItemClicked(WheelView.this, index);
					}
					setCurrentItem(index);
				}
			});
			addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	private int itemHeight() {
		View first = getChildCount() > 0 ? getChildAt(0) : null;
		int h = first == null ? 0 : first.getHeight();
		return h > 0 ? h : 40;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			lastY = ev.getY();
		}
		return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getY() - lastY) > itemHeight() / 2;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = event.getY();
				return true;
			case MotionEvent.ACTION_MOVE:
				float dy = event.getY() - lastY;
				int h = itemHeight();
				if (Math.abs(dy) >= h) {
					if (!scrolling) {
						scrolling = true;
						for (OnWheelScrollListener l : scrollingListeners) {
							l.onScrollingStarted(this);
						}
					}
					setCurrentItem(currentItem + (dy < 0 ? 1 : -1));
					lastY = event.getY();
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (scrolling) {
					scrolling = false;
					for (OnWheelScrollListener l : scrollingListeners) {
						l.onScrollingFinished(this);
					}
				}
				return true;
		}
		return super.onTouchEvent(event);
	}
}
