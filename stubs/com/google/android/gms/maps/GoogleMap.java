// Stand-in for Google Maps (a renderer and Google's service): draws nothing; keeps the markers, circles, camera, map type
// and marker-drag listener that the app gives it.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    private final List<Marker> markers = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new com.google.android.gms.maps.model.LatLng(0, 0), 2);
    private int mapType = MAP_TYPE_NORMAL;
    private OnMarkerDragListener onMarkerDragListener;

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markers, options);
        markers.add(marker);
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(circles, options);
        circles.add(circle);
        return circle;
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    public List<Circle> getCircles() {
        return circles;
    }

    public void moveCamera(CameraPosition position) {
        cameraPosition = position;
    }

    public void animateCamera(CameraPosition position) {
        // Jumps at once here; the real map moves the camera over a short animation, and
        // getCameraPosition reads wherever it has got to.
        cameraPosition = position;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    /**
     * Does nothing here; the real map shows the device's position and a my-location button, and
     * throws SecurityException when no location permission is granted.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public OnMarkerDragListener getOnMarkerDragListener() {
        return onMarkerDragListener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        onMarkerDragListener = listener;
    }
}
