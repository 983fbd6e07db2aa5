/*
 * Holds a clocking-type record (company id, type id, description) that can be passed between
 * Android components as a Parcelable. writeToParcel writes the three fields, and the Parcel
 * constructor, reached through CREATOR, reads them back in the same order, so the two must always
 * change together.
 */
package es.syvirex.gestionpersonal.subsistemas;

import android.os.Parcel;
import android.os.Parcelable;

public class TipoFichaje implements Parcelable {
	
	private int idEmpresa;
	private int idTipoFichaje;
	private String descripcion;
	
	/**
	 * Reads in exactly the order writeToParcel writes: int, int, string; adding or reordering a
	 * field on one side only shifts every later value.
	 */
	public TipoFichaje(Parcel p){
		this.idEmpresa = p.readInt();
		this.idTipoFichaje = p.readInt();
		this.descripcion = p.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(idEmpresa);
		dest.writeInt(idTipoFichaje);
		dest.writeString(descripcion);
	}

	/**
	 * Android requires this static CREATOR field to rebuild instances from a Parcel; newArray
	 * serves typed array unparcelling.
	 */
	public static final Parcelable.Creator<TipoFichaje> CREATOR
	= new Parcelable.Creator<TipoFichaje>() {
		public TipoFichaje[] newArray(int size) {
			return new TipoFichaje[size];
		}

		public TipoFichaje createFromParcel(Parcel in) {
			return new TipoFichaje(in);
		}
	};
	
	public TipoFichaje(){
		
	}

	public TipoFichaje(int idEmpresa, int idTipoFichaje, String descripcion) {
		this.idEmpresa = idEmpresa;
		this.idTipoFichaje = idTipoFichaje;
		this.descripcion = descripcion;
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
	 * @return el idTipoFichaje
	 */
	public int getIdTipoFichaje() {
		return idTipoFichaje;
	}

	/**
	 * @param idTipoFichaje el idTipoFichaje a establecer
	 */
	public void setIdTipoFichaje(int idTipoFichaje) {
		this.idTipoFichaje = idTipoFichaje;
	}

	/**
	 * @return el descripcion
	 */
	public String getDescripcion() {
		return descripcion;
	}

	/**
	 * @param descripcion el descripcion a establecer
	 */
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	
}
