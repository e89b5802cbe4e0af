// Stand-in for the B4A runtime's map view (anywheresoftware.b4a.objects), over the Google Maps stand-in: the
// designer's placeholder view holds one GoogleMap and raises eventName_ready once its layout has loaded; with no
// Google Play services, as on a device, the map never comes ready.
package anywheresoftware.b4a.objects;

import android.graphics.Bitmap;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

public class MapFragmentWrapper extends ViewWrapper<View> {
    /** Whether this device has Google Play services and whether the map initialises: the host's answers. */
    public static boolean playServicesAvailable = true, mapAvailable = true;
    private GoogleMap map;

    @Override
    protected void innerInitialize(final BA ba, final String eventName) {
        map = mapAvailable ? new GoogleMap() : null;
        if (playServicesAvailable)
            BA.handler.post(() -> ba.raiseEvent(this, eventName + "_ready"));
    }

    public boolean IsGooglePlayServicesAvailable(BA ba) {
        return playServicesAvailable;
    }

    public GoogleMapWrapper GetMap() {
        return AbsObjectWrapper.ConvertToWrapper(new GoogleMapWrapper(), map);
    }

    public static class GoogleMapWrapper extends AbsObjectWrapper<GoogleMap> {
        public void MoveCamera(CameraPosition position) {
            getObject().moveCamera(position);
        }

        public void AnimateCamera(CameraPosition position) {
            getObject().animateCamera(position);
        }

        public void setMapType(int mapType) {
            getObject().setMapType(mapType);
        }

        public CameraPositionWrapper getCameraPosition() {
            return AbsObjectWrapper.ConvertToWrapper(new CameraPositionWrapper(), getObject().getCameraPosition());
        }

        public MarkerWrapper AddMarker3(double lat, double lng, String title, Bitmap icon) {
            // The icon bitmap is dropped here and every marker gets an empty descriptor; B4A hands
            // the bitmap to the map to draw as the marker.
            return AbsObjectWrapper.ConvertToWrapper(new MarkerWrapper(), getObject().addMarker(
                    new com.google.android.gms.maps.model.MarkerOptions().position(new LatLng(lat, lng)).title(title)
                            .icon(new BitmapDescriptor())));
        }

        public void setMyLocationEnabled(boolean enabled) {
            getObject().setMyLocationEnabled(enabled);
        }
    }

    public static class MarkerWrapper extends AbsObjectWrapper<Marker> {
        public LatLngWrapper getPosition() {
            return AbsObjectWrapper.ConvertToWrapper(new LatLngWrapper(), getObject().getPosition());
        }

        public void setPosition(LatLngWrapper position) {
            getObject().setPosition(position.getObject());
        }

        public void setVisible(boolean visible) {
            getObject().setVisible(visible);
        }

        public void Remove() {
            getObject().remove();
        }
    }

    public static class LatLngWrapper extends AbsObjectWrapper<LatLng> {
        public void Initialize(double lat, double lng) {
            setObject(new LatLng(lat, lng));
        }

        public double getLatitude() {
            return getObject().latitude;
        }

        public double getLongitude() {
            return getObject().longitude;
        }
    }

    public static class CameraPositionWrapper extends AbsObjectWrapper<CameraPosition> {
        public void Initialize(double lat, double lng, float zoom) {
            setObject(new CameraPosition(new LatLng(lat, lng), zoom));
        }

        public float getZoom() {
            return getObject().zoom;
        }
    }
}
