/*
 * Calls a remote JSON web service over HTTP to validate a company, log in, clock in or out, and
 * read clocking records and master-data updates. Each public static method builds its own
 * HttpClient and Gson, sends one GET or POST to QUERY_URL plus a path, and reads the whole body
 * with inputStreamToString. On status 200 it maps the JSON with Gson into a model class. On any
 * failure it re-reads the body as an ErrorJSON and turns its tipoError code into
 * UsuarioNoEncontradoException (0), EmpresaNoEncontradaException (1) or
 * TiempoEmpresaCaducadoException (3), depending on the method, and otherwise rethrows the original
 * exception.
 */
package es.syvirex.gestionpersonal.ws;

import android.net.Uri;

import com.google.gson.Gson;

import es.syvirex.gestionpersonal.error.ErrorJSON;
import es.syvirex.gestionpersonal.exceptions.EmpresaNoEncontradaException;
import es.syvirex.gestionpersonal.exceptions.TiempoEmpresaCaducadoException;
import es.syvirex.gestionpersonal.exceptions.UsuarioNoEncontradoException;
import es.syvirex.gestionpersonal.subsistemas.EmpresaCustom;
import es.syvirex.gestionpersonal.subsistemas.FichajeCustom;
import es.syvirex.gestionpersonal.subsistemas.FichajesDiarioCustom;
import es.syvirex.gestionpersonal.subsistemas.InformacionMaestrosCustom;
import es.syvirex.gestionpersonal.subsistemas.UsuarioCustom;
import es.syvirex.gestionpersonal.util.GsonHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WSFacade {

	/**
	 * Base address taken from the system property gestionpersonal.ws.url when set, else a fixed
	 * default; endpoint paths are appended with no separator, so the value has to end in "/".
	 */
	private static final String QUERY_URL = System.getProperty("gestionpersonal.ws.url", "http://203.0.113.10/ws_gestionpersonaldemo/GestionPersonalWCF.Service.svc/");

	/**
	 * Both limits are in milliseconds, so connecting, and each wait for socket data, give up after
	 * 20 seconds.
	 */
	private static final int CONN_TIMEOUT = 20000;
	private static final int SOCKET_TIMEOUT = 20000;

	/**
	 * Builds a new parameter set on each call; validarEmpresa, getFichajes,
	 * getUltimoFichajeServidor and existeNuevaInformacion pass it to their clients, while login
	 * and fichar build their clients without it.
	 */
	private static HttpParams getHttpParams() {
		HttpParams httpParameters;
		httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, CONN_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParameters, SOCKET_TIMEOUT);
		return httpParameters;
	}

	/**
	 * Reads the stream to its end with the platform default charset; readLine drops line
	 * terminators, so a body "{\n\"a\":1\n}" comes back as "{\"a\":1}".
	 */
	private static String inputStreamToString(InputStream inputStream)
			throws IOException {
		StringBuilder respuesta = new StringBuilder();
		BufferedReader br = new BufferedReader(new InputStreamReader(
				inputStream));
		String linea = null;
		try {
			while ((linea = br.readLine()) != null) {
				respuesta.append(linea);
			}
		} catch (IOException ioe) {
			throw ioe;
		}
		return respuesta.toString();

	}

	/**
	 * @throws EmpresaNoEncontradaException 
	 */
	public static EmpresaCustom validarEmpresa(String codigoEmpresa) throws Exception, EmpresaNoEncontradaException, IOException, JSONException {
	
		HttpClient httpClient = new DefaultHttpClient(getHttpParams());
		Gson gson = GsonHelper.createWcfGson();
		String responseStr = "";
		HttpGet request =null;
		try{
			request = new HttpGet(QUERY_URL + "ValidarEmpresa/" + codigoEmpresa);
			HttpResponse response = httpClient.execute(request);
			
			// The body is read before the status is checked so the catch block has it to parse as
			// an ErrorJSON when the status is not 200.
			responseStr = inputStreamToString(response.getEntity().getContent());
			
			if (response.getStatusLine().getStatusCode() == 200) {
				// Parsing into a JSONObject first makes a body that is not a JSON object fail with
				// JSONException, which then goes through the same error mapping.
				JSONObject jsonResponse = new JSONObject(responseStr);
				String jsonStr = jsonResponse.toString();
				return gson.fromJson(jsonStr, EmpresaCustom.class);
			}else{
				// This bare Exception only sends non-200 answers into the catch block, where the
				// body decides which exception leaves the method.
				throw new Exception();
			}
		}catch (Exception e){
			//Compruebo si el error fue de tipo empresa no encontrada.
			ErrorJSON error = gson.fromJson(responseStr, ErrorJSON.class);
			// responseStr is still "" if the request or the read failed, and Gson returns null for
			// empty input, so the original network exception is rethrown.
			if (error == null)
				throw e;
			// Code 1 becomes EmpresaNoEncontradaException carrying the server's description; any
			// other code rethrows the original exception.
			if (error.getTipoError() == 1)
				throw new EmpresaNoEncontradaException(error.getDescripcion());
			else
			throw e;
		}
	}
	
	public static UsuarioCustom login (UsuarioCustom usuario) throws Exception, IOException, JSONException, UsuarioNoEncontradoException{
		
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet request = null;
		Gson gson = GsonHelper.createWcfGson();
		String responseStr = "";
		try {
			// Builds login/{idEmpresa}/{usuario}/{pass}; Uri.encode escapes "/" and other reserved
			// characters, so a name such as "a/b" stays one path segment as "a%2Fb".
			request = new HttpGet(QUERY_URL + "login/" + usuario.getIdEmpresa()+"/"+Uri.encode(usuario.getUsuario())+"/"+Uri.encode(usuario.getPass()));
			HttpResponse response = httpClient.execute(request);
			
			responseStr = inputStreamToString(response.getEntity().getContent());
			
			if (response.getStatusLine().getStatusCode() != 200) {
				throw new Exception();
			}
		
			//Compruebo que he recibido datos.
			if (responseStr != null){
				//parseo
				JSONObject jsonResponse = new JSONObject(responseStr);
				String jsonStr = jsonResponse.toString();
				
				return gson.fromJson(jsonStr, UsuarioCustom.class);
			}
			return null;
		}catch (Exception e) {
			
			//Compruebo si el error fue de tipo usuario no encontrado.
			ErrorJSON error = gson.fromJson(responseStr, ErrorJSON.class);
			if (error == null)
				throw e;
			// Only code 0 is mapped here, to UsuarioNoEncontradoException.
			if (error.getTipoError() == 0)
				throw new UsuarioNoEncontradoException(error.getDescripcion());
			else
			throw e;
		}
	}
	
	/**
	 * Posts the clocking as JSON to Fichar and returns true only when the body is exactly the text
	 * "true"; any other 200 body, such as " true" or "True", gives false.
	 */
	public static boolean fichar(FichajeCustom fichaje) throws Exception, IOException, UsuarioNoEncontradoException, EmpresaNoEncontradaException, JSONException{
		
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost postRequest = null;
		Gson gson = GsonHelper.createWcfGson();
		String responseStr = "";
		try {
			
			StringEntity  stringEntity;
			
			postRequest = new HttpPost(QUERY_URL + "Fichar");
			
			//Convierte a json string
			String jsonString = gson.toJson(fichaje);
			// Encodes the Gson output as UTF-8, matching the charset declared in the Content-type
			// header below.
			stringEntity = new StringEntity(jsonString, "UTF-8");

			

			//Seteo header y entidad
			postRequest.setEntity(stringEntity);
			postRequest.setHeader("Accept", "application/json");			
	        postRequest.setHeader("Content-type", "application/json;charset=UTF-8");  			
			
			
			HttpResponse response = httpClient.execute(postRequest);
			
			
			
			responseStr = inputStreamToString(response.getEntity().getContent());
			
			if (response.getStatusLine().getStatusCode() != 200) {
				throw new Exception();
			}
		}catch (Exception e) {
			
			//Compruebo el tipo de error devuelto por el servidor.
			ErrorJSON error = gson.fromJson(responseStr, ErrorJSON.class);
			if (error == null)
				throw e;
			// Three codes are distinguished here: 0 for the user, 1 for the company and 3 for
			// TiempoEmpresaCaducadoException.
			if (error.getTipoError() == 0)
				throw new UsuarioNoEncontradoException(error.getDescripcion());
			else
                if (error.getTipoError() == 1)
                    throw new EmpresaNoEncontradaException(error.getDescripcion());
                else
                if (error.getTipoError() == 3)
                    throw new TiempoEmpresaCaducadoException(error.getDescripcion());


            // Reached for any other code, such as 2, and rethrows the original exception.
            throw e;
		}
		
		//Compruebo que he recibido datos.
		if (responseStr != null){
			//parseo			
			if ("true".equals(responseStr))
                return true;
            else 
                return false;

		}
		else return false;

	}
	
	/**
	 * Returns one FichajesDiarioCustom for each element of the JSON array the server sends for
	 * this user; an empty array gives an empty list rather than null.
	 */
	public static ArrayList<FichajesDiarioCustom> getFichajes(UsuarioCustom usr, Date fecha) throws Exception, UsuarioNoEncontradoException, EmpresaNoEncontradaException, IOException, JSONException{
		
		 ArrayList<FichajesDiarioCustom> fichajes = new ArrayList<FichajesDiarioCustom>(); //arraylist con todos los fichajes 
	    			HttpClient httpClient = new DefaultHttpClient(getHttpParams());
	    			Gson gson = GsonHelper.createWcfGson();
	    			String responseStr = "";
	    			HttpGet request =null;
	    			try{
	    				request = new HttpGet(QUERY_URL + "getfichajes/" + usr.getIdEmpresa() + "/" + Uri.encode(usr.getUsuario()) + "/" + Uri.encode(usr.getPass()));
	    				HttpResponse response = httpClient.execute(request);
	    				
	    				responseStr = inputStreamToString(response.getEntity().getContent());
	    				
	    				if (response.getStatusLine().getStatusCode() == 200) {
	    					// Array de fichajes diarios
							JSONArray jsonResponse = new JSONArray(responseStr);
							// Each element is turned back into a string and handed to Gson
							// separately; a malformed element aborts the whole call through the
							// catch block rather than being skipped.
							for (int i = 0; i < jsonResponse.length(); i++){
	    						JSONObject jsonFichaje = jsonResponse.getJSONObject(i);
								String jsonFichajeStr = jsonFichaje.toString();
								FichajesDiarioCustom dia = gson.fromJson(jsonFichajeStr, FichajesDiarioCustom.class);
	    						fichajes.add(dia);
	    					}
	    					return fichajes;
	    				}else{
	    					throw new Exception();
	    				}
	    			}catch (Exception e){
	    				//Compruebo el tipo de error devuelto por el servidor.
	    				ErrorJSON error = gson.fromJson(responseStr, ErrorJSON.class);
	    				if (error == null)
	    					throw e;
	    				if (error.getTipoError() == 0)
	    					throw new UsuarioNoEncontradoException(error.getDescripcion());
	    				else if(error.getTipoError() == 1)
	    					throw new EmpresaNoEncontradaException(error.getDescripcion());
	    				else
	    					throw e;
	    			}
	}
	
	/**
	 * Fetches the user's most recent clocking; a blank 200 body means there is none and yields
	 * null, otherwise the JSON object is mapped to FichajeCustom.
	 */
	public static FichajeCustom getUltimoFichajeServidor (UsuarioCustom usr) throws Exception, UsuarioNoEncontradoException, EmpresaNoEncontradaException, IOException, JSONException{
		FichajeCustom fichaje =null;
	 HttpClient httpClient = new DefaultHttpClient(getHttpParams());
	    			Gson gson = GsonHelper.createWcfGson();
	    			String responseStr = "";
	    			HttpGet request =null;
	    			try{
	    				request = new HttpGet(QUERY_URL + "getUltimoFichaje/" + usr.getIdEmpresa() + "/" + Uri.encode(usr.getUsuario()) + "/" + Uri.encode(usr.getPass()));
	    				HttpResponse response = httpClient.execute(request);
	    				
	    				responseStr = inputStreamToString(response.getEntity().getContent());
	    				
	    				if (response.getStatusLine().getStatusCode() == 200) {
	    					// Respuesta vacía: no hay fichajes
							if (responseStr.trim().equals(""))
                                return null;
							// A non-blank body that is not a JSON object throws JSONException here
							// and goes to the error mapping below.
							JSONObject jsonResponse = new JSONObject(responseStr);
							String jsonFichajeStr = jsonResponse.toString();
							if (responseStr != null)
								fichaje = gson.fromJson(jsonFichajeStr, FichajeCustom.class);
							return fichaje;
	    				}else{
	    					throw new Exception();
	    				}
	    			}catch (Exception e){
	    				//Compruebo el tipo de error devuelto por el servidor.
	    				ErrorJSON error = gson.fromJson(responseStr, ErrorJSON.class);
	    				if (error == null)
	    					throw e;
	    				if (error.getTipoError() == 0)
	    					throw new UsuarioNoEncontradoException(error.getDescripcion());
	    				else if(error.getTipoError() == 1)
	    					throw new EmpresaNoEncontradaException(error.getDescripcion());
	    				else
	    					throw e;
	    			}
	    			
	}
	
	 /**
	  * Asks whether master data changed after fechaUltimaActualizacion and returns the
	  * InformacionMaestrosCustom the server sends, or null when the 200 body is blank.
	  */
	 public static InformacionMaestrosCustom existeNuevaInformacion(UsuarioCustom usr, Date fechaUltimaActualizacion) throws Exception, UsuarioNoEncontradoException, EmpresaNoEncontradaException, IOException, JSONException{
		 InformacionMaestrosCustom info = null;
	       		// Formats the timestamp as 17 zero-padded digits in the device's default time
	       		// zone; the time 13:05:09.007 gives "130509007" after the eight date digits.
	       		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
                String fechaString = sdf.format(fechaUltimaActualizacion);
	       			HttpClient httpClient = new DefaultHttpClient(getHttpParams());
	       			Gson gson = GsonHelper.createWcfGson();
	       			String responseStr = "";
	       			HttpGet request =null;
	       			try{
	       				// The formatted timestamp is the last path segment and holds only digits,
	       				// so it is appended without encoding.
	       				request = new HttpGet(QUERY_URL + "existeNuevaInformacion/" + usr.getIdEmpresa() + "/" + Uri.encode(usr.getUsuario()) + "/" + Uri.encode(usr.getPass())+"/"+fechaString);
	       				HttpResponse response = httpClient.execute(request);
	       				
	       				responseStr = inputStreamToString(response.getEntity().getContent());
	       				
	       				if (response.getStatusLine().getStatusCode() == 200) {

	       					if (responseStr != null && !responseStr.trim().equals("")){
                                JSONObject jsonResponse = new JSONObject(responseStr);
                                String jsonStr = jsonResponse.toString();
                                info = gson.fromJson(jsonStr, InformacionMaestrosCustom.class);
                            }
	       					
							return info;
	       				}else{
	       					throw new Exception();
	       				}
	       			}catch (Exception e){
	       				//Compruebo el tipo de error devuelto por el servidor.
	       				ErrorJSON error = gson.fromJson(responseStr, ErrorJSON.class);
	       				// Same mapping as getFichajes: 0 for the user, 1 for the company, and any
	       				// other code rethrows.
	       				if (error == null)
	       					throw e;
	       				if (error.getTipoError() == 0)
	       					throw new UsuarioNoEncontradoException(error.getDescripcion());
	       				else if(error.getTipoError() == 1)
	       					throw new EmpresaNoEncontradaException(error.getDescripcion());
	       				else
	       					throw e;
	       			}
	 }
  
}
