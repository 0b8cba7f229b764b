package com.example.chinaunicomwjx.utils;

import com.example.chinaunicomwjx.base.MyApp;

/** Single place for RongCloud IM listeners, set up once the contacts are loaded. */
public class RongCloudEvent {

	private static RongCloudEvent instance;

	public static void init(MyApp app) {
		if (instance == null) {
			instance = new RongCloudEvent();
		}
	}

	public static RongCloudEvent getInstance() {
		return instance;
	}

	/** The IM stand-in has no message or connection listeners, so there is nothing to register yet. */
	public void setOtherListener() {
	}
}
