/*
 * Maps a path that belongs to one piece of equipment through an optional many-to-one link, with a
 * sequence-generated id. Identity follows the id once saved and object identity before that. Only
 * the id is externalized, so the equipment link does not travel in serialized form.
 */
package com.dalvevan.vfd.entity.equipment;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vnd.Cascade;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.GenericGenerator;

/**
 * A path that belongs to a piece of equipment (the inverse side is
 * Equipment.equipmentPaths).
 */
@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size = 25)
public class EquipmentPath implements Externalizable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(generator = "HS_SequenceStyleGenerator")
	@GenericGenerator(name = "HS_SequenceStyleGenerator", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator")
	private Long id;

	/**
	 * Optional, so a path can be saved with no equipment. It is fetched by its own select rather
	 * than by a join.
	 */
	@Cascade
	@ManyToOne(optional = true)
	@Fetch(FetchMode.SELECT)
	private Equipment equipment;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Equipment getEquipment() {
		return equipment;
	}

	public void setEquipment(Equipment equipment) {
		this.equipment = equipment;
	}

	// Externalizable

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		ExternalizeHelper.writeLong(out, id);
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException {
		id = ExternalizeHelper.readLong(in);
	}

	// Object

	/** By id; an unsaved path (no id yet) is equal only to itself. */
	@Override
	public int hashCode() {
		// Saving changes the hash from the identity hash to the id's hash. A path put into a hash
		// set before save may therefore not be found there afterward.
		return (id == null) ? System.identityHashCode(this) : id.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof EquipmentPath))
			return false;
		// Two distinct instances match only when this one has an id equal to the other's. A null
		// id on this side always gives false.
		return id != null && id.equals(((EquipmentPath) obj).getId());
	}
}
