/*
 * Shows modal alert dialogs whose text comes from a string resource id, each with a single
 * "Aceptar" button. The static variant only closes the dialog; the instance variant also finishes
 * the Activity given to the constructor.
 */
package es.syvirex.gestionpersonal.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class MessageManager {

	public Activity actividad;
	
	public MessageManager(Activity actividad){
		
		this.actividad = actividad;
	}

	public static void muestraMensaje(Context contexto, int idMensaje){
		AlertDialog.Builder builder = new AlertDialog.Builder(contexto);
		// setCancelable(false) blocks dismissal by back key or outside touch, so the button is the
		// only way to close the dialog.
		builder.setMessage(contexto.getString(idMensaje)).setCancelable(false).setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int id) {
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	public void muestraMensajeYfinaliza(Context contexto, int idMensaje){
		AlertDialog.Builder builder = new AlertDialog.Builder(contexto);
		builder.setMessage(contexto.getString(idMensaje)).setCancelable(false).setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int id) {
				// Finishes the stored actividad, not contexto, so the Activity closed is the one
				// passed to the constructor.
				dialog.cancel();
				actividad.finish();
				}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
}
