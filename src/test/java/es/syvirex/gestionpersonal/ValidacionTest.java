/*
 * Tests the two login screens. The company-code screen passes the company it finds to the user
 * screen in the intent extra "empresa". On success, the user screen stores the company, the user
 * and the master data and opens the main screen. Each helper fills the fields, clicks the button
 * and waits for the background call; the tests then read the next started intent, the field error
 * or the dialog message. The last test shows that a stored session sends the company screen
 * straight to the main one.
 */
package es.syvirex.gestionpersonal;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

import es.syvirex.gestionpersonal.activities.MainActivity;
import es.syvirex.gestionpersonal.activities.ValidacionEmpresaActivity;
import es.syvirex.gestionpersonal.activities.ValidacionUsuarioActivity;
import es.syvirex.gestionpersonal.bd.BDFacade;
import es.syvirex.gestionpersonal.stubs.Dispositivo;
import es.syvirex.gestionpersonal.subsistemas.EmpresaCustom;
import es.syvirex.gestionpersonal.ws.WSFacade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ValidacionTest extends PruebaConServicio {

    /**
     * A new screen is built on each call, so every check sees only its own error, dialog and next
     * intent.
     */
    private ValidacionEmpresaActivity validarCodigo(String codigo) throws Exception {
        ValidacionEmpresaActivity actividad = Robolectric.setupActivity(ValidacionEmpresaActivity.class);
        ((EditText) actividad.findViewById(R.id.editTextCodigoEmpresa)).setText(codigo);
        actividad.findViewById(R.id.buttonValidarCodigoEmpresa).performClick();
        Dispositivo.esperar();
        return actividad;
    }

    @Test
    public void codigoCorrectoAbreLaValidacionDeUsuarioConLaEmpresa() throws Exception {
        ValidacionEmpresaActivity actividad = validarCodigo("EMP001");

        Intent siguiente = shadowOf(actividad).getNextStartedActivity();
        assertEquals(ValidacionUsuarioActivity.class.getName(), siguiente.getComponent().getClassName());
        // The company returned for code EMP001 has id 7, the same id the other tests use when they
        // ask for branches and reasons.
        assertEquals(7, ((EmpresaCustom) siguiente.getParcelableExtra("empresa")).getIdEmpresa());
        assertTrue(actividad.isFinishing());
    }

    @Test
    public void codigoVacioODesconocidoNoAvanza() throws Exception {
        // An empty code shows an error on the field itself and an unknown code shows a dialog;
        // neither one starts another screen.
        ValidacionEmpresaActivity vacio = validarCodigo("");
        assertEquals(vacio.getString(R.string.mensajeCodigoEmpresaRequerido),
                ((EditText) vacio.findViewById(R.id.editTextCodigoEmpresa)).getError().toString());
        assertNull(shadowOf(vacio).getNextStartedActivity());

        ValidacionEmpresaActivity desconocido = validarCodigo("NOEXISTE");
        assertEquals(desconocido.getString(R.string.mensajeCodigoEmpresaIncorecto), mensajeEnPantalla());
        assertNull(shadowOf(desconocido).getNextStartedActivity());
    }

    private ValidacionUsuarioActivity entrar(String usuario, String pass) throws Exception {
        // The user screen reads the company from its intent, so the helper asks the service for
        // it, just as the company screen would pass it.
        Intent intent = new Intent(contexto, ValidacionUsuarioActivity.class).putExtra("empresa", WSFacade.validarEmpresa("EMP001"));
        ValidacionUsuarioActivity actividad = Robolectric.buildActivity(ValidacionUsuarioActivity.class, intent).setup().get();
        ((EditText) actividad.findViewById(R.id.editTextUsuario)).setText(usuario);
        ((EditText) actividad.findViewById(R.id.editTextPassword)).setText(pass);
        actividad.findViewById(R.id.buttonValidarUsuario).performClick();
        Dispositivo.esperar();
        return actividad;
    }

    @Test
    public void loginCorrectoGuardaEmpresaUsuarioYMaestrosYAbreLaPantallaPrincipal() throws Exception {
        ValidacionUsuarioActivity actividad = entrar("ana", "ana123");

        assertEquals("Construcciones Ejemplo S.L.", BDFacade.getEmpresa(contexto).getRazonSocial());
        assertEquals("Ana García", BDFacade.getUsuarioCustom(contexto).getNombre());
        assertEquals(2, BDFacade.getDelegacionesByIdEmpresa(contexto, 7).size());
        assertEquals(2, BDFacade.getMotivosFichajeByTipo(contexto, 7, 0).size());
        // The master data also carries key/value settings; this setting is stored as the text
        // "true".
        assertEquals("true", BDFacade.getValorByClave(contexto, "permitir_establecer_hora_fichaje"));
        // The last-update date must fall within the last minute, which shows it was set at login
        // and is not the default.
        assertTrue(BDFacade.getFechaUltimaActualizacion(contexto).getTime() > System.currentTimeMillis() - 60000);
        assertEquals(MainActivity.class.getName(), shadowOf(actividad).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void usuarioYPasswordConEspacioYBarraEntran() throws Exception {
        // Credentials that contain a space and a slash must still log in as the right user and
        // store the same master data.
        ValidacionUsuarioActivity actividad = entrar("jose luis", "jl/2026");

        assertEquals("José Luis Ruiz", BDFacade.getUsuarioCustom(contexto).getNombre());
        assertEquals(2, BDFacade.getDelegacionesByIdEmpresa(contexto, 7).size());
        assertEquals(MainActivity.class.getName(), shadowOf(actividad).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void passwordIncorrectaAvisaYNoGuardaNada() throws Exception {
        // A wrong password must stop before anything is stored, leaving the database as empty as
        // the reset left it.
        ValidacionUsuarioActivity actividad = entrar("ana", "otra");

        assertEquals(actividad.getString(R.string.mensajeCredencialesIncorrectas), mensajeEnPantalla());
        assertNull(BDFacade.getEmpresa(contexto));
        assertNull(BDFacade.getUsuarioCustom(contexto));
        assertNull(shadowOf(actividad).getNextStartedActivity());
    }

    @Test
    public void conEmpresaYUsuarioGuardadosEntraDirectamente() throws Exception {
        // A session is stored first, so the company screen finds it at start-up and skips both
        // login steps.
        iniciarSesion("luis", "luis123");

        ValidacionEmpresaActivity actividad = Robolectric.setupActivity(ValidacionEmpresaActivity.class);

        assertEquals(MainActivity.class.getName(), shadowOf(actividad).getNextStartedActivity().getComponent().getClassName());
        assertTrue(actividad.isFinishing());
    }
}
