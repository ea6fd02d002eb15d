package com.cymezo.idpicture.model;

/**
 * A province's exam photo requirements (raw/photo_specs.json) on the oldest photo screen: size,
 * pixel size (one of the screen's saved sizes, "130×160", "90×120", "400×600"), file size,
 * background colour (red, blue or white), resolution, other requirements, and the texts shown for
 * file size, background and pixels ("null" where there is none).
 */
public class PhotoSpec {
    private final String province;
    private final String whSize;
    private final String pxSize;
    private final String spaceSize;
    private final String bgColor;
    private final String resolution;
    private final String other;
    private final String showSpace;
    private final String showBg;
    private final String showPxSize;

    public PhotoSpec(String province, String whSize, String pxSize, String spaceSize, String bgColor,
                     String resolution, String other, String showSpace, String showBg, String showPxSize) {
        this.province = province;
        this.whSize = whSize;
        this.pxSize = pxSize;
        this.spaceSize = spaceSize;
        this.bgColor = bgColor;
        this.resolution = resolution;
        this.other = other;
        this.showSpace = showSpace;
        this.showBg = showBg;
        this.showPxSize = showPxSize;
    }

    public String getProvince() {
        return province;
    }

    public String getWhSize() {
        return whSize;
    }

    public String getPxSize() {
        return pxSize;
    }

    public String getSpaceSize() {
        return spaceSize;
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getResolution() {
        return resolution;
    }

    public String getOther() {
        return other;
    }

    public String getShowSpace() {
        return showSpace;
    }

    public String getShowBg() {
        return showBg;
    }

    public String getShowPxSize() {
        return showPxSize;
    }
}
