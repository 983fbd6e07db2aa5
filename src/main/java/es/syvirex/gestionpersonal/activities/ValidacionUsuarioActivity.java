/*
 * Second login step: takes the company handed over by the company screen, sends the typed user and
 * password to the web service, then asks the service for new master data before opening
 * MainActivity. Two background tasks run one after the other. ValidarUsuarioTask stores the
 * company and user locally on success and then starts ExisteNuevaInformacionTask. If that second
 * task fails or is cancelled, it deletes both again, so the saved pair that lets the company
 * screen skip login remains only after both calls succeed. Both tasks share the activity's
 * progressBar and turn exceptions into integer error codes that select a message.
 */
package es.syvirex.gestionpersonal.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import es.syvirex.gestionpersonal.R;
import es.syvirex.gestionpersonal.bd.BDFacade;
import es.syvirex.gestionpersonal.exceptions.EmpresaNoEncontradaException;
import es.syvirex.gestionpersonal.exceptions.UsuarioNoEncontradoException;
import es.syvirex.gestionpersonal.subsistemas.EmpresaCustom;
import es.syvirex.gestionpersonal.subsistemas.InformacionMaestrosCustom;
import es.syvirex.gestionpersonal.subsistemas.UsuarioCustom;
import es.syvirex.gestionpersonal.util.MessageManager;
import es.syvirex.gestionpersonal.util.NetWorkManager;
import es.syvirex.gestionpersonal.ws.WSFacade;

import java.util.Date;

public class ValidacionUsuarioActivity extends AppCompatActivity {

    private ProgressBar progressBar;

    private EmpresaCustom empresa;

    // UI references.
    private EditText editTextUsuario;

    private EditText editTextContrasena;

    private Button buttonValidarUsuario;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_validacion_usuario);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        progressBar = findViewById(R.id.progress_spinner);

        // ValidacionEmpresaActivity puts the company under the key "empresa"; if the intent has no
        // extras the field stays null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            empresa = (EmpresaCustom) bundle.get("empresa");
        }

        // Set up the login form.
        editTextUsuario = findViewById(R.id.editTextUsuario);
        editTextContrasena = findViewById(R.id.editTextPassword);

        buttonValidarUsuario = findViewById(R.id.buttonValidarUsuario);

        buttonValidarUsuario.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });

    }


    private void attemptLogin() {

        // Store values at the time of the login attempt.
        String usuario = editTextUsuario.getText().toString();
        String contrasena = editTextContrasena.getText().toString();

        // No empty-field check is made here, unlike the company screen, so the credentials go to
        // the service as typed, empty strings included.
        UsuarioCustom usuarioCustom = new UsuarioCustom(empresa.getIdEmpresa(), usuario, contrasena, "", null, null);
        // Kick off a background task to perform the user login attempt.
        ValidarUsuarioTask loginTask = new ValidarUsuarioTask(ValidacionUsuarioActivity.this, usuarioCustom);
        loginTask.execute((Void) null);
    }

    private class ValidarUsuarioTask extends AsyncTask<Void, Void, UsuarioCustom> {

        private Activity actividad;

        private UsuarioCustom mUsuarioCustom = null;

        // 0: sin error, 1: sin red o credenciales incorrectas, 2: fallo de conexion con el servidor
        private int error = 0;

        ValidarUsuarioTask(Activity act, UsuarioCustom usuarioCustom) {
            actividad = act;
            mUsuarioCustom = usuarioCustom;
        }

        @Override
        protected void onPreExecute() {
            // As in the company screen, a missing network cancels the task before the request is
            // made, and onCancelled shows the network message.
            if (!NetWorkManager.isNetWorkAvailable(actividad)) {
                error = 1;
                this.cancel(true);
            }
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected UsuarioCustom doInBackground(Void... params) {
            // UsuarioNoEncontradoException maps to 1 (wrong credentials) and any other exception
            // to 2.
            try {
                return WSFacade.login(mUsuarioCustom);
            } catch (UsuarioNoEncontradoException en) {
                error = 1;
                return null;
            } catch (Exception e) {
                error = 2;
                return null;
            }
        }

        @Override
        protected void onPostExecute(final UsuarioCustom usuario) {
            progressBar.setVisibility(View.INVISIBLE);

            if (error == 0) {
                // These are the two values ValidacionEmpresaActivity.onCreate reads to skip login.
                // They are saved before the master-data check and removed again if that check
                // fails.
                BDFacade.guardaEmpresa(actividad, empresa);
                BDFacade.guardaUsuario(actividad, usuario);

                Date fechaActual = new Date();

                // The stored date of the last master-data update is read here and sent together
                // with the logged-in user to existeNuevaInformacion.
                Date fechaUltimaActualizacion = BDFacade.getFechaUltimaActualizacion(getBaseContext());

                ExisteNuevaInformacionTask existeNuevaInformacionTask = new ExisteNuevaInformacionTask(actividad, usuario, fechaUltimaActualizacion);
                // Because the second task is started from onPostExecute, it only runs after a
                // successful login and after the pair has been saved.
                existeNuevaInformacionTask.execute((Void) null);

            } else {

                if (error == 1) {
                    MessageManager.muestraMensaje(actividad, R.string.mensajeCredencialesIncorrectas);
                }

                if (error == 2) {
                    MessageManager.muestraMensaje(actividad, R.string.serverConnectionFailed);
                }
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // A cancel here happens before anything was saved, so unlike
            // ExisteNuevaInformacionTask nothing has to be deleted.
            progressBar.setVisibility(View.INVISIBLE);
            MessageManager.muestraMensaje(actividad, R.string.redUnavailable);
        }
    }

    /**
     * Asks the service whether new master data exists for the user since the given date, writes
     * any returned data locally and moves on to MainActivity. On any failure it removes the
     * company and user that ValidarUsuarioTask saved.
     */
    private class ExisteNuevaInformacionTask extends AsyncTask<Void, Void, InformacionMaestrosCustom> {

        private Activity actividad;

        private UsuarioCustom mUsuario;

        private Date mFechaUltimaSincronizacion;

        // 0: sin error, 1: sin red o credenciales incorrectas, 2: codigo de empresa incorrecto,
        // 3: fallo de conexion con el servidor
        private int error = 0;

        ExisteNuevaInformacionTask(Activity act, UsuarioCustom usuario, Date fechaUltimaActualizacion) {
            actividad = act;
            mUsuario = usuario;
            mFechaUltimaSincronizacion = fechaUltimaActualizacion;
        }

        @Override
        protected void onPreExecute() {
            if (!NetWorkManager.isNetWorkAvailable(actividad)) {
                error = 1;
                this.cancel(true);
            }
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected InformacionMaestrosCustom doInBackground(Void... params) {
            try {
                // Three failure codes: unknown user gives 1, unknown company gives 2 and any other
                // exception gives 3. Note that 2 means something different here than in
                // ValidarUsuarioTask, where it meant a server failure.
                return WSFacade.existeNuevaInformacion(mUsuario, mFechaUltimaSincronizacion);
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
        protected void onPostExecute(final InformacionMaestrosCustom informacionMaestrosCustom) {
            progressBar.setVisibility(View.INVISIBLE);

            if (error == 0) {
                // A null result without an error means there is nothing to update, and
                // MainActivity still opens.
                if (informacionMaestrosCustom != null) {
                    BDFacade.actualizaMaestros(getBaseContext(), informacionMaestrosCustom);
                }

                Intent intent = new Intent(getBaseContext(), MainActivity.class);
                startActivity(intent);
                finish();
            } else {
                // Deleting both brings back the state in which ValidacionEmpresaActivity.onCreate
                // finds no saved pair, so the next launch asks for the company code again.
                BDFacade.borraEmpresa(actividad);
                BDFacade.borraUsuario(actividad);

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
            // Same cleanup as in the error branch, because the pair was already saved before this
            // task started.
            BDFacade.borraEmpresa(actividad);
            BDFacade.borraUsuario(actividad);
            MessageManager.muestraMensaje(actividad, R.string.redUnavailable);
        }
    }

}
