// Stand-in for the AMap forward-geocode result (the code never asks for one).
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
