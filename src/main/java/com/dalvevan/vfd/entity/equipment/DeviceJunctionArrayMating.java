/*
 * Persisted, second-level-cached JPA entity that mates two pieces of equipment through a connector
 * at each end and records an optional port description; unlike the cable mating, it carries no end
 * or strand numbers. The `with` builder rejects null references and then registers this mating on
 * the A equipment's A matings and the Z equipment's Z matings. Serialization adds nothing of its
 * own, so the stream holds only what Mating writes.
 */
package com.dalvevan.vfd.entity.equipment;

import com.dalvevan.api.vfd.dto.equipment.DetachedDeviceJunctionArrayMating;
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
@NamedQueries({ @NamedQuery(name = "DeviceJunctionArrayMating.getAll", query = "SELECT e FROM DeviceJunctionArrayMating e") })
public class DeviceJunctionArrayMating extends Mating implements DetachedDeviceJunctionArrayMating {
	
    private static final long serialVersionUID = 1L;
    
	// The port description is fetched with its own select rather than joined, and the column may
	// be null.
	@ManyToOne (optional = true)
	@Fetch(FetchMode.SELECT)
	private PortDescription portDescription;
    
	public PortDescription getPortDescription() {
		return portDescription;
	}
	public void setPortDescription(PortDescription portDescription) {
		this.portDescription = portDescription;
	}
	
	// Each reference is checked before any state changes, so a null argument throws
	// IllegalArgumentException with nothing half-wired on either equipment.
	public DeviceJunctionArrayMating with(Equipment aEquipment, Equipment zEquipment, Connector aConnector, Connector zConnector, PortDescription portDescription) {
		if (aEquipment == null) {
			throw new IllegalArgumentException("DeviceJunctionArrayMating must have A end equipment.");
		}
		if (zEquipment == null) {
			throw new IllegalArgumentException("DeviceJunctionArrayMating must have Z end equipment.");
		}		
		if (aConnector == null) {
			throw new IllegalArgumentException("DeviceJunctionArrayMating must have A end connector.");
		}
		if (zConnector == null) {
			throw new IllegalArgumentException("DeviceJunctionArrayMating must have Z end connector.");
		}
		if (portDescription == null) {
			throw new IllegalArgumentException("DeviceJunctionArrayMating must have a port description.");
		}
		this.setAEquipment(aEquipment);
		// Registering on each equipment's collection keeps the bidirectional link consistent in
		// memory.
		aEquipment.addToAMatings(this);
		this.setZEquipment(zEquipment);
		zEquipment.addToZMatings(this);
		this.setAConnector(aConnector);
		this.setZConnector(zConnector);
		this.setPortDescription(portDescription);
		return this;
	}
	
	public DeviceJunctionArrayMating with(DetachedDeviceJunctionArrayMating item) {
		// Copying is left entirely to Mating, and portDescription is not changed; returning this
		// keeps the subtype for chained calls.
		super.with(item);
		return this;
	}
	
	// ====================
	//   EXTERNALIZABLE
	// ====================
	
	@Override
	public void writeExternal(ObjectOutput o) throws IOException {
		// Only the superclass writes here, so any field added to this class must be written here
		// and read back in the same order in readExternal.
		super.writeExternal(o);
	}
	@Override
	public void readExternal(ObjectInput o) throws IOException {
		super.readExternal(o);
	}


}
