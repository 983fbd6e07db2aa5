package es.syvirex.gestionpersonal.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import es.syvirex.gestionpersonal.R;

/**
 * Dialogo que avisa de que ha terminado el tiempo de demo de la empresa y cierra la actividad al
 * aceptar
 */

public class DialogDemoExpirada extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.demoExpirada)
                .setPositiveButton(getResources().getString(R.string.aceptar), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dismiss();
                        getActivity().finish();
                    }
                });
        return builder.create();
    }

}
