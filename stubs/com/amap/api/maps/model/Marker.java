// Stand-in for the AMap map SDK's marker: keeps position, angle, snippet and info-window state; runs its rotate animation.
package com.amap.api.maps.model;

import android.animation.ValueAnimator;

import com.amap.api.maps.model.animation.Animation;

public class Marker {

    private LatLng position;
    private final String title;
    private String snippet;
    private float rotateAngle;
    private boolean infoWindowShown;
    private Animation animation;

    public Marker(MarkerOptions options) {
        this.position = options.position;
        this.title = options.title;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }



    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public float getRotateAngle() {
        return rotateAngle;
    }

    public void setRotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    /**
     * Only a flag is set and no info window is drawn, unlike the real marker, so isInfoWindowShown
     * is its one visible effect.
     */
    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    public boolean startAnimation() {
        if (animation == null) {
            return false;
        }
        ValueAnimator va = ValueAnimator.ofFloat(animation.from(), animation.to());
        va.setDuration(animation.duration);
        if (animation.interpolator != null) {
            va.setInterpolator(animation.interpolator);
        }
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                rotateAngle = (Float) a.getAnimatedValue();
            }
        });
        va.start();
        return true;
    }
}
