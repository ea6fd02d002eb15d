/*
 * Stand-in for ImageSelector's picker screen (com.donkingliang.imageselector): not served by any
 * registry. It asks the system's picker for one photo (or several when not single) and finishes
 * with their file paths under ImageSelector.SELECT_RESULT; a cancelled pick finishes cancelled.
 */
package com.donkingliang.imageselector;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.donkingliang.imageselector.utils.ImageSelector;

import java.util.ArrayList;

public class ImageSelectorActivity extends Activity {
    public static final String SINGLE = "single";
    public static final String USE_CAMERA = "use_camera";
    public static final String CAN_PREVIEW = "can_preview";
    private static final int PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) return;
        // Only SINGLE is read here: USE_CAMERA and CAN_PREVIEW are never looked at, so the
        // system's picker shows neither a camera shot nor a preview, unlike the library's own
        // picker screen, which offers both when they are on.
        boolean single = getIntent().getBooleanExtra(SINGLE, false);
        Intent pick = new Intent(single ? Intent.ACTION_PICK : Intent.ACTION_GET_CONTENT).setType("image/*");
        if (single) {
            pick.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        } else {
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        startActivityForResult(pick, PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<String> paths = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) addPath(paths, clip.getItemAt(i).getUri());
            } else {
                addPath(paths, data.getData());
            }
        }
        if (paths.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(ImageSelector.SELECT_RESULT, paths));
        }
        finish();
    }

    private void addPath(ArrayList<String> paths, Uri uri) {
        if (uri == null) return;
        if ("file".equals(uri.getScheme())) {
            paths.add(uri.getPath());
            return;
        }
        try (Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) paths.add(cursor.getString(0));
        }
    }
}
