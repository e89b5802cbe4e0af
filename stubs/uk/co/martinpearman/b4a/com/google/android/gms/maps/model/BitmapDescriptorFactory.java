// Stand-in for the GoogleMapsExtras wrappers (uk.co.martinpearman.b4a): makes icons from bitmaps.
package uk.co.martinpearman.b4a.com.google.android.gms.maps.model;

import android.graphics.Bitmap;

import anywheresoftware.b4a.AbsObjectWrapper;

public class BitmapDescriptorFactory {
    public BitmapDescriptor FromBitmap(Bitmap bitmap) {
        // The bitmap is ignored here, while the library makes the icon from it.
        return AbsObjectWrapper.ConvertToWrapper(new BitmapDescriptor(), new com.google.android.gms.maps.model.BitmapDescriptor());
    }
}
