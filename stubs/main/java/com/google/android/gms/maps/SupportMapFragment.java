package com.google.android.gms.maps;

/*
 * Stand-in for the map renderer and Google Play services, which cannot run here. It keeps the
 * markers and the camera in memory and shows them as text; only the members the app calls.
 */

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SupportMapFragment extends Fragment {

    private final GoogleMap mapa = new GoogleMap();
    private OnMapReadyCallback pendiente;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView vista = new TextView(inflater.getContext());
        mapa.setVista(vista);
        return vista;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (pendiente != null) {
            entregar(pendiente);
            pendiente = null;
        }
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (getView() != null) {
            entregar(callback);
        } else {
            pendiente = callback;
        }
    }

    private void entregar(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(mapa);
            }
        });
    }
}
