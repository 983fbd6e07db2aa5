package com.google.android.gms.maps;

/*
 * Stand-in for the map renderer and Google Play services, which cannot run here. It keeps the
 * markers and the camera in memory and shows them as text; only the members the app calls.
 */

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    final LatLng posicion;
    final float zoom;

    CameraUpdate(LatLng posicion, float zoom) {
        this.posicion = posicion;
        this.zoom = zoom;
    }
}
