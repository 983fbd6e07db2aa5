/*
 * Shows a dialog with date and time pickers and, on accept, combines them into one Date that is
 * handed to the host activity through OnCompleteListener. onAttach must have cast the host to that
 * interface before any button is pressed, because the accept handler calls mListener without a
 * check. The pickers are kept as fields so that the accept handler can read their values after the
 * view is built.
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
import android.widget.DatePicker;
import android.widget.TimePicker;

import es.syvirex.gestionpersonal.R;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Dialogo para establecer la fecha y la hora del fichaje, empezando en la actual
 */

public class DialogSeleccionFecha extends DialogFragment {

    private DatePicker datePickerFecha;
    private TimePicker timePickerHora;

    /**
     * Implemented by the host activity.
     */
    public interface OnCompleteListener {
        void onComplete(Date fecha);
    }

    /**
     * Set only in onAttach, so a host that lacks the interface fails there rather than when accept
     * is pressed.
     */
    private OnCompleteListener mListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Creamos el Builder de la alerta
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        //Obtenemos el layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflamos y establecemos el layout para el dialogo
        final View vista = inflater.inflate(R.layout.dialog_seleccion_fecha, null);
        datePickerFecha = vista.findViewById(R.id.datePickerFecha);
        timePickerHora = vista.findViewById(R.id.timePickerHora);
        // Los selectores empiezan en la fecha y hora actuales, la hora en 24 horas
        Calendar ahora = Calendar.getInstance();
        datePickerFecha.updateDate(ahora.get(Calendar.YEAR), ahora.get(Calendar.MONTH), ahora.get(Calendar.DAY_OF_MONTH));
        timePickerHora.setIs24HourView(true);
        timePickerHora.setCurrentHour(ahora.get(Calendar.HOUR_OF_DAY));
        timePickerHora.setCurrentMinute(ahora.get(Calendar.MINUTE));
        builder.setView(vista);

        builder.setPositiveButton(getResources().getString(R.string.aceptar), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The picker month and the GregorianCalendar month are both zero-based, so
                        // index 11 stays December. Seconds and milliseconds are left at zero, so
                        // picking 8 and 15 gives exactly 8:15:00.
                        GregorianCalendar fecha = new GregorianCalendar(datePickerFecha.getYear(), datePickerFecha.getMonth(),
                                datePickerFecha.getDayOfMonth(), timePickerHora.getCurrentHour(), timePickerHora.getCurrentMinute());
                        mListener.onComplete(fecha.getTime());
                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancelar), new DialogInterface.OnClickListener() {
                    // Cancelling only closes the dialog; the host is not called.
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
            // Rethrown with the host's name, so the missing interface is obvious in the stack
            // trace at attach time.
            throw new ClassCastException(activity.toString() + " must implement OnCompleteListener");
        }
    }

}
