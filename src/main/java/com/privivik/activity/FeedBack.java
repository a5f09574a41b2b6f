/*
 * Sends free-text feedback. The feedBackHome button checks connectivity and calls feedBackUpload,
 * which posts the trimmed text with FeedBackUploadTask and reads "status" from the JSON reply. A
 * "SUCCESS" status shows a toast and finishes the screen; any other status shows a retry toast and
 * keeps the entered text.
 */
package com.privivik.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.privivik.inteface.LoadDataListener;
import com.privivik.network.FeedBackUploadTask;
import com.privivik.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @category 意见反馈页面
 * 
 */
public class FeedBack extends Activity implements View.OnClickListener {
	private EditText feedBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		findViewById(R.id.feedbackback).setOnClickListener(this);
		findViewById(R.id.feedBackHome).setOnClickListener(this);
		feedBack = (EditText) findViewById(R.id.feedBackContent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feedbackback:
			finish();
			break;
		case R.id.feedBackHome:
			if (Utils.isConnectionInterNet(FeedBack.this)) {
				feedBackUpload();
			} else {
				Toast.makeText(FeedBack.this, "没有网络连接。。", Toast.LENGTH_SHORT)
						.show();
			}

			break;
		}

	}

	/**
	 * 反馈信息上传
	 */
	private void feedBackUpload() {
		String text = feedBack.getText().toString().trim();
		// Whitespace-only input trims to empty and is rejected before any request starts.
		if ("".equals(text) || text == null) {
			Toast.makeText(this, "请先填入你要反馈的建议!", Toast.LENGTH_SHORT).show();
		} else {
			Utils.startDialog(FeedBack.this, R.string.feedBackLoading);
			new FeedBackUploadTask(text, new LoadDataListener() {

				@Override
				public void onLoadJsonListener(String result) {
					// Closing the dialog first means it closes for every reply, including null and
					// malformed ones.
					Utils.stopDialog();
					try {
						// A null result, or a reply without "status", leaves the screen with no
						// toast; the JSONException is only printed.
						if (result != null) {
							JSONObject obj = new JSONObject(result);
							String status = obj.getString("status");
							// The match is case sensitive, so "success" counts as a failure.
							if (status.equals("SUCCESS")) {
								Toast
										.makeText(FeedBack.this, "您的意见已成功反馈!",
												Toast.LENGTH_SHORT).show();
								finish();
							} else {
								Toast.makeText(FeedBack.this, "意见反馈失败,请稍后重试!",
										Toast.LENGTH_SHORT).show();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}).execute();
		}
	}

}
