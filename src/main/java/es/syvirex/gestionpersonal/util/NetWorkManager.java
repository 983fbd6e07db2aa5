/*
 * Answers whether the device has an active, connected network, and returns false when none is
 * active; MainActivity checks it before contacting the server.
 */
package es.syvirex.gestionpersonal.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkManager {

	public static boolean isNetWorkAvailable(Activity actividad) {
		ConnectivityManager connectivityManager = (ConnectivityManager) actividad.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}
}
