// Stand-in for the AMap location SDK's fix: an android.location.Location plus error code and address parts.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    private int errorCode;
    private String errorInfo = "success";
    private int locationType;
    String address = "";
    String province = "";
    String city = "";
    String cityCode = "";
    String district = "";
    String street = "";

    public AMapLocation(Location l) {
        super(l);
    }

    AMapLocation(int errorCode, String errorInfo) {
        super("");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public int getLocationType() {
        return locationType;
    }

    public String getAddress() {
        return address;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getDistrict() {
        return district;
    }

    /**
     * Returns the street here, while the SDK keeps road and street as separate values.
     */
    public String getRoad() {
        return street;
    }

    public String getStreet() {
        return street;
    }
}
