// Stand-in for the GoogleMapsExtras wrappers (uk.co.martinpearman.b4a): the chained options of a new circle.
package uk.co.martinpearman.b4a.com.google.android.gms.maps.model;

import com.google.android.gms.maps.model.LatLng;

import anywheresoftware.b4a.AbsObjectWrapper;

public class CircleOptions extends AbsObjectWrapper<com.google.android.gms.maps.model.CircleOptions> {
    public void Initialize() {
        setObject(new com.google.android.gms.maps.model.CircleOptions());
    }

    public CircleOptions Center2(double lat, double lng) {
        getObject().center(new LatLng(lat, lng));
        return this;
    }

    public CircleOptions Radius(double radius) {
        getObject().radius(radius);
        return this;
    }

    public CircleOptions StrokeColor(int color) {
        getObject().strokeColor(color);
        return this;
    }

    public CircleOptions StrokeWidth(float width) {
        getObject().strokeWidth(width);
        return this;
    }

    public CircleOptions FillColor(int color) {
        getObject().fillColor(color);
        return this;
    }
}
