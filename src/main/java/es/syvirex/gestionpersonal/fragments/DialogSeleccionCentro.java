/*
 * Lets the user pick a delegation and then one of its centres from two spinners, both loaded from
 * the local database for the stored user's company. Choosing a delegation reloads the centre
 * spinner, and each spinner's listener keeps the current choice in a field. Accepting hands both
 * choices to the host activity, which onAttach requires to implement OnCompleteListener.
 */
package es.syvirex.gestionpersonal.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import es.syvirex.gestionpersonal.R;
import es.syvirex.gestionpersonal.bd.BDFacade;
import es.syvirex.gestionpersonal.subsistemas.CentroCustom;
import es.syvirex.gestionpersonal.subsistemas.DelegacionCustom;
import es.syvirex.gestionpersonal.subsistemas.UsuarioCustom;

import java.util.ArrayList;

/**
 * Dialogo para seleccionar centro y delegación de los registrados el usuario
 */

public class DialogSeleccionCentro extends DialogFragment  {

    /**
     * Kept so the delegation listener can reuse the company id when loading centres.
     */
    private UsuarioCustom usuario;

    private ArrayList<DelegacionCustom> delegaciones;
    private Spinner spinnerDelegaciones;
    /**
     * Current choices, updated by the spinner listeners; either may still be null when the
     * positive button is pressed.
     */
    private DelegacionCustom delegacionSeleccionada;

    private ArrayList<CentroCustom> centros;
    private Spinner spinnerCentros;
    private CentroCustom centroSeleccionado;

    public interface OnCompleteListener {
        /**
         * Called on the host activity with the chosen delegation and centre when the user accepts.
         */
        void onComplete(DelegacionCustom delegacionSeleccionada, CentroCustom centroSeleccionado);
    }

    /**
     * Set in onAttach from the host activity and used by the positive button.
     */
    private OnCompleteListener mListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Creamos el Builder de la alerta
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        //Obtenemos el layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflamos y establecemos el layout para el dialogo
        final View vista = inflater.inflate(R.layout.dialog_seleccion_centro, null);

        spinnerDelegaciones = vista.findViewById(R.id.spinnerDelegacion);
        spinnerCentros = vista.findViewById(R.id.spinnerCentro);

        // Asociamos el layout
        builder.setView(vista);

        // Obtengo el usuario para sacar los datos del delegación y centro
        usuario = BDFacade.getUsuarioCustom(getContext());

        // Obtengo las delegaciones del usuario
        delegaciones = BDFacade.getDelegacionesByIdEmpresa(getContext(), usuario.getIdEmpresa());

        // The spinner shows each delegation through its toString, which is what ArrayAdapter
        // displays by default.
        ArrayAdapter<DelegacionCustom> adaptadorDelegaciones = new ArrayAdapter<DelegacionCustom>(getActivity(), android.R.layout.simple_spinner_item, delegaciones);
        adaptadorDelegaciones.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerDelegaciones.setAdapter(adaptadorDelegaciones);

        // Setting the adapter makes the spinner select its first item, which fires onItemSelected
        // and so loads that delegation's centres without any user action.
        spinnerDelegaciones.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each new delegation choice queries its centres and rebuilds the centre spinner;
                // the previous centroSeleccionado stays until the new spinner reports a selection.
                delegacionSeleccionada = (DelegacionCustom) parent.getItemAtPosition(position);
                // Obtengo los centros de esta delegacion
                centros = BDFacade.getCentrosByDelegacion(getContext(), usuario.getIdEmpresa(), delegacionSeleccionada.getIdDelegacion());
                loadCentros();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Only the delegation is cleared; the centre field keeps its last value.
                delegacionSeleccionada = null;
            }
        });

        // Add action buttons
        builder.setMessage("")
                .setPositiveButton(getResources().getString(R.string.aceptar), new DialogInterface.OnClickListener() {
                    // Passes the current fields as they are, nulls included; the dialog closes
                    // afterwards, as AlertDialog buttons do.
                    public void onClick(DialogInterface dialog, int id) {
                        // User clicked OK
                        mListener.onComplete(delegacionSeleccionada, centroSeleccionado);
                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancelar), new DialogInterface.OnClickListener() {
                    // Cancel only lets the dialog close, so the listener is not called.
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                    }
                });

        return builder.create();
    }

    /**
     * Builds a new adapter over the current centros list and attaches a fresh listener each time,
     * so it must run after centros is assigned.
     */
    private void loadCentros(){
        // Creamos el adapter para el spinner centros
        ArrayAdapter<CentroCustom> adaptadorCentros = new ArrayAdapter<CentroCustom>(getActivity(), android.R.layout.simple_spinner_item, centros);
        adaptadorCentros.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCentros.setAdapter(adaptadorCentros);

        spinnerCentros.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                centroSeleccionado = (CentroCustom) parent.getItemAtPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                centroSeleccionado = null;
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Casting at attach time makes a host without the interface fail at once with a clear
            // message rather than when the user presses OK.
            mListener = (OnCompleteListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnCompleteListener");
        }
    }

}
