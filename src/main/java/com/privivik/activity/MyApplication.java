/*
 * Keeps process-wide map state: a single BMapManager that map screens create on first use and then
 * share, the key passed to its init, and a listener that only logs the engine's network and
 * permission status codes through Utils.print.
 */
package com.privivik.activity;

import android.app.Application;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.privivik.util.Utils;

/**
 * 应用入口，持有各地图页面共用的BMapManager
 */
public class MyApplication extends Application {

	public BMapManager bMapManager = null;
	/** 地图授权Key */
	public String mStrKey = "";

	/**
	 * 地图引擎的网络和授权状态
	 */
	public static class MyGeneralListener implements MKGeneralListener {

		@Override
		public void onGetNetworkState(int iError) {
			Utils.print("MyGeneralListener", "网络状态：" + iError);
		}

		@Override
		public void onGetPermissionState(int iError) {
			Utils.print("MyGeneralListener", "授权状态：" + iError);
		}
	}
}
