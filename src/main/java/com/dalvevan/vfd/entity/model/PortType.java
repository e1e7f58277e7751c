package com.dalvevan.vfd.entity.model;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vnd.Key;
import com.dalvevan.api.vnd.Keyed;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.GenericGenerator;

/**
 * A named port type of the catalogue; a port description has a sorted set of
 * them, ordered by name.
 */
@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size = 25)
public class PortType implements Externalizable, Keyed, Comparable<PortType> {

	private static final long serialVersionUID = 1L;

	/** vfd_porttype */
	public static final String KEY_TYPE = "vfd_porttype";

	@Id
	@GeneratedValue(generator = "HS_SequenceStyleGenerator")
	@GenericGenerator(name = "HS_SequenceStyleGenerator", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator")
	private Long id;

	private String name;

	/**
	 * Externalizable needs this public no-argument constructor to rebuild the object when read.
	 */
	public PortType() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	// Keyed

	@Override
	public String getKeyType() {
		return KEY_TYPE;
	}

	@Override
	public Key getKey() {
		return new Key(getKeyType(), getId());
	}

	// Externalizable

	@Override
	public void writeExternal(ObjectOutput o) throws IOException {
		// Written id then name; readExternal must read them back in this same order.
		ExternalizeHelper.writeLong(o, id);
		ExternalizeHelper.writeString(o, name);
	}

	@Override
	public void readExternal(ObjectInput o) throws IOException {
		id = ExternalizeHelper.readLong(o);
		name = ExternalizeHelper.readString(o);
	}

	// Object

	/** By id; an unsaved type (no id yet) is equal only to itself. */
	@Override
	public int hashCode() {
		return (id == null) ? System.identityHashCode(this) : id.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof PortType))
			return false;
		return id != null && id.equals(((PortType) obj).getId());
	}

	@Override
	public String toString() {
		return String.format("%s[id=%d] name = %s", getClass().getSimpleName(), getId(), getName());
	}

	/**
	 * By name ignoring case (no name first), then by id; distinct types of the
	 * same name that are not saved yet still compare unequal, as equals says.
	 */
	@Override
	public int compareTo(PortType other) {
		if (this == other)
			return 0;
		String n1 = getName();
		// other must not be null; its name is read without a check.
		String n2 = other.getName();
		// A type with no name sorts before any named type.
		if (n1 == null && n2 != null)
			return -1;
		if (n1 != null && n2 == null)
			return 1;
		if (n1 != null) {
			// Case is ignored, so "Cat6" and "cat6" fall through to the id check.
			int c = n1.compareToIgnoreCase(n2);
			if (c != 0)
				return c;
		}
		Long id1 = getId();
		Long id2 = other.getId();
		// Example: equal names with ids 3 and 7 put 3 first; a saved type sorts after an unsaved
		// one.
		if (id1 != null && id2 != null)
			return id1.compareTo(id2);
		if (id1 != null)
			return 1;
		if (id2 != null)
			return -1;
		return Integer.compare(System.identityHashCode(this), System.identityHashCode(other));
	}
}
