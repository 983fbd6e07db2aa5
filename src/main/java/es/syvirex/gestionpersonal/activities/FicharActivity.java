/*
 * Records a fichaje (a timestamped entry of a given type) with an optional center, reason and map
 * position, and sends it to the web service. Three picker dialogs report back through the
 * overloaded onComplete callbacks and fill the shared fields that attemptFichar reads. A
 * background thread writes the current time into fechaFichaje every second until the user picks a
 * time manually. GPS fixes, the permission result and a long press on the map all write
 * lastKnownLocation. After the server accepts the record, it replaces the user's last locally
 * stored fichaje.
 */
package es.syvirex.gestionpersonal.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import es.syvirex.gestionpersonal.R;
import es.syvirex.gestionpersonal.bd.BDFacade;
import es.syvirex.gestionpersonal.exceptions.EmpresaNoEncontradaException;
import es.syvirex.gestionpersonal.exceptions.TiempoEmpresaCaducadoException;
import es.syvirex.gestionpersonal.exceptions.UsuarioNoEncontradoException;
import es.syvirex.gestionpersonal.fragments.DialogAlerta;
import es.syvirex.gestionpersonal.fragments.DialogDemoExpirada;
import es.syvirex.gestionpersonal.fragments.DialogSeleccionCentro;
import es.syvirex.gestionpersonal.fragments.DialogSeleccionFecha;
import es.syvirex.gestionpersonal.fragments.DialogSeleccionMotivo;
import es.syvirex.gestionpersonal.subsistemas.CentroCustom;
import es.syvirex.gestionpersonal.subsistemas.DelegacionCustom;
import es.syvirex.gestionpersonal.subsistemas.EmpresaCustom;
import es.syvirex.gestionpersonal.subsistemas.EstadoFichaje;
import es.syvirex.gestionpersonal.subsistemas.FichajeCustom;
import es.syvirex.gestionpersonal.subsistemas.MotivoFichaje;
import es.syvirex.gestionpersonal.subsistemas.TipoFichaje;
import es.syvirex.gestionpersonal.subsistemas.UsuarioCustom;
import es.syvirex.gestionpersonal.util.MessageManager;
import es.syvirex.gestionpersonal.util.NetWorkManager;
import es.syvirex.gestionpersonal.ws.WSFacade;

import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

/**
 * The three onComplete overloads are told apart only by parameter type: (DelegacionCustom,
 * CentroCustom) for the center picker, (MotivoFichaje) for the reason picker and (Date) for the
 * time picker.
 */
public class FicharActivity extends AppCompatActivity implements OnMapReadyCallback, DialogSeleccionCentro.OnCompleteListener, DialogSeleccionMotivo.OnCompleteListener, DialogSeleccionFecha.OnCompleteListener {
    /**
     * Runs RelojRunner. Interrupting it freezes both the on-screen clock and fechaFichaje, which
     * happens in onDestroy and when the user picks a manual time.
     */
    private Thread hiloReloj = null;
    private GoogleMap mMap;
    private TextView textViewHoraFichaje;
    private TextView textViewTextoCentro;
    private TextView textViewCentro;
    private TextView textViewMotivoFichaje;
    /**
     * The time that gets sent. The clock overwrites it with "now" each second until
     * onComplete(Date) stops the clock and stores the chosen time.
     */
    private Date fechaFichaje;
    private FichajeCustom ultimoFichajeBD;
    private TipoFichaje tipoFichaje;
    private MotivoFichaje motivoFichaje;
    /**
     * Reasons for the user's company and the current tipoFichaje, loaded once in onCreate. The
     * first one is preselected.
     */
    private ArrayList<MotivoFichaje> motivosFichaje;
    /**
     * A null value means no position is known; attemptFichar then sends "0" for both coordinates.
     * Written by GPS updates, the permission result and a map long press.
     */
    private Location lastKnownLocation;
    private final static int LOCATION_REQUEST_CODE = 1;
    private LocationListener locationListener;
    private LocationManager locationManager;
    /**
     * Both this and centroFichaje are null when the fichaje has no center. eliminarCentroFichaje
     * returns them to that state.
     */
    private DelegacionCustom delegacionFichaje;
    private CentroCustom centroFichaje;
    private Button buttonFichar;
    private ProgressBar progressBar;
    /**
     * Set once a manual time is chosen and never reset, so from then on fechaCreacion equals
     * fechaFichaje instead of the moment of sending.
     */
    boolean horaFichajeModificada = false;


    private View viewCambiarCentro;
    private View vieweliminarCentro;
    private LinearLayout layoutMotivoFichaje;
    private View viewCambiarMotivo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fichar);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        progressBar = findViewById(R.id.progress_spinner);
        // tipoFichaje comes from the "tipoFichaje" extra. The steps below use it to pick the
        // button label and to filter the reasons.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            tipoFichaje = (TipoFichaje) bundle.get("tipoFichaje");
        }

        textViewHoraFichaje=findViewById(R.id.textViewHoraFichaje);
        textViewTextoCentro = findViewById(R.id.textViewTextoCentro);
        textViewCentro = findViewById(R.id.textViewCentro);
        viewCambiarCentro=findViewById(R.id.imageViewCambiarCentro);
        vieweliminarCentro=findViewById(R.id.imageViewEliminarCentro);
        buttonFichar = findViewById(R.id.buttonGuardarFichaje);

        // Preselects the user's stored center only when the user has a center id and the local
        // database finds that center. delegacionFichaje stays null, so attemptFichar takes the
        // delegation id from the center.
        UsuarioCustom usuarioCustom= BDFacade.getUsuarioCustom(getBaseContext());
        if(usuarioCustom.getIdCentro()!=null) {
            centroFichaje = BDFacade.getCentroByIdCentro(getBaseContext(), usuarioCustom.getIdEmpresa(), usuarioCustom.getIdCentro());
            if(centroFichaje!=null)
                textViewCentro.setText(centroFichaje.getNombreCentro());
        }


        // Id 0 gets the entry label; any other id gets the exit label.
        if ( tipoFichaje.getIdTipoFichaje() == 0) {
            buttonFichar.setText(getResources().getString(R.string.ficharEntrada));
        } else {
            buttonFichar.setText(getResources().getString(R.string.ficharSalida));
        }

        layoutMotivoFichaje=findViewById(R.id.linearLayoutMotivoFichaje);
        motivosFichaje = BDFacade.getMotivosFichajeByTipo(getBaseContext(),usuarioCustom.getIdEmpresa(), tipoFichaje.getIdTipoFichaje());
        textViewMotivoFichaje = findViewById(R.id.textViewMotivo);
        viewCambiarMotivo=findViewById(R.id.imageViewCambiarMotivo);

        // With no reasons for this type, the reason row is hidden and no reason is attached to the
        // record. Otherwise the first reason is preselected and shown.
        if(motivosFichaje.size()==0) {
            layoutMotivoFichaje.setVisibility(View.GONE);
            motivoFichaje=null;
        } else {
            layoutMotivoFichaje.setVisibility(View.VISIBLE);
            motivoFichaje = motivosFichaje.get(0);
            textViewMotivoFichaje.setText(motivoFichaje.getDescripcion());
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The map loads asynchronously. Location tracking only starts in onMapReady, so a tap on
        // the button before then finds lastKnownLocation null and asks for confirmation.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);



        // The label, the center name and the change icon all open the same center picker.
        textViewTextoCentro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cambiarCentroFichaje();
            }
        });

        textViewCentro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cambiarCentroFichaje();
            }
        });

        viewCambiarCentro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cambiarCentroFichaje();
            }
        });

        vieweliminarCentro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eliminarCentroFichaje();
            }
        });

        textViewHoraFichaje.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The time can only be edited when the setting "permitir_establecer_hora_fichaje"
                // exists and Boolean.parseBoolean accepts it (for example "true" or "TRUE"). A
                // missing setting or any other text makes the tap do nothing.
                String valorAjuste= BDFacade.getValorByClave(getBaseContext(),"permitir_establecer_hora_fichaje");
                if(valorAjuste!=null){
                    if(Boolean.parseBoolean(valorAjuste))
                        modificarHoraFichaje();
                }

            }
        });

        buttonFichar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a position, the user must confirm with "Si" before sending; "No" just
                // closes the dialog.
                if(lastKnownLocation==null){
                    AlertDialog.Builder builder = new AlertDialog.Builder(FicharActivity.this);
                    builder.setMessage("No se ha podido obtener la posición, desea fichar sin posición?")
                            .setCancelable(false)
                            .setPositiveButton("Si", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    attemptFichar();
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    attemptFichar();
                }

            }
        });

        layoutMotivoFichaje.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cambiarMotivoFichaje();
            }
        });

        textViewMotivoFichaje.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cambiarMotivoFichaje();
            }
        });

        viewCambiarMotivo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cambiarMotivoFichaje();
            }
        });

        // The clock thread starts last, once all views it writes to are bound.
        RelojRunner runner = new RelojRunner();
        hiloReloj = new Thread(runner);
        hiloReloj.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the clock loop so the thread stops posting updates to a destroyed activity.
        hiloReloj.interrupt();
        // locationManager is only created in onMapReady, so it is null if the map never became
        // ready.
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    public TipoFichaje getTipoFichaje() {
        return tipoFichaje;
    }

    /**
     * The dialog is shown with an empty tag; its result arrives in onComplete(DelegacionCustom,
     * CentroCustom).
     */
    private void cambiarCentroFichaje() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        DialogSeleccionCentro dialog = new DialogSeleccionCentro();
        dialog.show(fragmentManager,"");
    }

    private void cambiarMotivoFichaje() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        DialogSeleccionMotivo dialog = new DialogSeleccionMotivo();
        dialog.show(fragmentManager,"");
    }

    /**
     * With both fields null, attemptFichar sends null ids and names for delegation and center.
     */
    private void eliminarCentroFichaje() {
        delegacionFichaje = null;
        centroFichaje = null;
        textViewCentro.setText(this.getResources().getString(R.string.fichajeSinCentro));
    }

    private void modificarHoraFichaje(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        DialogSeleccionFecha dialog = new DialogSeleccionFecha();
        dialog.show(fragmentManager,"");
    }

    /**
     * Both fields take the dialog's values, but the label is only updated when a center is given.
     */
    @Override
    public void onComplete(DelegacionCustom delegacion, CentroCustom centro) {
        delegacionFichaje = delegacion;
        centroFichaje = centro;
        if (centroFichaje != null) {
            textViewCentro.setText(centro.getNombreCentro());
        }
    }

    @Override
    public void onComplete(MotivoFichaje motivo) {
        motivoFichaje = motivo;
        if (motivoFichaje != null) {
            textViewMotivoFichaje.setText(motivoFichaje.getDescripcion());
        }
    }

    @Override
    public void onComplete(Date fecha) {
        // A null date is ignored and the live clock keeps running.
        if (fecha != null) {
            // The clock is stopped first so it does not overwrite the chosen time on its next
            // tick.
            hiloReloj.interrupt();
            horaFichajeModificada = true;
            fechaFichaje = fecha;

            int hora = fechaFichaje.getHours();
            int min = fechaFichaje.getMinutes();
            int sec = fechaFichaje.getSeconds();

            // Minutes and seconds are padded to two digits but hours are not: 9:05:07 shows as
            // "9:05:07".
            String minStr = String.valueOf(min);
            if(min<10)
                minStr="0"+minStr;

            String secStr = String.valueOf(sec);
            if(sec<10)
                secStr="0"+secStr;

            String reloj = hora + ":" + minStr + ":" + secStr;
            textViewHoraFichaje.setText(reloj);
        }
    }




    @Override
    public void onMapReady(GoogleMap googleMap) {

        // Location tracking is set up here and not in onCreate because the listener and the
        // long-press handler draw on mMap.
        mMap = googleMap;

        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

        // Each GPS fix replaces the stored position and redraws the marker without moving the
        // camera, so the user's pan and zoom are kept.
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                lastKnownLocation = location;
                centreMapOnLocation(location, "", false);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                // salta con el cambio de estado
            }

            @Override
            public void onProviderEnabled(String provider) {
                //  salta cuando se activa un método de localización
            }

            @Override
            public void onProviderDisabled(String provider) {
                // salta cuando se desactiva un método de localización
            }
        };

        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(true);
            //compruebo cada 0 milisegundos, y cada 0 metros de cambio
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);

            // getLastKnownLocation can return null. centreMapOnLocation ignores null, and
            // lastKnownLocation then stays null until the first fix.
            lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            centreMapOnLocation(lastKnownLocation, "", true);
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_FINE_LOCATION)) {

            } else {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_REQUEST_CODE);
            }
        }
        mMap.getUiSettings().setZoomControlsEnabled(true);

        // A long press pins a manual position. GPS updates are removed so later fixes cannot
        // overwrite it, and the map is cleared so only the chosen marker remains.
        mMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                mMap.clear();
                locationManager.removeUpdates(locationListener);
                lastKnownLocation = new Location("");
                lastKnownLocation.setLatitude(latLng.latitude);
                lastKnownLocation.setLongitude(latLng.longitude);
                // The manual location is stamped with the current time, like a real fix would be.
                lastKnownLocation.setTime(new Date().getTime());
                mMap.addMarker(new MarkerOptions().position(latLng).title(FicharActivity.this.getResources().getString(R.string.ubicacionSeleccionada)));
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first grant result is checked. The permission is rechecked before
        // requestLocationUpdates because that call requires it.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
                lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                centreMapOnLocation(lastKnownLocation, "Your Location", true);
            }
        }
    }

    /**
     * Clears every marker, including a manual one, and draws one at the location. A null location
     * leaves the map untouched.
     */
    public void centreMapOnLocation(Location location, String title, boolean cameraMove) {
        if (location != null) {
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            mMap.clear();
            mMap.addMarker(new MarkerOptions().position(latLng).title(title));

            // The camera jumps to zoom level 12 only when cameraMove is true; that holds for the
            // initial fixes, not for the listener's updates.
            if(cameraMove)
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12));
        }
    }

    /**
     * Ticks once per second until interrupted. Sleep clears the interrupt flag when it throws, so
     * the flag is set again to end the loop. Any other exception is swallowed and the loop
     * continues.
     */
    class RelojRunner implements Runnable {

        public void run() {
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    actualizaReloj();
                    Thread.sleep(1000);
                } catch (InterruptedException ex) {
                    Thread.currentThread().interrupt();
                } catch (Exception e) {

                }
            }
        }

    }



    /**
     * The update is posted to the UI thread because it touches a view. Each tick also sets
     * fechaFichaje to now; for example 14:03:09 is stored and shown as "14:03:09".
     */
    public void actualizaReloj() {
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    Date dt = new Date();
                    fechaFichaje = dt;
                    int hours = dt.getHours();
                    int minutes = dt.getMinutes();
                    int seconds = dt.getSeconds();

                    String minStr = String.valueOf(minutes);
                    if(minutes<10)
                        minStr="0"+minStr;

                    String secStr = String.valueOf(seconds);
                    if(seconds<10)
                        secStr="0"+secStr;

                    String curTime = hours + ":" + minStr + ":" + secStr;
                    textViewHoraFichaje.setText(curTime);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Builds the record from the shared fields and hands it to FichajeTask.
     */
    private void attemptFichar() {
        EmpresaCustom empresa = BDFacade.getEmpresa(getBaseContext());
        UsuarioCustom usuarioCustom = BDFacade.getUsuarioCustom(getBaseContext());
        UUID idDelegacion = null;
        String delegacion = null;
        UUID idCentro = null;
        String centro = null;

        if (delegacionFichaje != null) {
            idDelegacion = delegacionFichaje.getIdDelegacion();
            delegacion = delegacionFichaje.getNombreDelegacion();
        }

        // When a center is set, its delegation id replaces the one from delegacionFichaje. The
        // delegation name still comes only from delegacionFichaje.
        if(centroFichaje !=null) {
            idDelegacion = centroFichaje.getIdDelegacion();
            idCentro = centroFichaje.getIdCentro();
            centro = centroFichaje.getNombreCentro();
        }

        FichajeCustom mFichaje = new FichajeCustom();

        if(lastKnownLocation==null){
            mFichaje.setLatitud("0");
            mFichaje.setLongitud("0");
        } else {
            mFichaje.setLatitud(String.valueOf(lastKnownLocation.getLatitude()));
            mFichaje.setLongitud(String.valueOf(lastKnownLocation.getLongitude()));
        }

        mFichaje.setIdDelegacion(idDelegacion);
        mFichaje.setDelegacion(delegacion);

        mFichaje.setIdCentro(idCentro);
        mFichaje.setCentro(centro);

        mFichaje.setFechaFichaje(fechaFichaje);

        // The state is built from the company's id with 0 and "" as its other two values.
        mFichaje.setEstadoFichaje(new EstadoFichaje(empresa.getIdEmpresa(),0,""));
        mFichaje.setTipoFichaje(tipoFichaje);

        // With no reason selected, the record carries no reason.
        if(motivoFichaje!=null){
            mFichaje.setMotivoFichaje(motivoFichaje);
        }

        // Without a manual time, the creation date is the moment of sending. With one, creation
        // and fichaje dates are the same chosen time.
        if(!horaFichajeModificada) {
            mFichaje.setFechaCreacion(new Date());
        } else{
            mFichaje.setFechaCreacion(fechaFichaje);
        }

        mFichaje.setFechaEnvioServidor(new Date());
        mFichaje.setUsuarioCustom(usuarioCustom);

        // The send runs off the UI thread. The result is handled in onPostExecute, or in
        // onCancelled when there is no network.
        FichajeTask fichajeTask = new FichajeTask(this, mFichaje);
        fichajeTask.execute((Void) null);
    }

    /**
     * error codes: 0 none, 1 user not found or no network, 2 company not found, 3 company time
     * expired, 4 any other failure.
     */
    private class FichajeTask extends AsyncTask<Void, Void, Boolean> {
        private int error = 0;
        private FichajeCustom mFichaje;
        private Activity actividad;

        FichajeTask(Activity activity, FichajeCustom fichaje) {
            this.actividad = activity;
            this.mFichaje = fichaje;
        }

        @Override
        protected void onPreExecute() {
            // With no network, the task is cancelled before it starts its work, so onCancelled
            // shows the network message instead of onPostExecute running. The spinner still shows
            // until onCancelled hides it.
            if (!NetWorkManager.isNetWorkAvailable(actividad)) {
                this.error = 1;
                this.cancel(true);
            }
            progressBar.setVisibility(ProgressBar.VISIBLE);

        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean success = false;
            try {
                // On each exception the method returns null and records a nonzero error, so
                // success is non-null whenever error is 0.
                success = WSFacade.fichar(mFichaje);
            } catch (UsuarioNoEncontradoException usuarioException) {
                error = 1;
                return null;
            } catch (EmpresaNoEncontradaException empresaException) {
                error = 2;
                return null;
            } catch (TiempoEmpresaCaducadoException empresaException) {
                error = 3;
                return null;
            } catch (Exception ex) {
                error = 4;
                return null;
            }
            return success;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            progressBar.setVisibility(ProgressBar.INVISIBLE);
            if (error == 0) {
                // The unboxing is reached only when error is 0, where success is never null.
                if (success) {
                    // On success the dialog gets the fichaje's type id and no text; failures use
                    // type 99 with an explicit message.
                    muestraMensajeDialog(mFichaje.getTipoFichaje().getIdTipoFichaje(), null);

                    // Keeps at most one local fichaje per user: the previous last one is deleted
                    // before the new one is saved.
                    FichajeCustom fichajeCustomOld = BDFacade.getUltimoFichajeUsuario(actividad, mFichaje.getUsuarioCustom());
                    if (fichajeCustomOld != null) {
                        BDFacade.borraFichaje(actividad, fichajeCustomOld);
                    }
                    BDFacade.guardaFichaje(actividad, mFichaje);
                } else {
                    muestraMensajeDialog(99,getString(R.string.mensajeFichajeErroneo));
                }
            } else {
                if (error == 1) {
                    muestraMensajeDialog(99,getString(R.string.mensajeCredencialesIncorrectas));
                } else if (error == 2) {
                    muestraMensajeDialog(99,getString(R.string.mensajeCodigoEmpresaIncorecto));
                } else if (error == 3) {
                    // An expired company time shows a dialog that cannot be dismissed with back or
                    // an outside tap.
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    DialogDemoExpirada dialog = new DialogDemoExpirada();
                    dialog.setCancelable(false);
                    dialog.show(fragmentManager, "");
                } else if (error == 4) {
                    muestraMensajeDialog(99,getString(R.string.serverConnectionFailed));
                }
            }
        }

        @Override
        protected void onCancelled() {
            // Also runs for any other cancellation, and shows the network message in that case
            // too.
            super.onCancelled();
            progressBar.setVisibility(ProgressBar.INVISIBLE);
            MessageManager.muestraMensaje(actividad, R.string.redUnavailable);
        }

    }

    /**
     * The dialog reads its content from the "tipoMensaje" and "textoMensaje" arguments.
     * textoMensaje is null for the success message.
     */
    public void muestraMensajeDialog(int tipoMensaje, String textoMensaje){
        FragmentManager fragmentManager = getSupportFragmentManager();
        DialogAlerta dialog = new DialogAlerta();
        dialog.setCancelable(false);
        Bundle arguments = new Bundle();
        arguments.putInt("tipoMensaje",tipoMensaje);
        arguments.putString("textoMensaje",textoMensaje);
        dialog.setArguments(arguments);
        dialog.show(fragmentManager, "");
    }
}
