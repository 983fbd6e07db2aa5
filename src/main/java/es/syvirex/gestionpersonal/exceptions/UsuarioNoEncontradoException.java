/*
 * Checked exception with only a message; MainActivity maps it to error code 1.
 */
package es.syvirex.gestionpersonal.exceptions;

public class UsuarioNoEncontradoException extends Exception {

    public UsuarioNoEncontradoException(String descripcion) {
        super(descripcion);
    }
}
