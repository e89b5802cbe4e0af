// Stand-in for Google Maps: a circle on the map, its radius in metres.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Circle {
    private final List<Circle> map;
    private final LatLng center;
    private final double radius;
    private final int strokeColor;
    private final float strokeWidth;
    private final int fillColor;

    public Circle(List<Circle> map, CircleOptions options) {
        this.map = map;
        center = options.center;
        radius = options.radius;
        strokeColor = options.strokeColor;
        strokeWidth = options.strokeWidth;
        fillColor = options.fillColor;
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void remove() {
        map.remove(this);
    }
}
