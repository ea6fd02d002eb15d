package com.cymezo.idpicture.config;

import android.os.Environment;

import com.cymezo.idpicture.App;
import com.cymezo.idpicture.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public interface AppConfig {

	boolean FEATURE_ENABLED = false;

	boolean DEBUG_MODE = false;

	// always false: nextFloat() never exceeds 1
	boolean RANDOM_FLAG = new Random().nextFloat() > 1;

	String OK_HTTP_TAG = "OK_HTTP";
	String CACHE_TAG = "CACHE";
	String CHROME_PACKAGE = "com.android.chrome";
	String TEL_SCHEME = "tel:";
	String PNG_SUFFIX = ".png";
	/**
	 * PICTURE_DIR uses a fixed folder name, while APP_PICTURE_DIR uses the localized app name, so
	 * the two paths can differ by locale.
	 */
	String PICTURE_DIR = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator + "IDPicture";
	/**
	 * Reading any non-constant field here runs App.Companion.getInstance(), so the App instance
	 * must exist before the first such read.
	 */
	String APP_PICTURE_DIR = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator + App.Companion.getInstance().getString(R.string.app_name);

	/** Where finished photos are saved for the user (the folder that "open the folder" shows). */
	String SAVE_ALL_SIZE_PIC_PATH = APP_PICTURE_DIR;
	/** Where the system camera writes the original shot. */
	String SAVE_ORIGINAL_PATH = PICTURE_DIR + File.separator + "original";

	/**
	 * These strings are resolved once, when the interface is initialized, and do not follow later
	 * locale changes.
	 */
	String TIME_UTC_TEXT = App.Companion.getInstance().getString(R.string.time_UTC);
	String TIME_LOCAL_TEXT = App.Companion.getInstance().getString(R.string.time_local);
	String TIME_LOCAL_MINUTE_TEXT = App.Companion.getInstance().getString(R.string.time_local_to_minute);


	String COVER_KEY = "coverString64";
	String ORG_KEY = "orgString64";
	int SERVICE_CODE = 10086;


	/**
	 * The double-brace idiom builds an anonymous HashSet subclass that stays mutable.
	 */
	Set<String> ALLOWED_HOSTS = new HashSet<String>() {{add("cdn-assets.example"); add("www.photo-maker.example"); add
			("public-images.photo-maker.example");}};

	List<String> ICON_PATHS = new ArrayList<String>() {{add("/specs/icon_"); add("/app/images/specs/icon_");}};

	/** No algorithm key is built into the app: ImageProcess fetches it from the server (getAlgorithmKey). */
	static boolean useBuiltInAlgorithmKey() {
		return false;
	}
}
