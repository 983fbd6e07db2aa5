/*
 * Bundles the master data lists into one container: fichaje states, types and motives,
 * delegaciones with their centros, and configuration entries. Unlike the element classes it is not
 * Parcelable, and the lists are passed in and returned by reference.
 */
package es.syvirex.gestionpersonal.subsistemas;

import java.util.ArrayList;

public class InformacionMaestrosCustom {
    /**
     * None of these fields has an initializer. After the no-argument constructor every list is
     * null until its setter runs, so callers must check before iterating.
     */
    private ArrayList<EstadoFichaje> estadosFichaje;
    private ArrayList<TipoFichaje> tiposFichaje;
    private ArrayList<MotivoFichaje> motivosFichaje;
    /**
     * Each DelegacionCustom carries its own centro list, so centros are reached through these
     * entries.
     */
    private ArrayList<DelegacionCustom> delegacionesCustom;
    private ArrayList<ConfiguracionCustom> configuraciones;

    public InformacionMaestrosCustom() {
    }

    /**
     * Stores the given references without copying, so changes to the caller's lists show through
     * the getters.
     */
    public InformacionMaestrosCustom(ArrayList<EstadoFichaje> estadosFichaje, ArrayList<TipoFichaje> tiposFichaje, ArrayList<MotivoFichaje> motivosFichaje, ArrayList<DelegacionCustom> delegacionesCustom, ArrayList<ConfiguracionCustom> configuraciones) {
        this.estadosFichaje = estadosFichaje;
        this.tiposFichaje = tiposFichaje;
        this.motivosFichaje = motivosFichaje;
        this.delegacionesCustom = delegacionesCustom;
        this.configuraciones = configuraciones;
    }

    public ArrayList<EstadoFichaje> getEstadosFichaje() {
        return estadosFichaje;
    }

    public void setEstadosFichaje(ArrayList<EstadoFichaje> estadosFichaje) {
        this.estadosFichaje = estadosFichaje;
    }

    public ArrayList<TipoFichaje> getTiposFichaje() {
        return tiposFichaje;
    }

    public void setTiposFichaje(ArrayList<TipoFichaje> tiposFichaje) {
        this.tiposFichaje = tiposFichaje;
    }

    public ArrayList<MotivoFichaje> getMotivosFichaje() {
        return motivosFichaje;
    }

    public void setMotivosFichaje(ArrayList<MotivoFichaje> motivosFichaje) {
        this.motivosFichaje = motivosFichaje;
    }

    public ArrayList<DelegacionCustom> getDelegacionesCustom() {
        return delegacionesCustom;
    }

    public void setDelegacionesCustom(ArrayList<DelegacionCustom> delegacionesCustom) {
        this.delegacionesCustom = delegacionesCustom;
    }

    public ArrayList<ConfiguracionCustom> getConfiguraciones() {
        return configuraciones;
    }

    public void setConfiguraciones(ArrayList<ConfiguracionCustom> configuraciones) {
        this.configuraciones = configuraciones;
    }
}
