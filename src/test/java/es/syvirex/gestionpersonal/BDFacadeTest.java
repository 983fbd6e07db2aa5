/*
 * Checks the local database layer after a login. One test loads a full master-data set through
 * BDFacade.actualizaMaestros and reads it back through the query methods. The other hooks the
 * cursor factory of a BDAdapter's database and runs each query once to prove that every cursor it
 * opens is closed.
 */
package es.syvirex.gestionpersonal;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import es.syvirex.gestionpersonal.adapters.BDAdapter;
import es.syvirex.gestionpersonal.bd.BDFacade;
import es.syvirex.gestionpersonal.subsistemas.CentroCustom;
import es.syvirex.gestionpersonal.subsistemas.ConfiguracionCustom;
import es.syvirex.gestionpersonal.subsistemas.DelegacionCustom;
import es.syvirex.gestionpersonal.subsistemas.EstadoFichaje;
import es.syvirex.gestionpersonal.subsistemas.InformacionMaestrosCustom;
import es.syvirex.gestionpersonal.subsistemas.MotivoFichaje;
import es.syvirex.gestionpersonal.subsistemas.TipoFichaje;
import es.syvirex.gestionpersonal.subsistemas.UsuarioCustom;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class BDFacadeTest extends PruebaConServicio {

    @Test
    public void actualizaMaestrosReemplazaLasListasYActualizaOCreaAjustes() throws Exception {
        iniciarSesion("ana", "ana123");
        UUID idDelegacion = UUID.randomUUID();
        // The centre uses the same delegation id as the delegation below, so the lookup by
        // delegation can find it.
        CentroCustom centro = new CentroCustom(7, idDelegacion, UUID.randomUUID(), "Centro Nuevo");
        InformacionMaestrosCustom nuevos = new InformacionMaestrosCustom(
                new ArrayList<>(Arrays.asList(new EstadoFichaje(7, 0, "Registrado"))),
                new ArrayList<>(Arrays.asList(new TipoFichaje(7, 0, "Entrada"))),
                new ArrayList<>(Arrays.asList(new MotivoFichaje(7, 0, 9, "Turno de noche", 1))),
                new ArrayList<>(Arrays.asList(new DelegacionCustom(7, idDelegacion, "Delegación Única", new ArrayList<>(Arrays.asList(centro))))),
                new ArrayList<>(Arrays.asList(new ConfiguracionCustom(7, "permitir_establecer_hora_fichaje", "false"),
                        new ConfiguracionCustom(7, "nuevo_ajuste", "42"))));

        BDFacade.actualizaMaestros(contexto, nuevos);

        // Only the new delegation remains for company 7, so the lists from the login data were
        // replaced rather than merged.
        assertEquals("[Delegación Única]", BDFacade.getDelegacionesByIdEmpresa(contexto, 7).toString());
        assertEquals("[Centro Nuevo]", BDFacade.getCentrosByDelegacion(contexto, 7, idDelegacion).toString());
        assertEquals("[Turno de noche]", BDFacade.getMotivosFichajeByTipo(contexto, 7, 0).toString());
        // The only reason given belongs to type 0, so type 1 has none.
        assertEquals("[]", BDFacade.getMotivosFichajeByTipo(contexto, 7, 1).toString());
        // The existing key is overwritten with false and the unknown key is inserted, which covers
        // both the update and the create path.
        assertEquals("false", BDFacade.getValorByClave(contexto, "permitir_establecer_hora_fichaje"));
        assertEquals("42", BDFacade.getValorByClave(contexto, "nuevo_ajuste"));
    }

    @Test
    public void cadaConsultaCierraSuCursor() throws Exception {
        UsuarioCustom ana = iniciarSesion("ana", "ana123");
        final List<Cursor> cursores = new ArrayList<>();
        // The adapter is opened directly so that its private database object can be reached.
        BDAdapter bd = new BDAdapter(contexto).open();
        SQLiteDatabase.CursorFactory anotarCursores = (base, driver, tabla, consulta) -> {
            Cursor cursor = new SQLiteCursor(driver, tabla, consulta);
            cursores.add(cursor);
            return cursor;
        };
        // Reflection swaps the database's private cursor factory for one that records every cursor
        // it creates, so the test also sees cursors that the queries never return.
        ReflectionHelpers.setField(ReflectionHelpers.getField(bd, "mDb"), "mCursorFactory", anotarCursores);

        bd.getEmpresa();
        bd.getDelegacionesByIdEmpresa(7);
        bd.getCentroByIdCentro(7, ana.getIdCentro());
        bd.getCentrosDelegacion(7, ana.getIdDelegacion());
        bd.getUsuario();
        // Called once with a present key and once with a missing one, so both outcomes are
        // covered.
        bd.existeClave("fechaUltimaActualizacion");
        bd.existeClave("no_existe");
        bd.getValorByClave("fechaUltimaActualizacion");
        bd.getUltimoFichajeUsuario(ana);
        bd.getMotivosFichajeByTipo(7, 0);
        bd.close();

        // Ten calls must give exactly ten cursors, one per query, and each one must be closed.
        assertEquals(10, cursores.size());
        for (Cursor cursor : cursores) {
            assertTrue(cursor.isClosed());
        }
    }
}
