/*
 * Static state shared across album screens: chosen photo ids, with the first one as the cover,
 * chosen music, and share-mode flags.
 */
package com.evterel.fragment.me.myhuace.dragview;

import java.util.ArrayList;

public class ChoosePic  {
	//选中照片的id，第一个就是被选中的封面
	public static ArrayList<String> choosepicture = new ArrayList<String>();
	//选中的音乐
	public static ArrayList<String> choosemusic = new ArrayList<String>();
	//判断进入相册的分享页面是否从大图浏览进入的
	public static boolean isShare = false;
	//是否快速分享
	public static boolean sharequick = false;
	//判断相册店铺里面的照片是否被分享了
	public static boolean storeshare = false;
}
