/*
 * Posts feedback text as the single form field content to Config.FEEDBACK, reusing
 * GetContentTask's request, threading and listener callback.
 */
package com.privivik.network;

import com.privivik.inteface.LoadDataListener;
import com.privivik.util.Config;

/**
 * 意见反馈上传，返回服务器内容，失败时返回null
 */
public class FeedBackUploadTask extends GetContentTask {

	public FeedBackUploadTask(String text, LoadDataListener listener) {
		super(Config.FEEDBACK, listener);
		form = new String[] { "content", text };
	}
}
