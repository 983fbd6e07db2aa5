package com.google.android.gms.maps;

/*
 * Stand-in for the map renderer and Google Play services, which cannot run here. It keeps the
 * markers and the camera in memory and shows them as text; only the members the app calls.
 */

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }
}
