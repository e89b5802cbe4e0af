// Stand-in for the GoogleMapsExtras wrappers (uk.co.martinpearman.b4a), over the Google Maps stand-in.
package uk.co.martinpearman.b4a.googlemapsextras;

import com.google.android.gms.maps.GoogleMap;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.objects.MapFragmentWrapper;
import uk.co.martinpearman.b4a.com.google.android.gms.maps.model.Circle;

public class GoogleMapsExtras {
    public MapFragmentWrapper.MarkerWrapper AddMarker(GoogleMap map, com.google.android.gms.maps.model.MarkerOptions options) {
        return AbsObjectWrapper.ConvertToWrapper(new MapFragmentWrapper.MarkerWrapper(), map.addMarker(options));
    }

    public Circle AddCircle(GoogleMap map, com.google.android.gms.maps.model.CircleOptions options) {
        return AbsObjectWrapper.ConvertToWrapper(new Circle(), map.addCircle(options));
    }

    public void SetOnMarkerDragListener(GoogleMap map, GoogleMap.OnMarkerDragListener listener) {
        map.setOnMarkerDragListener(listener);
    }
}
