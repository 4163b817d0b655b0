// Stand-in for the AMap map SDK's UI settings: keeps what the code sets.
package com.amap.api.maps;

/**
 * These setters only record the values and nothing on screen changes, unlike the real settings,
 * which show or hide the controls and gestures.
 */
public class UiSettings {

    boolean zoomControls = true, myLocationButton, scaleControls, rotateGestures = true, tiltGestures = true;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }

    public void setScaleControlsEnabled(boolean enabled) {
        scaleControls = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGestures = enabled;
    }
}
