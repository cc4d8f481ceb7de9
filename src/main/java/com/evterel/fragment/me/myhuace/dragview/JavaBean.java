/*
 * One grid picture: its order number, its image path, and a flag that MyAdapter shows as the cover
 * label.
 */
package com.evterel.fragment.me.myhuace.dragview;

/**
 * 九宫格拖动排序演示里的一张图片
 */
public class JavaBean {
	public int num;
	public String path;
	public boolean isSelected;
}
