/*
 * Abstract JPA entity for an item that can hold other items. It keeps two sets: the placements it
 * contains and the name sequences attached to it. Both sets are the inverse side of relations
 * owned by the `container` field of the other entity. Because it extends VfdItem, a container has
 * the same identity, naming, ordering and serialization as any item, and can itself be placed in
 * another container. Visitors walk its contents through visitContent, and each concrete subclass
 * supplies its own accept.
 */
package com.dalvevan.vfd.entity.facility;

import com.dalvevan.api.vfd.dto.facility.DetachedVfdContainer;
import com.dalvevan.vfd.entity.placement.VfdItemPlacement;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Cache(region = "dalvevanCache",usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size=25)
@NamedQueries(
{
	// Each LIKE pattern is used exactly as the caller passes it, so wildcards must be in the
	// parameter. A container matches when either its auto or its user display name fits.
	@NamedQuery(name = "VfdContainer.findByName",query = "SELECT c FROM VfdContainer c WHERE (c.autoDisplayName LIKE :name OR c.userDisplayName LIKE :name)"),
	@NamedQuery(name = "VfdContainer.findByNameIgnoreCase",query = "SELECT c FROM VfdContainer c WHERE (lower(c.autoDisplayName) LIKE lower(:name) OR lower(c.userDisplayName) LIKE lower(:name))"),
	@NamedQuery(name = "VfdContainer.getAll", query = "SELECT r FROM VfdContainer r")
})
public abstract class VfdContainer extends VfdItem implements DetachedVfdContainer
{
	private static final long serialVersionUID = 1L;

	// This is the inverse side of the placement's `container` reference, so JPA persists
	// membership from the placement. Adding a placement here alone does not store the link.
	@OneToMany(mappedBy = "container")
	@Cache(region = "dalvevanCache",usage = CacheConcurrencyStrategy.READ_WRITE)
	@BatchSize(size=25)
	private Set<VfdItemPlacement> content = new HashSet<VfdItemPlacement>();
	// Also the inverse side of a `container` reference, so updating this set alone does not change
	// the database.
	@OneToMany(mappedBy = "container")
	@Cache(region = "dalvevanCache",usage = CacheConcurrencyStrategy.READ_WRITE)
	@BatchSize(size=25)
	private Set<NameSequence> nameSequences = new HashSet<NameSequence>();

	public Set<NameSequence> getNameSequences() {
		return nameSequences;
	}

	public void setNameSequences(Set<NameSequence> nameSequences) {
		this.nameSequences = nameSequences;
	}

	public void addToNameSequences(NameSequence nameSequence) {
		this.nameSequences.add(nameSequence);
	}

	public void removeFromNameSequences(NameSequence nameSequence) {
		this.nameSequences.remove(nameSequence);
	}

	public Set<VfdItemPlacement> getContent()
	{
		return content;
	}

	// Replaces the set reference itself, so later add and remove calls change whatever set was
	// passed in.
	public void setContent(Set<VfdItemPlacement> content)
	{
		this.content = content;
	}	
	
	public void addToContent(VfdItemPlacement itemPlacement)
	{
		this.content.add(itemPlacement);
	}
	
	public void removeFromContent(VfdItemPlacement itemPlacement)
	{
		this.content.remove(itemPlacement);
	}
  
	// Hands the visitor to each placement in the current content set, in that set's iteration
	// order. What each placement does with the visitor is up to its own accept method.
	protected void visitContent(IVfdContainerVisitor visitor)
	{
		for (VfdItemPlacement placement : this.getContent())
		{
			placement.accept(visitor);
		}
	}
	
  // Only delegates to the parent, so the stream carries the item's id and names but neither
  // content nor name sequences.
  @Override
  public void writeExternal(ObjectOutput out) throws IOException
  {
	super.writeExternal(out);
  }
	
  @Override
  public void readExternal(ObjectInput in) throws IOException
  {
	  super.readExternal(in);
  }

	@Override
	public abstract void accept(IVfdContainerVisitor visitor);
	
	// Only the user display and partial names are copied, through the parent method. Auto names,
	// id and collections are left as they are. The return type is narrowed so calls on a container
	// can be chained.
	public VfdContainer with(DetachedVfdContainer item) {
		super.with(item);
		return this;
	}

}
