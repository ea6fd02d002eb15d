/*
 * Describes a pickup station as an immutable AutoValue type that Gson maps from JSON, with
 * snake_case keys given by SerializedName, and that can travel in a Parcel. Besides the raw fields
 * it offers display helpers: opening times reformatted to hours and minutes, a combined time
 * range, and a distance that DistanceUtil computes from the station's coordinates.
 */
package com.cymezo.idpicture.bean.pickup_station;

import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;
import com.cymezo.idpicture.util.DistanceUtil;
import com.cymezo.idpicture.util.FormatUtil;

@AutoValue
public abstract class PickupStation implements Parcelable {
    public abstract int getId();
    public abstract String getName();
    @SerializedName("division_code")
    public abstract String getDivisionCode();
    public abstract String getAddress();
    public abstract String getRegion();
    public abstract float getLatitude();
    public abstract float getLongitude();
    @SerializedName("open_from")
    public abstract String getOpenFrom();
    @SerializedName("open_until")
    public abstract String getOpenUntil();
    /**
     * May be missing from the JSON and is then null; the Parcel form records this with a marker
     * int.
     */
    @SerializedName("close_from")
    @Nullable
    public abstract Integer getCloseFrom();
    @SerializedName("close_until")
    @Nullable
    public abstract Integer getCloseUntil();
    @SerializedName("process_window_hours")
    public abstract int getProcessWindowHours();

    public String getOpenFromTime() {
        return formatTime(getOpenFrom());
    }

    public String getOpenUntilTime() {
        return formatTime(getOpenUntil());
    }

    /**
     * Joins the two reformatted times with a tilde: if they format as 08:00 and 18:00, the result
     * is 08:00~18:00.
     */
    public String getOpenTimeRange() {
        return getOpenFromTime() + "~" +getOpenUntilTime();
    }

    /**
     * Asks FormatUtil.reformatTime to turn a value in HH:mm:ss form into HH:mm, dropping the
     * seconds for display.
     */
    private String formatTime(String before) {
        return FormatUtil.reformatTime(before, "HH:mm:ss", "HH:mm");
    }

    /**
     * Gives Gson the type adapter for this abstract type, since Gson cannot create an abstract
     * class by itself.
     */
    public static TypeAdapter<PickupStation> createTypeAdapter (Gson gson) {
        return new $AutoValue_PickupStation.GsonTypeAdapter(gson);
    }

    /**
     * Passes longitude first, then latitude; this order must match the parameters of
     * DistanceUtil.calculateDistance.
     */
    public double getDistance() {
        return DistanceUtil.calculateDistance(getLongitude(), getLatitude());
    }
}
