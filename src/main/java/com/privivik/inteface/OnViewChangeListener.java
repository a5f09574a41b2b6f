/*
 * Callback that reports a view change as one int value.
 */
package com.privivik.inteface;

/**
 * View改变监听
 */
public interface OnViewChangeListener {
	void onViewChange(int view);
}
