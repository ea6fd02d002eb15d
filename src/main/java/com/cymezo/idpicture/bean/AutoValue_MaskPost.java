/*
 * Parcelable form of the mask data. The constructor passes all thirteen values to the generated
 * base class, and writeToParcel flattens them into a Parcel. CREATOR rebuilds an instance by
 * reading the same values back in the same order: the name first, then the face count, then eleven
 * lists of Point or Rect.
 */
package com.cymezo.idpicture.bean;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Parcel;

import java.util.List;

final class AutoValue_MaskPost extends $AutoValue_MaskPost {

    AutoValue_MaskPost(
            String name,
            int faceNum,
            List<Point> contourPoints,
            List<Point> eyePoints,
            List<Point> nosePoints,
            List<Rect> faceRects,
            List<Rect> eyeRects,
            List<Point> mouthPoints,
            List<Point> browPoints,
            List<Point> cheekPoints,
            List<Point> chinPoints,
            List<Point> outlinePoints,
            List<Point> extraPoints) {
        super(name, faceNum, contourPoints, eyePoints, nosePoints, faceRects, eyeRects, mouthPoints, browPoints, cheekPoints, chinPoints, outlinePoints, extraPoints);
    }

    @Override
    public int describeContents() {
        // Zero tells Android that the parcel carries no special objects such as file descriptors.
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire format. createFromParcel reads by position, so adding,
        // removing or reordering a field here needs the same change there, or values land in the
        // wrong slots.
        dest.writeString(getName());
        dest.writeInt(getFaceNum());
        dest.writeList(getContourPoints());
        dest.writeList(getEyePoints());
        dest.writeList(getNosePoints());
        dest.writeList(getFaceRects());
        dest.writeList(getEyeRects());
        dest.writeList(getMouthPoints());
        dest.writeList(getBrowPoints());
        dest.writeList(getCheekPoints());
        dest.writeList(getChinPoints());
        dest.writeList(getOutlinePoints());
        dest.writeList(getExtraPoints());
    }

    public static final Creator<AutoValue_MaskPost> CREATOR = new Creator<AutoValue_MaskPost>() {
        @Override
        public AutoValue_MaskPost createFromParcel(Parcel in) {
            // Arguments are read in exactly the write order. Each list is read with the Point or
            // Rect class loader so its elements can be rebuilt as those types.
            return new AutoValue_MaskPost(in.readString(),
                    in.readInt(),
                    in.readArrayList(Point.class.getClassLoader()),
                    in.readArrayList(Point.class.getClassLoader()),
                    in.readArrayList(Point.class.getClassLoader()),
                    in.readArrayList(Rect.class.getClassLoader()),
                    in.readArrayList(Rect.class.getClassLoader()),
                    in.readArrayList(Point.class.getClassLoader()),
                    in.readArrayList(Point.class.getClassLoader()),
                    in.readArrayList(Point.class.getClassLoader()),
                    in.readArrayList(Point.class.getClassLoader()),
                    in.readArrayList(Point.class.getClassLoader()),
                    in.readArrayList(Point.class.getClassLoader())
            );
        }

        @Override
        public AutoValue_MaskPost[] newArray(int size) {
            return new AutoValue_MaskPost[size];
        }
    };
}
