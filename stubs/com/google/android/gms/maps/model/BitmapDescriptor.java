// Stand-in for Google Maps: a marker's icon. It keeps no bitmap, as the stand-in draws nothing.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
}
