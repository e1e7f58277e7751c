package com.dalvevan.vnd.entity.network;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vnd.Cascade;
import com.dalvevan.api.vnd.CascadeBehaviorEnum;
import com.dalvevan.api.vnd.DisplayProperty;
import com.dalvevan.api.vnd.Key;
import com.dalvevan.api.vnd.Keyed;
import com.dalvevan.api.vnd.ReverseCascadeMethod;
import com.dalvevan.api.vnd.dto.network.DetachedLinkPath;
import com.dalvevan.api.vnd.reference.network.State;
import com.dalvevan.api.vnd.relationship.QueryableRelationship;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.GenericGenerator;

/**
 * LinkPaths are ways to connect two link endpoints together through network
 * elements.  They are an ordered set of sublinks which define connect between
 * the two endpoints.
 * 
 * This is an entity bean connected via an ORM
 *
 */
@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size = 25)
@NamedQueries({
	@NamedQuery(
			name = "LinkPath.getAll", 
			query = "SELECT r FROM LinkPath r"),
	@NamedQuery(
			name = "LinkPath.getByCircuitIdAndPurpose", 
			query = "SELECT p FROM LinkPath p WHERE link_id = :linkId AND purpose = :purpose") })

public class LinkPath implements Keyed, Externalizable, DetachedLinkPath {

   private static final long serialVersionUID = 1L;
  
   @Id
   @GeneratedValue(generator="HS_SequenceStyleGenerator")
   @GenericGenerator(name="HS_SequenceStyleGenerator", strategy="org.hibernate.id.enhanced.SequenceStyleGenerator")
   private Long id;

	// A path is Modified until fixState runs, so the first check always runs.
	private State state = State.Modified;
   
	private String purpose;
	
	@Cascade
	@ReverseCascadeMethod (method = "reverseCascadeOnLinkPath", behavior = CascadeBehaviorEnum.NULLIFY)
	@ManyToOne(optional = true, fetch = FetchType.EAGER)
	@Fetch(value = FetchMode.SELECT)
	@QueryableRelationship (direction = QueryableRelationship.Direction.PARENT)
	private Link link;
	
	// Sublink owns this association, and the list is loaded in pathPosition order.
	@OneToMany(mappedBy = "linkPath")
	@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
	@BatchSize(size = 25)
	@OrderBy(value="pathPosition ASC")
	@QueryableRelationship (direction = QueryableRelationship.Direction.CHILDREN)
	private List<Sublink> sublinks = new ArrayList<Sublink>();
	
	public static final String KEY_TYPE = "linkpath";
	
	/** Creates a new instance of LinkPath */
	public LinkPath() {
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getId() {
		return id;
	}

	@DisplayProperty
	public State getState() {
		return state;
	}

	public void setState(State state) {
		this.state = state;
	}
	
	@Override
	@DisplayProperty
	public String getPurpose() {
		return purpose;
	}
	
	public void setPurpose(String purpose) {
		this.purpose = purpose;
	}
	
	public Link getLink() {
		return link;
	}
	
	public void setLink(Link link) {
		this.link = link;
	}
	
	// Clamps the position into 0..size, so out-of-range values prepend or append. With 3 sublinks,
	// position 10 appends at index 3 and position -2 inserts at index 0.
	public void addToSublinks(Sublink sublink, int position) {
		if (position <= 0) { 
			position = 0;
		} else if (position > sublinks.size()) {
			position = sublinks.size();
		}
		
		// add the sublink
		sublinks.add(position, sublink);
		// fix the position of sublinks after the added position
		for (int p = position; p < sublinks.size(); p++) {
			sublinks.get(p).setPathPosition(p);
		}
		// changing sublinks of a path changes its state
		state = State.Modified;
	}
	
	// Finds the sublink by its pathPosition rather than by searching, so positions must match list
	// indexes. A sublink found at that index but unequal to the argument raises
	// IllegalArgumentException.
	public void removeFromSublinks(Sublink sublink) {
		int position = sublink.getPathPosition();
		if (!sublinks.get(position).equals(sublink)) {
			throw new IllegalArgumentException("Sublink not is sublinks list.");
		}
		sublinks.remove(position);
		// fix the position of sublinks after the removed position
		for (int p = position; p < sublinks.size(); p++) {
			sublinks.get(p).setPathPosition(p);
		}
		// changing sublinks of a path changes its state
		state = State.Modified;
	}
	
	public List<Sublink> getSublinks() {
		return sublinks;
	}
	
	public void setSublinks(List<Sublink> sublinks) {
		this.sublinks = sublinks;
	}
	
	// A null id hashes to 0, so the hash changes once an id is assigned.
	public int hashCode() {
		int hash = 0;
		hash += (id != null ? id.hashCode() : 0);
		return hash;
	}

	// Identity rests on the id alone. Two unsaved paths with null ids are equal only when they are
	// the same instance.
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		if (!(object instanceof LinkPath)) {
			return false;
		}
		LinkPath other = (LinkPath) object;
		if (this.id == null || !this.id.equals(other.id)) {
			return false;
		}
		return true;
	}

	// add in descriptive name for the return of getName()
	public String getName() {
		// A null or empty purpose falls back to the generic name. A link is required.
		if (purpose != null && !purpose.equals(""))
			return purpose + " path for " + getLink().getName();
		else
			return "Path for " + getLink().getName();
	}
	
	public String toString() {
		return "LinkPath [id=" + id + ", state=" + state + ", purpose="
				+ purpose + ", link=" + link + ", sublinks=" + sublinks + "]";
	}
	
	public String getKeyType() {
		return KEY_TYPE;
	}
	
	public Key getKey() {
		return new Key(getKeyType(), getId());
	}
	
	public void fixState() {
		fixState(false);
	}
	
	// Recomputes only while the path is Modified unless forceCheck is set. A Complete or
	// Incomplete path is left alone otherwise. A link is required.
	public void fixState(boolean forceCheck) {
		if (forceCheck || getState() == State.Modified) {
			// checks to see if a path is complete or not
			// also fixes the state
			// iterate over the sublinks and ensure:
			//   - all ends have ties
			//   - all ties are correctly forwarded from the previous tie
			//   - last z tie is equal to the last tie of the link
			boolean complete = true;
			Node prevNode = null;
			Tie startTie = getLink().getFirstTie();
			Tie endTie = getLink().getLastTie();
			Tie aTie = null;
			Tie zTie = null;
			for (Sublink sublink : getSublinks()) {
				aTie = sublink.getATie();
				// the a tie is non-null
				if (aTie != null) {
					// for the first sublink the tie on the a-side of it must be the tie on the first node of the link
					if (prevNode == null) {
						if (!aTie.equals(startTie)) {
							complete = false;
							break;
						}
					// for non-first sublinks, the a side of the current sublink must be on the node fo the tie from the last one
					} else if (!prevNode.equals(aTie.getNode())) {
						complete = false;
						break;
					}
				} else {
					complete = false;
					break;
				}
				// check the z side of the current sublink
				zTie = sublink.getZTie();
				// it is non-null if it is complete
				if (zTie != null) {
					// set prev node to the node of the z tie of the current sublink
					prevNode = zTie.getNode();
				} else {
					complete = false;
					break;
				}
			}
			// the z tie of the last sublink must equal the end tie of the link
			if (complete && Objects.equals(zTie, endTie)) {
				setState(State.Complete);
			} else {
				setState(State.Incomplete);
			}
		}
	}
	
	// Both sides of the association are set, so the link also lists this path.
	public LinkPath with(final Link link) {
		if (link == null) {
			throw new IllegalArgumentException("LinkPaths require a link.");
		}
		setLink(link);
		// a new link path starts in the modified state
		setState(State.Modified);
		
		link.addToPaths(this);
		
		return this;
	}

	// Only the purpose is copied, and a null source leaves this path unchanged.
	public LinkPath with(final DetachedLinkPath path) {
		if (path == null) {
			return this;
		}
		setPurpose(path.getPurpose());
		
		return this;
	}
	// The field order here must match readExternal. The link and the sublinks are not written.
	@Override
	public void writeExternal(ObjectOutput o) throws IOException {
		ExternalizeHelper.writeLong(o, id);
		ExternalizeHelper.writeObject(o, state);
		ExternalizeHelper.writeString(o, purpose);
	}
	@Override
	public void readExternal(ObjectInput o) throws IOException {
		id = ExternalizeHelper.readLong(o);
		try {
			state = ExternalizeHelper.readObject(o, State.class);
		} catch (ClassNotFoundException ex) {
			Logger.getLogger(LinkPath.class.getName()).log(
					Level.SEVERE, null, ex);
		}
		purpose = ExternalizeHelper.readString(o);
	}
}
