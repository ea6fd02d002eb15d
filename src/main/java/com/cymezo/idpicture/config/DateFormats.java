package com.cymezo.idpicture.config;

/**
 * Date patterns for order times: the server sends times as SOURCE_FORMAT (UTC, as util.TimeUtils
 * reads them) and screens show them as TARGET_FORMAT.
 */
public interface DateFormats {

	String SOURCE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
	String TARGET_FORMAT = "yyyy-MM-dd HH:mm";

	String dateFormat = SOURCE_FORMAT;
	String dateTimeFormat = TARGET_FORMAT;
}
