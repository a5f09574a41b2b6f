package com.privivik.network;

import android.os.AsyncTask;

import com.privivik.inteface.LoadDataListener;
import com.privivik.util.Config;

/**
 * 意见反馈上传，返回服务器内容，失败时返回null
 */
public class FeedBackUploadTask extends AsyncTask<Void, Void, String> {
	private String text;
	private LoadDataListener listener;

	public FeedBackUploadTask(String text, LoadDataListener listener) {
		this.text = text;
		this.listener = listener;
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			return new String(GetContentTask.request(Config.FEEDBACK,
					new String[] { "content", text }), "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		listener.onLoadJsonListener(result);
	}
}
