/*
 * Reads a whole file into memory and Base64-encodes it. It then posts the file with the record id,
 * encoded length and suffix as form fields to Config.UPLOAD2. The JSON reply's status decides
 * which code goes to the handler.
 */
package com.privivik.network;

import android.os.Handler;
import android.util.Base64;

import com.privivik.util.Config;

import java.io.File;
import java.io.FileInputStream;

import org.json.JSONObject;

/**
 * 
 * @msg 视频上传线程：成功发3，失败发-1，异常发0
 */
public class UploadVideoThread extends Thread {
	private Handler handler;
	private String id;
	private String suffix;
	private String path;

	public UploadVideoThread(Handler handler, String id, String suffix, String path) {
		this.handler = handler;
		this.id = id;
		this.suffix = suffix;
		this.path = path;
	}

	@Override
	public void run() {
		try {
			File file = new File(path);
			byte[] video = new byte[(int) file.length()];
			FileInputStream fis = new FileInputStream(file);
			int read = 0;
			// A single read may return fewer bytes than asked for, so the loop keeps reading until
			// the buffer is full.
			while (read < video.length) {
				read += fis.read(video, read, video.length - read);
			}
			fis.close();
			String data = Base64.encodeToString(video, Base64.DEFAULT);
			// len is the length of the Base64 text, not of the file. Every 3 file bytes become 4
			// characters, and Base64.DEFAULT also inserts line breaks.
			JSONObject json = new JSONObject(new String(GetContentTask.request(
					Config.UPLOAD2, new String[] { "r_id", id, "len", data.length() + "",
							"suffix", suffix, "data", data }), "utf-8"));
			if (json.get("status").equals("SUCCESS")) {
				handler.sendEmptyMessage(3);
			} else {
				handler.sendEmptyMessage(-1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(0);
		}
	}
}
