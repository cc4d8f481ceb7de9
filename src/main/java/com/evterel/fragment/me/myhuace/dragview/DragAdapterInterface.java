/*
 * Contract for adapters that move an item from one position to another after a drag.
 */
package com.evterel.fragment.me.myhuace.dragview;

public interface DragAdapterInterface {
	public void reOrder(int start,int end);
}
