package com.dalvevan.vfd.entity.equipment;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vfd.dto.equipment.DetachedCableJunctionArrayMating;
import com.dalvevan.vfd.entity.model.Connector;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.persistence.Entity;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Cache(	region = "dalvevanCache",
		usage = CacheConcurrencyStrategy.READ_WRITE )
@BatchSize(	size = 25 )
@NamedQueries({
	@NamedQuery( name = "CableJunctionArrayMating.getAll",
				 query = 	"SELECT e " + 
							"FROM CableJunctionArrayMating e" )
})
public class CableJunctionArrayMating
	extends Mating
	implements DetachedCableJunctionArrayMating
{
	// the next 2 items identify the position of the Mating in the cable

	/**
	 * one end of a cable may terminate on several equipment,
	 * several devices at the same end of the cable may terminate at the same equipment;
	 * this defines a particular position in this sequence
	 */
	private int cableEnd;
	
	/**
	 * defines a position within a Mating between the cable end and an equipment item or device at the cable end,
	 * such as a strand in a bundle of strands
	 */
	private int cableStrand;

	private static final long serialVersionUID = 1L;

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

	public CableJunctionArrayMating with(
			Equipment aEquipment,
			Equipment zEquipment,
			Connector aConnector,
			Connector zConnector,
			int cableEnd) {
		if(aEquipment == null)
			throw new IllegalArgumentException(
					"CableJunctionArrayMating must have A end equipment." );

		if(zEquipment == null)
			throw new IllegalArgumentException(
					"CableJunctionArrayMating must have Z end equipment." );

		if(aConnector == null)
			throw new IllegalArgumentException(
					"CableJunctionArrayMating must have A end connector." );

		if(zConnector == null)
			throw new IllegalArgumentException(
					"CableJunctionArrayMating must have Z end connector." );

		setAEquipment( aEquipment );
		aEquipment.addToAMatings( this );

		setZEquipment( zEquipment );
		zEquipment.addToZMatings( this );

		setAConnector( aConnector );
		setZConnector( zConnector );

		setCableEnd( cableEnd );

		return this;
	}

	public CableJunctionArrayMating with(
			Equipment aEquipment,
			Equipment zEquipment,
			Connector aConnector,
			Connector zConnector,
			int cableEnd,
			int cableStrand) {
		with(aEquipment,zEquipment,aConnector,zConnector,cableEnd);
		setCableStrand( cableStrand );
		return this;
	}

	@Override
	public void writeExternal(ObjectOutput o) throws IOException {
		super.writeExternal( o );

		ExternalizeHelper.writeInt( o, cableEnd );
		ExternalizeHelper.writeInt( o, cableStrand );
	}

	@Override
	public void readExternal(ObjectInput o) throws IOException {
		super.readExternal( o );

		cableEnd = ExternalizeHelper.readInt( o );
		cableStrand = ExternalizeHelper.readInt( o );
	}

	public CableJunctionArrayMating with(DetachedCableJunctionArrayMating item) {
		super.with(item);
		setCableEnd(item.getCableEnd());
		setCableStrand(item.getCableStrand());
		return this;
	}

	@Override
	public String toString() {
		return super.toString() + ", end=" + cableEnd + ", strand=" + cableStrand;
	}
}
