/*
 * Callback interface that reports a click on a WheelView item, identified by that item's index.
 */
package com.evterel.fragment.homepage.widget;

import com.evterel.fragment.me.data.widget.WheelView;

public interface OnWheelClickedListener {

	/**
	 * Callback method to be invoked when an item is clicked
	 * 
	 * @param wheel the wheel view
	 * @param itemIndex the index of clicked item
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
