/*
 * Runs the home screen of the clocking app. onCreate binds the views, reads the stored user once
 * and wires both buttons to open FicharActivity with a TipoFichaje extra. Each onResume starts a
 * new ConsultarFichajesTask: it checks the network on the UI thread, asks WSFacade for the last
 * clocking and the daily list off that thread, and turns any exception into an error code. Back on
 * the UI thread it either fills the label and the list or shows one message. The logout menu item
 * clears local data and hands over to ValidacionEmpresaActivity.
 */
package es.syvirex.gestionpersonal.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import es.syvirex.gestionpersonal.R;
import es.syvirex.gestionpersonal.bd.BDFacade;
import es.syvirex.gestionpersonal.exceptions.EmpresaNoEncontradaException;
import es.syvirex.gestionpersonal.exceptions.UsuarioNoEncontradoException;
import es.syvirex.gestionpersonal.subsistemas.FichajeCustom;
import es.syvirex.gestionpersonal.subsistemas.FichajesDiarioCustom;
import es.syvirex.gestionpersonal.subsistemas.TipoFichaje;
import es.syvirex.gestionpersonal.subsistemas.UsuarioCustom;
import es.syvirex.gestionpersonal.util.MessageManager;
import es.syvirex.gestionpersonal.util.NetWorkManager;
import es.syvirex.gestionpersonal.ws.WSFacade;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Main screen: clock-in and clock-out buttons, the user's last clocking and the worked time of
 * each day, read from the server every time the screen comes back.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Made visible in onPreExecute and hidden again in onPostExecute or onCancelled, so it shows
     * only while a refresh is pending.
     */
    private ProgressBar progressBar;

    /**
     * Read once in onCreate and shared by every refresh task and every clocking intent; nothing
     * here reloads it until the activity is recreated.
     */
    private UsuarioCustom usuario;

    // UI references.
    private Button buttonFicharEntrada;

    private Button buttonFicharSalida;

    private TextView textViewUltimoFichaje;

    private ListView listViewFichajes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        progressBar = findViewById(R.id.progress_spinner);
        buttonFicharEntrada = findViewById(R.id.buttonFicharEntrada);
        buttonFicharSalida = findViewById(R.id.buttonFicharSalida);
        textViewUltimoFichaje = findViewById(R.id.textViewUltimoFichaje);
        listViewFichajes = findViewById(R.id.listViewFichajes);

        // Must be set before onResume, which follows onCreate and hands this user to the refresh
        // task; abrirFichaje also dereferences it.
        usuario = BDFacade.getUsuarioCustom(getBaseContext());

        buttonFicharEntrada.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button itself is passed so that its visible label becomes the TipoFichaje
                // description sent to FicharActivity.
                abrirFichaje(0, buttonFicharEntrada);
            }
        });

        buttonFicharSalida.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                abrirFichaje(1, buttonFicharSalida);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new task is built on every resume because an AsyncTask can be executed only once, so
        // coming back from FicharActivity reloads the data.
        ConsultarFichajesTask consultarFichajesTask = new ConsultarFichajesTask(MainActivity.this, usuario);
        consultarFichajesTask.execute((Void) null);
    }

    /**
     * 0 is entrada and 1 salida, as FicharActivity and DialogAlerta read them.
     */
    private void abrirFichaje(int idTipoFichaje, Button boton) {
        Intent intent = new Intent(getBaseContext(), FicharActivity.class);
        // putExtra only accepts this object if TipoFichaje is Parcelable or Serializable, and it
        // travels under the key tipoFichaje.
        intent.putExtra("tipoFichaje", new TipoFichaje(usuario.getIdEmpresa(), idTipoFichaje, boton.getText().toString()));
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menuCerrarSesion) {
            // Local data is wiped before leaving, and finish drops this screen from the back stack
            // so Back cannot return to the closed session.
            BDFacade.borrarInformacion(getBaseContext());
            Intent intent = new Intent(getBaseContext(), ValidacionEmpresaActivity.class);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Keeps its results in fields. doInBackground writes ultimoFichaje and error, and
     * onPostExecute reads them on the UI thread, which AsyncTask runs after the background work.
     */
    private class ConsultarFichajesTask extends AsyncTask<Void, Void, ArrayList<FichajesDiarioCustom>> {

        private Activity actividad;

        private UsuarioCustom mUsuario;

        private FichajeCustom ultimoFichaje;

        // 0: sin error, 1: sin red o credenciales incorrectas, 2: codigo de empresa incorrecto,
        // 3: fallo de conexion con el servidor
        private int error = 0;

        ConsultarFichajesTask(Activity act, UsuarioCustom usuario) {
            actividad = act;
            mUsuario = usuario;
        }

        @Override
        protected void onPreExecute() {
            // Without a network the task is cancelled before doInBackground runs, so AsyncTask
            // calls onCancelled instead of onPostExecute, and the no-network message comes from
            // there rather than from the error 1 branch.
            if (!NetWorkManager.isNetWorkAvailable(actividad)) {
                error = 1;
                this.cancel(true);
            }
            // Runs even after the cancel; onCancelled hides the bar again.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<FichajesDiarioCustom> doInBackground(Void... params) {
            try {
                // The two calls run in order, so a failure in the first skips the second. Every
                // exception path returns null with a non-zero error.
                ultimoFichaje = WSFacade.getUltimoFichajeServidor(mUsuario);
                return WSFacade.getFichajes(mUsuario, new Date());
            } catch (UsuarioNoEncontradoException en) {
                error = 1;
                return null;
            } catch (EmpresaNoEncontradaException en) {
                error = 2;
                return null;
            } catch (Exception e) {
                error = 3;
                return null;
            }
        }

        @Override
        protected void onPostExecute(final ArrayList<FichajesDiarioCustom> fichajesDiarios) {
            progressBar.setVisibility(View.INVISIBLE);

            // The list is only read when error is 0, since each failing path returned null.
            if (error == 0) {
                if (ultimoFichaje == null) {
                    textViewUltimoFichaje.setText(R.string.sinFichajes);
                } else {
                    // Type id 0 picks the clock-in text and any other id the clock-out text.
                    int texto = ultimoFichaje.getTipoFichaje().getIdTipoFichaje() == 0 ? R.string.textoFichajeEntrada : R.string.textoFichajeSalida;
                    SimpleDateFormat formatoFechaHora = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                    textViewUltimoFichaje.setText(getString(texto) + " " + formatoFechaHora.format(ultimoFichaje.getFechaFichaje()));
                }

                // Una fila por día: la fecha y el tiempo trabajado en horas y minutos
                SimpleDateFormat formatoFecha = new SimpleDateFormat("dd/MM/yyyy");
                ArrayList<String> filas = new ArrayList<String>();
                for (FichajesDiarioCustom dia : fichajesDiarios) {
                    // getHorasTrabajadas is read as milliseconds. For example, 30,600,000 ms gives
                    // 510 minutes, shown as 8 h 30 min, and %02d pads 5 minutes to 05.
                    long minutos = dia.getHorasTrabajadas() / 60000;
                    filas.add(formatoFecha.format(dia.getFecha()) + "   " + String.format("%d h %02d min", minutos / 60, minutos % 60));
                }
                // A new adapter replaces the old list on every successful refresh.
                listViewFichajes.setAdapter(new ArrayAdapter<String>(actividad, android.R.layout.simple_list_item_1, filas));
            } else {

                // At most one of these branches matches, because error holds a single code set in
                // doInBackground.
                if (error == 1) {
                    MessageManager.muestraMensaje(actividad, R.string.mensajeCredencialesIncorrectas);
                }

                if (error == 2) {
                    MessageManager.muestraMensaje(actividad, R.string.mensajeCodigoEmpresaIncorecto);
                }

                if (error == 3) {
                    MessageManager.muestraMensaje(actividad, R.string.serverConnectionFailed);
                }
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            progressBar.setVisibility(View.INVISIBLE);
            MessageManager.muestraMensaje(actividad, R.string.redUnavailable);
        }
    }
}
