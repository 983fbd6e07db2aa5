/*
 * Drives FicharActivity under Robolectric with the servicio and contexto fields inherited from
 * PruebaConServicio. Each test logs in as ana, opens the clocking screen from one of
 * MainActivity's buttons and feeds positions through Dispositivo.gps. It then checks the labels,
 * the dialogs, the clocking the server received and the local database. Dispositivo.esperar
 * follows each click whose effect is read next. Tests that send a clocking call
 * servicio.activarDemo(7) first, while the test that leaves it out gets DialogDemoExpirada
 * instead.
 */
package es.syvirex.gestionpersonal;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import es.syvirex.gestionpersonal.activities.FicharActivity;
import es.syvirex.gestionpersonal.bd.BDFacade;
import es.syvirex.gestionpersonal.fragments.DialogAlerta;
import es.syvirex.gestionpersonal.fragments.DialogDemoExpirada;
import es.syvirex.gestionpersonal.fragments.DialogSeleccionCentro;
import es.syvirex.gestionpersonal.fragments.DialogSeleccionFecha;
import es.syvirex.gestionpersonal.fragments.DialogSeleccionMotivo;
import es.syvirex.gestionpersonal.stubs.Dispositivo;
import es.syvirex.gestionpersonal.subsistemas.FichajeCustom;
import es.syvirex.gestionpersonal.subsistemas.InformacionMaestrosCustom;
import es.syvirex.gestionpersonal.subsistemas.MotivoFichaje;
import es.syvirex.gestionpersonal.subsistemas.UsuarioCustom;
import es.syvirex.gestionpersonal.ws.WSFacade;

import java.util.ArrayList;
import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FicharActivityTest extends PruebaConServicio {

    /**
     * Works only for dialogs built as AlertDialog; the button argument is one of the
     * DialogInterface button constants.
     */
    private static void pulsar(Dialog dialogo, int boton) throws Exception {
        ((AlertDialog) dialogo).getButton(boton).performClick();
        Dispositivo.esperar();
    }

    /**
     * Clicks the save button and waits, so the send and any dialog it opens are in place before
     * the caller asserts.
     */
    private static void fichar(FicharActivity actividad) throws Exception {
        actividad.findViewById(R.id.buttonGuardarFichaje).performClick();
        Dispositivo.esperar();
    }

    private static String mapa(FicharActivity actividad) {
        return texto(actividad, R.id.map);
    }

    /**
     * Opens the GestionPersonal database file read-only, counts the rows of Fichajes directly
     * without going through BDFacade, and closes it before returning.
     */
    private int filasDeFichajes() {
        SQLiteDatabase bd = SQLiteDatabase.openDatabase(contexto.getDatabasePath("GestionPersonal").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        long filas = DatabaseUtils.queryNumEntries(bd, "Fichajes");
        bd.close();
        return (int) filas;
    }

    /**
     * The entry takes the preselected centre and reason 1, and the exit takes reason 3. Afterwards
     * the local table holds one row, of type 1, so only the most recent clocking is kept.
     */
    @Test
    public void ficharEntradaYSalidaEnviaElFichajeYGuardaSoloElUltimo() throws Exception {
        UsuarioCustom ana = iniciarSesion("ana", "ana123");
        servicio.activarDemo(7);
        FicharActivity entrada = abrirFichaje(R.id.buttonFicharEntrada);
        Dispositivo.gps(43.26, -2.93);

        // The centre and reason come from ana's data without any choice by the user.
        assertEquals("Centro Bilbao", texto(entrada, R.id.textViewCentro));
        assertEquals("Inicio de jornada", texto(entrada, R.id.textViewMotivo));
        fichar(entrada);
        // The time label must read as H:MM:SS, with one or two hour digits.
        assertTrue(texto(entrada, R.id.textViewHoraFichaje).matches("\\d{1,2}:\\d{2}:\\d{2}"));

        FichajeCustom enviado = WSFacade.getUltimoFichajeServidor(ana);
        assertEquals(0, enviado.getTipoFichaje().getIdTipoFichaje());
        assertEquals(1, enviado.getMotivoFichaje().getIdMotivoFichaje());
        assertEquals(ana.getIdCentro(), enviado.getIdCentro());
        assertEquals(ana.getIdDelegacion(), enviado.getIdDelegacion());
        // Coordinates reach the server as strings of the values fed to gps.
        assertEquals("43.26", enviado.getLatitud());
        assertEquals("-2.93", enviado.getLongitud());
        DialogAlerta alerta = fragmento(entrada, DialogAlerta.class);
        assertEquals(entrada.getString(R.string.textoFichajeEntrada), texto(alerta, R.id.textViewTitulo));
        // The local database now holds the entry as ana's last clocking.
        assertEquals(0, BDFacade.getUltimoFichajeUsuario(contexto, ana).getTipoFichaje().getIdTipoFichaje());

        FicharActivity salida = abrirFichaje(R.id.buttonFicharSalida);
        Dispositivo.gps(43.26, -2.93);
        fichar(salida);

        assertEquals(3, WSFacade.getUltimoFichajeServidor(ana).getMotivoFichaje().getIdMotivoFichaje());
        assertEquals(salida.getString(R.string.textoFichajeSalida), texto(fragmento(salida, DialogAlerta.class), R.id.textViewTitulo));
        assertEquals(1, BDFacade.getUltimoFichajeUsuario(contexto, ana).getTipoFichaje().getIdTipoFichaje());
        assertEquals(1, filasDeFichajes());
        // Pressing Continue on the alert finishes the screen.
        fragmento(salida, DialogAlerta.class).getDialog().findViewById(R.id.buttonContinuar).performClick();
        assertTrue(salida.isFinishing());
    }

    /**
     * Reads from the alert's own dialog view, where DialogAlerta's text views live, instead of
     * from the activity.
     */
    private static String texto(DialogAlerta alerta, int id) {
        return ((TextView) alerta.getDialog().findViewById(id)).getText().toString();
    }

    /**
     * No position is fed here, so fichar asks first. Declining sends nothing, and accepting sends
     * the clocking with latitude and longitude 0.
     */
    @Test
    public void sinPosicionPreguntaYSoloEnviaSiSeAcepta() throws Exception {
        UsuarioCustom ana = iniciarSesion("ana", "ana123");
        servicio.activarDemo(7);
        FicharActivity actividad = abrirFichaje(R.id.buttonFicharEntrada);

        fichar(actividad);
        pulsar(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertNull(WSFacade.getUltimoFichajeServidor(ana));

        fichar(actividad);
        pulsar(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("0", WSFacade.getUltimoFichajeServidor(ana).getLatitud());
        assertEquals("0", WSFacade.getUltimoFichajeServidor(ana).getLongitud());
    }

    /**
     * A last known location is seeded before the screen opens, so the marker and camera start
     * there at zoom 12. A new GPS fix moves the marker, and a long press moves it to the chosen
     * point. That point still wins over a later fix when the clocking is sent.
     */
    @Test
    public void unaPulsacionLargaEnElMapaCambiaLaPosicionEnviada() throws Exception {
        UsuarioCustom ana = iniciarSesion("ana", "ana123");
        servicio.activarDemo(7);
        Location anterior = new Location(LocationManager.GPS_PROVIDER);
        anterior.setLatitude(43.0);
        anterior.setLongitude(-2.0);
        shadowOf((LocationManager) contexto.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, anterior);
        FicharActivity actividad = abrirFichaje(R.id.buttonFicharEntrada);
        assertEquals("marcador '' (43.0, -2.0)\ncamara (43.0, -2.0) zoom 12.0", mapa(actividad));

        Dispositivo.gps(43.26, -2.93);
        assertTrue(mapa(actividad).startsWith("marcador '' (43.26, -2.93)\n"));

        SupportMapFragment fragmento = (SupportMapFragment) actividad.getSupportFragmentManager().findFragmentById(R.id.map);
        fragmento.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                googleMap.pulsacionLarga(new LatLng(40.4, -3.7));
            }
        });
        Dispositivo.esperar();
        assertTrue(mapa(actividad).startsWith("marcador 'Ubicación seleccionada' (40.4, -3.7)\n"));
        Dispositivo.gps(43.26, -2.93);
        fichar(actividad);

        assertEquals("40.4", WSFacade.getUltimoFichajeServidor(ana).getLatitud());
        assertEquals("-3.7", WSFacade.getUltimoFichajeServidor(ana).getLongitud());
    }

    /**
     * One GPS request exists while the screen is open. After the full pause, stop and destroy
     * sequence, none remain and the hiloReloj thread has ended.
     */
    @Test
    public void alCerrarLaPantallaSeParanElGpsYElReloj() throws Exception {
        iniciarSesion("ana", "ana123");
        ActivityController<FicharActivity> pantalla = pantallaDeFichaje(R.id.buttonFicharEntrada);
        LocationManager ubicacion = (LocationManager) contexto.getSystemService(Context.LOCATION_SERVICE);
        assertEquals(1, shadowOf(ubicacion).getLocationRequests(LocationManager.GPS_PROVIDER).size());
        Thread reloj = ReflectionHelpers.getField(pantalla.get(), "hiloReloj");

        pantalla.pause().stop().destroy();
        // join waits at most 5000 ms, so a thread that never stops fails the assert instead of
        // hanging the test.
        reloj.join(5000);

        assertTrue(shadowOf(ubicacion).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        assertFalse(reloj.isAlive());
    }

    /**
     * Choosing delegation 1 reloads the centre spinner, whose first item is Centro Sevilla, and
     * choosing centre 1 shows Centro Málaga. The remove icon then shows the no-centre text, and
     * reason 1 shows Vuelta de una visita.
     */
    @Test
    public void cambiarYQuitarCentroYCambiarMotivo() throws Exception {
        iniciarSesion("ana", "ana123");
        FicharActivity actividad = abrirFichaje(R.id.buttonFicharEntrada);

        actividad.findViewById(R.id.imageViewCambiarCentro).performClick();
        Dispositivo.esperar();
        Dialog centro = fragmento(actividad, DialogSeleccionCentro.class).getDialog();
        ((Spinner) centro.findViewById(R.id.spinnerDelegacion)).setSelection(1);
        Dispositivo.esperar();
        Spinner centros = centro.findViewById(R.id.spinnerCentro);
        assertEquals("Centro Sevilla", centros.getItemAtPosition(0).toString());
        centros.setSelection(1);
        Dispositivo.esperar();
        pulsar(centro, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Centro Málaga", texto(actividad, R.id.textViewCentro));

        actividad.findViewById(R.id.imageViewEliminarCentro).performClick();
        assertEquals(actividad.getString(R.string.fichajeSinCentro), texto(actividad, R.id.textViewCentro));

        actividad.findViewById(R.id.imageViewCambiarMotivo).performClick();
        Dispositivo.esperar();
        Dialog motivo = fragmento(actividad, DialogSeleccionMotivo.class).getDialog();
        ((Spinner) motivo.findViewById(R.id.spinnerMotivo)).setSelection(1);
        pulsar(motivo, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Vuelta de una visita", texto(actividad, R.id.textViewMotivo));
    }

    @Test
    public void unTipoSinMotivosOcultaLaLineaDelMotivo() throws Exception {
        UsuarioCustom ana = iniciarSesion("ana", "ana123");
        InformacionMaestrosCustom maestros = WSFacade.existeNuevaInformacion(ana, new GregorianCalendar(2010, 0, 1).getTime());
        // Iterates over a copy so that removing from the original list does not throw
        // ConcurrentModificationException; every type-1 reason is dropped.
        for (MotivoFichaje motivo : new ArrayList<>(maestros.getMotivosFichaje())) {
            if (motivo.getIdTipoFichaje() == 1) {
                maestros.getMotivosFichaje().remove(motivo);
            }
        }
        BDFacade.actualizaMaestros(contexto, maestros);

        FicharActivity actividad = abrirFichaje(R.id.buttonFicharSalida);

        // With no reasons for the exit type, the reason row is GONE rather than just empty.
        assertEquals(View.GONE, actividad.findViewById(R.id.linearLayoutMotivoFichaje).getVisibility());
    }

    /**
     * Picker month 11 and GregorianCalendar month 11 are the same zero-based month. The unset
     * seconds make the label 8:15:00 and the sent instant exact to the minute.
     */
    @Test
    public void laHoraElegidaEsLaDelFichaje() throws Exception {
        UsuarioCustom ana = iniciarSesion("ana", "ana123");
        servicio.activarDemo(7);
        FicharActivity actividad = abrirFichaje(R.id.buttonFicharEntrada);

        actividad.findViewById(R.id.textViewHoraFichaje).performClick();
        Dispositivo.esperar();
        Dialog fecha = fragmento(actividad, DialogSeleccionFecha.class).getDialog();
        ((DatePicker) fecha.findViewById(R.id.datePickerFecha)).updateDate(2026, 11, 16);
        ((TimePicker) fecha.findViewById(R.id.timePickerHora)).setCurrentHour(8);
        ((TimePicker) fecha.findViewById(R.id.timePickerHora)).setCurrentMinute(15);
        pulsar(fecha, DialogInterface.BUTTON_POSITIVE);
        assertEquals("8:15:00", texto(actividad, R.id.textViewHoraFichaje));
        Dispositivo.gps(43.26, -2.93);
        fichar(actividad);

        assertEquals(new GregorianCalendar(2026, 11, 16, 8, 15).getTime(), WSFacade.getUltimoFichajeServidor(ana).getFechaFichaje());
    }

    /**
     * Without activarDemo the first clocking raises DialogDemoExpirada, whose accept button
     * finishes the activity. The stored user is then replaced by one with a changed password, and
     * the next clocking shows the wrong-credentials text in the alert's second title.
     */
    @Test
    public void demoCaducadaYUsuarioIncorrectoSeAvisan() throws Exception {
        UsuarioCustom ana = iniciarSesion("ana", "ana123");
        FicharActivity caducada = abrirFichaje(R.id.buttonFicharEntrada);
        Dispositivo.gps(43.26, -2.93);
        fichar(caducada);

        DialogDemoExpirada aviso = fragmento(caducada, DialogDemoExpirada.class);
        assertNotNull(aviso);
        pulsar(aviso.getDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(caducada.isFinishing());

        BDFacade.borraUsuario(contexto);
        ana.setPassword("cambiada");
        BDFacade.guardaUsuario(contexto, ana);
        FicharActivity incorrecto = abrirFichaje(R.id.buttonFicharEntrada);
        Dispositivo.gps(43.26, -2.93);
        fichar(incorrecto);

        assertEquals(incorrecto.getString(R.string.mensajeCredencialesIncorrectas), texto(fragmento(incorrecto, DialogAlerta.class), R.id.textViewTitulo2));
    }
}
