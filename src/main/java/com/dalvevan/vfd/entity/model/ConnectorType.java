/*
 * Maps a named connector type that many connectors share by reference. It builds a key from its
 * fixed key type and its id, and externalizes the id and the name in that order. Equality and
 * hashing follow the id once saved and object identity before. The explicit no-argument
 * constructor is the one that both Externalizable and the persistence provider use to create an
 * instance before filling it.
 */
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
 * A named connector type of the catalogue (the kind of plug or socket), shared
 * by the connectors of that type.
 */
@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size = 25)
public class ConnectorType implements Externalizable, Keyed {

	private static final long serialVersionUID = 1L;

	/** vfd_connectortype */
	public static final String KEY_TYPE = "vfd_connectortype";

	@Id
	@GeneratedValue(generator = "HS_SequenceStyleGenerator")
	@GenericGenerator(name = "HS_SequenceStyleGenerator", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator")
	private Long id;

	private String name;

	public ConnectorType() {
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
		// An unsaved type gets a key with a null id. Saved types with the same id give keys with
		// the same key type and id.
		return new Key(getKeyType(), getId());
	}

	// Externalizable

	@Override
	public void writeExternal(ObjectOutput o) throws IOException {
		ExternalizeHelper.writeLong(o, id);
		// readExternal reads the id and then the name, so this write order must stay the same.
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
		// The hash switches from the identity hash to the id's hash on save, so a type kept in a
		// hash set across the save may be lost there.
		return (id == null) ? System.identityHashCode(this) : id.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof ConnectorType))
			return false;
		// A type with a null id is unequal to every instance other than itself.
		return id != null && id.equals(((ConnectorType) obj).getId());
	}

	@Override
	public String toString() {
		// A type with id 42 and name Duplex prints as ConnectorType[id=42] name = Duplex.
		// getSimpleName shows a subclass's own name where there is one.
		return String.format("%s[id=%d] name = %s", getClass().getSimpleName(), getId(), getName());
	}
}
