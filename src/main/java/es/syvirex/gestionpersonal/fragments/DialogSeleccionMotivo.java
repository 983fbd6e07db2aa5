/*
 * Fills a spinner with the clocking reasons stored for the user's company and for the clocking
 * type of the host FicharActivity, and on accept passes the selected MotivoFichaje to the host
 * through OnCompleteListener. The host has to be a FicharActivity for the type lookup in
 * onCreateDialog, and it also has to implement OnCompleteListener, which onAttach checks. Cancel
 * closes the dialog without calling the host.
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
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import es.syvirex.gestionpersonal.R;
import es.syvirex.gestionpersonal.activities.FicharActivity;
import es.syvirex.gestionpersonal.bd.BDFacade;
import es.syvirex.gestionpersonal.subsistemas.MotivoFichaje;
import es.syvirex.gestionpersonal.subsistemas.UsuarioCustom;

import java.util.ArrayList;

/**
 * Dialogo para seleccionar el motivo del fichaje entre los del tipo de fichaje de la actividad
 */

public class DialogSeleccionMotivo extends DialogFragment {

    private Spinner spinnerMotivos;

    /**
     * Implemented by the host activity.
     */
    public interface OnCompleteListener {
        void onComplete(MotivoFichaje motivo);
    }

    private OnCompleteListener mListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Creamos el Builder de la alerta
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        //Obtenemos el layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflamos y establecemos el layout para el dialogo
        final View vista = inflater.inflate(R.layout.dialog_seleccion_motivo, null);
        spinnerMotivos = vista.findViewById(R.id.spinnerMotivo);
        builder.setView(vista);

        // Obtengo los motivos de la empresa del usuario para el tipo de fichaje de la actividad
        UsuarioCustom usuario = BDFacade.getUsuarioCustom(getContext());
        // This cast ties the dialog to FicharActivity; any other host throws ClassCastException
        // here, even if it implements the listener.
        int idTipoFichaje = ((FicharActivity) getActivity()).getTipoFichaje().getIdTipoFichaje();
        // The list is filtered by company id and type id, so entry and exit clockings show
        // different reasons.
        ArrayList<MotivoFichaje> motivos = BDFacade.getMotivosFichajeByTipo(getContext(), usuario.getIdEmpresa(), idTipoFichaje);

        // ArrayAdapter displays each MotivoFichaje through its toString.
        ArrayAdapter<MotivoFichaje> adaptadorMotivos = new ArrayAdapter<MotivoFichaje>(getActivity(), android.R.layout.simple_spinner_item, motivos);
        adaptadorMotivos.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerMotivos.setAdapter(adaptadorMotivos);

        builder.setPositiveButton(getResources().getString(R.string.aceptar), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // With an empty list the spinner has no selection and getSelectedItem
                        // returns null, which the listener then receives.
                        mListener.onComplete((MotivoFichaje) spinnerMotivos.getSelectedItem());
                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancelar), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                    }
                });

        return builder.create();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnCompleteListener) activity;
        } catch (ClassCastException e) {
            // Rethrown with the host's name, so a host without the interface fails at attach time.
            throw new ClassCastException(activity.toString() + " must implement OnCompleteListener");
        }
    }

}
