/*
 * Abstract base for rules attached to a Cloud, with an integer position ordering them within that
 * cloud; every subclass shares one table. The cloud link is loaded eagerly through a separate
 * select and is marked as the parent direction for QueryableRelationship. Unlike the other
 * entities here, equals demands the exact same runtime class. The externalized form carries the id
 * and then the position, but not the cloud.
 */
package com.dalvevan.vnd.entity.rule;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vnd.Cascade;
import com.dalvevan.api.vnd.relationship.QueryableRelationship;
import com.dalvevan.vnd.entity.cloud.Cloud;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.persistence.Entity;
import javax.persistence.FetchType;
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
 * A rule bound to a Cloud, kept in the cloud's list by position (Cloud.abstractBoundRules).
 */
@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size = 25)
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
public abstract class AbstractBoundRule implements Externalizable
{
	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(generator = "HS_SequenceStyleGenerator")
	@GenericGenerator(name = "HS_SequenceStyleGenerator", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator")
	protected Long id;

	/**
	 * Many-to-one: several rules may point at the same cloud, and the link may be empty.
	 */
	@Cascade
	@ManyToOne(optional = true, fetch = FetchType.EAGER)
	@Fetch(FetchMode.SELECT)
	@QueryableRelationship(direction = QueryableRelationship.Direction.PARENT)
	private Cloud cloud;

	/**
	 * Defaults to 0; nothing here checks its range or whether two rules in the same cloud share a
	 * position.
	 */
	private int position;

	public Long getId()
	{
		return id;
	}

	public void setId(Long id)
	{
		this.id = id;
	}

	public Cloud getCloud()
	{
		return cloud;
	}

	public void setCloud(Cloud cloud)
	{
		this.cloud = cloud;
	}

	public int getPosition()
	{
		return position;
	}

	public void setPosition(int position)
	{
		this.position = position;
	}

	@Override
	public int hashCode()
	{
		// Only the id feeds the hash, so rules of different subclasses with the same id hash alike
		// even though equals tells them apart.
		int hash = 0;
		hash += (id != null ? id.hashCode() : 0);
		return hash;
	}

	@Override
	public boolean equals(Object object)
	{
		// getClass rather than instanceof: two rules of different subclasses, both with id 7, are
		// unequal, and a null argument gives false.
		if (object == null || getClass() != object.getClass()) {
			return false;
		}
		AbstractBoundRule other = (AbstractBoundRule) object;
		if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
			return false;
		}
		return true;
	}

	@Override
	public String toString()
	{
		// Uses the runtime subclass name, so output reads as that subclass, not as
		// AbstractBoundRule.
		return getClass().getSimpleName() + "[id=" + id + "]";
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException
	{
		ExternalizeHelper.writeLong(out, id);
		// The order is id then position; readExternal reads them back in that order.
		ExternalizeHelper.writeInt(out, position);
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException
	{
		id = ExternalizeHelper.readLong(in);
		position = ExternalizeHelper.readInt(in);
	}
}
