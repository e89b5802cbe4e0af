// Stand-in for Google Maps: a marker on the map.
package com.google.android.gms.maps.model;

import java.util.List;

/**
 * Unlike Google Maps, this marker is built publicly, only sits in a list, and lacks setDraggable.
 */
public final class Marker {
    private final List<Marker> map;
    private LatLng position;
    private final String title;
    private final boolean draggable;
    private boolean visible = true;

    public Marker(List<Marker> map, MarkerOptions options) {
        this.map = map;
        position = options.position;
        title = options.title;
        draggable = options.draggable;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void remove() {
        map.remove(this);
    }
}
