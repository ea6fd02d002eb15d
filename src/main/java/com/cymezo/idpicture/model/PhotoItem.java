package com.cymezo.idpicture.model;

import android.content.Context;
import android.graphics.Bitmap;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.global.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * A photo size in the oldest photo screen's list of what to send: its name, its thumbnails in the
 * colours it comes in, and whether it is chosen.
 */
public class PhotoItem {
    private final String name;
    private final List<Bitmap> thumbnails;
    private boolean checked;

    private PhotoItem(String name, List<Bitmap> thumbnails) {
        this.name = name;
        this.thumbnails = thumbnails;
    }

    /**
     * Size index 0 to 3 with its thumbnails from AppConfig.thumbnails, which holds blue 0-2, white
     * 0-3, red 0-2: sizes 0 to 2 in blue, white and red, size 3 in white only.
     */
    public static PhotoItem create(int index, Context context) {
        List<Bitmap> thumbnails = new ArrayList<>();
        if (index < 3) {
            thumbnails.add(AppConfig.thumbnails.get(index));
            thumbnails.add(AppConfig.thumbnails.get(3 + index));
            thumbnails.add(AppConfig.thumbnails.get(7 + index));
        } else {
            thumbnails.add(AppConfig.thumbnails.get(6));
        }
        return new PhotoItem(context.getResources().getStringArray(R.array.photo_item_names)[index], thumbnails);
    }

    public String getName() {
        return name;
    }

    public List<Bitmap> getThumbnails() {
        return thumbnails;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
