/*
 * Parcel support for a Photo value holding an id, a name, a list of Backdrop values, a PhotoSpec
 * and a sort order. writeToParcel and the private Parcel constructor must agree on that field
 * order. CREATOR is the entry the platform uses to rebuild instances.
 */
package com.cymezo.idpicture.bean.photo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

final class AutoValue_Photo extends $AutoValue_Photo {
    public static final Parcelable.Creator<AutoValue_Photo> CREATOR
            = new Parcelable.Creator<AutoValue_Photo>() {
        @Override
        public AutoValue_Photo createFromParcel(Parcel in) {
            return new AutoValue_Photo(in);
        }

        @Override
        public AutoValue_Photo[] newArray(int size) {
            return new AutoValue_Photo[size];
        }
    };

    AutoValue_Photo(
            final String id,
            final String name,
            final ArrayList<Backdrop> backdrops,
            final PhotoSpec spec,
            final int sortOrder) {
        super(id, name, backdrops, spec, sortOrder);
    }

    @SuppressWarnings("WrongConstant")
    private AutoValue_Photo(Parcel in) {
        super(
                in.readString(),
                in.readString(),
                in.readArrayList(Backdrop.class.getClassLoader()),
                in.readParcelable(PhotoSpec.class.getClassLoader()),
                in.readInt());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getId());
        dest.writeString(getName());
        // Each Backdrop is written as a list entry that readArrayList in the Parcel constructor
        // decodes, so the list must hold only values the Parcel can write.
        dest.writeList(getBackdrops());
        dest.writeParcelable(getSpec(), flags);
        dest.writeInt(getSortOrder());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
