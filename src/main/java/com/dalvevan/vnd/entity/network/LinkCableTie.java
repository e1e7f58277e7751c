/*
 * Join entity tying one Link to one Cable, exposed through Keyed with a fixed key type. The with
 * method is the building step: it checks that both ends are present, sets each reference and
 * registers the tie in the Link's and the Cable's collections so that both sides agree in memory.
 * Identity and the key both rest on the generated id, so before the tie is persisted getKey holds
 * a null id. Only the id is externalized.
 */
package com.dalvevan.vnd.entity.network;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vnd.Cascade;
import com.dalvevan.api.vnd.Key;
import com.dalvevan.api.vnd.Keyed;
import com.dalvevan.vfd.entity.equipment.Cable;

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
 * Ties a network Link to a facility Cable that carries it.
 */
@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size = 25)
public class LinkCableTie implements Keyed, Externalizable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Returned by getKeyType and used as the first part of every Key this class builds.
	 */
	public static final String KEY_TYPE = "LinkCableTie";

	@Id
	@GeneratedValue(generator = "HS_SequenceStyleGenerator")
	@GenericGenerator(name = "HS_SequenceStyleGenerator", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator")
	private Long id;

	/**
	 * Optional in the mapping, although with() refuses null for both ends.
	 */
	@Cascade
	@ManyToOne(optional = true)
	@Fetch(FetchMode.SELECT)
	private Link link;

	@Cascade
	@ManyToOne(optional = true)
	@Fetch(FetchMode.SELECT)
	private Cable cable;

	public Long getId()
	{
		return id;
	}

	public void setId(Long id)
	{
		this.id = id;
	}

	public Link getLink()
	{
		return link;
	}

	public void setLink(Link link)
	{
		this.link = link;
	}

	public Cable getCable()
	{
		return cable;
	}

	public void setCable(Cable cable)
	{
		this.cable = cable;
	}

	@Override
	public int hashCode()
	{
		int hash = 0;
		hash += (id != null ? id.hashCode() : 0);
		return hash;
	}

	@Override
	public boolean equals(Object object)
	{
		if (!(object instanceof LinkCableTie)) {
			return false;
		}
		LinkCableTie other = (LinkCableTie) object;
		if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
			return false;
		}
		return true;
	}

	@Override
	public String toString()
	{
		return "LinkCableTie[id=" + id + "]";
	}

	/**
	 * Both arguments are checked before anything changes, so a call that throws leaves the tie and
	 * both ends as they were; it does not remove the tie from a link or cable set by an earlier
	 * call.
	 */
	public LinkCableTie with(Link link, Cable cable)
	{
		if (link == null) {
			throw new IllegalArgumentException("LinkCableTie must specify the link.");
		}
		if (cable == null) {
			throw new IllegalArgumentException("LinkCableTie must specify the cable.");
		}
		setLink(link);
		// Registers the tie on the link side, keeping the two directions in step in memory.
		link.addToLinkCableTies(this);

		setCable(cable);
		cable.addToLinkCableTies(this);

		// Returns this so a new instance can be built and wired in one expression.
		return this;
	}

	@Override
	public String getKeyType()
	{
		return KEY_TYPE;
	}

	@Override
	public Key getKey()
	{
		// Combines the constant key type with the current id, so an unsaved tie gives a key with a
		// null id.
		return new Key(getKeyType(), getId());
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException
	{
		// The link and cable are not written; readExternal restores only the id.
		ExternalizeHelper.writeLong(out, id);
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException
	{
		id = ExternalizeHelper.readLong(in);
	}
}
