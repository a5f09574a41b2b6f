/*
 * Downloads bytes with GetContentTask.request, decodes them into a Bitmap in the background, then
 * gives the Bitmap to the listener on the main thread; a network error gives null.
 */
package com.privivik.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.privivik.inteface.LoadImageListener;

/**
 * 后台下载图片，失败时返回null
 */
public class GetImageTask extends AsyncTask<Void, Void, Bitmap> {
	private String url;
	private LoadImageListener listener;

	public GetImageTask(String url, LoadImageListener listener) {
		this.url = url;
		this.listener = listener;
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		try {
			byte[] data = GetContentTask.request(url, null);
			// decodeByteArray returns null for data it cannot decode, so a null result can also
			// mean the response was not an image.
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		listener.onImageListener(result);
	}
}
