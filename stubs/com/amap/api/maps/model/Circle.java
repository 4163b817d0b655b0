// Stand-in for the AMap map SDK's circle: keeps centre and radius.
package com.amap.api.maps.model;

public class Circle {

    private LatLng center;
    private double radius;

    public Circle(CircleOptions options) {
        this.center = options.center;
        this.radius = options.radius;
    }


    public void setCenter(LatLng center) {
        this.center = center;
    }


    public void setRadius(double radius) {
        this.radius = radius;
    }
}
