/*
 * Shows the result of a clocking as a dialog built from a custom layout: the arguments choose
 * between entry, exit and error presentations, and the single button dismisses the dialog and
 * finishes the host activity. The titles start with the error wording and are overwritten only for
 * the recognised message types.
 */
package es.syvirex.gestionpersonal.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import es.syvirex.gestionpersonal.R;

/**
 * Dialogo que muestra el resultado de un fichaje y cierra la actividad al continuar
 */

public class DialogAlerta extends DialogFragment  {

    /**
     * View references filled in onCreateDialog; they are only valid after that call.
     */
    private LinearLayout layoutCabeceraAlerta;
    private ImageView imageViewIcono;
    private TextView textViewTitulo;
    private TextView textViewTitulo2;
    private Button botonContinuar;

    /**
     * Read from the arguments: tipoMensaje selects the look, and textoMensaje is only shown for
     * type 99.
     */
    private int tipoMensaje;
    private String textoMensaje;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Creamos el Builder de la alerta
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        //Obtenemos el layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflamos y establecemos el layout para el dialogo
        final View vista = inflater.inflate(R.layout.dialog_alerta, null);
        // Asociamos el layout
        builder.setView(vista);

        // ASOCIAMOS
        layoutCabeceraAlerta = vista.findViewById(R.id.layoutCabeceraAlerta);
        imageViewIcono = vista.findViewById(R.id.imageViewIcono);
        textViewTitulo = vista.findViewById(R.id.textViewTitulo);
        textViewTitulo2 = vista.findViewById(R.id.textViewTitulo2);
        botonContinuar = vista.findViewById(R.id.buttonContinuar);

        botonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing and then finishing makes this dialog the last step of the activity;
                // the activity closes whatever the message type.
                dismiss();
                getActivity().finish();
            }
        });

        // Obtengo el tipo de acción
        Bundle bundle = getArguments();
        // getArguments must not be null, so the dialog has to be created with a Bundle; a missing
        // tipoMensaje key reads as 0 and shows the entry look.
        tipoMensaje = bundle.getInt("tipoMensaje");
        textoMensaje = bundle.getString("textoMensaje");

        textViewTitulo.setText(R.string.textoErrorEnFichaje);
        textViewTitulo2.setText(R.string.textoErrorEnFichaje2);

        // Types 0 and 1 replace the header colour, icon, both titles and button background; 99
        // keeps the error look and only swaps the second title for the given text; any other value
        // leaves the error texts.
        if(tipoMensaje == 0){
            layoutCabeceraAlerta.setBackgroundColor(getResources().getColor(R.color.colorVerdeEntrada));
            imageViewIcono.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.icon_entrada));
            textViewTitulo.setText(R.string.textoFichajeEntrada);
            textViewTitulo2.setText(R.string.textoFichajeEntrada2);
            botonContinuar.setBackgroundResource(R.drawable.round_button_verde);
        }
        if(tipoMensaje == 1){
            layoutCabeceraAlerta.setBackgroundColor(getResources().getColor(R.color.colorAzulSalida));
            imageViewIcono.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.icon_salida));
            textViewTitulo.setText(R.string.textoFichajeSalida);
            textViewTitulo2.setText(R.string.textoFichajeSalida2);
            botonContinuar.setBackgroundResource(R.drawable.round_button_azul);
        }
        if(tipoMensaje == 99){
            textViewTitulo2.setText(textoMensaje);
        }

        return builder.create();
    }

}
