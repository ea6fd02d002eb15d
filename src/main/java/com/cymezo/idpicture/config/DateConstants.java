package com.cymezo.idpicture.config;

/**
 * File names of the in-app camera: PHOTO_PATH is the name the taken photo is saved under (see
 * util.BitmapCodec.getFilePath); the date formats of the pickup time.
 */
public interface DateConstants {

	String PHOTO_PATH = "camera_photo.jpg";

	/** Dates and times as the server sends them, and as the pickup screens show them. */
	String PARSE_DATE_FORMAT = "yyyy-MM-dd";
	String DISPLAY_DATE_FORMAT = "MM月dd日";
	String PARSE_DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	String DISPLAY_DATE_TIME_FORMAT = "MM月dd日 HH:mm";
}
