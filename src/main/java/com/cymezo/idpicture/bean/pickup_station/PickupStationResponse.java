package com.cymezo.idpicture.bean.pickup_station;

import com.cymezo.idpicture.bean.order.PickupStation;

import java.util.ArrayList;

/**
 * Answer of a pickup station request: the stations of one city.
 */
public class PickupStationResponse {
    private ArrayList<PickupStation> stations;

    public ArrayList<PickupStation> getStations() {
        return stations == null ? new ArrayList<>() : stations;
    }
}
