/*
 * Builds a Gson instance whose one custom adapter converts java.util.Date to and from the
 * /Date(...)/ string form and keeps nulls as JSON null.
 */
package es.syvirex.gestionpersonal.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Gson para el servicio WCF: las fechas viajan como "/Date(milisegundos)/", con un desfase
 * opcional "+hhmm" o "-hhmm" que no cambia el instante.
 */
public class GsonHelper {

	/**
	 * Group 1 is the signed millisecond count and group 2 the optional offset. matches() needs the
	 * whole string to fit, so any extra text fails.
	 */
	private static final Pattern FECHA_WCF = Pattern.compile("/Date\\((-?\\d+)([+-]\\d{4})?\\)/");

	public static Gson createWcfGson() {
		return new GsonBuilder().registerTypeAdapter(Date.class, new TypeAdapter<Date>() {
			@Override
			public void write(JsonWriter out, Date fecha) throws IOException {
				if (fecha == null) {
					out.nullValue();
				} else {
					// Writing emits the milliseconds without any offset.
					out.value("/Date(" + fecha.getTime() + ")/");
				}
			}

			@Override
			public Date read(JsonReader in) throws IOException {
				if (in.peek() == JsonToken.NULL) {
					in.nextNull();
					return null;
				}
				String texto = in.nextString();
				Matcher matcher = FECHA_WCF.matcher(texto);
				if (!matcher.matches()) {
					throw new JsonParseException("Fecha WCF no valida: " + texto);
				}
				// Only group 1 is used: /Date(1500000000000+0200)/ yields new Date(1500000000000),
				// and the +0200 is dropped.
				return new Date(Long.parseLong(matcher.group(1)));
			}
		}).create();
	}
}
