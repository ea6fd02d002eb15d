/*
 * Parcel support for a PhotoPaper value: four ints for width, height, dpi and margin, then the
 * list of PhotoPaperSlot entries. The private constructor reads them in the same order that
 * writeToParcel writes them. CREATOR rebuilds single values and arrays.
 */
package com.cymezo.idpicture.bean.photo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

final class AutoValue_PhotoPaper extends $AutoValue_PhotoPaper {
    public static final Parcelable.Creator<AutoValue_PhotoPaper> CREATOR
            = new Parcelable.Creator<AutoValue_PhotoPaper>() {
        @Override
        public AutoValue_PhotoPaper createFromParcel(Parcel in) {
            return new AutoValue_PhotoPaper(in);
        }

        @Override
        public AutoValue_PhotoPaper[] newArray(int size) {
            return new AutoValue_PhotoPaper[size];
        }
    };

    AutoValue_PhotoPaper(
            final int width,
            final int height,
            final int dpi,
            final int margin,
            final List<PhotoPaperSlot> slots) {
        super(width, height, dpi, margin, slots);
    }

    @SuppressWarnings("WrongConstant")
    private AutoValue_PhotoPaper(Parcel in) {
        super(
                in.readInt(),
                in.readInt(),
                in.readInt(),
                in.readInt(),
                in.readArrayList(PhotoPaperSlot.class.getClassLoader()));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(getWidth());
        dest.writeInt(getHeight());
        dest.writeInt(getDpi());
        dest.writeInt(getMargin());
        // The list goes last, so the four ints ahead of it are read before the list is decoded.
        dest.writeList(getSlots());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
