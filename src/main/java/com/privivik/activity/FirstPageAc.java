/*
 * Splash screen. Unless it is started with "about" set to true, it sets the static filePath,
 * creates the image cache directory and, 2500 ms later, opens SwitchActivity when Utils.isFirstRun
 * reports a first run, or MainActivity otherwise, finishing itself either way. With "about" true
 * it only shows the layout.
 */
package com.privivik.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.privivik.util.Config;
import com.privivik.util.Utils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @category 第一个启动页面
 * 
 */

public class FirstPageAc extends Activity {
	/**
	 * Static and shared. It is set from getFilesDir() plus Config.PATH on a normal launch and
	 * stays empty when the screen is opened with "about".
	 */
	public static String filePath = "";
	private Intent intent = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.firstpage);
		boolean isAbout = getIntent().getBooleanExtra("about", false);
		if (!isAbout) {
			filePath = getFilesDir() + Config.PATH;
			intent = new Intent(this, MainActivity.class);
			createCacheFile();
			Timer timer = new Timer();
			//等待2.5秒后，初次使用跳转至引导页，否则进入主页
			TimerTask task = new TimerTask() {
				public void run() {
					if (Utils.isFirstRun(FirstPageAc.this)) {
						Intent intent = new Intent(FirstPageAc.this,
								SwitchActivity.class);
						startActivity(intent);
						finish();
					} else {
						startActivity(intent);
						finish();
					}
				}
			};
			// Runs the task once, 2500 ms after scheduling.
			timer.schedule(task, 2500);
		}
	}

	/**
	 * 创建图片缓存目录
	 */
	public void createCacheFile() {
		String dirPath = "";
		// The base directory depends on whether an SD card is present. mkdirs runs only when the
		// directory is missing, so later launches reuse it, and its result is not checked.
		if (Utils.hasSDcard()) {
			dirPath = Environment.getExternalStorageDirectory() + Config.PATH;
			File file = new File(dirPath);
			if (!file.exists()) {
				file.mkdirs();
			}
		} else {
			dirPath = getFilesDir() + Config.PATH;
			File file = new File(dirPath);
			if (!file.exists()) {
				file.mkdirs();
			}
		}
	}
}
