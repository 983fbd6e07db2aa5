/*
 * Asks for a company code, checks it with the web service on a background task, and on success
 * opens the user-validation screen with the returned company. onCreate first reads the stored
 * company and user from the local database. When both are present it goes straight to MainActivity
 * and finishes, so this form is only used until a login has been saved. A button click runs
 * attemptValidarEmpresa, which rejects an empty code locally and otherwise starts
 * ValidarEmpresaTask. The task shows and hides the shared progressBar and picks its message from
 * an integer error code.
 */
package es.syvirex.gestionpersonal.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import es.syvirex.gestionpersonal.R;
import es.syvirex.gestionpersonal.bd.BDFacade;
import es.syvirex.gestionpersonal.exceptions.EmpresaNoEncontradaException;
import es.syvirex.gestionpersonal.subsistemas.EmpresaCustom;
import es.syvirex.gestionpersonal.subsistemas.UsuarioCustom;
import es.syvirex.gestionpersonal.util.MessageManager;
import es.syvirex.gestionpersonal.util.NetWorkManager;
import es.syvirex.gestionpersonal.ws.WSFacade;

public class ValidacionEmpresaActivity extends AppCompatActivity {

    private ProgressBar progressBar;

    private EmpresaCustom empresa;

    private UsuarioCustom usuario;

    // UI references.
    private EditText editTextCodigoEmpresa;

    private Button buttonValidarCodigoEmpresa;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_validacion_empresa);

        // Set up the login form.
        editTextCodigoEmpresa = findViewById(R.id.editTextCodigoEmpresa);

        buttonValidarCodigoEmpresa = findViewById(R.id.buttonValidarCodigoEmpresa);

        progressBar = findViewById(R.id.progress_spinner);

        buttonValidarCodigoEmpresa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptValidarEmpresa();
            }
        });

        // Both values are read from local storage that is only filled after a full user login; if
        // either one is null the user stays on this screen.
        empresa = BDFacade.getEmpresa(getBaseContext());

        usuario = BDFacade.getUsuarioCustom(getBaseContext());

        if (empresa != null && usuario != null) {
            // Calling finish right after starting MainActivity takes this screen off the back
            // stack, so Back from MainActivity does not return to the code form.
            Intent intent = new Intent(getBaseContext(), MainActivity.class);
            startActivity(intent);
            finish();
        }
    }


    private void attemptValidarEmpresa() {
        // Store values at the time of the validation attempt.
        String codigoEmpresa = editTextCodigoEmpresa.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Check for a company code.
        if (TextUtils.isEmpty(codigoEmpresa)) {
            editTextCodigoEmpresa.setError(getString(R.string.mensajeCodigoEmpresaRequerido));
            focusView = editTextCodigoEmpresa;
            cancel = true;
        }

        if (cancel) {
            // focusView is only assigned in the same branch that sets cancel, so it is never null
            // when requestFocus is reached.
            focusView.requestFocus();
        } else {
            // Kick off a background task to validate the company code.
            ValidarEmpresaTask validarEmpresaTask = new ValidarEmpresaTask(ValidacionEmpresaActivity.this, codigoEmpresa);
            // Each click builds a new task, because an AsyncTask instance can only be executed
            // once.
            validarEmpresaTask.execute((Void) null);
        }
    }


    private class ValidarEmpresaTask extends AsyncTask<Void, Void, EmpresaCustom> {

        private Activity actividad;

        // 0: sin error, 1: sin red o codigo de empresa incorrecto, 2: fallo de conexion con el servidor
        private int error = 0;

        private final String mCodigoEmpresa;

        ValidarEmpresaTask(Activity act, String codigoEmpresa) {
            actividad = act;
            mCodigoEmpresa = codigoEmpresa;
        }

        @Override
        protected void onPreExecute() {
            // Cancelling here makes AsyncTask deliver to onCancelled instead of onPostExecute, and
            // that method shows the no-network message. The spinner is still made visible on the
            // next line and is hidden again in onCancelled.
            if (!NetWorkManager.isNetWorkAvailable(actividad)) {
                error = 1;
                this.cancel(true);
            }
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected EmpresaCustom doInBackground(Void... params) {
            // The error field is written on the worker thread and read later in onPostExecute on
            // the UI thread. An unknown company gives 1, the same message as a wrong code, and any
            // other exception gives 2.
            try {
                return WSFacade.validarEmpresa(mCodigoEmpresa);
            } catch (EmpresaNoEncontradaException en) {
                error = 1;
                return null;
            } catch (Exception e) {
                error = 2;
                return null;
            }
        }

        @Override
        protected void onPostExecute(final EmpresaCustom empresa) {
            progressBar.setVisibility(View.INVISIBLE);

            // Error 0 means validarEmpresa returned without throwing. The result is passed under
            // the key "empresa", which ValidacionUsuarioActivity reads back with the same key.
            if (error == 0) {
                // si es correcta la empresa
                Intent intent = new Intent(getBaseContext(), ValidacionUsuarioActivity.class);
                intent.putExtra("empresa", empresa);
                startActivity(intent);
                finish();
            } else {

                if (error == 1) {
                    MessageManager.muestraMensaje(actividad, R.string.mensajeCodigoEmpresaIncorecto);
                }

                if (error == 2) {
                    MessageManager.muestraMensaje(actividad, R.string.serverConnectionFailed);
                }
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Only reached through the cancel in onPreExecute, so the network-unavailable message
            // is the only one shown here.
            progressBar.setVisibility(View.INVISIBLE);
            MessageManager.muestraMensaje(actividad, R.string.redUnavailable);
        }
    }
}
