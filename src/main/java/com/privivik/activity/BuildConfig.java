package com.privivik.activity;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
