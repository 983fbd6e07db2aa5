/*
 * Checked exception with only a message; MainActivity maps it to error code 2.
 */
package es.syvirex.gestionpersonal.exceptions;

public class EmpresaNoEncontradaException extends Exception {

    public EmpresaNoEncontradaException(String descripcion) {
        super(descripcion);
    }
}
