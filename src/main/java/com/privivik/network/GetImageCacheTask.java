/*
 * Downloads a file in the background, writes it under FirstPageAc.filePath with the given name,
 * and passes its absolute path, or null on any failure, to the listener on the main thread.
 */
package com.privivik.network;

import android.os.AsyncTask;

import com.privivik.activity.FirstPageAc;
import com.privivik.inteface.CacheImageListener;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 下载图片保存到图片缓存目录，返回保存路径，失败时返回null
 */
public class GetImageCacheTask extends AsyncTask<Void, Void, String> {
	private String url;
	private String photoName;
	private CacheImageListener listener;

	public GetImageCacheTask(String url, String photoName, CacheImageListener listener) {
		this.url = url;
		this.photoName = photoName;
		this.listener = listener;
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			byte[] data = GetContentTask.request(url, null);
			// The directory is created on every call if it is missing; a file with the same name
			// is overwritten.
			new File(FirstPageAc.filePath).mkdirs();
			File file = new File(FirstPageAc.filePath, photoName);
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(data);
			fos.close();
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(String path) {
		listener.onCacheImageListener(path);
	}
}
