package com.evterel.fragment.find.utils;

/**
 * 图片加载配置：getImageConfig(Context) 与 ImageLoaderUtils 的相同
 */
public class ImageUtil extends ImageLoaderUtils {
}
