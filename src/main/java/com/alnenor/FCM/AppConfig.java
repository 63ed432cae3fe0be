/*
 * Holds shared constant strings and numbers: a log tag, key names for a registration id and app
 * version, a notification id and Parse settings.
 */
package com.alnenor.FCM;

public interface AppConfig {

	/**
	 * Tag used on log messages.
	 */
	public static final String TAG = "GCM TAG";
	public static final String REG_ID = "regId";

	public static final String APP_VERSION = "app_version";
	public static final int NOTIFICATION_ID = 100;

	 public static final String PARSE_APPLICATION_ID = "YOUR_PARSE_APPLICATION_ID";
    public static final String PARSE_CHANNEL = "ReadyToEat Restaurant";

}
