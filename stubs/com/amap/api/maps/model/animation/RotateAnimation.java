// Stand-in for the AMap map SDK's marker rotation.
package com.amap.api.maps.model.animation;

public class RotateAnimation extends Animation {

    private final float fromDegrees;
    private final float toDegrees;

    public RotateAnimation(float fromDegrees, float toDegrees, float pivotX, float pivotY, float pivotZ) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
    }

    @Override
    public float from() {
        return fromDegrees;
    }

    @Override
    public float to() {
        return toDegrees;
    }
}
