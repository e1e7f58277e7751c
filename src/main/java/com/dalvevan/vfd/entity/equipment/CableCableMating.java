/*
 * Records a mating between two cables: the A and Z sides each keep the cable end and strand they
 * use. The with methods check all four endpoints, then register this mating in the A equipment's A
 * matings and the Z equipment's Z matings; the strand overload sets ends first and strands after.
 * The four ints follow the superclass data in a fixed order on serialization. Opposite-mating
 * lookup is refused here; Cable.getOppositeMating resolves it from a known cable side.
 */
package com.dalvevan.vfd.entity.equipment;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vfd.dto.equipment.DetachedCableCableMating;
import com.dalvevan.vfd.entity.model.Connector;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.persistence.Entity;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "dalvevanCache")
@org.hibernate.annotations.BatchSize(size = 25)
@NamedQueries({
           @NamedQuery(name="CableCableMating.getAll",
                query="SELECT e FROM CableCableMating e")
})
public class CableCableMating extends Mating implements DetachedCableCableMating {
	private static final long serialVersionUID = 1L;

	// Cable reads this end and aCableStrand when it is the A equipment, and the Z pair otherwise.
	private int aCableEnd;

	@Override
	public int getACableEnd() {
		return aCableEnd;
	}

	public void setACableEnd(int aCableEnd) {
		this.aCableEnd = aCableEnd;
	}

	private int zCableEnd;

	@Override
	public int getZCableEnd() {
		return zCableEnd;
	}

	public void setZCableEnd(int zCableEnd) {
		this.zCableEnd = zCableEnd;
	}

	private int aCableStrand;

	@Override
	public int getACableStrand() {
		return aCableStrand;
	}

	public void setACableStrand(int aCableStrand) {
		this.aCableStrand = aCableStrand;
	}

	private int zCableStrand;

	@Override
	public int getZCableStrand() {
		return zCableStrand;
	}

	public void setZCableStrand(int zCableStrand) {
		this.zCableStrand = zCableStrand;
	}

	public CableCableMating with(Equipment aEquipment, Equipment zEquipment, Connector aConnector, Connector zConnector, int aCableEnd, int zCableEnd) {
		// All four checks run before any setter, so a failure leaves the mating unchanged; this
		// overload does not set strands.
		if (aEquipment == null) {
			throw new IllegalArgumentException("CableCableMating must have A end equipment.");
		}
		if (zEquipment == null) {
			throw new IllegalArgumentException("CableCableMating must have Z end equipment.");
		}
		if (aConnector == null) {
			throw new IllegalArgumentException("CableCableMating must have A end connector.");
		}
		if (zConnector == null) {
			throw new IllegalArgumentException("CableCableMating must have Z end connector.");
		}

		setAEquipment(aEquipment);
		// Registering with both pieces of equipment lets Cable's mating scans find this mating
		// from either cable.
		aEquipment.addToAMatings(this);
		setZEquipment(zEquipment);
		zEquipment.addToZMatings(this);
		setAConnector(aConnector);
		setZConnector(zConnector);
		setACableEnd(aCableEnd);
		setZCableEnd(zCableEnd);
		return this;
	}
	
	public CableCableMating with(Equipment aEquipment, Equipment zEquipment, Connector aConnector, Connector zConnector, int aCableEnd, int zCableEnd, int aCableStrand, int zCableStrand) {
		with(aEquipment, zEquipment, aConnector, zConnector, aCableEnd, zCableEnd);
		setACableStrand(aCableStrand);
		setZCableStrand(zCableStrand);
		return this;
		
	}
	
    @Override
    public void writeExternal(ObjectOutput o) throws IOException {
        // The write order of the four ints must match the read order in readExternal.
        super.writeExternal(o);
        ExternalizeHelper.writeInt(o, aCableEnd);
        ExternalizeHelper.writeInt(o, zCableEnd);
        ExternalizeHelper.writeInt(o, aCableStrand);
        ExternalizeHelper.writeInt(o, zCableStrand);
    }

    @Override
    public void readExternal(ObjectInput o) throws IOException {
        super.readExternal(o);
        aCableEnd = ExternalizeHelper.readInt(o);
        zCableEnd = ExternalizeHelper.readInt(o);
        aCableStrand = ExternalizeHelper.readInt(o);
        zCableStrand = ExternalizeHelper.readInt(o);
    }	
    
	public CableCableMating with(DetachedCableCableMating item) {
		// The superclass copies the shared mating data first; then ends and strands are copied
		// from the detached item.
		super.with(item);
		setACableEnd(item.getACableEnd());
		setZCableEnd(item.getZCableEnd());
		setACableStrand(item.getACableStrand());
		setZCableStrand(item.getZCableStrand());
		return this;
	}
	
	@Override
	public Mating getOppositeMating(boolean followAllCables) {
		// Always throws; a cable-cable mating has two cable sides, so Cable.getOppositeMating must
		// be called on the cable whose side is known.
		throw new RuntimeException("getOppositeMating not supported for CableCableMating");
	}
	
	@Override
	public String toString() {
		// For example, A end 0, Z end 1 and strand 3 on both sides append ", end=0/1 strand=3/3".
		return super.toString()+", end="+aCableEnd+"/"+zCableEnd+" strand="+aCableStrand+"/"+zCableStrand;
	}
}
