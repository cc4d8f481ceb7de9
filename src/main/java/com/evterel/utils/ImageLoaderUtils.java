/*
 * Builds two sets of display options for the image loader, and each call returns a new object.
 * Both decode as RGB_565 and cache on disk. The avatar set also caches in memory and uses one
 * placeholder for loading, an empty URI and failure.
 */
package com.evterel.utils;

import android.graphics.Bitmap;

import com.example.tyjcustom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 图片加载配置: 头像与大图的显示参数
 */
public class ImageLoaderUtils extends com.evterel.fragment.find.utils.ImageLoaderUtils {

	/** 头像 */
	public static DisplayImageOptions getDisplayOptions2() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.icon_uesr_big)
				.showImageForEmptyUri(R.mipmap.icon_uesr_big)
				.showImageOnFail(R.mipmap.icon_uesr_big)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}

	/** 不缓存到内存的大图 */
	public static DisplayImageOptions getDisplayOptions3() {
		// No memory caching and no empty-URI image are set for these large images.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.image_default_progress)
				.showImageOnFail(R.mipmap.image_default_progress)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheOnDisk(true)
				.build();
	}
}
