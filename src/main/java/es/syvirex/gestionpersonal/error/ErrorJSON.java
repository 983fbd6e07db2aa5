package es.syvirex.gestionpersonal.error;

/**
 * Cuerpo de error del servicio web. tipoError: 0 usuario no encontrado, 1 empresa no encontrada,
 * 3 tiempo de demo de la empresa caducado.
 */
public class ErrorJSON {
    private int tipoError;
    private String descripcion;

    public int getTipoError() {
        return tipoError;
    }

    public String getDescripcion() {
        return descripcion;
    }
}
