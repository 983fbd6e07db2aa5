package com.google.android.gms.maps;

/*
 * Stand-in for the map renderer and Google Play services, which cannot run here. It keeps the
 * markers and the camera in memory and shows them as text; only the members the app calls.
 */

import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    private final List<MarkerOptions> marcadores = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraUpdate camara;
    private OnMapLongClickListener onMapLongClickListener;
    private TextView vista;

    void setVista(TextView vista) {
        this.vista = vista;
        pintar();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        // The app itself marks the position it gets, which is all the text map shows.
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        onMapLongClickListener = listener;
    }

    /** A long press on the map at this place, as the user would make it. */
    public void pulsacionLarga(LatLng latLng) {
        if (onMapLongClickListener != null) {
            onMapLongClickListener.onMapLongClick(latLng);
        }
    }

    public Marker addMarker(MarkerOptions opciones) {
        marcadores.add(opciones);
        pintar();
        return new Marker(opciones);
    }

    public void clear() {
        marcadores.clear();
        pintar();
    }

    public void moveCamera(CameraUpdate update) {
        camara = update;
        pintar();
    }

    private void pintar() {
        if (vista == null) {
            return;
        }
        StringBuilder texto = new StringBuilder();
        for (MarkerOptions marcador : marcadores) {
            texto.append("marcador '").append(marcador.getTitle()).append("' ").append(marcador.getPosition()).append('\n');
        }
        if (camara != null) {
            texto.append("camara ").append(camara.posicion).append(" zoom ").append(camara.zoom);
        }
        vista.setText(texto.toString().trim());
    }
}
