/*
 * Keeps its own list of open screens, each an ActivityController with a stopped flag. After every
 * command, seguirActividades waits for the app to settle, pushes any newly started activity,
 * removes finished ones and resumes the screen left on top. Background AsyncTask work is counted
 * in tareasEnCurso, so esperar can wait for it and for the main looper, for at most 30 seconds.
 * Commands find views by their resource id name, looking in the showing dialog before the top
 * activity and skipping hidden views. The tests also call preparar and esperar directly.
 */
package es.syvirex.gestionpersonal.stubs;

/*
 * Stand-in for the phone: Robolectric hosts the app. It starts the web service stand-in on
 * 127.0.0.1, points the app at it (gestionpersonal.ws.url), grants the location permission,
 * launches the manifest's launcher activity and then reads one command a line from standard
 * input, printing the screen after each, until the end of input. It follows the activities the
 * app starts and finishes; once it is closed, launch opens it again.
 */

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Dispositivo.ActividadDelTelefono.class)
public class Dispositivo {

    /** The phone's task manager: the Up arrow finishes the screen and goes back to its parent below. */
    @Implements(Activity.class)
    public static class ActividadDelTelefono extends ShadowActivity {
        @RealObject
        private Activity actividad;

        /**
         * Finishes only this activity, ignores upIntent and always returns true. Android's
         * navigateUpTo instead finishes back to the activity that upIntent names, or up to the
         * task root when that activity is not in the stack, and returns whether it reached it.
         */
        @Implementation
        protected boolean navigateUpTo(Intent upIntent) {
            actividad.finish();
            return true;
        }
    }

    private static ServicioWebSimulado servicio;
    private static final AtomicInteger tareasEnCurso = new AtomicInteger();
    private static final ExecutorService hilos = Executors.newCachedThreadPool();

    private final List<Pantalla> pila = new ArrayList<>();

    private static class Pantalla {
        final ActivityController<? extends Activity> controlador;
        boolean detenida;

        Pantalla(ActivityController<? extends Activity> controlador) {
            this.controlador = controlador;
        }
    }

    public static void main(String[] args) {
        Result resultado = JUnitCore.runClasses(Dispositivo.class);
        for (Failure fallo : resultado.getFailures()) {
            System.err.println(fallo.getTrace());
        }
        System.exit(resultado.wasSuccessful() ? 0 : 1);
    }

    /**
     * Gets the phone ready: the web service stand-in running and set as the app's URL (one per
     * class loader, so WSFacade always reads the right one), background tasks counted, and the
     * location permission granted as the phone's user would.
     */
    public static synchronized ServicioWebSimulado preparar() throws Exception {
        if (servicio == null) {
            servicio = new ServicioWebSimulado(0);
            System.setProperty("gestionpersonal.ws.url", servicio.getUrl());
        }
        // AsyncTask work runs here on a cached thread pool, so several tasks can run at the same
        // time, unlike Android's default serial executor, which runs them one after another.
        ShadowPausedAsyncTask.overrideExecutor(tarea -> {
            tareasEnCurso.incrementAndGet();
            hilos.execute(() -> {
                try {
                    tarea.run();
                } finally {
                    tareasEnCurso.decrementAndGet();
                }
            });
        });
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        return servicio;
    }

    /** Lets the background tasks and the UI settle. */
    public static void esperar() throws InterruptedException {
        long limite = System.currentTimeMillis() + 30000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        } while ((tareasEnCurso.get() > 0 || !shadowOf(Looper.getMainLooper()).isIdle()) && System.currentTimeMillis() < limite);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A GPS fix at that place. */
    public static void gps(double latitud, double longitud) {
        Location fijo = new Location(LocationManager.GPS_PROVIDER);
        fijo.setLatitude(latitud);
        fijo.setLongitude(longitud);
        fijo.setTime(System.currentTimeMillis());
        LocationManager ubicacion = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(ubicacion).simulateLocation(fijo);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void encender() throws Exception {
        preparar();
        lanzar();
        seguirActividades();
        pintar();
        BufferedReader entrada = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String linea;
        while ((linea = entrada.readLine()) != null) {
            if (linea.trim().isEmpty()) {
                continue;
            }
            System.out.println("> " + linea);
            try {
                ejecutar(linea.trim().split("\\s+", 3));
                seguirActividades();
            } catch (Exception e) {
                System.out.println("error: " + e);
            }
            pintar();
        }
    }

    /** Opens the manifest's launcher activity with the launcher intent, as the app's icon does. */
    private void lanzar() throws ClassNotFoundException {
        Application aplicacion = RuntimeEnvironment.getApplication();
        abrir(aplicacion.getPackageManager().getLaunchIntentForPackage(aplicacion.getPackageName()));
    }

    private Activity arriba() {
        return pila.get(pila.size() - 1).controlador.get();
    }

    private void abrir(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> clase = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        pila.add(new Pantalla(Robolectric.buildActivity(clase, intent).setup()));
    }

    /** A started activity goes on top; a finished one goes away and the one below resumes. */
    private void seguirActividades() throws Exception {
        boolean cambio = true;
        while (cambio) {
            esperar();
            cambio = false;
            Intent siguiente = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Every started intent pushes a new screen whatever its flags or launch mode, and the
            // old screen is stopped before the new one is created. Android may reuse or clear
            // activities according to those flags, and it resumes the new activity before stopping
            // the old one.
            if (siguiente != null) {
                Pantalla actual = pila.get(pila.size() - 1);
                if (!actual.controlador.get().isFinishing()) {
                    actual.controlador.pause().stop();
                    actual.detenida = true;
                }
                abrir(siguiente);
                cambio = true;
                continue;
            }
            for (int i = pila.size() - 1; i >= 0; i--) {
                Pantalla pantalla = pila.get(i);
                if (pantalla.controlador.get().isFinishing()) {
                    if (!pantalla.detenida) {
                        pantalla.controlador.pause().stop();
                    }
                    pantalla.controlador.destroy();
                    pila.remove(i);
                    cambio = true;
                }
            }
            if (cambio && !pila.isEmpty() && pila.get(pila.size() - 1).detenida) {
                pila.get(pila.size() - 1).detenida = false;
                pila.get(pila.size() - 1).controlador.restart().resume();
            }
        }
    }

    private Dialog dialogoAbierto() {
        Dialog dialogo = ShadowDialog.getLatestDialog();
        return dialogo != null && dialogo.isShowing() ? dialogo : null;
    }

    /** The shown view with that id name: the open dialog's first, else the activity's. */
    private View vista(String nombre) {
        Dialog dialogo = dialogoAbierto();
        View vista = dialogo == null ? null : buscar(dialogo.getWindow().getDecorView(), nombre);
        if (vista == null) {
            vista = buscar(arriba().getWindow().getDecorView(), nombre);
        }
        if (vista == null) {
            throw new IllegalArgumentException("no view " + nombre);
        }
        return vista;
    }

    private static View buscar(View vista, String nombre) {
        if (!vista.isShown()) {
            return null;
        }
        if (nombre.equals(nombreId(vista))) {
            return vista;
        }
        if (vista instanceof ViewGroup && !(vista instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                View encontrada = buscar(((ViewGroup) vista).getChildAt(i), nombre);
                if (encontrada != null) {
                    return encontrada;
                }
            }
        }
        return null;
    }

    private static String nombreId(View vista) {
        if (vista.getId() == View.NO_ID) {
            return null;
        }
        try {
            return vista.getResources().getResourceEntryName(vista.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void ejecutar(String[] orden) throws Exception {
        if (pila.isEmpty() != "launch".equals(orden[0])) {
            throw new IllegalStateException(pila.isEmpty() ? "no activity: the app is closed" : "the app is open");
        }
        switch (orden[0]) {
            case "launch":
                lanzar();
                break;
            case "type":
                ((EditText) vista(orden[1])).setText(orden.length > 2 ? orden[2] : "");
                break;
            case "tap":
                vista(orden[1]).performClick();
                break;
            case "select":
                ((Spinner) vista(orden[1])).setSelection(Integer.parseInt(orden[2]));
                break;
            case "pick": {
                View selector = vista(orden[1]);
                String[] partes = orden[2].split("[-:]");
                if (selector instanceof DatePicker) {
                    ((DatePicker) selector).updateDate(Integer.parseInt(partes[0]), Integer.parseInt(partes[1]) - 1, Integer.parseInt(partes[2]));
                } else {
                    ((TimePicker) selector).setCurrentHour(Integer.parseInt(partes[0]));
                    ((TimePicker) selector).setCurrentMinute(Integer.parseInt(partes[1]));
                }
                break;
            }
            case "gps":
                gps(Double.parseDouble(orden[1]), Double.parseDouble(orden[2]));
                break;
            case "longpress-map": {
                final LatLng punto = new LatLng(Double.parseDouble(orden[1]), Double.parseDouble(orden[2]));
                SupportMapFragment mapa = (SupportMapFragment) ((FragmentActivity) arriba()).getSupportFragmentManager()
                        .findFragmentById(vista("map").getId());
                mapa.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        googleMap.pulsacionLarga(punto);
                    }
                });
                break;
            }
            case "menu": {
                Activity actividad = arriba();
                int id = "home".equals(orden[1]) ? android.R.id.home
                        : actividad.getResources().getIdentifier(orden[1], "id", actividad.getPackageName());
                shadowOf(actividad).clickMenuItem(id);
                break;
            }
            case "back": {
                Dialog dialogo = dialogoAbierto();
                if (dialogo != null) {
                    dialogo.onBackPressed();
                } else {
                    arriba().onBackPressed();
                }
                break;
            }
            case "screen":
                break;
            default:
                throw new IllegalArgumentException("unknown command " + orden[0]);
        }
    }

    private void pintar() {
        if (pila.isEmpty()) {
            System.out.println("== no activity: the app is closed");
            return;
        }
        Activity actividad = arriba();
        System.out.println("== " + actividad.getClass().getSimpleName());
        pintar(actividad.getWindow().getDecorView(), "  ");
        Dialog dialogo = dialogoAbierto();
        if (dialogo != null) {
            System.out.println("  -- dialog");
            pintar(dialogo.getWindow().getDecorView(), "    ");
        }
        System.out.flush();
    }

    private static void pintar(View vista, String sangria) {
        if (!vista.isShown()) {
            return;
        }
        String nombre = nombreId(vista);
        if (nombre != null) {
            String texto = "";
            if (vista instanceof Toolbar) {
                texto = String.valueOf(((Toolbar) vista).getTitle());
            } else if (vista instanceof EditText && ((EditText) vista).getError() != null) {
                texto = ((EditText) vista).getText() + " [error: " + ((EditText) vista).getError() + "]";
            } else if (vista instanceof TextView) {
                texto = ((TextView) vista).getText().toString();
            } else if (vista instanceof AdapterView) {
                AdapterView<?> lista = (AdapterView<?>) vista;
                texto = vista instanceof Spinner ? String.valueOf(lista.getSelectedItem()) : "";
                for (int i = 0; i < lista.getCount(); i++) {
                    texto += "\n  [" + i + "] " + lista.getItemAtPosition(i);
                }
            } else if (vista instanceof DatePicker) {
                DatePicker fecha = (DatePicker) vista;
                texto = String.format("%04d-%02d-%02d", fecha.getYear(), fecha.getMonth() + 1, fecha.getDayOfMonth());
            } else if (vista instanceof TimePicker) {
                TimePicker hora = (TimePicker) vista;
                texto = String.format("%02d:%02d", hora.getCurrentHour(), hora.getCurrentMinute());
            }
            if (vista instanceof TextView || vista instanceof AdapterView || vista instanceof DatePicker
                    || vista instanceof TimePicker || vista instanceof Toolbar || vista.hasOnClickListeners()) {
                System.out.println(sangria + nombre + ": " + texto.replace("\n", "\n" + sangria + "  "));
            }
        }
        if (vista instanceof ViewGroup && !(vista instanceof AdapterView) && !(vista instanceof DatePicker) && !(vista instanceof TimePicker)) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                pintar(((ViewGroup) vista).getChildAt(i), sangria);
            }
        }
    }
}
