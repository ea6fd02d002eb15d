package com.cymezo.idpicture.bean.pickup_station;

/**
 * The pickup station chosen for the order being made, shared in PICKUP_INSTANCE: where it is
 * (province, city, region, division code), its id, and the hours it works and prints in.
 */
public class PickupStationSelection {
    public static final PickupStationSelection PICKUP_INSTANCE = new PickupStationSelection();

    private String province = "";
    private String city = "";
    private String region;
    private String divisionCode;
    private String openFrom;
    private String openUntil;
    private Integer closeFrom;
    private Integer closeUntil;
    private int processWindowHours;
    /** -1 while no station is chosen. */
    private int stationId = -1;

    /** True while no province and city have been chosen. */
    public boolean isLocationEmpty() {
        return province == null || province.isEmpty() || city == null || city.isEmpty();
    }

    public boolean isStationEmpty() {
        return stationId == -1;
    }

    public int getSelectedId() {
        return stationId;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setDivisionCode(String divisionCode) {
        this.divisionCode = divisionCode;
    }

    public void setOpenFrom(String openFrom) {
        this.openFrom = openFrom;
    }

    public void setOpenUntil(String openUntil) {
        this.openUntil = openUntil;
    }

    public void setCloseFrom(Integer closeFrom) {
        this.closeFrom = closeFrom;
    }

    public void setCloseUntil(Integer closeUntil) {
        this.closeUntil = closeUntil;
    }

    public void setProcessWindowHours(int processWindowHours) {
        this.processWindowHours = processWindowHours;
    }

    public void setStationId(int stationId) {
        this.stationId = stationId;
    }
}
