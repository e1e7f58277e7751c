/*
 * A diagram element that holds no other elements. Two images are equal only when they are the same
 * instance or share a non-null id.
 */
package com.dalvevan.vnd.entity.graphic;

import javax.persistence.Entity;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * A picture placed on a diagram; ILayoutVisitor visits it as it does an Icon.
 */
@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size = 25)
public class Image extends GraphicElement
{
	private static final long serialVersionUID = 1L;

	@Override
	public void accept(ILayoutVisitor visitor)
	{
		// The two calls come back to back with nothing between them, as a Graphic's visit does
		// when its set is empty.
		visitor.preVisit(this);
		visitor.postVisit(this);
	}

	/**
	 * Hashes by id alone, so every unsaved image (null id) hashes to 0.
	 */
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
		if (this == object) {
			return true;
		}
		if (!(object instanceof Image)) {
			return false;
		}
		Image other = (Image) object;
		// A null id never matches, so two distinct unsaved images are unequal whatever they hold.
		if (this.id == null || !this.id.equals(other.id)) {
			return false;
		}
		return true;
	}
}
