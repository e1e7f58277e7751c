/*
 * Persisted record of a reference to a CloudElement made from outside the model, holding only a
 * generated id and an optional, eagerly loaded link to the element. Identity rests on the id
 * alone: equals and hashCode ignore the link. Only the id passes through writeExternal and
 * readExternal, so the cloudElement link is left untouched by readExternal.
 */
package com.dalvevan.vnd.entity.cloud;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vnd.Cascade;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.persistence.Entity;
import javax.persistence.FetchType;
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
 * A reference to a CloudElement from outside the model (see CloudElement.isExternallyReferenced).
 */
@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size = 25)
public class ExternalCloudElement implements Externalizable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Assigned by Hibernate's enhanced SequenceStyleGenerator, so it stays null until the entity
	 * is persisted.
	 */
	@Id
	@GeneratedValue(generator = "HS_SequenceStyleGenerator")
	@GenericGenerator(name = "HS_SequenceStyleGenerator", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator")
	private Long id;

	/**
	 * The link may be empty; it is loaded eagerly, but through a separate select rather than a
	 * join.
	 */
	@Cascade
	@ManyToOne(optional = true, fetch = FetchType.EAGER)
	@Fetch(FetchMode.SELECT)
	private CloudElement cloudElement;

	public Long getId()
	{
		return id;
	}

	public void setId(Long id)
	{
		this.id = id;
	}

	public CloudElement getCloudElement()
	{
		return cloudElement;
	}

	public void setCloudElement(CloudElement cloudElement)
	{
		this.cloudElement = cloudElement;
	}

	@Override
	public int hashCode()
	{
		// The hash comes from the id only, so an unsaved instance hashes to 0 and its hash changes
		// once an id is assigned.
		int hash = 0;
		hash += (id != null ? id.hashCode() : 0);
		return hash;
	}

	@Override
	public boolean equals(Object object)
	{
		if (!(object instanceof ExternalCloudElement)) {
			return false;
		}
		ExternalCloudElement other = (ExternalCloudElement) object;
		// Equal when both ids are null or both are equal: null with null gives true, 5 with 5
		// gives true, 5 with null gives false.
		if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
			return false;
		}
		return true;
	}

	@Override
	public String toString()
	{
		return "ExternalCloudElement[id=" + id + "]";
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException
	{
		// The matching read must take the same single long, in the same order.
		ExternalizeHelper.writeLong(out, id);
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException
	{
		id = ExternalizeHelper.readLong(in);
	}
}
