/*
 * Parcel support for a PickupStation value with twelve fields, including a location, opening times
 * and two optional close values. writeToParcel writes the fields in declaration order and the
 * private constructor reads them back in that same order. The two nullable Integer fields carry a
 * leading marker int so that null survives the trip.
 */
package com.cymezo.idpicture.bean.pickup_station;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_PickupStation extends $AutoValue_PickupStation {
    public static final Parcelable.Creator<AutoValue_PickupStation> CREATOR
            = new Parcelable.Creator<AutoValue_PickupStation>() {
        @Override
        public AutoValue_PickupStation createFromParcel(Parcel in) {
            return new AutoValue_PickupStation(in);
        }

        @Override
        public AutoValue_PickupStation[] newArray(int size) {
            return new AutoValue_PickupStation[size];
        }
    };

    AutoValue_PickupStation(
            final int id,
            final String name,
            final String divisionCode,
            final String address,
            final String region,
            final float latitude,
            final float longitude,
            final String openFrom,
            final String openUntil,
            final Integer closeFrom,
            final Integer closeUntil,
            final int processWindowHours) {
        super(id, name, divisionCode, address, region, latitude, longitude, openFrom, openUntil, closeFrom, closeUntil, processWindowHours);
    }

    /**
     * Each nullable Integer is preceded by a marker: 0 means a value follows, and anything else
     * means null. The ternary's condition reads the marker first, so the value is read only when
     * it is there.
     */
    @SuppressWarnings("WrongConstant")
    private AutoValue_PickupStation(Parcel in) {
        super(
                in.readInt(),
                in.readString(),
                in.readString(),
                in.readString(),
                in.readString(),
                in.readFloat(),
                in.readFloat(),
                in.readString(),
                in.readString(),
                (in.readInt()) == 0 ? in.readInt() : null,
                (in.readInt()) == 0 ? in.readInt() : null,
                in.readInt());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(getId());
        dest.writeString(getName());
        dest.writeString(getDivisionCode());
        dest.writeString(getAddress());
        dest.writeString(getRegion());
        dest.writeFloat(getLatitude());
        dest.writeFloat(getLongitude());
        dest.writeString(getOpenFrom());
        dest.writeString(getOpenUntil());
        // A marker of 1 on its own stands for null, while a marker of 0 is followed by the value.
        // For example, with closeFrom null and closeUntil 5 the stream holds 1, then 0, 5.
        if (getCloseFrom() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeInt(getCloseFrom());
        }
        if (getCloseUntil() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeInt(getCloseUntil());
        }
        // Last field. The reader reaches it only after both optional close values and their
        // markers have been consumed.
        dest.writeInt(getProcessWindowHours());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
