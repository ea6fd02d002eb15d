/*
 * Lets a Backdrop value (id, color, name) travel through an Android Parcel. writeToParcel writes
 * the three fields and the private Parcel constructor reads them back. CREATOR is what the
 * platform calls to rebuild single values and arrays.
 */
package com.cymezo.idpicture.bean.photo;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_Backdrop extends $AutoValue_Backdrop {
    public static final Parcelable.Creator<AutoValue_Backdrop> CREATOR
            = new Parcelable.Creator<AutoValue_Backdrop>() {
        @Override
        public AutoValue_Backdrop createFromParcel(Parcel in) {
            return new AutoValue_Backdrop(in);
        }

        @Override
        public AutoValue_Backdrop[] newArray(int size) {
            return new AutoValue_Backdrop[size];
        }
    };

    AutoValue_Backdrop(
            final int id,
            final int color,
            final String name) {
        super(id, color, name);
    }

    /**
     * Reads in the exact order writeToParcel writes: int id, int color, then name. Changing one
     * side alone would shift every field that follows.
     */
    private AutoValue_Backdrop(Parcel in) {
        super(in.readInt(), in.readInt(), in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(getId());
        dest.writeInt(getColor());
        dest.writeString(getName());
    }

    @Override
    public int describeContents() {
        // No file descriptors are among the fields, so no content flags are reported.
        return 0;
    }
}
