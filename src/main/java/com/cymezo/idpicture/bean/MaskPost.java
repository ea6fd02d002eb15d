/*
 * Abstract description of a detected face mask: a name, a face count and eleven lists of landmark
 * points and rectangles. Instances are made through builder(), whose setters each return the
 * builder for chaining before build(). Instances can be converted to and from JSON through the
 * Gson adapter from typeAdapter(gson), and the class is also Parcelable.
 */
package com.cymezo.idpicture.bean;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public abstract class MaskPost implements Parcelable {

    public abstract String getName();

    /**
     * In JSON this value is stored under the key face_num.
     */
    @SerializedName("face_num")
    public abstract int getFaceNum();

    public abstract List<Point> getContourPoints();

    public abstract List<Point> getEyePoints();

    public abstract List<Point> getNosePoints();

    public abstract List<Rect> getFaceRects();

    public abstract List<Rect> getEyeRects();

    public abstract List<Point> getMouthPoints();

    public abstract List<Point> getBrowPoints();

    public abstract List<Point> getCheekPoints();

    public abstract List<Point> getChinPoints();

    public abstract List<Point> getOutlinePoints();

    public abstract List<Point> getExtraPoints();

    /**
     * Every setter returns the builder, so calls can be chained before a single build().
     */
    public static abstract class Builder {


        public abstract Builder setName(String name);

        public abstract Builder setFaceNum(int faceNum);

        public abstract Builder setContourPoints(List<Point> points);

        public abstract Builder setEyePoints(List<Point> points);

        public abstract Builder setNosePoints(List<Point> points);

        public abstract Builder setFaceRects(List<Rect> rects);

        public abstract Builder setEyeRects(List<Rect> rects);

        public abstract Builder setMouthPoints(List<Point> points);

        public abstract Builder setBrowPoints(List<Point> points);

        public abstract Builder setCheekPoints(List<Point> points);

        public abstract Builder setChinPoints(List<Point> points);

        public abstract Builder setOutlinePoints(List<Point> points);

        public abstract Builder setExtraPoints(List<Point> points);

        public abstract MaskPost build();
    }

    /**
     * Returns a fresh builder on every call, so builders are never shared between callers.
     */
    public static Builder builder() {
        return new $$AutoValue_MaskPost.Builder();
    }

    /**
     * Builds a new adapter bound to the given Gson each time it is called.
     */
    public static TypeAdapter<MaskPost> typeAdapter(Gson gson) {
        return new $AutoValue_MaskPost.GsonTypeAdapter(gson);
    }
}
