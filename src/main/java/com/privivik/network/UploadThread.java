/*
 * Sends one piece of data for a given id as a UTF-8 form POST to Config.UPLOAD from a background
 * thread. The fields go out as r_id, len, suffix and data, unchanged from the constructor, so any
 * encoding of data and the matching len are up to the caller. The reply is read in full, parsed as
 * JSON and turned into a single empty message on the caller's Handler.
 */
package com.privivik.network;

import android.os.Handler;

import com.privivik.util.Config;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @msg 图片上传线程
 */
public class UploadThread extends Thread {
	private Handler handler;
	private String id;
	private String data;
	/**
	 * len and suffix default to empty strings, but the constructor always overwrites them, so a
	 * null argument is stored as null.
	 */
	private String len = "";
	private String suffix = "";

	public UploadThread(Handler handler, String id, String data, String len,
			String suffix) {
		this.handler = handler;
		this.id = id;
		this.data = data;
		this.len = len;
		this.suffix = suffix;
	}

	@Override
	public void run() {
		try {
			HttpClient hc = new DefaultHttpClient();
			HttpPost hp = new HttpPost(Config.UPLOAD);
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("r_id", id));
			parameters.add(new BasicNameValuePair("len", len));
			parameters.add(new BasicNameValuePair("suffix", suffix));
			parameters.add(new BasicNameValuePair("data", data));

			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(parameters,
					"utf-8");
			hp.setEntity(entity);
			HttpResponse hr = hc.execute(hp);
			BufferedReader bf = new BufferedReader(new InputStreamReader(hr
					.getEntity().getContent(), "utf-8"));
			StringBuffer content = new StringBuffer();
			String line;
			while ((line = bf.readLine()) != null) {
				content.append(line);
			}
			bf.close();
			hc.getConnectionManager().shutdown();
			JSONObject json = new JSONObject(content.toString());
			// Three outcomes stay distinct: 2 when status is SUCCESS, -1 when the server answers
			// with any other status, and 0 from the catch blocks for encoding, I/O or JSON
			// failures, including a missing status key.
			if (json.get("status").equals("SUCCESS")) {
				handler.sendEmptyMessage(2);
			} else {
				handler.sendEmptyMessage(-1);
			}
			System.out.println(content.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(0);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(0);
		} catch (IOException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(0);
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(0);
		}
		super.run();
	}
}
