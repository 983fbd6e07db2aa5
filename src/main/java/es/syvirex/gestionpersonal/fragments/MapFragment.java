/*
 * Thin subclass of the Google Maps SupportMapFragment with a static factory; creating its view
 * simply defers to the parent, so it behaves like the library map fragment.
 */
package es.syvirex.gestionpersonal.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * Fragmento para Mapa.
 */

public class MapFragment extends SupportMapFragment {

    public static MapFragment newInstance() {
        // Returns a new instance with no arguments set.
        return new MapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
