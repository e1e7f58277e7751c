/*
 * Persisted, second-level-cached JPA entity that links an A-side and a Z-side piece of equipment
 * through a connector at each end, and adds a cable end number, a strand number and an optional
 * port description. The first `with` overload checks its references, then wires the mating into
 * both equipment objects so each side holds the link. The seven-argument overload delegates to it
 * and then sets the strand. Externalization writes the superclass state first and then end and
 * strand, and reading must follow that same order.
 */
package com.dalvevan.vfd.entity.equipment;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vfd.dto.equipment.DetachedDeviceCableMating;
import com.dalvevan.vfd.entity.model.Connector;
import com.dalvevan.vfd.entity.model.PortDescription;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.persistence.Entity;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size=25)
@NamedQueries({ @NamedQuery(name = "DeviceCableMating.getAll", query = "SELECT e FROM DeviceCableMating e") })
public class DeviceCableMating extends Mating implements DetachedDeviceCableMating {
	
    private static final long serialVersionUID = 1L;
    
    // Both numbers are primitive ints, so a mating that never had them set reports 0. The
    // DetachedDeviceCableMating getters expose them.
    private int cableEnd;
	private int cableStrand;
	
	// The many-to-one is optional and is loaded with a separate select rather than a join.
	@ManyToOne (optional = true)
	@Fetch(FetchMode.SELECT)
	private PortDescription portDescription;
    
	@Override
    public int getCableEnd() {
		return cableEnd;
	}
	public void setCableEnd(int cableEnd) {
		this.cableEnd = cableEnd;
	}
	@Override
	public int getCableStrand() {
		return cableStrand;
	}
	public void setCableStrand(int cableStrand) {
		this.cableStrand = cableStrand;
	}
	
	public PortDescription getPortDescription() {
		return portDescription;
	}
	public void setPortDescription(PortDescription portDescription) {
		this.portDescription = portDescription;
	}
	
	// All five references are checked before any setter runs, so a null throws
	// IllegalArgumentException and leaves this object and both equipment objects unchanged;
	// cableEnd itself is not range-checked, and cableStrand is not touched.
	public DeviceCableMating with(Equipment aEquipment, Equipment zEquipment, Connector aConnector, Connector zConnector, PortDescription portDescription, int cableEnd) {
		if (aEquipment == null) {
			throw new IllegalArgumentException("DeviceCableMatings must have A end equipment.");
		}
		if (zEquipment == null) {
			throw new IllegalArgumentException("DeviceCableMatings must have Z end equipment.");
		}		
		if (aConnector == null) {
			throw new IllegalArgumentException("DeviceCableMatings must have A end connector.");
		}
		if (zConnector == null) {
			throw new IllegalArgumentException("DeviceCableMatings must have Z end connector.");
		}
		if (portDescription == null) {
			throw new IllegalArgumentException("DeviceCableMatings must have a port description.");
		}
		this.setAEquipment(aEquipment);
		// Adding this mating to the equipment's own collection keeps both sides of the relation
		// consistent in memory without waiting for a reload.
		aEquipment.addToAMatings(this);
		this.setZEquipment(zEquipment);
		zEquipment.addToZMatings(this);
		this.setAConnector(aConnector);
		this.setZConnector(zConnector);
		this.setPortDescription(portDescription);
		this.setCableEnd(cableEnd);
		return this;
	}

	public DeviceCableMating with(Equipment aEquipment, Equipment zEquipment, Connector aConnector, Connector zConnector, PortDescription portDescription, int cableEnd, int cableStrand) {
		// Delegating keeps validation in one place, and the strand is set only after the checks
		// have passed.
		this.with(aEquipment, zEquipment, aConnector, zConnector, portDescription, cableEnd);
		this.setCableStrand(cableStrand);
		return this;
	}

	public DeviceCableMating with(DetachedDeviceCableMating item) {
		super.with(item);
		// Only end and strand are copied here, after the superclass copy; portDescription keeps
		// whatever value it already had.
		this.setCableEnd(item.getCableEnd());
		this.setCableStrand(item.getCableStrand());
		return this;
	}
	
	@Override
	public void writeExternal(ObjectOutput o) throws IOException {
		super.writeExternal(o);
		// The two ints go after the superclass fields, and readExternal must read them back in
		// exactly this order.
		ExternalizeHelper.writeInt(o, this.cableEnd);
		ExternalizeHelper.writeInt(o, this.cableStrand);
	}
	
	@Override
	public void readExternal(ObjectInput o) throws IOException {
		super.readExternal(o);
		this.cableEnd = ExternalizeHelper.readInt(o);
		this.cableStrand = ExternalizeHelper.readInt(o);
	}
	
	@Override
	public String toString() {
		// For example, end 2 and strand 5 append ", end=2, strand=5" to the superclass text.
		return super.toString() + ", end=" + cableEnd + ", strand=" + cableStrand;
	}


}
