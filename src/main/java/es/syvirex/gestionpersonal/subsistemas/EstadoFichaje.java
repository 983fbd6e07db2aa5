/*
 * Describes one fichaje state for a company, with an integer id and a text description, and
 * parcels it so FichajeCustom can nest it with writeParcelable. Reading and writing follow the
 * fixed order idEmpresa, idEstadoFichaje, descripcion.
 */
package es.syvirex.gestionpersonal.subsistemas;

import android.os.Parcel;
import android.os.Parcelable;

public class EstadoFichaje implements Parcelable{
    private int idEmpresa;
    private int idEstadoFichaje;
    private String descripcion;

    /**
     * CREATOR calls this with a Parcel positioned at this object's data. Reading the two ints in
     * the wrong order would swap them without any error, because Parcel does not tag value types.
     */
    public EstadoFichaje(Parcel in) {
        this.idEmpresa = in.readInt();
        this.idEstadoFichaje = in.readInt();
        this.descripcion = in.readString();
    }

    public static final Parcelable.Creator<EstadoFichaje> CREATOR = new Parcelable.Creator<EstadoFichaje>() {
        @Override
        public EstadoFichaje[] newArray(int size) {
            return new EstadoFichaje[size];
        }

        @Override
        public EstadoFichaje createFromParcel(Parcel source) {
            return new EstadoFichaje(source);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.idEmpresa);
        dest.writeInt(this.idEstadoFichaje);
        dest.writeString(this.descripcion);
    }

    public int getIdEmpresa() {
        return idEmpresa;
    }

    public void setIdEmpresa(int idEmpresa) {
        this.idEmpresa = idEmpresa;
    }

    public int getIdEstadoFichaje() {
        return idEstadoFichaje;
    }

    public void setIdEstadoFichaje(int idEstadoFichaje) {
        this.idEstadoFichaje = idEstadoFichaje;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    /**
     * Leaves both ids at 0 and descripcion null; the fields are then filled through the setters.
     */
    public EstadoFichaje() {
    }

    public EstadoFichaje(int idEmpresa, int idEstadoFichaje, String descripcion) {
        this.idEmpresa = idEmpresa;
        this.idEstadoFichaje = idEstadoFichaje;
        this.descripcion = descripcion;
    }
}
