/*
 * Holds the identity that document subclasses share: a sequence-generated id that Hibernate
 * assigns on save, on which hashing, equality, printing and the externalized form are all built.
 * Subclasses map into the same single table. This base writes and reads only the id, so a subclass
 * with more state must extend writeExternal and readExternal and keep the same order in both.
 */
package com.dalvevan.document.entity;

import com.dalvevan.api.util.ExternalizeHelper;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.GenericGenerator;

/**
 * A document attached to something in the model; the subclasses say to what
 * (CloudElementDocument, VfdItemDocument).
 */
@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size = 25)
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
public abstract class Document implements Externalizable
{
	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(generator = "HS_SequenceStyleGenerator")
	@GenericGenerator(name = "HS_SequenceStyleGenerator", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator")
	protected Long id;

	public Long getId()
	{
		return id;
	}

	public void setId(Long id)
	{
		this.id = id;
	}

	@Override
	public int hashCode()
	{
		// An unsaved document hashes to 0. The hash changes when the id is assigned on save.
		int hash = 0;
		hash += (id != null ? id.hashCode() : 0);
		return hash;
	}

	@Override
	public boolean equals(Object object)
	{
		// Exact runtime classes are compared, so instances of two subclasses with the same id are
		// unequal. Two unsaved documents of the same class, both with null ids, count as equal.
		if (object == null || getClass() != object.getClass()) {
			return false;
		}
		Document other = (Document) object;
		if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
			return false;
		}
		return true;
	}

	@Override
	public String toString()
	{
		return getClass().getSimpleName() + "[id=" + id + "]";
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException
	{
		// Only the id is written, and readExternal reads it back through the matching helper call.
		ExternalizeHelper.writeLong(out, id);
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException
	{
		id = ExternalizeHelper.readLong(in);
	}
}
