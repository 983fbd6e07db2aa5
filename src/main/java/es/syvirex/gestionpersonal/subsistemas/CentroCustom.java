/*
 * Holds one centro, identified by a UUID, together with the UUID of its delegación and an integer
 * company id, and carries it between Android components as a Parcelable. The Parcel constructor
 * reads the fields in exactly the order writeToParcel writes them, and CREATOR routes unparcelling
 * to that constructor. toString exposes the name, so the object can be shown as text directly.
 */
package es.syvirex.gestionpersonal.subsistemas;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

public class CentroCustom implements Parcelable {
    /**
     * The Parcelable contract requires this. The framework calls createFromParcel to rebuild each
     * instance and newArray to allocate typed arrays.
     */
    public static final Creator<CentroCustom> CREATOR = new Creator<CentroCustom>() {
        @Override
        public CentroCustom[] newArray(int size) {
            return new CentroCustom[size];
        }

        @Override
        public CentroCustom createFromParcel(Parcel source) {
            return new CentroCustom(source);
        }
    };
    private int idEmpresa;
    private UUID idDelegacion;
    private UUID idCentro;
    private String nombreCentro;

    public int getIdEmpresa() {
        return idEmpresa;
    }

    public void setIdEmpresa(int idEmpresa) {
        this.idEmpresa = idEmpresa;
    }

    public UUID getIdDelegacion() {
        return idDelegacion;
    }

    public void setIdDelegacion(UUID idDelegacion) {
        this.idDelegacion = idDelegacion;
    }

    public UUID getIdCentro() {
        return idCentro;
    }

    public void setIdCentro(UUID idCentro) {
        this.idCentro = idCentro;
    }

    public String getNombreCentro() {
        return nombreCentro;
    }

    public void setNombreCentro(String nombreCentro) {
        this.nombreCentro = nombreCentro;
    }

    public CentroCustom() {
    }

    public CentroCustom(int idEmpresa, UUID idDelegacion, UUID idCentro, String nombreCentro) {
        this.idEmpresa = idEmpresa;
        this.idDelegacion = idDelegacion;
        this.idCentro = idCentro;
        this.nombreCentro = nombreCentro;
    }

    /**
     * The read order is int, UUID, UUID, String and must match writeToParcel; changing one side
     * alone shifts every later field.
     */
    public CentroCustom(Parcel in) {
        this.idEmpresa = in.readInt();
        this.idDelegacion = (UUID)in.readSerializable();
        this.idCentro = (UUID)in.readSerializable();
        this.nombreCentro = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.idEmpresa);
        // UUID is Serializable, so it goes through writeSerializable; a null UUID is accepted and
        // reads back as null.
        dest.writeSerializable(this.idDelegacion);
        dest.writeSerializable(this.idCentro);
        dest.writeString(this.nombreCentro);
    }

    @Override
    public String toString() {
        return this.nombreCentro;
    }
}
