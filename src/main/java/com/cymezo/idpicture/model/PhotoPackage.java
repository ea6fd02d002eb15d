package com.cymezo.idpicture.model;

/**
 * One photo package as the server lists it (SelectPackageActivity): id, name, description, the
 * price to pay (and, for a price given as several numbers, all of them), the original price, how
 * many backgrounds it holds, whether prints are posted, and a preview picture.
 */
public class PhotoPackage {
    private final int id;
    private final String name;
    private final String desc;
    private final double price;
    private final double originalPrice;
    private final int backgroundCount;
    private final boolean post;
    private final String previewUrl;
    private final boolean pricePercent;
    private final double[] pricePercents;

    public PhotoPackage(int id, String name, String desc, double price, double originalPrice, int backgroundCount,
                        boolean post, String previewUrl, boolean pricePercent, double[] pricePercents) {
        this.id = id;
        this.name = name;
        this.desc = desc;
        this.price = price;
        this.originalPrice = originalPrice;
        this.backgroundCount = backgroundCount;
        this.post = post;
        this.previewUrl = previewUrl;
        this.pricePercent = pricePercent;
        this.pricePercents = pricePercents;
    }

    public int getId() { return id; }

    public String getName() { return name; }

    public String getDesc() { return desc; }

    public double getPrice() { return price; }

    public double getOriginalPrice() { return originalPrice; }

    public int getBackgroundCount() { return backgroundCount; }

    public boolean isPost() { return post; }

    public String getPreviewUrl() { return previewUrl; }

    public boolean isPricePercent() { return pricePercent; }

    public double[] getPricePercents() { return pricePercents; }
}
