// Stand-in for the AMap reverse-geocode address (built from a place of the place table).
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PlaceTable;

public class RegeocodeAddress {

    private final PlaceTable.Place place;

    RegeocodeAddress(PlaceTable.Place place) {
        this.place = place;
    }

    public String getFormatAddress() {
        return place.formatAddress();
    }

    public String getCityCode() {
        return place.cityCode;
    }

    public String getCity() {
        return place.city;
    }
}
