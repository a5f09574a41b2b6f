/*
 * Fetches a URL on a background thread and hands the body, decoded as UTF-8, to the listener on
 * the main thread, or null on any failure. A null form means GET; a subclass that sets form before
 * execute turns the request into a URL-encoded POST. The static request method does the HTTP work
 * and is shared with the image and video upload code.
 */
package com.privivik.network;

import android.os.AsyncTask;

import com.privivik.inteface.LoadDataListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 后台GET获取内容（有表单时POST），失败时返回null
 */
public class GetContentTask extends AsyncTask<Void, Void, String> {
	private String url;
	private LoadDataListener listener;
	/** 表单字段，名与值交替；为null时GET */
	protected String[] form;

	public GetContentTask(String url, LoadDataListener listener) {
		this.url = url;
		this.listener = listener;
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			return new String(request(url, form), "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		listener.onLoadJsonListener(result);
	}

	/**
	 * GET（form为null）或以表单POST，返回响应内容
	 */
	static byte[] request(String url, String[] form) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Connecting may take at most 5 s and each read 30 s; a timeout throws, which
		// doInBackground turns into a null result.
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(30000);
		if (form != null) {
			StringBuilder body = new StringBuilder();
			// Form entries are read as name/value pairs: {"content","a b"} yields content=a+b.
			// Only the values are URL-encoded. An odd-length array throws on the missing value,
			// which also ends as a null result.
			for (int i = 0; i < form.length; i += 2) {
				body.append(i == 0 ? "" : "&").append(form[i]).append('=')
						.append(URLEncoder.encode(form[i + 1], "utf-8"));
			}
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream os = conn.getOutputStream();
			os.write(body.toString().getBytes("utf-8"));
			os.close();
		}
		InputStream is = conn.getInputStream();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = is.read(buffer)) != -1) {
			baos.write(buffer, 0, len);
		}
		is.close();
		conn.disconnect();
		return baos.toByteArray();
	}
}
