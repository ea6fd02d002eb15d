/*
 * Stand-in for the native beauty library's levels (com.idphoto, not served by any registry): the
 * seven levels Beauty.beauty is given, as the app passes them.
 */
package com.idphoto;

public class FairLevel {
    public final double leftEyeLarge;
    public final double rightEyeLarge;
    public final double mouthLarge;
    public final double skinWhite;
    public final double skinSoft;
    public final double colourEye;
    public final double faceLift;

    public FairLevel(double leftEyeLarge, double rightEyeLarge, double mouthLarge, double skinWhite,
                     double skinSoft, double colourEye, double faceLift) {
        this.leftEyeLarge = leftEyeLarge;
        this.rightEyeLarge = rightEyeLarge;
        this.mouthLarge = mouthLarge;
        this.skinWhite = skinWhite;
        this.skinSoft = skinSoft;
        this.colourEye = colourEye;
        this.faceLift = faceLift;
    }
}
