package com.privivik.inteface;

import android.graphics.Bitmap;

/**
 * 返回Bitmap接口
 */
public interface LoadImageListener {

	/**
	 * 
	 * @param bitmap
	 *            当前bitmap
	 */
	void onImageListener(Bitmap bitmap);
}
