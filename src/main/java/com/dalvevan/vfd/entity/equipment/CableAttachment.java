/*
 * Persistent link between one end of a Cable and one piece of Equipment, held in Hibernate's
 * second-level cache and loaded in batches of 25. The with(Cable, Equipment, int) builder sets
 * both owning references and adds this attachment to the cable's and the equipment's collections,
 * so both sides agree in memory. Equality and hashing rest only on the generated id.
 * Externalization carries only id and cableEnd, so a deserialized copy has no cable or equipment.
 * getOppositeAttachment searches the owning cable's attachments for the other end.
 */
package com.dalvevan.vfd.entity.equipment;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vfd.dto.equipment.DetachedCableAttachment;
import com.dalvevan.api.vnd.Cascade;
import com.dalvevan.api.vnd.CascadeBehaviorEnum;
import com.dalvevan.api.vnd.Key;
import com.dalvevan.api.vnd.Keyed;
import com.dalvevan.api.vnd.ReverseCascadeMethod;
import com.dalvevan.vfd.entity.facility.IVfdContainerVisitor;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.GenericGenerator;

@Entity
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "dalvevanCache")
@org.hibernate.annotations.BatchSize(size = 25)
@NamedQueries({
           @NamedQuery(name="CableAttachment.getAll",
                query="SELECT e FROM CableAttachment e")
})
public class CableAttachment implements Externalizable, Keyed, DetachedCableAttachment {
	private static final long serialVersionUID = 1L;
	
	public static final String KEY_TYPE = "CableAttachment";

	@Id
	@GeneratedValue(generator = "HS_SequenceStyleGenerator")
	@GenericGenerator(name = "HS_SequenceStyleGenerator", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator")
	private Long id;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
	
	private int cableEnd;
	
	public int getCableEnd() {
		return cableEnd;
	}

	public void setCableEnd(int cableEnd) {
		this.cableEnd = cableEnd;
	}

	@Cascade
	@ReverseCascadeMethod(method="reverseCascadeProcessCableOnDoomedAttachment", behavior = CascadeBehaviorEnum.NULLIFY)
	@ManyToOne(optional=true)
	@Fetch(FetchMode.SELECT)
	private Cable cable;

	public Cable getCable() {
		return cable;
	}

	public void setCable(Cable cable) {
		this.cable = cable;
	}

	@Cascade
	@ManyToOne(optional=true)
	@Fetch(FetchMode.SELECT)
	private Equipment equipment;

	public Equipment getEquipment() {
		return equipment;
	}

	public void setEquipment(Equipment equipment) {
		this.equipment = equipment;
	}

	// Both null checks run before any state changes, so a rejected call leaves this object and its
	// collections untouched; returns this for chaining.
	public CableAttachment with(Cable cable, Equipment equipment, int cableEnd) {
		if(cable == null) throw new IllegalArgumentException("CableAttachment must have cable.");
		if(equipment == null) throw new IllegalArgumentException("CableAttachment must have equipment.");
		
		setCable(cable);
		cable.addToAttachments(this);
		setEquipment(equipment);
		equipment.addToCableAttachments(this);
		this.cableEnd = cableEnd;
		return this;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only the id contributes, so every unsaved instance (null id) hashes to 31 * 1 + 0 = 31.
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CableAttachment other = (CableAttachment) obj;
		// An instance with a null id equals only itself through the identity check above, so two
		// unsaved attachments are never equal.
		if (id == null) {
			return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "CableAttachment [cable=" + cable 
				+ ", equipment="
				+ equipment + "]";
	}

	

	@Override
	public void writeExternal(ObjectOutput o) throws IOException {
		// readExternal must read these two values in this same order.
		ExternalizeHelper.writeLong(o, id);
		ExternalizeHelper.writeInt(o, cableEnd);		
	}

	@Override
	public void readExternal(ObjectInput o) throws IOException {
		id = ExternalizeHelper.readLong(o);
		cableEnd = ExternalizeHelper.readInt(o);		
	}


	public void accept(IVfdContainerVisitor visitor) {
	}

	public String getKeyType() {
		return KEY_TYPE;
	}

	public Key getKey() {
		// Pairs KEY_TYPE with the id, which is null until the entity has been persisted.
		return new Key(getKeyType(), getId());
	}

	public CableAttachment with(DetachedCableAttachment item) {
		return this;
	}
	
	/**
	 * Get the opposite attachment, if exists
	 */
	public CableAttachment getOppositeAttachment() {
		// Requires cable to be set. Returns the first attachment whose id differs from this one,
		// or null when no other attachment is found. If this id is null, equals is false even for
		// this instance, so the first listed attachment is returned.
		for(CableAttachment ca : cable.getAttachments()) {
			if(!ca.equals(this)) return ca;
		}
		return null;
	}
}
