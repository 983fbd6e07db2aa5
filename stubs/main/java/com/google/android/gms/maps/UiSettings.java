package com.google.android.gms.maps;

/*
 * Stand-in for the map renderer and Google Play services, which cannot run here. It keeps the
 * markers and the camera in memory and shows them as text; only the members the app calls.
 */

public class UiSettings {

    public void setZoomControlsEnabled(boolean enabled) {
        // The text map has no zoom controls to show.
    }
}
