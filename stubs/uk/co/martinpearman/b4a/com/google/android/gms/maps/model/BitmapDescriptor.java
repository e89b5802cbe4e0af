// Stand-in for the GoogleMapsExtras wrappers (uk.co.martinpearman.b4a): a marker's icon.
package uk.co.martinpearman.b4a.com.google.android.gms.maps.model;

import anywheresoftware.b4a.AbsObjectWrapper;

public class BitmapDescriptor extends AbsObjectWrapper<com.google.android.gms.maps.model.BitmapDescriptor> {
}
