/*
 * Callback that receives the item position when a drag starts and when it ends.
 */
package com.evterel.fragment.me.myhuace.dragview;

public interface DragCallback {
	public void startDrag(int position);

	public void endDrag(int position);
}
