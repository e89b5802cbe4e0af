// Stand-in for the GoogleMapsExtras wrappers (uk.co.martinpearman.b4a): the chained options of a new marker.
package uk.co.martinpearman.b4a.com.google.android.gms.maps.model;

import com.google.android.gms.maps.model.LatLng;

import anywheresoftware.b4a.AbsObjectWrapper;

public class MarkerOptions extends AbsObjectWrapper<com.google.android.gms.maps.model.MarkerOptions> {
    public void Initialize() {
        setObject(new com.google.android.gms.maps.model.MarkerOptions());
    }

    public MarkerOptions Draggable(boolean draggable) {
        getObject().draggable(draggable);
        return this;
    }

    public MarkerOptions Position2(double lat, double lng) {
        getObject().position(new LatLng(lat, lng));
        return this;
    }

    public MarkerOptions Title(String title) {
        getObject().title(title);
        return this;
    }

    public MarkerOptions Icon(com.google.android.gms.maps.model.BitmapDescriptor icon) {
        getObject().icon(icon);
        return this;
    }
}
