package com.privivik.inteface;

/**
 * 本地存储、读取图片接口回调
 */
public interface CacheImageListener {

	/**
	 * The position is passed as a String, not an int.
	 */
	void onCacheImageListener(String position);
}
