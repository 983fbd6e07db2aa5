/*
 * Answers HTTP requests whose path segments name an operation followed by its arguments, usually
 * the company id, user name and password, with a literal "+" kept rather than read as a space.
 * Each answer is sent as a JSON body. A FalloServicio becomes status 400 with its tipoError and
 * descripcion. Any other runtime error, such as an unknown operation or a missing segment, becomes
 * a 404 with no body, and an empty answer becomes a 200 with no body. Request handling,
 * activarDemo and reiniciar all lock the same instance, so a test can reset the received clockings
 * and running demos between cases.
 */
package es.syvirex.gestionpersonal.stubs;

/*
 * Stand-in for the company's WCF web service, which cannot be reached from here. A small HTTP
 * server on 127.0.0.1 that does the service's work for the calls WSFacade makes: it keeps its
 * master data in datos-servicio.json and the clockings it receives in memory. Every company's
 * demo time counts as over, so clockings are refused, unless a test calls activarDemo.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ServicioWebSimulado {

    private static final Pattern FECHA_WCF = Pattern.compile("/Date\\((-?\\d+)([+-]\\d{4})?\\)/");

    private final JsonObject datos;
    private final HttpServer servidor;
    private final List<JsonObject> fichajes = new ArrayList<>();
    private final Set<Integer> demosEnCurso = new HashSet<>();

    /** Starts on 127.0.0.1 and the given port; 0 takes a free one. */
    public ServicioWebSimulado(int puerto) throws IOException {
        datos = JsonParser.parseReader(new InputStreamReader(
                ServicioWebSimulado.class.getResourceAsStream("/datos-servicio.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
        servidor.createContext("/", this::atender);
        servidor.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + servidor.getAddress().getPort() + "/";
    }

    /** For a test's own call only: the company's demo time is running, so clockings are taken. */
    public synchronized void activarDemo(int idEmpresa) {
        demosEnCurso.add(idEmpresa);
    }

    /** Forgets the clockings received and the demos marked as running. */
    public synchronized void reiniciar() {
        fichajes.clear();
        demosEnCurso.clear();
    }

    private static class FalloServicio extends Exception {
        final int tipoError;

        FalloServicio(int tipoError, String descripcion) {
            super(descripcion);
            this.tipoError = tipoError;
        }
    }

    private synchronized void atender(HttpExchange intercambio) throws IOException {
        String[] partes = intercambio.getRequestURI().getRawPath().substring(1).split("/");
        for (int i = 0; i < partes.length; i++) {
            partes[i] = URLDecoder.decode(partes[i].replace("+", "%2B"), "UTF-8");
        }
        int estado = 200;
        String cuerpo;
        try {
            cuerpo = responder(partes, intercambio);
        } catch (FalloServicio fallo) {
            JsonObject error = new JsonObject();
            error.addProperty("tipoError", fallo.tipoError);
            error.addProperty("descripcion", fallo.getMessage());
            estado = 400;
            cuerpo = error.toString();
        } catch (RuntimeException e) {
            estado = 404;
            cuerpo = "";
        }
        byte[] bytes = cuerpo.getBytes(StandardCharsets.UTF_8);
        intercambio.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        intercambio.sendResponseHeaders(estado, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream salida = intercambio.getResponseBody()) {
            salida.write(bytes);
        }
    }

    private String responder(String[] partes, HttpExchange intercambio) throws FalloServicio, IOException {
        switch (partes[0]) {
            case "ValidarEmpresa": {
                for (JsonElement empresa : datos.getAsJsonArray("empresas")) {
                    if (empresa.getAsJsonObject().get("codigo").getAsString().equals(partes[1])) {
                        JsonObject respuesta = new JsonObject();
                        respuesta.add("idEmpresa", empresa.getAsJsonObject().get("idEmpresa"));
                        respuesta.add("razonSocial", empresa.getAsJsonObject().get("razonSocial"));
                        return respuesta.toString();
                    }
                }
                throw new FalloServicio(1, "Empresa no encontrada");
            }
            case "login":
                return usuario(partes[1], partes[2], partes[3]).toString();
            case "existeNuevaInformacion": {
                int idEmpresa = usuario(partes[1], partes[2], partes[3]).get("idEmpresa").getAsInt();
                // Both dates are yyyyMMddHHmmssSSS, so their text order is their time order.
                if (partes[4].compareTo(datos.get("fechaUltimoCambio").getAsString()) >= 0) {
                    return "";
                }
                JsonObject maestros = new JsonObject();
                for (String lista : new String[]{"estadosFichaje", "tiposFichaje", "motivosFichaje", "delegacionesCustom", "configuraciones"}) {
                    maestros.add(lista, deEmpresa(datos.getAsJsonArray(lista), idEmpresa));
                }
                return maestros.toString();
            }
            case "Fichar": {
                JsonObject fichaje = JsonParser.parseReader(new InputStreamReader(
                        intercambio.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
                JsonObject usuario = fichaje.getAsJsonObject("usuarioCustom");
                int idEmpresa = usuario(usuario.get("idEmpresa").getAsString(), usuario.get("usuario").getAsString(),
                        usuario.get("pass").getAsString()).get("idEmpresa").getAsInt();
                if (!demosEnCurso.contains(idEmpresa)) {
                    throw new FalloServicio(3, "El tiempo de demo de la empresa ha caducado");
                }
                fichajes.add(fichaje);
                return "true";
            }
            case "getfichajes": {
                // One entry per day, the day's clockings in time order, the latest day first.
                TreeMap<Long, JsonArray> dias = new TreeMap<>();
                for (JsonObject fichaje : fichajesDe(partes[1], partes[2], partes[3])) {
                    Calendar dia = Calendar.getInstance();
                    dia.setTimeInMillis(milisegundos(fichaje.get("fechaFichaje")));
                    dia.set(Calendar.HOUR_OF_DAY, 0);
                    dia.set(Calendar.MINUTE, 0);
                    dia.set(Calendar.SECOND, 0);
                    dia.set(Calendar.MILLISECOND, 0);
                    dias.computeIfAbsent(dia.getTimeInMillis(), k -> new JsonArray()).add(fichaje);
                }
                JsonArray respuesta = new JsonArray();
                for (Long dia : dias.descendingKeySet()) {
                    JsonObject diario = new JsonObject();
                    diario.addProperty("fecha", fechaWcf(dia));
                    diario.add("fichajes", dias.get(dia));
                    respuesta.add(diario);
                }
                return respuesta.toString();
            }
            case "getUltimoFichaje": {
                List<JsonObject> delUsuario = fichajesDe(partes[1], partes[2], partes[3]);
                return delUsuario.isEmpty() ? "" : delUsuario.get(delUsuario.size() - 1).toString();
            }
            default:
                throw new IllegalArgumentException(partes[0]);
        }
    }

    /** The user with that company, name and password: tipoError 1 for no such company, else 0. */
    private JsonObject usuario(String idEmpresa, String nombre, String pass) throws FalloServicio {
        if (deEmpresa(datos.getAsJsonArray("empresas"), Integer.parseInt(idEmpresa)).size() == 0) {
            throw new FalloServicio(1, "Empresa no encontrada");
        }
        for (JsonElement usuario : deEmpresa(datos.getAsJsonArray("usuarios"), Integer.parseInt(idEmpresa))) {
            JsonObject encontrado = usuario.getAsJsonObject();
            if (encontrado.get("usuario").getAsString().equals(nombre) && encontrado.get("pass").getAsString().equals(pass)) {
                return encontrado;
            }
        }
        throw new FalloServicio(0, "Usuario no encontrado");
    }

    /** The user's clockings in time order. */
    private List<JsonObject> fichajesDe(String idEmpresa, String nombre, String pass) throws FalloServicio {
        usuario(idEmpresa, nombre, pass);
        List<JsonObject> delUsuario = new ArrayList<>();
        for (JsonObject fichaje : fichajes) {
            JsonObject usuario = fichaje.getAsJsonObject("usuarioCustom");
            if (usuario.get("idEmpresa").getAsString().equals(idEmpresa) && usuario.get("usuario").getAsString().equals(nombre)) {
                delUsuario.add(fichaje);
            }
        }
        delUsuario.sort((a, b) -> Long.compare(milisegundos(a.get("fechaFichaje")), milisegundos(b.get("fechaFichaje"))));
        return delUsuario;
    }

    private static JsonArray deEmpresa(JsonArray lista, int idEmpresa) {
        JsonArray filtrada = new JsonArray();
        for (JsonElement elemento : lista) {
            if (elemento.getAsJsonObject().get("idEmpresa").getAsInt() == idEmpresa) {
                filtrada.add(elemento);
            }
        }
        return filtrada;
    }

    private static long milisegundos(JsonElement fechaWcf) {
        Matcher matcher = FECHA_WCF.matcher(fechaWcf.getAsString());
        if (!matcher.matches()) {
            throw new IllegalArgumentException(fechaWcf.getAsString());
        }
        return Long.parseLong(matcher.group(1));
    }

    private static String fechaWcf(long milisegundos) {
        int minutos = TimeZone.getDefault().getOffset(milisegundos) / 60000;
        return String.format("/Date(%d%s%02d%02d)/", milisegundos, minutos < 0 ? "-" : "+", Math.abs(minutos) / 60, Math.abs(minutos) % 60);
    }
}
