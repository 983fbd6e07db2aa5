package com.google.android.gms.maps.model;

/*
 * Stand-in for the map renderer and Google Play services, which cannot run here. It keeps the
 * markers and the camera in memory and shows them as text; only the members the app calls.
 */

public final class Marker {

    private final MarkerOptions opciones;

    public Marker(MarkerOptions opciones) {
        this.opciones = opciones;
    }
}
