/*
 * Stores and reads an Android app's local data in one SQLite database: the company, its
 * delegations and work centres, the single signed-in user, the clock-in catalogues (states, types
 * and reasons), key/value settings and clock-in records. A caller builds the adapter with a
 * Context, calls open() before any other method and close() when done, because every query and
 * write goes through the handle that open() sets. Each create method copies a model object's
 * fields into ContentValues and inserts one row. Each read method runs a query, walks the cursor
 * and rebuilds model objects. Every getter except getUltimoFichajeUsuario reads columns by
 * position, so those indices depend on the column order in the CREATE TABLE strings at the end of
 * the class.
 */
package es.syvirex.gestionpersonal.adapters;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import es.syvirex.gestionpersonal.subsistemas.CentroCustom;
import es.syvirex.gestionpersonal.subsistemas.ConfiguracionCustom;
import es.syvirex.gestionpersonal.subsistemas.DelegacionCustom;
import es.syvirex.gestionpersonal.subsistemas.EmpresaCustom;
import es.syvirex.gestionpersonal.subsistemas.EstadoFichaje;
import es.syvirex.gestionpersonal.subsistemas.FichajeCustom;
import es.syvirex.gestionpersonal.subsistemas.MotivoFichaje;
import es.syvirex.gestionpersonal.subsistemas.TipoFichaje;
import es.syvirex.gestionpersonal.subsistemas.UsuarioCustom;

import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

public class BDAdapter {
	/**
	 * Built in open() and closed in close(); it is null until open() runs, so calling close()
	 * first throws NullPointerException.
	 */
	private DatabaseHelper mDbHelper;
	/**
	 * Writable handle shared by every create, delete, update and query method; it is only assigned
	 * in open().
	 */
	private SQLiteDatabase mDb;

	/**
	 * File name and schema version handed to SQLiteOpenHelper, which compares the version with the
	 * one stored in the file to decide between onCreate and onUpgrade.
	 */
	private static final String DATABASE_NAME = "GestionPersonal";
	private static final int DATABASE_VERSION = 1;

	/**
	 * Kept only so open() can build the helper later; the constructor itself touches no database.
	 */
	private final Context mCtx;

	public BDAdapter(Context ctx) {
		this.mCtx = ctx;
	}

	/**
	 * getWritableDatabase creates the database file and runs DatabaseHelper.onCreate the first
	 * time; it returns this so a caller can chain, as in new BDAdapter(ctx).open().
	 */
	public BDAdapter open() throws SQLException {
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Closing the helper closes mDb as well, so no other method may run afterwards until open() is
	 * called again.
	 */
	public void close() {
		mDbHelper.close();
	}

	/*******************************************************************************************************************
	 *   Métodos para modelo Empresa
	 *******************************************************************************************************************/
	
	public long createEmpresa(EmpresaCustom empresa)
	{
		// SQLiteDatabase.insert returns the new row id, or -1 if the insert fails; the Empresa
		// table has no key, so each call adds a row even for an id already stored.
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_EMPRESA_ID_EMPRESA, empresa.getIdEmpresa());
		initialValues.put(KEY_EMPRESA_RAZON, empresa.getRazonSocial());
		return mDb.insert(DATABASE_TABLE_EMPRESA, null, initialValues);
	}

	/**
	 * With a null where clause every row is removed; the result is true when at least one row was
	 * deleted.
	 */
	public boolean deleteEmpresa()
	{
		return mDb.delete(DATABASE_TABLE_EMPRESA, null, null) > 0;
	}

	/**
	 * Returns null on an empty table; a single object is reused across rows, so if several rows
	 * exist the values of the last one win.
	 */
	public EmpresaCustom getEmpresa()
	{
		String sql = "SELECT  * FROM " + DATABASE_TABLE_EMPRESA + " ";
		Cursor cursor = mDb.rawQuery(sql, null);
		EmpresaCustom empresa = null;

		if (cursor.moveToFirst()) {
		   empresa = new EmpresaCustom();
		   do {
			  // Index 0 is idEmpresa and 1 is razonSocial, following CREATE_TABLE_EMPRESA.
			  empresa.setIdEmpresa(cursor.getInt(0));
			  empresa.setRazonSocial(cursor.getString(1));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return empresa;
	}	
	
	/*******************************************************************************************************************
	 *   Métodos para modelo Delegación
	 *******************************************************************************************************************/

	public long createDelegacion(DelegacionCustom delegacion)
	{
		// Ids are UUIDs written as their text form because the column is text; a null id throws
		// NullPointerException before anything is inserted.
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_DELEGACION_ID_EMPRESA, delegacion.getIdEmpresa());
		initialValues.put(KEY_DELEGACION_ID_DELEGACION, delegacion.getIdDelegacion().toString());
		initialValues.put(KEY_DELEGACION_NOMBRE, delegacion.getNombreDelegacion());
		return mDb.insert(DATABASE_TABLE_DELEGACION, null, initialValues);
	}

	public boolean deleteDelegacionesByIdEmpresa(int idEmpresa)
	{
		// The company id is an int, concatenated straight into the where clause; true means at
		// least one delegation was removed.
		return mDb.delete(DATABASE_TABLE_DELEGACION, KEY_DELEGACION_ID_EMPRESA + "=" + idEmpresa, null) > 0;
	}

	/**
	 * Returns an empty list, not null, when the company has no delegations.
	 */
	public ArrayList<DelegacionCustom> getDelegacionesByIdEmpresa(int idEmpresa)
	{
		String sql = "SELECT  * FROM " + DATABASE_TABLE_DELEGACION + " WHERE "
					+ KEY_DELEGACION_ID_EMPRESA + "=" + idEmpresa;

		Cursor cursor = mDb.rawQuery(sql, null);
		DelegacionCustom delegacion;
		ArrayList<DelegacionCustom> delegaciones = new ArrayList<DelegacionCustom>();

		if (cursor.moveToFirst()) {
			do {
			   delegacion = new DelegacionCustom();

			   delegacion.setIdEmpresa(cursor.getInt(0));
			   // Column 1 holds the text written by createDelegacion; UUID.fromString throws
			   // IllegalArgumentException if the text is not a UUID.
			   delegacion.setIdDelegacion(UUID.fromString(cursor.getString(1)));
			   delegacion.setNombreDelegacion(cursor.getString(2));

			   delegaciones.add(delegacion);
			  } while (cursor.moveToNext());
		}
		cursor.close();
		return delegaciones;
	}	

	/*******************************************************************************************************************
	 *   Métodos para modelo Centro
	 *******************************************************************************************************************/

	public long createCentro(CentroCustom centro)
	{
		// Both the delegation and the centre UUID are stored as text, so neither getter may be
		// null here.
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_CENTRO_ID_EMPRESA, centro.getIdEmpresa());
		initialValues.put(KEY_CENTRO_ID_DELEGACION, centro.getIdDelegacion().toString());
		initialValues.put(KEY_CENTRO_ID_CENTRO, centro.getIdCentro().toString());
		initialValues.put(KEY_CENTRO_NOMBRE, centro.getNombreCentro());
		return mDb.insert(DATABASE_TABLE_CENTRO, null, initialValues);
	}

	public boolean deleteCentrosByIdEmpresa(int idEmpresa)
	{
		// Removes every centre of the company regardless of delegation.
		return mDb.delete(DATABASE_TABLE_CENTRO, KEY_CENTRO_ID_EMPRESA + "=" + idEmpresa, null) > 0;
	}

	/**
	 * Returns null when nothing matches; each matching row builds a new object, so with duplicate
	 * rows the last one is returned.
	 */
	public CentroCustom getCentroByIdCentro(int idEmpresa, UUID idCentro)
	{
		// The UUID is quoted because idCentro is a text column; concatenation calls its toString,
		// giving the same form createCentro stored.
		String sql = "SELECT  * FROM " + DATABASE_TABLE_CENTRO + " WHERE "
					 + KEY_CENTRO_ID_EMPRESA + "=" + idEmpresa + " AND " + KEY_CENTRO_ID_CENTRO + " = '" + idCentro + "'";
				
		Cursor cursor = mDb.rawQuery(sql, null);
		CentroCustom centro = null;

		if (cursor.moveToFirst()) {
			do {
				centro = new CentroCustom();
				centro.setIdEmpresa(cursor.getInt(0));
				// Indices 0 to 3 follow CREATE_TABLE_CENTRO: company, delegation, centre, name.
				centro.setIdDelegacion(UUID.fromString(cursor.getString(1)));
				centro.setIdCentro(UUID.fromString(cursor.getString(2)));
				centro.setNombreCentro(cursor.getString(3));							
			} while (cursor.moveToNext());
		}
		cursor.close();
		return centro;
	}	
	
	/**
	 * Filters on company and delegation together; with no match the list is empty.
	 */
	public ArrayList<CentroCustom> getCentrosDelegacion(int idEmpresa, UUID idDelegacion)
	{
		String sql = "SELECT  * FROM " + DATABASE_TABLE_CENTRO + " WHERE "
					+ KEY_CENTRO_ID_EMPRESA + "=" + idEmpresa
					+ " AND " + KEY_CENTRO_ID_DELEGACION + "='" + idDelegacion.toString() + "'";

		Cursor cursor = mDb.rawQuery(sql, null);
		CentroCustom centro;
		ArrayList<CentroCustom> centros = new ArrayList<CentroCustom>();

		if (cursor.moveToFirst()) {
			do {
				centro = new CentroCustom();
				centro.setIdEmpresa(cursor.getInt(0));
				centro.setIdDelegacion(UUID.fromString(cursor.getString(1)));
				centro.setIdCentro(UUID.fromString(cursor.getString(2)));
				centro.setNombreCentro(cursor.getString(3));			   
				centros.add(centro);
			  } while (cursor.moveToNext());
		}
		cursor.close();
		return centros;
	}

	/*******************************************************************************************************************
	 *   Métodos para modelo Usuario
	 *******************************************************************************************************************/

		public long createUsuario(UsuarioCustom usuario)
		{
			// The six columns match CREATE_TABLE_USUARIO in order, which getUsuario relies on when
			// reading by index.
			ContentValues initialValues = new ContentValues();
			initialValues.put(KEY_USUARIO_ID_EMPRESA, usuario.getIdEmpresa());
			initialValues.put(KEY_USUARIO_USUARIO, usuario.getUsuario());
			initialValues.put(KEY_USUARIO_PASS, usuario.getPass());
			initialValues.put(KEY_USUARIO_NOMBRE, usuario.getNombre());
			initialValues.put(KEY_USUARIO_ID_DELEGACION, usuario.getIdDelegacion().toString());
			initialValues.put(KEY_USUARIO_ID_CENTRO, usuario.getIdCentro().toString());

			return mDb.insert(DATABASE_TABLE_USUARIO, null, initialValues);
		}

		public boolean deleteUsuario()
		{
			// Deletes every stored user, not only one, since there is no where clause.
			return mDb.delete(DATABASE_TABLE_USUARIO, null, null) > 0;
		}

		/**
		 * Returns null on an empty table; with several rows the same object is overwritten and the
		 * last row wins.
		 */
		public UsuarioCustom getUsuario()
		{
			String sql = "SELECT * FROM " + DATABASE_TABLE_USUARIO + " ";
			Cursor cursor = mDb.rawQuery(sql, null);
			UsuarioCustom usuario = null;

			if (cursor.moveToFirst()) {
				usuario = new UsuarioCustom();
				do {	
				    usuario.setIdEmpresa(cursor.getInt(0));
				    usuario.setUsuario(cursor.getString(1));
				    // Column 2 is the password column filled from getPass in createUsuario.
				    usuario.setPassword(cursor.getString(2));
				    usuario.setNombre(cursor.getString(3));
				    // Delegation and centre come back as UUIDs parsed from their stored text.
				    usuario.setIdDelegacion(UUID.fromString(cursor.getString(4)));
				    usuario.setIdCentro(UUID.fromString(cursor.getString(5)));					
				} while (cursor.moveToNext());
			}
			cursor.close();
			return usuario;
		}			
			
	/*******************************************************************************************************************
	 *      Métodos para Estados de fichaje
	/*******************************************************************************************************************/


		public boolean deleteEstadosFichajeByIdEmpresa(int idEmpresa)
		{
			// Removes the company's clock-in states; createEstadoFichaje then adds rows one at a
			// time.
			return mDb.delete(DATABASE_TABLE_ESTADOS_FICHAJE, KEY_ESTADO_FICHAJE_ID_EMPRESA + "=" + idEmpresa, null) > 0;
		}	
		
		public long createEstadoFichaje(EstadoFichaje estado)
		{
			// Row layout is company, state id, description, matching CREATE_TABLE_ESTADO_FICHAJE.
			ContentValues initialValues = new ContentValues();
			initialValues.put(KEY_ESTADO_FICHAJE_ID_EMPRESA, estado.getIdEmpresa());
			initialValues.put(KEY_ESTADO_FICHAJE_ID_ESTADO_FICHAJE, estado.getIdEstadoFichaje());
			initialValues.put(KEY_ESTADO_FICHAJE_DESCRIPCION, estado.getDescripcion());			
			return mDb.insert(DATABASE_TABLE_ESTADOS_FICHAJE, null, initialValues);
		}
		
	/*******************************************************************************************************************
	 *      Métodos para Tipos de fichaje
	/*******************************************************************************************************************/
	
		public boolean deleteTiposFichajeByIdEmpresa(int idEmpresa)
		{
			// Deletes the company's clock-in types only; their reasons stay in MotivosFichaje
			// until deleteMotivosFichajeByIdEmpresa runs.
			return mDb.delete(DATABASE_TABLE_TIPOS_FICHAJE, KEY_TIPO_FICHAJE_ID_EMPRESA + "=" + idEmpresa, null) > 0;
		}	
		
		public long createTipoFichaje(TipoFichaje tipo)
		{
			// Row layout is company, type id, description, matching CREATE_TABLE_TIPO_FICHAJE.
			ContentValues initialValues = new ContentValues();
			initialValues.put(KEY_TIPO_FICHAJE_ID_EMPRESA, tipo.getIdEmpresa());
			initialValues.put(KEY_TIPO_FICHAJE_ID_TIPO_FICHAJE, tipo.getIdTipoFichaje());
			initialValues.put(KEY_TIPOS_FICHAJE_DESCRIPCION, tipo.getDescripcion());	
			return mDb.insert(DATABASE_TABLE_TIPOS_FICHAJE, null, initialValues);
		}		
	
	/*******************************************************************************************************************
	 *      Métodos para Motivos de fichaje
	/*******************************************************************************************************************/
	
		public boolean deleteMotivosFichajeByIdEmpresa(int idEmpresa)
		{
			// Deletes every reason of the company across all types.
			return mDb.delete(DATABASE_TABLE_MOTIVOS_FICHAJE, KEY_MOTIVOS_FICHAJE_ID_EMPRESA + "=" + idEmpresa, null) > 0;
		}	
		
		public long createMotivoFichaje(MotivoFichaje motivo)
		{
			// orden is stored so getMotivosFichajeByTipo can sort reasons; the type id links each
			// reason to a row of TiposFichaje.
			ContentValues initialValues = new ContentValues();
			initialValues.put(KEY_MOTIVOS_FICHAJE_ID_EMPRESA, motivo.getIdEmpresa());
			initialValues.put(KEY_MOTIVOS_FICHAJE_ID_TIPO_FICHAJE, motivo.getIdTipoFichaje());
			initialValues.put(KEY_MOTIVOS_FICHAJE_ID_MOTIVO_FICHAJE, motivo.getIdMotivoFichaje());
			initialValues.put(KEY_MOTIVOS_FICHAJE_DESCRIPCION, motivo.getDescripcion());
			initialValues.put(KEY_MOTIVOS_FICHAJE_ORDEN, motivo.getOrden());		
			return mDb.insert(DATABASE_TABLE_MOTIVOS_FICHAJE, null, initialValues);
		}			
	
		
	/*******************************************************************************************************************
	 *      Métodos para Configuración
	/*******************************************************************************************************************/
	
		public Boolean existeClave(String clave)
		{
			// The key is bound through the ? placeholder rather than concatenated; the answer is
			// true when any row has that key.
			String sql = "SELECT valor FROM " + DATABASE_TABLE_CONFIGURACION + " WHERE clave = ? ";
			Cursor cursor = mDb.rawQuery(sql, new String[] { clave }); 	
			if (cursor.moveToFirst()) {
				cursor.close();
				return true;
			} else {
				cursor.close();
				return false;
			}
		}		
		
		public long createConfiguracion(ConfiguracionCustom config) 
		{
			// The Configuracion table has no unique constraint, so inserting a key that already
			// exists adds a second row; existeClave can be checked first.
			ContentValues initialValues = new ContentValues();
			initialValues.put(KEY_CONFIGURACION_CLAVE, config.getClave());
			initialValues.put(KEY_CONFIGURACION_VALOR, config.getValor());
			return mDb.insert(DATABASE_TABLE_CONFIGURACION, null, initialValues);
		}
		
		/**
		 * Returns null when the key is missing; if the key appears more than once, the loop keeps
		 * the last row's value.
		 */
		public String getValorByClave(String clave) 
		{
			String valor = null;
			String sql = "SELECT valor FROM " + DATABASE_TABLE_CONFIGURACION + " WHERE clave = ? ";
			Cursor cursor = mDb.rawQuery(sql, new String[] { clave }); 
					
			if (cursor.moveToFirst()) {
				do {
					valor = cursor.getString(0); 				
				} while (cursor.moveToNext());
			}
			cursor.close();
			return valor;
		}
		
		public void setValorByClave(String clave, String valor) 
		{
			ContentValues values = new ContentValues();
			values.put(KEY_CONFIGURACION_VALOR, valor);
			// Only existing rows are changed: for a missing key nothing is written and the
			// affected-row count is discarded. String.valueOf turns a null key into the text
			// "null".
			mDb.update(DATABASE_TABLE_CONFIGURACION, values, KEY_CONFIGURACION_CLAVE + "=?", new String[] { String.valueOf(clave) });
		}	
		
	/*******************************************************************************************************************
	 *      Métodos para Fichajes
	/*******************************************************************************************************************/
		
		public long createFichaje(FichajeCustom fichaje) 
		{
			// Dates are stored as the text of their millisecond value, e.g. a Date of 1000 ms
			// becomes "1000"; getFechaFichaje, getFechaCreacion and getUsuarioCustom must be
			// non-null or this throws.
			ContentValues initialValues = new ContentValues();
			initialValues.put(KEY_FICHAJES_LATITUD, fichaje.getLatitud());
			initialValues.put(KEY_FICHAJES_LONGITUD, fichaje.getLongitud());
			initialValues.put(KEY_FICHAJES_DELEGACION, fichaje.getDelegacion());
			initialValues.put(KEY_FICHAJES_CENTRO, fichaje.getCentro());
			initialValues.put(KEY_FICHAJES_FECHA_FICHAJE, String.valueOf(fichaje.getFechaFichaje().getTime()));
			// A null state, type or reason leaves its column NULL instead of writing an id.
			if (fichaje.getEstadoFichaje() != null) {
				initialValues.put(KEY_FICHAJES_ID_ESTADO_FICHAJE, fichaje.getEstadoFichaje().getIdEstadoFichaje());	
			}
			if (fichaje.getTipoFichaje() != null) {
				initialValues.put(KEY_FICHAJES_ID_TIPO_FICHAJE, fichaje.getTipoFichaje().getIdTipoFichaje());	
			}				
			if (fichaje.getMotivoFichaje() != null) {
				initialValues.put(KEY_FICHAJES_ID_MOTIVO_FICHAJE, fichaje.getMotivoFichaje().getIdMotivoFichaje());	
			}	
			initialValues.put(KEY_FICHAJES_FECHA_CREACION, String.valueOf(fichaje.getFechaCreacion().getTime()));
			// A record with no send date is stored as an empty string, which
			// getUltimoFichajeUsuario checks to leave the send date unset.
			initialValues.put(KEY_FICHAJES_FECHA_ENVIO_SERVIDOR, 
					fichaje.getFechaEnvioServidor() != null ? String.valueOf(fichaje.getFechaEnvioServidor().getTime()) : "");
			// Company and user name come from the attached user, and are the two values later used
			// to look the user's records up.
			initialValues.put(KEY_FICHAJES_ID_EMPRESA, fichaje.getUsuarioCustom().getIdEmpresa());				
			initialValues.put(KEY_FICHAJES_USUARIO, fichaje.getUsuarioCustom().getUsuario());			
			return mDb.insert(DATABASE_TABLE_FICHAJES, null, initialValues);
		}
		
		public boolean deleteFichaje(FichajeCustom fichaje)
		{
			// Matches the autoincrement id, so it only removes a record that was read back from
			// the table with its id set.
			return mDb.delete(DATABASE_TABLE_FICHAJES, "id=" + fichaje.getId(), null) > 0;
		}	
		
		public boolean deleteFichajesUsuario(UsuarioCustom usuario)
		{
			// The company id is an int concatenated into the clause while the user name is bound
			// as a parameter; true when at least one record went.
			return mDb.delete(DATABASE_TABLE_FICHAJES, 
					KEY_FICHAJES_ID_EMPRESA + "=" + usuario.getIdEmpresa() +
				    " AND " + KEY_FICHAJES_USUARIO + "=?", new String[] { String.valueOf(usuario.getUsuario()) }) > 0;
		}
		
		/**
		 * Returns null when the user has no records; ORDER BY ID DESC puts the highest
		 * autoincrement id, the most recently inserted row, first, and only that row is read.
		 */
		public FichajeCustom getUltimoFichajeUsuario(UsuarioCustom usuario)
		{
			String sql = "  SELECT * " +
			             "           FROM " + DATABASE_TABLE_FICHAJES + " " +
					     "    WHERE " + KEY_FICHAJES_ID_EMPRESA + " = " + usuario.getIdEmpresa() +
					     "    AND " + KEY_FICHAJES_USUARIO + " = ?" +  
					     "    ORDER BY ID DESC ";
												
			Cursor cursor = mDb.rawQuery(sql, new String[] { String.valueOf(usuario.getUsuario()) });
			long fechaEnvio;
			String fechaEnvioServidor;
			FichajeCustom fichaje = null;
			
			if (cursor.moveToFirst()) {
			
				// Columns are looked up by name here; idEmpresa is read once and copied into every
				// nested object built below.
				final int idEmpresa = cursor.getInt(cursor.getColumnIndex(KEY_FICHAJES_ID_EMPRESA));	
				fichaje = new FichajeCustom();
				fichaje.setId(cursor.getInt(cursor.getColumnIndex(KEY_FICHAJES_ID)));
				fichaje.setLatitud(cursor.getString(cursor.getColumnIndex(KEY_FICHAJES_LATITUD)));
				fichaje.setLongitud(cursor.getString(cursor.getColumnIndex(KEY_FICHAJES_LONGITUD)));
				
				fichaje.setDelegacion(cursor.getString(cursor.getColumnIndex(KEY_FICHAJES_DELEGACION)));
				fichaje.setCentro(cursor.getString(cursor.getColumnIndex(KEY_FICHAJES_CENTRO)));
				
				// The text is parsed back to milliseconds, so a stored "1000" becomes a Date 1000
				// ms after the epoch.
				long fechaFichaje = Long.valueOf(cursor.getString(cursor.getColumnIndex(KEY_FICHAJES_FECHA_FICHAJE)));
				fichaje.setFechaFichaje(new Date(fechaFichaje));
				
				// The nested state, type and reason carry only the company and their ids;
				// descriptions are not loaded from their catalogue tables.
				EstadoFichaje estadoFichaje = new EstadoFichaje();
				estadoFichaje.setIdEmpresa(idEmpresa);
				estadoFichaje.setIdEstadoFichaje(cursor.getInt(cursor.getColumnIndex(KEY_FICHAJES_ID_ESTADO_FICHAJE)));
				fichaje.setEstadoFichaje(estadoFichaje);
				
				TipoFichaje tipoFichaje = new TipoFichaje();
				tipoFichaje.setIdEmpresa(idEmpresa);
				tipoFichaje.setIdTipoFichaje(cursor.getInt(cursor.getColumnIndex(KEY_FICHAJES_ID_TIPO_FICHAJE)));
				fichaje.setTipoFichaje(tipoFichaje);
				
				MotivoFichaje motivoFichaje = new MotivoFichaje();
				motivoFichaje.setIdEmpresa(idEmpresa);
				// The reason's type id is taken from the record's own type column, since the
				// Fichajes table keeps no separate type for the reason.
				motivoFichaje.setIdTipoFichaje(cursor.getInt(cursor.getColumnIndex(KEY_FICHAJES_ID_TIPO_FICHAJE)));
				motivoFichaje.setIdMotivoFichaje(cursor.getInt(cursor.getColumnIndex(KEY_FICHAJES_ID_MOTIVO_FICHAJE)));
				fichaje.setMotivoFichaje(motivoFichaje);
				
				long fechaCreacion = Long.valueOf(cursor.getString(cursor.getColumnIndex(KEY_FICHAJES_FECHA_CREACION)));
				fichaje.setFechaCreacion(new Date(fechaCreacion));
		
				fechaEnvioServidor = cursor.getString(cursor.getColumnIndex(KEY_FICHAJES_FECHA_ENVIO_SERVIDOR)); 					
				// An empty or blank value means the record has no send date, so
				// setFechaEnvioServidor is skipped and that field keeps the value the
				// FichajeCustom constructor gives it.
				if (!fechaEnvioServidor.trim().equals("")) {
					fechaEnvio = Long.valueOf(fechaEnvioServidor); 
					fichaje.setFechaEnvioServidor(new Date(fechaEnvio));
				}
				
				// The user is rebuilt with only company and user name; the other user fields are
				// not stored in Fichajes.
				UsuarioCustom usuarioCustom = new UsuarioCustom();
				
				usuarioCustom.setIdEmpresa(idEmpresa);
				usuarioCustom.setUsuario(cursor.getString(cursor.getColumnIndex(KEY_FICHAJES_USUARIO)));
				
				fichaje.setUsuarioCustom(usuarioCustom);
			} 
			cursor.close();
			return fichaje;
		}
		
		
		
	/*******************************************************************************************************************
	 *         Métodos para consulta de motivos
	/*******************************************************************************************************************/
		
		public ArrayList<MotivoFichaje> getMotivosFichajeByTipo(int idEmpresa, int idTipoFichaje)
		{
			// Sorting by orden ascending means reasons stored with orden 3, 1, 2 come back in the
			// order 1, 2, 3; an empty list is returned when the type has none.
			String sql = "SELECT  * FROM " + DATABASE_TABLE_MOTIVOS_FICHAJE + " WHERE "
						 + KEY_MOTIVOS_FICHAJE_ID_EMPRESA + "=" + idEmpresa
						 + " AND " + KEY_MOTIVOS_FICHAJE_ID_TIPO_FICHAJE + "=" + idTipoFichaje
						 + " ORDER BY " + KEY_MOTIVOS_FICHAJE_ORDEN + " ASC";
			
			Cursor cursor = mDb.rawQuery(sql, null);
			MotivoFichaje motivo;
			ArrayList<MotivoFichaje> motivos = new ArrayList<MotivoFichaje>();

			if (cursor.moveToFirst()) {
				do {
				   motivo = new MotivoFichaje();
		
				   // Indices 0 to 4 follow CREATE_TABLE_MOTIVO_FICHAJE: company, type, reason,
				   // description, order.
				   motivo.setIdEmpresa(cursor.getInt(0));
				   motivo.setIdTipoFichaje(cursor.getInt(1));
				   motivo.setIdMotivoFichaje(cursor.getInt(2));
				   motivo.setDescripcion(cursor.getString(3));
				   motivo.setOrden(cursor.getInt(4));
				   
				   motivos.add(motivo);
				  } while (cursor.moveToNext());		   
			}
			cursor.close();
			return motivos;
		}			

	/*******************************************************************************************************************
	 *         Creación de la BBDD
	/*******************************************************************************************************************/

	private static class DatabaseHelper extends SQLiteOpenHelper {
		/**
		 * Passes the shared name and version so every adapter opens the same database file.
		 */
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		/**
		 * SQLiteOpenHelper calls this only when the database file does not exist yet.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {

			db.execSQL(CREATE_TABLE_EMPRESA);

			db.execSQL(CREATE_TABLE_DELEGACION);

			db.execSQL(CREATE_TABLE_CENTRO);

			db.execSQL(CREATE_TABLE_USUARIO);
					
			db.execSQL(CREATE_TABLE_ESTADO_FICHAJE);
			db.execSQL(CREATE_TABLE_TIPO_FICHAJE);
			db.execSQL(CREATE_TABLE_MOTIVO_FICHAJE);
			
			db.execSQL(CREATE_TABLE_CONFIGURACION);
			
			db.execSQL(CREATE_TABLE_FICHAJES);
			
			// The seed row must come after CREATE_TABLE_CONFIGURACION, since it inserts into that
			// table.
			db.execSQL(INITIALIZE_TABLE_CONFIGURACION);
					
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}
	}

	/*******************************************************************************************************************
	 *         Datos para la creación de la BBDD
	/*******************************************************************************************************************/

	private static final String KEY_EMPRESA_ID_EMPRESA = "idEmpresa";
	/**
	 * Column names are shared by the inserts, the where clauses and the CREATE strings, and
	 * several tables reuse "idEmpresa"; changing one name here changes every place that uses it.
	 */
	private static final String KEY_EMPRESA_RAZON = "razonSocial";

	private static final String DATABASE_TABLE_EMPRESA = "Empresa";
	
	//Delegación
	private static final String KEY_DELEGACION_ID_EMPRESA = "idEmpresa";
	private static final String KEY_DELEGACION_ID_DELEGACION = "idDelegacion";
	private static final String KEY_DELEGACION_NOMBRE = "nombreDelegacion";

	private static final String DATABASE_TABLE_DELEGACION = "Delegacion";

	//Centro
	private static final String KEY_CENTRO_ID_EMPRESA = "idEmpresa";
	private static final String KEY_CENTRO_ID_DELEGACION = "idDelegacion";
	private static final String KEY_CENTRO_ID_CENTRO = "idCentro";
	private static final String KEY_CENTRO_NOMBRE = "nombreCentro";

	private static final String DATABASE_TABLE_CENTRO = "Centro";

	//Usuario
	private static final String KEY_USUARIO_ID_EMPRESA = "idEmpresa";
	private static final String KEY_USUARIO_USUARIO = "usuario";
	private static final String KEY_USUARIO_PASS = "password";
	private static final String KEY_USUARIO_NOMBRE = "nombre";
	private static final String KEY_USUARIO_ID_DELEGACION = "idDelegacion";
	private static final String KEY_USUARIO_ID_CENTRO = "idCentro";

	private static final String DATABASE_TABLE_USUARIO = "Usuario";


	//Estado fichaje
	private static final String KEY_ESTADO_FICHAJE_ID_EMPRESA = "idEmpresa";
	private static final String KEY_ESTADO_FICHAJE_ID_ESTADO_FICHAJE = "idEstadoFichaje";
	private static final String KEY_ESTADO_FICHAJE_DESCRIPCION = "descripcion";

	private static final String DATABASE_TABLE_ESTADOS_FICHAJE = "EstadosFichaje";

	
	//Tipo fichaje
	private static final String KEY_TIPO_FICHAJE_ID_EMPRESA = "idEmpresa";
	private static final String KEY_TIPO_FICHAJE_ID_TIPO_FICHAJE = "idTipoFichaje";	
	private static final String KEY_TIPOS_FICHAJE_DESCRIPCION = "descripcion";

	private static final String DATABASE_TABLE_TIPOS_FICHAJE = "TiposFichaje";
	
	//Motivos fichaje
	private static final String KEY_MOTIVOS_FICHAJE_ID_EMPRESA = "idEmpresa";
	private static final String KEY_MOTIVOS_FICHAJE_ID_TIPO_FICHAJE = "idTipoFichaje";
	private static final String KEY_MOTIVOS_FICHAJE_ID_MOTIVO_FICHAJE = "idMotivoFichaje";
	private static final String KEY_MOTIVOS_FICHAJE_DESCRIPCION = "descripcion";
	private static final String KEY_MOTIVOS_FICHAJE_ORDEN = "orden";
	private static final String DATABASE_TABLE_MOTIVOS_FICHAJE = "MotivosFichaje";
	
	//Configuración
	private static final String KEY_CONFIGURACION_CLAVE = "clave";
	private static final String KEY_CONFIGURACION_VALOR = "valor";
	/**
	 * Key/value table read and written through existeClave, createConfiguracion, getValorByClave
	 * and setValorByClave.
	 */
	private static final String DATABASE_TABLE_CONFIGURACION = "Configuracion";

	//Fichaje
	private static final String KEY_FICHAJES_ID = "id";		
	/**
	 * Latitude and longitude go into text columns, as do the delegation and centre of the record.
	 */
	private static final String KEY_FICHAJES_LATITUD = "latitud";		
	private static final String KEY_FICHAJES_LONGITUD = "longitud";
	private static final String KEY_FICHAJES_DELEGACION = "delegacion";
	private static final String KEY_FICHAJES_CENTRO = "centro";
	/**
	 * Both date columns and the send date hold the text of a millisecond value, or an empty string
	 * for an unsent record.
	 */
	private static final String KEY_FICHAJES_FECHA_FICHAJE = "fechaFichaje";
	private static final String KEY_FICHAJES_ID_ESTADO_FICHAJE = "idEstadoFichaje";	
	private static final String KEY_FICHAJES_ID_TIPO_FICHAJE = "idTipoFichaje";
	private static final String KEY_FICHAJES_ID_MOTIVO_FICHAJE = "idMotivoFichaje";		
	private static final String KEY_FICHAJES_FECHA_CREACION = "fechaCreacion";
	private static final String KEY_FICHAJES_FECHA_ENVIO_SERVIDOR = "fechaEnvioServidor";
	private static final String KEY_FICHAJES_ID_EMPRESA = "idEmpresa";			
	private static final String KEY_FICHAJES_USUARIO = "usuario";	
	private static final String DATABASE_TABLE_FICHAJES = "Fichajes";

	
	/**
	 * No table except Fichajes declares a primary key or unique constraint, so duplicate rows are
	 * possible in all of them.
	 */
	private static final String CREATE_TABLE_EMPRESA =
			"CREATE TABLE " + DATABASE_TABLE_EMPRESA + " (   "
			+ KEY_EMPRESA_ID_EMPRESA + " integer,  " 
			+ KEY_EMPRESA_RAZON + " text" 
			+ " );";

	private static final String CREATE_TABLE_DELEGACION =
			"CREATE TABLE " + DATABASE_TABLE_DELEGACION + " (           "
					+ KEY_DELEGACION_ID_EMPRESA + " integer,         " 
					+ KEY_DELEGACION_ID_DELEGACION + " text,         " 
					+ KEY_DELEGACION_NOMBRE + " text" 
					+ " );  ";

	private static final String CREATE_TABLE_CENTRO =
			"CREATE TABLE " + DATABASE_TABLE_CENTRO + " (           "
					+ KEY_CENTRO_ID_EMPRESA + " integer,     " 
					+ KEY_CENTRO_ID_DELEGACION + " text,     "
					+ KEY_CENTRO_ID_CENTRO + " text,         "
					+ KEY_CENTRO_NOMBRE + " text" 
					+ " );  ";

	private static final String CREATE_TABLE_USUARIO =
			"CREATE TABLE " + DATABASE_TABLE_USUARIO + " (   "
			+ KEY_USUARIO_ID_EMPRESA + " integer,  " 
			+ KEY_USUARIO_USUARIO + " text,  "
			+ KEY_USUARIO_PASS + " text,  "
			+ KEY_USUARIO_NOMBRE + " text, "
			+ KEY_USUARIO_ID_DELEGACION + " text, "
			+ KEY_USUARIO_ID_CENTRO + " text"
			+ ");   ";
	
	private static final String CREATE_TABLE_ESTADO_FICHAJE =
			"CREATE TABLE " + DATABASE_TABLE_ESTADOS_FICHAJE + " (   "
			+ KEY_ESTADO_FICHAJE_ID_EMPRESA + " integer,  " 
			+ KEY_ESTADO_FICHAJE_ID_ESTADO_FICHAJE + " integer,  "
			+ KEY_ESTADO_FICHAJE_DESCRIPCION + " text"
			+ ");    ";
	
	private static final String CREATE_TABLE_TIPO_FICHAJE =
			"CREATE TABLE " + DATABASE_TABLE_TIPOS_FICHAJE + " (   "
			+ KEY_TIPO_FICHAJE_ID_EMPRESA + " integer,  " 
			+ KEY_TIPO_FICHAJE_ID_TIPO_FICHAJE + " integer,  "
			+ KEY_TIPOS_FICHAJE_DESCRIPCION + " text"
			+ ");    ";
	
	private static final String CREATE_TABLE_MOTIVO_FICHAJE =
			"CREATE TABLE " + DATABASE_TABLE_MOTIVOS_FICHAJE + " (       "
			+ KEY_MOTIVOS_FICHAJE_ID_EMPRESA + " integer,         " 
			+ KEY_MOTIVOS_FICHAJE_ID_TIPO_FICHAJE + " integer,     "
			+ KEY_MOTIVOS_FICHAJE_ID_MOTIVO_FICHAJE + " integer,   "
			+ KEY_MOTIVOS_FICHAJE_DESCRIPCION + " text,          "
			+ KEY_MOTIVOS_FICHAJE_ORDEN + " integer"
			+ ");          ";

	private static final String CREATE_TABLE_CONFIGURACION =
			"CREATE TABLE " + DATABASE_TABLE_CONFIGURACION + " (   "
			+ KEY_CONFIGURACION_CLAVE + " text,    " 
			+ KEY_CONFIGURACION_VALOR + " text"
			+ " ); ";
	
	/**
	 * Seeds the single row with key fechaUltimaActualizacion when the tables are created; values
	 * are given by position, key first and value second, matching CREATE_TABLE_CONFIGURACION.
	 */
	private static final String INITIALIZE_TABLE_CONFIGURACION =
			" INSERT INTO " + DATABASE_TABLE_CONFIGURACION + " VALUES (  'fechaUltimaActualizacion' , '20100101010000000' );";
	
	/**
	 * The id column is an autoincrement primary key, which gives deleteFichaje a row to match and
	 * getUltimoFichajeUsuario its newest-first order.
	 */
	private static final String CREATE_TABLE_FICHAJES =
			"CREATE TABLE " + DATABASE_TABLE_FICHAJES + " (            "
			+ KEY_FICHAJES_ID + " integer primary key autoincrement,   "			
			+ KEY_FICHAJES_LATITUD + " text,             "
			+ KEY_FICHAJES_LONGITUD + " text,            "
			+ KEY_FICHAJES_DELEGACION + " text,          "
			+ KEY_FICHAJES_CENTRO + " text,              "
			+ KEY_FICHAJES_FECHA_FICHAJE + " text,        "
			+ KEY_FICHAJES_ID_ESTADO_FICHAJE + " integer,  "
			+ KEY_FICHAJES_ID_TIPO_FICHAJE + " integer,    "
			+ KEY_FICHAJES_ID_MOTIVO_FICHAJE + " integer,  "
			+ KEY_FICHAJES_FECHA_CREACION + " text,       "
			+ KEY_FICHAJES_FECHA_ENVIO_SERVIDOR + " text,  "
			+ KEY_FICHAJES_ID_EMPRESA + " integer,        "
			+ KEY_FICHAJES_USUARIO + " text"
			+ ");           ";
	
}
