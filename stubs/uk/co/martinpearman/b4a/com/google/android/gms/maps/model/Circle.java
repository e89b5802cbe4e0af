// Stand-in for the GoogleMapsExtras wrappers (uk.co.martinpearman.b4a): a circle on the map.
package uk.co.martinpearman.b4a.com.google.android.gms.maps.model;

import anywheresoftware.b4a.AbsObjectWrapper;

public class Circle extends AbsObjectWrapper<com.google.android.gms.maps.model.Circle> {
    public void Remove() {
        getObject().remove();
    }
}
