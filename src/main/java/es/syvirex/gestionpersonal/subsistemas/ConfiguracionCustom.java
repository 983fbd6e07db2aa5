/*
 * Stores one string key–value setting scoped to a company id, and makes it Parcelable so it can
 * travel inside Intents or Bundles. The Parcel constructor and writeToParcel must read and write
 * idEmpresa, clave and valor in the same order.
 */
package es.syvirex.gestionpersonal.subsistemas;

import android.os.Parcel;
import android.os.Parcelable;

public class ConfiguracionCustom implements Parcelable {
    public static final Creator<ConfiguracionCustom> CREATOR = new Creator<ConfiguracionCustom>() {
        @Override
        public ConfiguracionCustom[] newArray(int size) {
            return new ConfiguracionCustom[size];
        }

        @Override
        public ConfiguracionCustom createFromParcel(Parcel source) {
            return new ConfiguracionCustom(source);
        }
    };
    private int idEmpresa;
    private String clave;
    private String valor;

    /**
     * CREATOR uses this constructor. It reads an int and then two strings, mirroring
     * writeToParcel, and either string comes back null if it was written as null.
     */
    public ConfiguracionCustom(Parcel in) {
        this.idEmpresa = in.readInt();
        this.clave = in.readString();
        this.valor = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.idEmpresa);
        dest.writeString(this.clave);
        dest.writeString(this.valor);
    }

    /**
     * After this constructor idEmpresa is 0 and both strings are null until the setters run.
     */
    public ConfiguracionCustom() {
    }

    public ConfiguracionCustom(int idEmpresa, String clave, String valor) {
        this.idEmpresa = idEmpresa;
        this.clave = clave;
        this.valor = valor;
    }

    public int getIdEmpresa() {
        return idEmpresa;
    }

    public void setIdEmpresa(int idEmpresa) {
        this.idEmpresa = idEmpresa;
    }

    public String getClave() {
        return clave;
    }

    public void setClave(String clave) {
        this.clave = clave;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }
}
