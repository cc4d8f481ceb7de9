/*
 * Sets up Universal Image Loader for the app. The two initializers configure the same shared
 * ImageLoader singleton, one with library defaults and one with the tuned configuration from
 * getImageConfig, so an app calls one of them before displaying images. getDisplayOptions supplies
 * per-image display settings with a placeholder and memory and disk caching.
 */
package com.evterel.fragment.find.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.example.tyjcustom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

public class ImageLoaderUtils {
	public static void initBigImageLoader(Context context) {
		ImageLoader.getInstance().init(
				ImageLoaderConfiguration.createDefault(context));
	}

	  public static void initSmallImageLoader(Context context) {
		  ImageLoader.getInstance().init(getImageConfig(
               context));
	  }

	
	
	/**
	 * 构建自定义的ImageLoader配置
	 * 
	 * @param context
	 * @return
	 */

	public static ImageLoaderConfiguration getImageConfig(Context context) {

		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
				context);

		// 1.内存缓存图片的最大尺寸
		config.memoryCacheExtraOptions(360, 600);

		// 2.磁盘缓存
		config.diskCacheExtraOptions(360, 600, null);

		// 3.TASK执行优先级
		config.threadPoolSize(3);
		// Priority 4 is one step below Java's normal thread priority of 5, on the 1 to 10 scale.
		config.threadPriority(4);

		// 4.执行顺序 LIFO(last in first out);FIFO(first in first out)
		config.tasksProcessingOrder(QueueProcessingType.FIFO);

		// 5.其他配置
		config.denyCacheImageMultipleSizesInMemory();// 不在内存中缓存同一图片的不同尺寸

		// MemoryCache
		config.memoryCacheSizePercentage(13);
		// 2 * 1024 * 1024 is 2,097,152 bytes, set on the same builder after the percentage call.
		config.memoryCacheSize(2 * 1024 * 1024);

		// DiskCache
		config.diskCacheSize(50 * 1024 * 1024);
		// The disk cache is bounded both by 50 MB (52,428,800 bytes) and by 100 files.
		config.diskCacheFileCount(100);

		// Network timeout
		config.imageDownloader(new BaseImageDownloader(context, 5 * 1000,
				30 * 1000));

		// 6.配置loader详情
		config.defaultDisplayImageOptions(DisplayImageOptions.createSimple());

		config.writeDebugLogs(); // 打印log信息
		return config.build();
	}

	/**
	 * 初始化显示图片参数
	 * 
	 * @return
	 */
	public static DisplayImageOptions getDisplayOptions() {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();// 创建ImageLoder显示的配置

		builder.showImageOnLoading(R.mipmap.image_default_progress); // 在图片拉取过程显示
		builder.showImageOnFail(R.mipmap.image_default_progress); // 路径错误或拉取失败显示
		
		// RGB_565 stores 2 bytes per pixel with no alpha channel, half the memory of ARGB_8888.
		builder.bitmapConfig(Bitmap.Config.RGB_565);
		builder.cacheInMemory(true); // 缓存到内存
		builder.cacheOnDisk(true); // 缓存到磁盘

		return builder.build();
	}

}
