/*
 * Represents one delegación with its company id, UUID, name and the list of CentroCustom entries
 * under it, and parcels the whole tree in one pass. writeToParcel writes the scalar fields and
 * then the centro list with writeTypedList. The Parcel constructor reads them back in the same
 * order and hands each centro to CentroCustom.CREATOR. toString returns the name, so these objects
 * show it wherever they are displayed as text.
 */
package es.syvirex.gestionpersonal.subsistemas;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.UUID;

public class DelegacionCustom implements Parcelable {
    public static final Creator<DelegacionCustom> CREATOR = new Creator<DelegacionCustom>() {
        @Override
        public DelegacionCustom[] newArray(int size) {
            return new DelegacionCustom[size];
        }

        @Override
        public DelegacionCustom createFromParcel(Parcel source) {
            return new DelegacionCustom(source);
        }
    };
    private int idEmpresa;
    private UUID idDelegacion;
    private String nombreDelegacion;
    /**
     * Initialised here so that both the Parcel constructor and the no-argument constructor start
     * with an empty, non-null list.
     */
    private ArrayList<CentroCustom> centrosCustom = new ArrayList<>();

    public DelegacionCustom() {
    }

    public DelegacionCustom(int idEmpresa, UUID idDelegacion, String nombreDelegacion, ArrayList<CentroCustom> centrosCustom) {
        this.idEmpresa = idEmpresa;
        this.idDelegacion = idDelegacion;
        this.nombreDelegacion = nombreDelegacion;
        // Keeps the caller's list reference, so later changes to that list show through this
        // object.
        this.centrosCustom = centrosCustom;
    }

    public DelegacionCustom(Parcel in) {
        this.idEmpresa = in.readInt();
        this.idDelegacion = (UUID) in.readSerializable();
        this.nombreDelegacion = in.readString();
        // readTypedList fills the existing list created by the field initializer, which has
        // already run before this constructor body.
        in.readTypedList(this.centrosCustom, CentroCustom.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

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

    public String getNombreDelegacion() {
        return nombreDelegacion;
    }

    public void setNombreDelegacion(String nombreDelegacion) {
        this.nombreDelegacion = nombreDelegacion;
    }

    public ArrayList<CentroCustom> getCentrosCustom() {
        return centrosCustom;
    }

    public void setCentrosCustom(ArrayList<CentroCustom> centrosCustom) {
        this.centrosCustom = centrosCustom;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.idEmpresa);
        dest.writeSerializable(this.idDelegacion);
        dest.writeString(this.nombreDelegacion);
        dest.writeTypedList(this.centrosCustom);
    }
    @Override
    public String toString() {
        return this.nombreDelegacion;
    }
}
