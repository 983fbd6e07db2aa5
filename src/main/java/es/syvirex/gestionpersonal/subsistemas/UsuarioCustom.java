package es.syvirex.gestionpersonal.subsistemas;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

public class UsuarioCustom implements Parcelable {

	private int idEmpresa;
	private String usuario;
	private String pass;
	private String nombre;
	private UUID idDelegacion;
	private UUID idCentro;	
	public UsuarioCustom(){
		
	}

	public UsuarioCustom(int idEmpresa, String usuario, String pass, String nombre, UUID idDelegacion, UUID idCentro) {
		this.idEmpresa = idEmpresa;
		this.usuario = usuario;
		this.pass = pass;
		this.nombre = nombre;
		this.idDelegacion = idDelegacion;
		this.idCentro = idCentro;
	}

	/**
	 * @return el idEmpresa
	 */
	public int getIdEmpresa() {
		return idEmpresa;
	}
	/**
	 * @param idEmpresa el idEmpresa a establecer
	 */
	public void setIdEmpresa(int idEmpresa) {
		this.idEmpresa = idEmpresa;
	}
	/**
	 * @return el usuario
	 */
	public String getUsuario() {
		return usuario;
	}
	/**
	 * @param usuario el usuario a establecer
	 */
	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}
	/**
	 * @return el password
	 */
	public String getPass() {
		return pass;
	}
	/**
	 * @param password el password a establecer
	 */
	public void setPassword(String password) {
		this.pass = password;
	}
	/**
	 * @return el nombre
	 */
	public String getNombre() {
		return nombre;
	}
	/**
	 * @param nombre el nombre a establecer
	 */
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	/**
	 * @return el idDelegacion
	 */
	public UUID getIdDelegacion() {
		return idDelegacion;
	}
	/**
	 * @param idDelegacion el idDelegacion a establecer
	 */
	public void setIdDelegacion(UUID idDelegacion) {
		this.idDelegacion = idDelegacion;
	}
	/**
	 * @return el idCentro
	 */
	public UUID getIdCentro() {
		return idCentro;
	}
	/**
	 * @param idCentro el idCentro a establecer
	 */
	public void setIdCentro(UUID idCentro) {
		this.idCentro = idCentro;
	}
	public UsuarioCustom(Parcel p){
		
		this.idEmpresa = p.readInt();
		this.usuario = p.readString();
		this.pass = p.readString();
		this.nombre = p.readString();
		this.idDelegacion = (UUID) p.readSerializable();
		this.idCentro = (UUID) p.readSerializable();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.idEmpresa);
		dest.writeString(this.usuario);
		dest.writeString(this.pass);
		dest.writeString(this.nombre);
		dest.writeSerializable(this.idDelegacion);
		dest.writeSerializable(this.idCentro);
	}
	
	public static final Parcelable.Creator<UsuarioCustom> CREATOR
	= new Parcelable.Creator<UsuarioCustom>() {
		public UsuarioCustom[] newArray(int size) {
			return new UsuarioCustom[size];
		}

		public UsuarioCustom createFromParcel(Parcel in) {
			return new UsuarioCustom(in);
		}
	};
	
	
	  
}
