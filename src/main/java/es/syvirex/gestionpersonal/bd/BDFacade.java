/*
 * Static gateway to the app's local database: every method builds a new BDAdapter from the given
 * Context, opens it, runs one or more adapter calls and closes it before returning, so callers
 * never hold a connection. It covers the company and user records, the master data (delegations
 * with their centres, clocking states, reasons and types), clocking records and a key/value
 * configuration store. actualizaMaestros replaces the current company's master data and stamps the
 * update time, while borrarInformacion wipes the company's data, the user's clockings and the
 * user, and resets the update time.
 */
package es.syvirex.gestionpersonal.bd;

import android.content.Context;

import es.syvirex.gestionpersonal.adapters.BDAdapter;
import es.syvirex.gestionpersonal.subsistemas.CentroCustom;
import es.syvirex.gestionpersonal.subsistemas.ConfiguracionCustom;
import es.syvirex.gestionpersonal.subsistemas.DelegacionCustom;
import es.syvirex.gestionpersonal.subsistemas.EmpresaCustom;
import es.syvirex.gestionpersonal.subsistemas.EstadoFichaje;
import es.syvirex.gestionpersonal.subsistemas.FichajeCustom;
import es.syvirex.gestionpersonal.subsistemas.InformacionMaestrosCustom;
import es.syvirex.gestionpersonal.subsistemas.MotivoFichaje;
import es.syvirex.gestionpersonal.subsistemas.TipoFichaje;
import es.syvirex.gestionpersonal.subsistemas.UsuarioCustom;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.UUID;

public class BDFacade {

    /** ***** **** *** **
     * ** * Métodos para hacer las consultas a la base de datos
     * ** * ***** **** ***/

    public static void borraEmpresa(Context context){
        // Each method opens a fresh adapter and closes it once its calls are done; the same
        // open/close bracket repeats throughout the class.
        BDAdapter mDbHelper = new BDAdapter(context);
        mDbHelper.open();
        // Borro la empresa
        mDbHelper.deleteEmpresa();
        mDbHelper.close();
    }

    public static EmpresaCustom getEmpresa(Context context){
        BDAdapter mDbHelper = new BDAdapter(context);
        mDbHelper.open();
        // The result is read before close so it can be returned after the adapter is released;
        // whatever the adapter gives, including an empty value, passes through unchanged.
        EmpresaCustom empresaCustom = mDbHelper.getEmpresa();
        mDbHelper.close();
        return empresaCustom;
    }

    public static void guardaEmpresa (Context context, EmpresaCustom empresaCustom) {
        BDAdapter mDbHelper = new BDAdapter(context);
        mDbHelper.open();
        // Guardo la empresa
        mDbHelper.createEmpresa(empresaCustom);
        mDbHelper.close();
    }

    /** ***** **** *** **
     * ** * Métodos para hacer las consultas a la base de datos
     * ** * ***** **** ***/

    public static void borraUsuario(Context context){
        BDAdapter mDbHelper = new BDAdapter(context);
        mDbHelper.open();
        // Borro el usuario
        mDbHelper.deleteUsuario();
        mDbHelper.close();
    }

    public static CentroCustom getCentroByIdCentro(Context context, int idEmpresa, UUID idCentro){
        BDAdapter mDbHelper = new BDAdapter(context);
        mDbHelper.open();
        // Busco el Centro por Id
        CentroCustom centroCustom = mDbHelper.getCentroByIdCentro(idEmpresa, idCentro);
        mDbHelper.close();
        return centroCustom;
    }

    /** ***** **** *** **
     * ** * Métodos para usuarios
     * ** * ***** **** ***/

    public static UsuarioCustom getUsuarioCustom(Context context){
        BDAdapter mDbHelper = new BDAdapter(context);
        mDbHelper.open();
        // actualizaMaestros and the selection dialog rely on this stored user to get the company
        // id.
        UsuarioCustom usuarioCustom = mDbHelper.getUsuario();
        mDbHelper.close();
        return usuarioCustom;
    }

    public static void guardaUsuario (Context context, UsuarioCustom usuarioCustom) {
        BDAdapter mDbHelper = new BDAdapter(context);
        mDbHelper.open();
        // Guardo el nuevo usuario
        mDbHelper.createUsuario(usuarioCustom);
        mDbHelper.close();
    }

    /** ***** **** *** **
     * ** * Métodos para hacer las consultas a la base de datos
     * ** * ***** **** ***/

    public static Date getFechaUltimaActualizacion(Context context){
        BDAdapter mDbHelper = new BDAdapter(context);
        mDbHelper.open();
        // The value under this key is written by setFechaUltimaActualizacion and borrarInformacion
        // in the same pattern used to parse it here.
        String fechaString = mDbHelper.getValorByClave("fechaUltimaActualizacion");
        mDbHelper.close();
        // yyyyMMddHHmmssSSS is a four-digit year, then two digits each for month, day, 24-hour
        // hour, minute and second, then three for milliseconds, 17 characters in all.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        try
        {
            return format.parse(fechaString);
        }
        catch(ParseException pe)
        {
            // A stored value that does not match the pattern yields null instead of an exception.
            return null;
        }
    }

    public static void setFechaUltimaActualizacion(Context context, Date date){
        BDAdapter mDbHelper = new BDAdapter(context);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        // The date is formatted before the adapter is opened, then overwrites the value under the
        // key that getFechaUltimaActualizacion reads.
        String fecha = format.format(date);
        mDbHelper.open();
        mDbHelper.setValorByClave("fechaUltimaActualizacion",fecha);
        mDbHelper.close();
    }

    /** ***** **** *** **
     * ** * Métodos para hacer las consultas a la base de datos
     * ** * ***** **** ***/

     public static void actualizaMaestros(Context context, InformacionMaestrosCustom informacionMaestrosCustom){
         // For each master table the company's rows are deleted first and the received ones
         // inserted, so rows missing from the new data are gone afterwards.
         BDAdapter mDbHelper = new BDAdapter(context);
         mDbHelper.open();
         // getUsuarioCustom opens and closes its own adapter while this one stays open; a stored
         // user must exist, since its company id drives every delete below.
         UsuarioCustom usuarioCustom = BDFacade.getUsuarioCustom(context);
         // Borro las delegaciones
         mDbHelper.deleteDelegacionesByIdEmpresa(usuarioCustom.getIdEmpresa());
         // Borro todos los centros
         mDbHelper.deleteCentrosByIdEmpresa(usuarioCustom.getIdEmpresa());
         // Guardo las delegaciones y sus centros
         for (DelegacionCustom delegacionCustom : informacionMaestrosCustom.getDelegacionesCustom()){
             // Each delegation is inserted before its centres, which come nested inside the
             // delegation rather than as a separate list.
             mDbHelper.createDelegacion(delegacionCustom);
             for (CentroCustom centroCustom : delegacionCustom.getCentrosCustom()){
                 mDbHelper.createCentro(centroCustom);
             }
         }

         // Borro los Estados Fichaje
         mDbHelper.deleteEstadosFichajeByIdEmpresa(usuarioCustom.getIdEmpresa());
         for (EstadoFichaje estadoFichaje : informacionMaestrosCustom.getEstadosFichaje()){
             mDbHelper.createEstadoFichaje(estadoFichaje);
         }

         // Borro los Motivos Fichaje
         mDbHelper.deleteMotivosFichajeByIdEmpresa(usuarioCustom.getIdEmpresa());
         for (MotivoFichaje motivoFichaje : informacionMaestrosCustom.getMotivosFichaje()){
             mDbHelper.createMotivoFichaje(motivoFichaje);
         }

         // Borro los Tipos de Fichaje
         mDbHelper.deleteTiposFichajeByIdEmpresa(usuarioCustom.getIdEmpresa());
         for (TipoFichaje tipoFichaje : informacionMaestrosCustom.getTiposFichaje()){
             mDbHelper.createTipoFichaje(tipoFichaje);
         }

         // Compruebo y guardo y/o actualizo las configuraciones
         for (ConfiguracionCustom configuracionCustom : informacionMaestrosCustom.getConfiguraciones()){
            // Configuration keys are updated or created, never deleted: existing keys get the new
            // value, new keys are created, and keys absent from the incoming data keep their old
            // value.
            if(mDbHelper.existeClave(configuracionCustom.getClave())){
                mDbHelper.setValorByClave(configuracionCustom.getClave(), configuracionCustom.getValor());
            }else{
                mDbHelper.createConfiguracion(configuracionCustom);
            }
         }

         // Actualizo la fecha de la última actualización
         BDFacade.setFechaUltimaActualizacion(context, new Date());
         // The update time was already written by setFechaUltimaActualizacion through its own
         // adapter while this one was still open.
         mDbHelper.close();
    }

    /** ***** **** *** **
     * ** * Métodos para acceder a la configuración del sistema
     * ** * ***** **** ***/

    public static String getValorByClave(Context context, String clave){
        BDAdapter mDbHelper = new BDAdapter(context);
        mDbHelper.open();
        // Returns the raw stored string as the adapter gives it; no parsing or default is applied
        // here.
        String valorByClave = mDbHelper.getValorByClave(clave);
        mDbHelper.close();
        return valorByClave;
    }

    /** ***** **** *** **
     * ** * Métodos para hacer las consultas a la base de datos
     * ** * ***** **** ***/

    public static void guardaFichaje(Context context, FichajeCustom fichajeCustom) {
        BDAdapter mDbHelper = new BDAdapter(context);
        mDbHelper.open();
        // Inserts one clocking record; nothing is checked or deduplicated at this level.
        mDbHelper.createFichaje(fichajeCustom);
        mDbHelper.close();
    }

    public static void borraFichaje (Context context, FichajeCustom fichajeCustom) {
        BDAdapter mDbHelper = new BDAdapter(context);
        mDbHelper.open();
        mDbHelper.deleteFichaje(fichajeCustom);
        mDbHelper.close();
    }

    public static FichajeCustom getUltimoFichajeUsuario (Context context, UsuarioCustom usuarioCustom){
        BDAdapter mDbHelper = new BDAdapter(context);
        mDbHelper.open();
        // The adapter query decides which record counts as the user's last one; the result is
        // returned unchanged.
        FichajeCustom fichajeCustom = mDbHelper.getUltimoFichajeUsuario(usuarioCustom);
        mDbHelper.close();
        return fichajeCustom;
    }

    public static ArrayList<DelegacionCustom> getDelegacionesByIdEmpresa (Context context, int idEmpresa){
        BDAdapter mDbHelper = new BDAdapter(context);
        // This empty list is replaced by the adapter's list two lines below, so the method returns
        // exactly what the adapter returns; the same holds for the two list methods that follow.
        ArrayList<DelegacionCustom> delegacionCustomArrayList = new ArrayList<>();
        mDbHelper.open();
        delegacionCustomArrayList = mDbHelper.getDelegacionesByIdEmpresa(idEmpresa);
        mDbHelper.close();
        return delegacionCustomArrayList;
    }

    public static ArrayList<CentroCustom> getCentrosByDelegacion (Context context, int idEmpresa, UUID idDelegacion){
        BDAdapter mDbHelper = new BDAdapter(context);
        ArrayList<CentroCustom> centroCustomArrayList = new ArrayList<>();
        mDbHelper.open();
        centroCustomArrayList = mDbHelper.getCentrosDelegacion(idEmpresa, idDelegacion);
        mDbHelper.close();
        return centroCustomArrayList;
    }

    public static ArrayList<MotivoFichaje> getMotivosFichajeByTipo (Context context, int idEmpresa, int idTipoFichaje){
        BDAdapter mDbHelper = new BDAdapter(context);
        ArrayList<MotivoFichaje> motivoFichajeArrayList = new ArrayList<>();
        mDbHelper.open();
        motivoFichajeArrayList = mDbHelper.getMotivosFichajeByTipo(idEmpresa, idTipoFichaje);
        mDbHelper.close();
        return motivoFichajeArrayList;
    }

    public static void borrarInformacion (Context context){
        BDAdapter mDbHelper = new BDAdapter(context);
        mDbHelper.open();
        // The user is read first because its company id and the user itself are needed for the
        // deletes, and the user row is removed last.
        UsuarioCustom usuarioCustom = mDbHelper.getUsuario();
        // Borramos los datos de la empresa y sus maestros
        mDbHelper.deleteEmpresa();
        mDbHelper.deleteDelegacionesByIdEmpresa(usuarioCustom.getIdEmpresa());
        mDbHelper.deleteCentrosByIdEmpresa(usuarioCustom.getIdEmpresa());
        mDbHelper.deleteTiposFichajeByIdEmpresa(usuarioCustom.getIdEmpresa());
        mDbHelper.deleteEstadosFichajeByIdEmpresa(usuarioCustom.getIdEmpresa());
        mDbHelper.deleteMotivosFichajeByIdEmpresa(usuarioCustom.getIdEmpresa());
        // Borrar todos los fichajes
        mDbHelper.deleteFichajesUsuario(usuarioCustom);
        // Fecha último acceso = 01/01/2010
        GregorianCalendar gcalendar2 = new GregorianCalendar(2010,0,1); // 1 de enero de 2010
        // GregorianCalendar months are zero-based; the date is stored in the same 17-digit format
        // so the next getFechaUltimaActualizacion parses this fixed past moment instead of
        // returning null.
        Date date = gcalendar2.getTime();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String fecha = format.format(date);
        mDbHelper.setValorByClave("fechaUltimaActualizacion", fecha);
        // Borra el usuario actual
        mDbHelper.deleteUsuario();
        mDbHelper.close();
    }

}
