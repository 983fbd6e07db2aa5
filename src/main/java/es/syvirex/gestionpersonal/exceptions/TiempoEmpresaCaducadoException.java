/*
 * Checked exception whose only content is the description passed to Exception.
 */
package es.syvirex.gestionpersonal.exceptions;

public class TiempoEmpresaCaducadoException extends Exception {

    public TiempoEmpresaCaducadoException(String descripcion) {
        super(descripcion);
    }
}
