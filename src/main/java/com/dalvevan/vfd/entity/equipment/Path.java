/*
 * Forms the base of cable route segments mapped into one table: each row has a generated id, its
 * position along its cable and an optional link to that cable. Serialization writes the id and
 * then the sequence, and leaves the cable out. Equality and hashing follow the id once saved and
 * object identity before. A subclass that adds state must write it after these two fields and read
 * it back in the same order.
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
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.GenericGenerator;

/**
 * A numbered segment of the route of a cable; the subclasses say what the
 * segment runs through (a raceway, a polygon).
 */
@Entity
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size = 25)
public abstract class Path implements Externalizable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(generator = "HS_SequenceStyleGenerator")
	@GenericGenerator(name = "HS_SequenceStyleGenerator", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator")
	private Long id;

	/** The position of this segment along the cable. */
	private int sequence;

	/**
	 * Optional, and fetched by its own select. writeExternal does not include it, so the link is
	 * not carried through a stream.
	 */
	@Cascade
	@ManyToOne(optional = true)
	@Fetch(FetchMode.SELECT)
	private Cable cable;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public Cable getCable() {
		return cable;
	}

	public void setCable(Cable cable) {
		this.cable = cable;
	}

	// Externalizable

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		ExternalizeHelper.writeLong(out, id);
		// The sequence follows the id, and readExternal must read the two fields in this same
		// order.
		ExternalizeHelper.writeInt(out, sequence);
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// Declares ClassNotFoundException, which Externalizable allows, so a subclass that reads
		// objects after these fields can let that exception pass up.
		id = ExternalizeHelper.readLong(in);
		sequence = ExternalizeHelper.readInt(in);
	}

	// Object

	/** By id; an unsaved path (no id yet) is equal only to itself. */
	@Override
	public int hashCode() {
		// The hash is the identity hash before save and the id's hash after, so it changes when
		// the path is saved.
		return (id == null) ? System.identityHashCode(this) : id.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof Path))
			return false;
		// Any Path subclass can match, so instances of two different subclasses that share an id
		// count as equal.
		return id != null && id.equals(((Path) obj).getId());
	}
}
