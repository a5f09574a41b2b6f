/*
 * Callback that receives loaded data as a single string.
 */
package com.privivik.inteface;

/**
 * 获取下级单位数据、
 */
public interface LoadDataListener {

	void onLoadJsonListener(String data);
}
