/*
 * Models one fichaje record: its location as latitude and longitude strings, the delegación and
 * centro as both UUID and name, the fichaje and creation timestamps, an optional send time, and
 * nested state, type, motive and user objects. It is Parcelable, and writeToParcel and the Parcel
 * constructor walk all fourteen fields in the same fixed order. Dates travel as epoch
 * milliseconds. Nested objects travel as Parcelables and are read back through each class's own
 * class loader. FichajesDiarioCustom parcels lists of these records and reads their tipoFichaje to
 * total the time.
 */
package es.syvirex.gestionpersonal.subsistemas;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;
import java.util.UUID;

public class FichajeCustom implements Parcelable {
    private int id;
    private String latitud;
    private String longitud;
    /**
     * The delegación and the centro are each stored twice, as a UUID and as a name. The two pairs
     * are set independently, and nothing in this class keeps them in step.
     */
    private UUID idDelegacion;
    private String delegacion;
    private UUID idCentro;
    private String centro;
    private Date fechaFichaje;
    private EstadoFichaje estadoFichaje;
    private TipoFichaje tipoFichaje;
    private MotivoFichaje motivoFichaje;
    private Date fechaCreacion;
    /**
     * Null means the record has no send time; parcelling encodes that case with the -1 sentinel.
     */
    private Date fechaEnvioServidor;
    private UsuarioCustom usuarioCustom;

    public FichajeCustom(Parcel in) {
        this.id = in.readInt();
        this.latitud = in.readString();
        this.longitud = in.readString();
        this.idDelegacion = (UUID)in.readSerializable();
        this.delegacion = in.readString();
        this.idCentro = (UUID)in.readSerializable();
        this.centro = in.readString();
        // Rebuilds the date from epoch milliseconds, so fechaFichaje is never null after
        // unparcelling.
        this.fechaFichaje = new Date(in.readLong());
        // readParcelable needs a class loader that can find the concrete class. A nested object
        // written as null reads back as null.
        this.estadoFichaje = in.readParcelable(EstadoFichaje.class.getClassLoader());
        this.tipoFichaje = in.readParcelable(TipoFichaje.class.getClassLoader());
        this.motivoFichaje = in.readParcelable(MotivoFichaje.class.getClassLoader());
        this.fechaCreacion = new Date(in.readLong());
        // -1 indica que aún no se ha enviado al servidor
        long envio = in.readLong();
        this.fechaEnvioServidor = envio != -1 ? new Date(envio) : null;
        this.usuarioCustom = in.readParcelable(UsuarioCustom.class.getClassLoader());
    }

    public static final Parcelable.Creator<FichajeCustom> CREATOR = new Parcelable.Creator<FichajeCustom>() {
        @Override
        public FichajeCustom[] newArray(int size) {
            return new FichajeCustom[size];
        }

        @Override
        public FichajeCustom createFromParcel(Parcel source) {
            return new FichajeCustom(source);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.latitud);
        dest.writeString(this.longitud);
        dest.writeSerializable(this.idDelegacion);
        dest.writeString(this.delegacion);
        dest.writeSerializable(this.idCentro);
        dest.writeString(this.centro);
        // fechaFichaje and fechaCreacion are dereferenced here, so both must be set before the
        // record is parcelled.
        dest.writeLong(this.fechaFichaje.getTime());
        // writeParcelable records the class name before the data, which is what lets
        // readParcelable in the constructor pick the right CREATOR.
        dest.writeParcelable(this.estadoFichaje, flags);
        dest.writeParcelable(this.tipoFichaje, flags);
        dest.writeParcelable(this.motivoFichaje, flags);
        dest.writeLong(this.fechaCreacion.getTime());
        // Mirrors the constructor: a send time is written as its milliseconds and an absent one as
        // -1, so the reader can restore null.
        if(this.fechaEnvioServidor!=null)
            dest.writeLong(this.fechaEnvioServidor.getTime());
        else
            dest.writeLong(-1);
        dest.writeParcelable(this.usuarioCustom, flags);
    }

    public FichajeCustom() {
    }

    public FichajeCustom(int id, String latitud, String longitud, UUID idDelegacion, String delegacion, UUID idCentro, String centro, Date fechaFichaje, EstadoFichaje estadoFichaje, TipoFichaje tipoFichaje, MotivoFichaje motivoFichaje, Date fechaCreacion, Date fechaEnvioServidor, UsuarioCustom usuarioCustom) {
        this.id = id;
        this.latitud = latitud;
        this.longitud = longitud;
        this.idDelegacion = idDelegacion;
        this.delegacion = delegacion;
        this.idCentro = idCentro;
        this.centro = centro;
        this.fechaFichaje = fechaFichaje;
        this.estadoFichaje = estadoFichaje;
        this.tipoFichaje = tipoFichaje;
        this.motivoFichaje = motivoFichaje;
        this.fechaCreacion = fechaCreacion;
        this.fechaEnvioServidor = fechaEnvioServidor;
        this.usuarioCustom = usuarioCustom;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLatitud() {
        return latitud;
    }

    public void setLatitud(String latitud) {
        this.latitud = latitud;
    }

    public String getLongitud() {
        return longitud;
    }

    public void setLongitud(String longitud) {
        this.longitud = longitud;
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

    public String getDelegacion() {
        return delegacion;
    }

    public void setDelegacion(String delegacion) {
        this.delegacion = delegacion;
    }

    public String getCentro() {
        return centro;
    }

    public void setCentro(String centro) {
        this.centro = centro;
    }

    public Date getFechaFichaje() {
        return fechaFichaje;
    }

    public void setFechaFichaje(Date fechaFichaje) {
        this.fechaFichaje = fechaFichaje;
    }

    public EstadoFichaje getEstadoFichaje() {
        return estadoFichaje;
    }

    public void setEstadoFichaje(EstadoFichaje estadoFichaje) {
        this.estadoFichaje = estadoFichaje;
    }

    public TipoFichaje getTipoFichaje() {
        return tipoFichaje;
    }

    public void setTipoFichaje(TipoFichaje tipoFichaje) {
        this.tipoFichaje = tipoFichaje;
    }

    public MotivoFichaje getMotivoFichaje() {
        return motivoFichaje;
    }

    public void setMotivoFichaje(MotivoFichaje motivoFichaje) {
        this.motivoFichaje = motivoFichaje;
    }

    public Date getFechaCreacion() {
        return fechaCreacion;
    }

    public void setFechaCreacion(Date fechaCreacion) {
        this.fechaCreacion = fechaCreacion;
    }

    public Date getFechaEnvioServidor() {
        return fechaEnvioServidor;
    }

    public void setFechaEnvioServidor(Date fechaEnvioServidor) {
        this.fechaEnvioServidor = fechaEnvioServidor;
    }

    public UsuarioCustom getUsuarioCustom() {
        return usuarioCustom;
    }

    public void setUsuarioCustom(UsuarioCustom usuarioCustom) {
        this.usuarioCustom = usuarioCustom;
    }
}
