package com.privivik.inteface;

/**
 * 本地存储、读取图片接口回调
 */
public interface CacheImageListener {

	/**
	 * The path of the cached image, or null when it could not be cached.
	 */
	void onCacheImageListener(String path);
}
