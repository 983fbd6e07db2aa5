/*
 * Base class for the Robolectric tests. Before each test it gets the web service from
 * Dispositivo.preparar, resets it and takes the application context. Its helpers log in without
 * going through the screens, open the clocking screen from the main one, and read text from views,
 * fragments and the dialog that is showing. Subclasses call iniciarSesion before any screen that
 * needs a stored session.
 */
package es.syvirex.gestionpersonal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import es.syvirex.gestionpersonal.activities.FicharActivity;
import es.syvirex.gestionpersonal.activities.MainActivity;
import es.syvirex.gestionpersonal.bd.BDFacade;
import es.syvirex.gestionpersonal.stubs.Dispositivo;
import es.syvirex.gestionpersonal.stubs.ServicioWebSimulado;
import es.syvirex.gestionpersonal.subsistemas.EmpresaCustom;
import es.syvirex.gestionpersonal.subsistemas.UsuarioCustom;
import es.syvirex.gestionpersonal.ws.WSFacade;

import static org.robolectric.Shadows.shadowOf;

/** Tests against the web service stand-in, which starts each test with no clockings. */
@RunWith(RobolectricTestRunner.class)
public abstract class PruebaConServicio {

    protected ServicioWebSimulado servicio;
    protected Context contexto;

    @Before
    public void prepararServicio() throws Exception {
        // preparar creates the service only while the static field is null, so every later test
        // gets the same instance; that is why it is reset here.
        servicio = Dispositivo.preparar();
        servicio.reiniciar();
        contexto = RuntimeEnvironment.getApplication();
    }

    /** Company, user and master data stored, as the two login screens leave them. */
    protected UsuarioCustom iniciarSesion(String nombre, String pass) throws Exception {
        // Calls the service directly, then stores the company, the user and the master data. The
        // master data must come last because its request reads the last-update date, which starts
        // at the default and yields the full data.
        EmpresaCustom empresa = WSFacade.validarEmpresa("EMP001");
        UsuarioCustom usuario = WSFacade.login(new UsuarioCustom(empresa.getIdEmpresa(), nombre, pass, "", null, null));
        BDFacade.guardaEmpresa(contexto, empresa);
        BDFacade.guardaUsuario(contexto, usuario);
        BDFacade.actualizaMaestros(contexto, WSFacade.existeNuevaInformacion(usuario, BDFacade.getFechaUltimaActualizacion(contexto)));
        return usuario;
    }

    /** The clocking screen, opened from the main screen's button of that type. */
    protected FicharActivity abrirFichaje(int idBoton) throws Exception {
        return pantallaDeFichaje(idBoton).get();
    }

    /** The same, with the controller that moves it through its life cycle. */
    protected ActivityController<FicharActivity> pantallaDeFichaje(int idBoton) throws Exception {
        // A click only records the intent in Robolectric, so the clocking screen is built from
        // that intent and taken through setup, and then the background tasks are allowed to
        // finish.
        MainActivity principal = Robolectric.setupActivity(MainActivity.class);
        principal.findViewById(idBoton).performClick();
        Intent intent = shadowOf(principal).getNextStartedActivity();
        ActivityController<FicharActivity> pantalla = Robolectric.buildActivity(FicharActivity.class, intent).setup();
        Dispositivo.esperar();
        return pantalla;
    }

    /**
     * Returns the first fragment of that class in the support fragment manager, or null when there
     * is none.
     */
    protected static <T extends Fragment> T fragmento(FragmentActivity actividad, Class<T> clase) {
        for (Fragment fragmento : actividad.getSupportFragmentManager().getFragments()) {
            if (clase.isInstance(fragmento)) {
                return clase.cast(fragmento);
            }
        }
        return null;
    }

    protected static String texto(Activity actividad, int id) {
        // Fails with a ClassCastException if the view is not a TextView, and with a
        // NullPointerException if no view has that id.
        return ((TextView) actividad.findViewById(id)).getText().toString();
    }

    /** The message of the dialog on screen, or null when none is showing. */
    protected static String mensajeEnPantalla() {
        Dialog dialogo = ShadowDialog.getLatestDialog();
        // The latest dialog may already have been dismissed, so isShowing is checked as well
        // before its message is read.
        if (dialogo == null || !dialogo.isShowing()) {
            return null;
        }
        return ((TextView) dialogo.findViewById(android.R.id.message)).getText().toString();
    }
}
