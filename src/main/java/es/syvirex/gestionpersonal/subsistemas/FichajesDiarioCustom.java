/*
 * Groups one day's fichajes under a date and totals the time between paired marks. It parcels the
 * date as epoch milliseconds, followed by the list through FichajeCustom.CREATOR.
 */
package es.syvirex.gestionpersonal.subsistemas;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;

public class FichajesDiarioCustom implements Parcelable {
    private Date fecha;
    private ArrayList<FichajeCustom> fichajes = new ArrayList<>();

    public FichajesDiarioCustom() {
    }

    public FichajesDiarioCustom(Parcel in) {
        this.fecha = new Date(in.readLong());
        in.readTypedList(this.fichajes, FichajeCustom.CREATOR);
    }

    public FichajesDiarioCustom(Date fecha, ArrayList<FichajeCustom> fichajes) {
        this.fecha = fecha;
        this.fichajes = fichajes;
    }

    public static final Creator<FichajesDiarioCustom> CREATOR = new Creator<FichajesDiarioCustom>() {
        @Override
        public FichajesDiarioCustom[] newArray(int size) {
            return new FichajesDiarioCustom[size];
        }

        @Override
        public FichajesDiarioCustom createFromParcel(Parcel source) {
            return new FichajesDiarioCustom(source);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.fecha.getTime());
        dest.writeTypedList(this.fichajes);
    }

    public Date getFecha() {
        return fecha;
    }

    public void setFecha(Date fecha) {
        this.fecha = fecha;
    }

    public ArrayList<FichajeCustom> getFichajes() {
        return fichajes;
    }

    public void setFichajes(ArrayList<FichajeCustom> fichajes) {
        this.fichajes = fichajes;
    }

    /**
     * Returns milliseconds, not hours. It walks fichajes in list order: tipo id 0 records a start,
     * and tipo id 1 closes it and adds end minus start. A later 0 before any 1 replaces the
     * earlier start. A 1 with no open start is ignored, and a trailing unmatched 0 adds nothing.
     * An empty list gives 0. Example: 0 at 08:00, 1 at 12:00, 0 at 13:00 and 1 at 17:00 give 4h +
     * 4h = 28,800,000. Every element must have a tipoFichaje, because it is dereferenced without a
     * check.
     */
    public long getHorasTrabajadas() {
        long total = 0;
        Date inicio = null;

        for (FichajeCustom fichaje : fichajes){
            if(fichaje.getTipoFichaje().getIdTipoFichaje()==0){
                inicio = fichaje.getFechaFichaje();
            }
            if(fichaje.getTipoFichaje().getIdTipoFichaje()==1){
                Date fin = fichaje.getFechaFichaje();
                if(inicio!=null&&fin!=null){
                    total = total + fin.getTime() - inicio.getTime();
                    inicio = null;
                }
            }
        }

        return total;
    }
}
