/*
 * Submits a report as a UTF-8 form POST to Config.REPORTS on a background thread and tells the
 * caller's Handler how it went. run() builds the form from the ReportsModel, always adding imei
 * and type and adding the other fields only when they are non-null, then reads the whole reply and
 * parses it as JSON. On a SUCCESS status the Handler receives what=1 with the reply's report_id in
 * its data Bundle. Every other outcome, including network and parse failures, sends an empty
 * message 0.
 */
package com.privivik.network;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.privivik.model.ReportsModel;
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
 * @msg 举报线程接口
 */
public class ReportCallThread extends Thread {
	private Handler handler = null;
	private ReportsModel model;

	public ReportCallThread(Handler handler, ReportsModel model) {
		this.handler = handler;
		this.model = model;
	}

	@Override
	public void run() {

		try {
			HttpClient hc = new DefaultHttpClient();
			HttpPost hp = new HttpPost(Config.REPORTS);

			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("imei", model.getImei()));
			if (model.getVicinity() != null)
				parameters.add(new BasicNameValuePair("vicinity", model
						.getVicinity()));
			// lng and lat go together: if either is null, neither is sent, so the server never
			// receives half a coordinate.
			if (model.getLng() != null && model.getLat() != null) {
				parameters.add(new BasicNameValuePair("lng", model.getLng()));
				parameters.add(new BasicNameValuePair("lat", model.getLat()));
			}
			// type, like imei, is added with no null check, unlike the optional fields around it.
			parameters.add(new BasicNameValuePair("type", model.getType()));

			if (model.getName() != null)
				parameters.add(new BasicNameValuePair("name", model.getName()));
			if (model.getMobile() != null)
				parameters.add(new BasicNameValuePair("mobile", model
						.getMobile()));
			if (model.getDesc() != null)
				parameters.add(new BasicNameValuePair("desc", model.getDesc()));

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
			String result = content.toString();
			JSONObject json = new JSONObject(result);
			// This inner catch covers a reply that parses but lacks status or report_id: getString
			// throws, and the Handler gets 0 instead of a what=1 message with no id.
			try {
				if (json.getString("status").equals("SUCCESS")) {
					Message msg = new Message();
					Bundle bundle = new Bundle();
					// Callers read the id with getData().getString("report_id") on a message whose
					// what is 1.
					bundle.putString("report_id", json.getString("report_id"));
					msg.setData(bundle);
					msg.what = 1;
					handler.sendMessage(msg);
				} else {
					handler.sendEmptyMessage(0);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(0);
			}
			System.out.println(result);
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
