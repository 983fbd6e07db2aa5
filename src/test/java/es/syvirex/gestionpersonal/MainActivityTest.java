/*
 * Drives the main screen under Robolectric after a stored login: its entry and exit buttons open
 * the clocking screen with their own type, it shows the last clocking and the worked time of each
 * day, and its log-out menu item empties the local database and returns to the company-code
 * screen. Clockings go through the real clocking screen via ficharALas, and each MainActivity is
 * built after Dispositivo.esperar so that it starts with what has been saved. The last test checks
 * the worked-time sum of FichajesDiarioCustom on an in-memory list, with no screen involved.
 */
package es.syvirex.gestionpersonal;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import es.syvirex.gestionpersonal.activities.FicharActivity;
import es.syvirex.gestionpersonal.activities.MainActivity;
import es.syvirex.gestionpersonal.activities.ValidacionEmpresaActivity;
import es.syvirex.gestionpersonal.bd.BDFacade;
import es.syvirex.gestionpersonal.stubs.Dispositivo;
import es.syvirex.gestionpersonal.subsistemas.FichajeCustom;
import es.syvirex.gestionpersonal.subsistemas.FichajesDiarioCustom;
import es.syvirex.gestionpersonal.subsistemas.TipoFichaje;
import es.syvirex.gestionpersonal.subsistemas.UsuarioCustom;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends PruebaConServicio {

    @Test
    public void losBotonesAbrenElFichajeConSuTipo() throws Exception {
        iniciarSesion("ana", "ana123");

        // Entry is expected to have type id 0 and exit type id 1; the fichaje helper below relies
        // on the same numbering.
        assertEquals(0, abrirFichaje(R.id.buttonFicharEntrada).getTipoFichaje().getIdTipoFichaje());
        TipoFichaje salida = abrirFichaje(R.id.buttonFicharSalida).getTipoFichaje();
        assertEquals(1, salida.getIdTipoFichaje());
        assertEquals("Fichar salida", salida.getDescripcion());
    }

    /**
     * Makes one clocking at hora:minuto through the UI: it sets the time through onComplete,
     * saves, accepts the confirmation dialog and waits for the background work. GregorianCalendar
     * months count from zero, so 11 appears as month 12 in the expected text.
     */
    private void ficharALas(int idBoton, int hora, int minuto) throws Exception {
        FicharActivity fichar = abrirFichaje(idBoton);
        fichar.onComplete(new GregorianCalendar(2026, 11, 16, hora, minuto).getTime());
        fichar.findViewById(R.id.buttonGuardarFichaje).performClick();
        // Sin posición: se confirma fichar sin ella
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Dispositivo.esperar();
    }

    @Test
    public void muestraElUltimoFichajeYElTiempoTrabajadoDeCadaDia() throws Exception {
        iniciarSesion("ana", "ana123");
        // A screen built before any clocking must show the no-clockings text.
        MainActivity vacia = Robolectric.setupActivity(MainActivity.class);
        Dispositivo.esperar();
        assertEquals(vacia.getString(R.string.sinFichajes), texto(vacia, R.id.textViewUltimoFichaje));

        servicio.activarDemo(7);
        ficharALas(R.id.buttonFicharEntrada, 8, 0);
        ficharALas(R.id.buttonFicharSalida, 12, 30);
        // A fresh screen is built after both clockings so that its start-up loads them, instead of
        // reusing a screen created earlier.
        MainActivity actividad = Robolectric.setupActivity(MainActivity.class);
        Dispositivo.esperar();

        assertEquals("Salida registrada 16/12/2026 12:30", texto(actividad, R.id.textViewUltimoFichaje));
        ListView dias = actividad.findViewById(R.id.listViewFichajes);
        // Entry at 8:00 and exit at 12:30 fall on the same day, so there is a single row, and
        // 12:30 − 8:00 gives 4 h 30 min.
        assertEquals(1, dias.getCount());
        assertEquals("16/12/2026   4 h 30 min", dias.getItemAtPosition(0));
    }

    @Test
    public void cerrarSesionBorraTodoYVuelveAlCodigoDeEmpresa() throws Exception {
        UsuarioCustom usuario = iniciarSesion("ana", "ana123");
        FichajeCustom fichaje = new FichajeCustom();
        fichaje.setFechaFichaje(new Date());
        fichaje.setFechaCreacion(new Date());
        fichaje.setUsuarioCustom(usuario);
        // A local clocking is saved first so that the log-out has a clocking to delete, which the
        // null check on the last clocking then proves.
        BDFacade.guardaFichaje(contexto, fichaje);
        MainActivity actividad = Robolectric.setupActivity(MainActivity.class);

        shadowOf(actividad).clickMenuItem(R.id.menuCerrarSesion);

        assertNull(BDFacade.getEmpresa(contexto));
        assertNull(BDFacade.getUsuarioCustom(contexto));
        assertNull(BDFacade.getUltimoFichajeUsuario(contexto, usuario));
        assertEquals(0, BDFacade.getDelegacionesByIdEmpresa(contexto, 7).size());
        assertEquals(0, BDFacade.getMotivosFichajeByTipo(contexto, 7, 0).size());
        // Log-out is expected to put the last-update date back to the fixed default shown here
        // instead of leaving it empty.
        assertEquals(new GregorianCalendar(2010, 0, 1).getTime(), BDFacade.getFechaUltimaActualizacion(contexto));
        assertEquals(ValidacionEmpresaActivity.class.getName(), shadowOf(actividad).getNextStartedActivity().getComponent().getClassName());
        assertTrue(actividad.isFinishing());
        // A company screen opened after the log-out must stay put, because with no stored session
        // it has nowhere to skip to.
        ValidacionEmpresaActivity inicio = Robolectric.setupActivity(ValidacionEmpresaActivity.class);
        assertNull(shadowOf(inicio).getNextStartedActivity());
    }

    /**
     * Builds an unsaved clocking of type tipo at hora:00 on one fixed day; only the type and the
     * time are set, which is all the sum reads.
     */
    private static FichajeCustom fichaje(int tipo, int hora) {
        FichajeCustom fichaje = new FichajeCustom();
        fichaje.setTipoFichaje(new TipoFichaje(7, tipo, ""));
        fichaje.setFechaFichaje(new GregorianCalendar(2026, 11, 16, hora, 0).getTime());
        return fichaje;
    }

    @Test
    public void horasTrabajadasSoloCuentanEntradasCerradas() {
        ArrayList<FichajeCustom> fichajes = new ArrayList<>();
        fichajes.add(fichaje(0, 8));
        fichajes.add(fichaje(0, 9));  // una entrada repetida sustituye a la abierta
        fichajes.add(fichaje(1, 10));
        fichajes.add(fichaje(1, 11)); // salida sin entrada abierta: nada
        fichajes.add(fichaje(0, 12)); // entrada nunca cerrada: nada

        // Only the 9:00 entry closed by the 10:00 exit counts, so the total is 1 h = 3,600,000 ms.
        assertEquals(3600000L, new FichajesDiarioCustom(new Date(), fichajes).getHorasTrabajadas());
    }
}
