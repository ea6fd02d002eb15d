/*
 * Parcel support for a PhotoPaperSlot, a position x, y and a size, written and read as three ints
 * in that order.
 */
package com.cymezo.idpicture.bean.photo;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_PhotoPaperSlot extends $AutoValue_PhotoPaperSlot {
    public static final Parcelable.Creator<AutoValue_PhotoPaperSlot> CREATOR
            = new Parcelable.Creator<AutoValue_PhotoPaperSlot>() {
        @Override
        public AutoValue_PhotoPaperSlot createFromParcel(Parcel in) {
            return new AutoValue_PhotoPaperSlot(in);
        }

        @Override
        public AutoValue_PhotoPaperSlot[] newArray(int size) {
            return new AutoValue_PhotoPaperSlot[size];
        }
    };

    AutoValue_PhotoPaperSlot(
            final int x,
            final int y,
            final int size) {
        super(x, y, size);
    }

    /**
     * Must mirror writeToParcel: x, then y, then size. For example, a slot at (10, 20) with size
     * 30 travels as the ints 10, 20, 30.
     */
    private AutoValue_PhotoPaperSlot(Parcel in) {
        super(
                in.readInt(),
                in.readInt(),
                in.readInt());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(getX());
        dest.writeInt(getY());
        dest.writeInt(getSize());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
