// Stand-in for Google Maps: a circle on the map, its radius in metres.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Circle {
    private final List<Circle> map;
    private final LatLng center;
    private final double radius;

    public Circle(List<Circle> map, CircleOptions options) {
        this.map = map;
        center = options.center;
        radius = options.radius;
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    public void remove() {
        map.remove(this);
    }
}
