/*
 * Named lookup entity for circuit types, identified by a generated id. Equality and hashing use
 * only the id, so two types with the same name but different ids are unequal, and a rename does
 * not change either result. The externalized form writes the id and then the name, and
 * readExternal reads them back in that order.
 */
package com.dalvevan.vnd.entity.network;

import com.dalvevan.api.util.ExternalizeHelper;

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
 * The type of a Circuit, by name.
 */
@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size = 25)
public class CircuitType implements Externalizable
{
	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(generator = "HS_SequenceStyleGenerator")
	@GenericGenerator(name = "HS_SequenceStyleGenerator", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator")
	private Long id;

	/**
	 * Stored by the default column mapping; nothing here rejects null or empty names.
	 */
	private String name;

	public CircuitType()
	{
	}

	public Long getId()
	{
		return id;
	}

	public void setId(Long id)
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	@Override
	public int hashCode()
	{
		int hash = 0;
		// An unsaved type with a null id hashes to 0.
		hash += (id != null ? id.hashCode() : 0);
		return hash;
	}

	@Override
	public boolean equals(Object object)
	{
		if (!(object instanceof CircuitType)) {
			return false;
		}
		CircuitType other = (CircuitType) object;
		// Only ids are compared: ids 3 and 3 give true even if the names differ, and null with
		// null gives true.
		if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
			return false;
		}
		return true;
	}

	@Override
	public String toString()
	{
		return "CircuitType[id=" + id + ", name=" + name + "]";
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException
	{
		// The order is id then name; readExternal must keep it, or it reads the name's bytes as
		// the id.
		ExternalizeHelper.writeLong(out, id);
		ExternalizeHelper.writeString(out, name);
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException
	{
		id = ExternalizeHelper.readLong(in);
		name = ExternalizeHelper.readString(in);
	}
}
