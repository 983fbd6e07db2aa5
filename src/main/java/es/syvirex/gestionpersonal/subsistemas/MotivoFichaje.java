/*
 * Describes one fichaje motive for a company. It is linked to a fichaje type by idTipoFichaje and
 * carries an orden number alongside its id and description. It is Parcelable so FichajeCustom can
 * nest it, and writeToParcel and the Parcel constructor keep the order idEmpresa, idTipoFichaje,
 * idMotivoFichaje, descripcion, orden. toString returns the description, so anything that renders
 * the object as text shows it.
 */
package es.syvirex.gestionpersonal.subsistemas;

import android.os.Parcel;
import android.os.Parcelable;

public class MotivoFichaje implements Parcelable {
    public static final Creator<MotivoFichaje> CREATOR = new Creator<MotivoFichaje>() {
        @Override
        public MotivoFichaje[] newArray(int size) {
            return new MotivoFichaje[size];
        }

        @Override
        public MotivoFichaje createFromParcel(Parcel source) {
            return new MotivoFichaje(source);
        }
    };
    private int idEmpresa;
    private int idTipoFichaje;
    private int idMotivoFichaje;
    private String descripcion;
    /**
     * Stored and parcelled, but no code in this class sorts by it.
     */
    private int orden;

    /**
     * Four ints and one string are read in the written order. Swapping any two int reads would
     * silently exchange their values rather than fail, since Parcel does not tag types.
     */
    public MotivoFichaje(Parcel in) {
        this.idEmpresa = in.readInt();
        this.idTipoFichaje = in.readInt();
        this.idMotivoFichaje = in.readInt();
        this.descripcion = in.readString();
        this.orden = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.idEmpresa);
        dest.writeInt(this.idTipoFichaje);
        dest.writeInt(this.idMotivoFichaje);
        dest.writeString(this.descripcion);
        dest.writeInt(this.orden);
    }

    public MotivoFichaje() {
    }

    public MotivoFichaje(int idEmpresa, int idTipoFichaje, int idMotivoFichaje, String descripcion, int orden) {
        this.idEmpresa = idEmpresa;
        this.idTipoFichaje = idTipoFichaje;
        this.idMotivoFichaje = idMotivoFichaje;
        this.descripcion = descripcion;
        this.orden = orden;
    }

    public int getIdEmpresa() {
        return idEmpresa;
    }

    public void setIdEmpresa(int idEmpresa) {
        this.idEmpresa = idEmpresa;
    }

    public int getIdTipoFichaje() {
        return idTipoFichaje;
    }

    public void setIdTipoFichaje(int idTipoFichaje) {
        this.idTipoFichaje = idTipoFichaje;
    }

    public int getIdMotivoFichaje() {
        return idMotivoFichaje;
    }

    public void setIdMotivoFichaje(int idMotivoFichaje) {
        this.idMotivoFichaje = idMotivoFichaje;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public int getOrden() {
        return orden;
    }

    public void setOrden(int orden) {
        this.orden = orden;
    }

    @Override
    public String toString() {
        // Returns null when descripcion is unset, so display code receives a null string.
        return this.descripcion;
    }
}
