/*
 * Holds a company id and its razón social as a Parcelable. The Parcel constructor reads an int and
 * then a string, matching writeToParcel, and CREATOR wires unparcelling to that constructor.
 */
package es.syvirex.gestionpersonal.subsistemas;

import android.os.Parcel;
import android.os.Parcelable;

public class EmpresaCustom implements Parcelable {
    private int idEmpresa;
    private String razonSocial;

    public EmpresaCustom() {
    }

    /**
     * The id arrives as a short and widens to int on assignment, so a caller holding an int id
     * needs a cast here or must use the setter.
     */
    public EmpresaCustom(short idEmpresa, String razonSocial) {
        this.idEmpresa = idEmpresa;
        this.razonSocial = razonSocial;
    }

    public int getIdEmpresa() {
        return idEmpresa;
    }

    public void setIdEmpresa(int idEmpresa) {
        this.idEmpresa = idEmpresa;
    }

    public String getRazonSocial() {
        return razonSocial;
    }

    public void setRazonSocial(String razonSocial) {
        this.razonSocial = razonSocial;
    }

    public EmpresaCustom(Parcel in) {
        this.idEmpresa = in.readInt();
        this.razonSocial = in.readString();
    }

    /**
     * Rebuilds instances through the Parcel constructor; newArray only allocates an empty typed
     * array.
     */
    public static final Parcelable.Creator<EmpresaCustom> CREATOR = new Parcelable.Creator<EmpresaCustom>() {
        @Override
        public EmpresaCustom[] newArray(int size) {
            return new EmpresaCustom[size];
        }

        @Override
        public EmpresaCustom createFromParcel(Parcel source) {
            return new EmpresaCustom(source);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.idEmpresa);
        dest.writeString(this.razonSocial);
    }
}
