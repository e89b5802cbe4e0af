// Stand-in for the GoogleMapsExtras wrappers (uk.co.martinpearman.b4a): raises eventName_dragstart,
// eventName_drag and eventName_dragend with the marker.
package uk.co.martinpearman.b4a.com.google.android.gms.maps.googlemap;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.MapFragmentWrapper;

public class OnMarkerDragListener extends AbsObjectWrapper<GoogleMap.OnMarkerDragListener> {
    public void Initialize(final BA ba, String eventName) {
        final String event = eventName.toLowerCase(BA.cul);
        setObject(new GoogleMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDragStart(Marker marker) {
                ba.raiseEvent(this, event + "_dragstart", wrap(marker));
            }

            @Override
            public void onMarkerDrag(Marker marker) {
                ba.raiseEvent(this, event + "_drag", wrap(marker));
            }

            @Override
            public void onMarkerDragEnd(Marker marker) {
                ba.raiseEvent(this, event + "_dragend", wrap(marker));
            }
        });
    }

    private static MapFragmentWrapper.MarkerWrapper wrap(Marker marker) {
        return AbsObjectWrapper.ConvertToWrapper(new MapFragmentWrapper.MarkerWrapper(), marker);
    }
}
