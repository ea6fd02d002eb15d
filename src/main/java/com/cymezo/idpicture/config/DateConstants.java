package com.cymezo.idpicture.config;

/**
 * File names of the in-app camera: PHOTO_PATH is the name the taken photo is saved under (see
 * util.BitmapCodec.getFilePath).
 */
public interface DateConstants {

	String PHOTO_PATH = "camera_photo.jpg";
}
