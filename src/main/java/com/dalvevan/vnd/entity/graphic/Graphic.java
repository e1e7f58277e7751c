package com.dalvevan.vnd.entity.graphic;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.OneToMany;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * A graphic element that holds other graphic elements (their GraphicElement.graphic);
 * Layout is the top-level one.
 */
@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size = 25)
public class Graphic extends GraphicElement
{
	private static final long serialVersionUID = 1L;

	@OneToMany(mappedBy = "graphic")
	@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
	@BatchSize(size = 25)
	private Set<GraphicElement> graphicElements = new HashSet<GraphicElement>();

	public Set<GraphicElement> getGraphicElements()
	{
		return graphicElements;
	}

	public void setGraphicElements(Set<GraphicElement> graphicElements)
	{
		this.graphicElements = graphicElements;
	}

	public void addToGraphicElements(GraphicElement graphicElement)
	{
		graphicElements.add(graphicElement);
	}

	/**
	 * Visits this graphic, then each of its elements (and theirs), then this graphic again.
	 */
	@Override
	public void accept(ILayoutVisitor visitor)
	{
		visitor.preVisit(this);
		// copy, so that a visitor may change the set
		List<GraphicElement> children = new ArrayList<GraphicElement>(graphicElements);
		// Iterates the copy: elements added during the visit are not visited in this pass, and
		// removed ones still are.
		for (GraphicElement child : children) {
			// Child graphics recurse, so a whole subtree finishes before the next sibling starts.
			child.accept(visitor);
		}
		visitor.postVisit(this);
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
		if (this == object) {
			return true;
		}
		// instanceof lets an instance of a subclass with the same id compare equal.
		if (!(object instanceof Graphic)) {
			return false;
		}
		Graphic other = (Graphic) object;
		// An unsaved graphic equals only itself; hashCode gives every unsaved one 0.
		if (this.id == null || !this.id.equals(other.id)) {
			return false;
		}
		return true;
	}
}
