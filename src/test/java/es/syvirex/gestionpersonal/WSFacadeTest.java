/*
 * Calls WSFacade directly against the service to check how errors and empty answers come back, and
 * how the Gson from GsonHelper reads WCF-style dates. esperaExcepcion runs a call and accepts only
 * the exact exception class, so a subclass counts as a failure. The users are built by hand, and a
 * wrong password or company 99 selects which error the service reports.
 */
package es.syvirex.gestionpersonal;

import com.google.gson.Gson;

import org.junit.Test;

import es.syvirex.gestionpersonal.exceptions.EmpresaNoEncontradaException;
import es.syvirex.gestionpersonal.exceptions.TiempoEmpresaCaducadoException;
import es.syvirex.gestionpersonal.exceptions.UsuarioNoEncontradoException;
import es.syvirex.gestionpersonal.subsistemas.FichajeCustom;
import es.syvirex.gestionpersonal.subsistemas.TipoFichaje;
import es.syvirex.gestionpersonal.subsistemas.UsuarioCustom;
import es.syvirex.gestionpersonal.util.GsonHelper;
import es.syvirex.gestionpersonal.ws.WSFacade;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

public class WSFacadeTest extends PruebaConServicio {

    private interface Llamada {
        void hacer() throws Exception;
    }

    /**
     * fail throws AssertionError, which is an Error and not an Exception, so it escapes the catch
     * and fails the test when the call does not throw.
     */
    private static void esperaExcepcion(Class<? extends Exception> tipo, Llamada llamada) throws Exception {
        try {
            llamada.hacer();
            fail("se esperaba " + tipo.getSimpleName());
        } catch (Exception e) {
            assertEquals(tipo, e.getClass());
        }
    }

    private static FichajeCustom fichaje(UsuarioCustom usuario) {
        FichajeCustom fichaje = new FichajeCustom();
        fichaje.setFechaFichaje(new Date());
        fichaje.setTipoFichaje(new TipoFichaje(7, 0, "Entrada"));
        fichaje.setUsuarioCustom(usuario);
        return fichaje;
    }

    @Test
    public void cadaTipoDeErrorDelServicioDaSuExcepcion() throws Exception {
        // A wrong password is expected to give the user error and an unknown company the company
        // error. A valid user who clocks through fichar is expected to get
        // TiempoEmpresaCaducadoException.
        final UsuarioCustom ana = new UsuarioCustom(7, "ana", "ana123", "", null, null);
        final UsuarioCustom malaClave = new UsuarioCustom(7, "ana", "mal", "", null, null);
        final UsuarioCustom otraEmpresa = new UsuarioCustom(99, "ana", "ana123", "", null, null);

        esperaExcepcion(EmpresaNoEncontradaException.class, () -> WSFacade.validarEmpresa("NOEXISTE"));
        esperaExcepcion(UsuarioNoEncontradoException.class, () -> WSFacade.login(malaClave));
        esperaExcepcion(UsuarioNoEncontradoException.class, () -> WSFacade.existeNuevaInformacion(malaClave, new Date(0)));
        esperaExcepcion(EmpresaNoEncontradaException.class, () -> WSFacade.existeNuevaInformacion(otraEmpresa, new Date(0)));
        esperaExcepcion(UsuarioNoEncontradoException.class, () -> WSFacade.getFichajes(malaClave, new Date()));
        esperaExcepcion(EmpresaNoEncontradaException.class, () -> WSFacade.getUltimoFichajeServidor(otraEmpresa));
        esperaExcepcion(UsuarioNoEncontradoException.class, () -> WSFacade.fichar(fichaje(malaClave)));
        esperaExcepcion(EmpresaNoEncontradaException.class, () -> WSFacade.fichar(fichaje(otraEmpresa)));
        esperaExcepcion(TiempoEmpresaCaducadoException.class, () -> WSFacade.fichar(fichaje(ana)));
    }

    @Test
    public void respuestaVaciaEsNull() throws Exception {
        // Logs in first so that both calls have a valid user. Asked with the current time, and
        // with no clockings after the reset, both calls are expected to return null.
        UsuarioCustom ana = WSFacade.login(new UsuarioCustom(7, "ana", "ana123", "", null, null));

        assertNull(WSFacade.existeNuevaInformacion(ana, new Date()));
        assertNull(WSFacade.getUltimoFichajeServidor(ana));
    }

    @Test
    public void lasFechasWcfSeLeenConYSinDesfase() {
        Gson gson = GsonHelper.createWcfGson();

        // The +0100 and −0530 suffixes give the same instant, so the offset after the milliseconds
        // does not change the parsed value.
        assertEquals(new Date(1765962000000L), gson.fromJson("\"/Date(1765962000000+0100)/\"", Date.class));
        assertEquals(new Date(1765962000000L), gson.fromJson("\"/Date(1765962000000-0530)/\"", Date.class));
        // A negative millisecond value must come back unchanged after being written and read
        // again.
        assertEquals(new Date(-1000L), gson.fromJson(gson.toJson(new Date(-1000L)), Date.class));
    }
}
