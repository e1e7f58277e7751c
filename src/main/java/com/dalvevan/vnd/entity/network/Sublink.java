/*
 * Maps one sublink as a persistent entity: a segment of a link path that runs from an A-end tie to
 * a Z-end tie and holds its position in that path. It also holds child channelizations and interim
 * connection points, each kept in a defined order. with() fills the path and both ties in one call
 * and registers this sublink on each of them, so the relationship is recorded on both sides. The
 * carrying link comes from the A tie and the carried link from the path. Identity rests on the
 * generated id alone, and externalization writes only the id and path position.
 */
package com.dalvevan.vnd.entity.network;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vnd.Cascade;
import com.dalvevan.api.vnd.CascadeBehaviorEnum;
import com.dalvevan.api.vnd.Key;
import com.dalvevan.api.vnd.Keyed;
import com.dalvevan.api.vnd.ReverseCascade;
import com.dalvevan.api.vnd.ReverseCascadeMethod;
import com.dalvevan.api.vnd.dto.network.DetachedSublink;
import com.dalvevan.api.vnd.relationship.QueryableRelationship;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;

import org.apache.log4j.Logger;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.GenericGenerator;

/*******************************************************
 * <p>
 * A representation of a Sublink as known VisioNetwork.
 * </p>
 *******************************************************
 */
@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size = 25)
@NamedQueries({
    @NamedQuery(name = "Sublink.getAll", query = "SELECT r FROM Sublink r")})
public class Sublink implements Keyed, DetachedSublink, Externalizable {
	private static final Logger log = Logger.getLogger(Sublink.class);
	
    private static final long serialVersionUID = 1L;
    
    @Id
    @GeneratedValue(generator = "HS_SequenceStyleGenerator")
    @GenericGenerator(name = "HS_SequenceStyleGenerator", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator")
    private Long id;    
    
    // A-end tie; getANode and getCarryingLink both read through it.
    @Cascade
    @ReverseCascadeMethod(method = "reverseCascadeOnSublink", behavior = CascadeBehaviorEnum.NULLIFY)
    @ManyToOne(optional = true, fetch = FetchType.EAGER)
    @Fetch(FetchMode.SELECT)
    private Tie aTie;

    @Cascade
    @ReverseCascadeMethod(method = "reverseCascadeOnSublink", behavior = CascadeBehaviorEnum.NULLIFY)
    @ManyToOne(optional = true, fetch = FetchType.EAGER)
    @Fetch(FetchMode.SELECT)
    private Tie zTie;

    @Cascade
    @ReverseCascadeMethod(method = "reverseCascadeOnSublink", behavior = CascadeBehaviorEnum.NULLIFY)
    @ManyToOne(optional = true, fetch = FetchType.EAGER)
    @Fetch(FetchMode.SELECT)
    @QueryableRelationship(direction=QueryableRelationship.Direction.PARENT)
    private LinkPath linkPath;
    
    // with() does not set this field; the position it receives is passed to LinkPath.addToSublinks
    // instead.
    private int pathPosition;
    
	// Loaded sorted by depth, then channel number; the two-argument addToChannelizations keeps
	// each depth equal to its list index from the insertion point onward.
	@ReverseCascade
    @OneToMany(mappedBy = "sublink")
    @org.hibernate.annotations.Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
    @BatchSize(size = 25)
    @OrderBy("depth ASC, channelNumber ASC")
    @QueryableRelationship(direction=QueryableRelationship.Direction.CHILDREN)
    private List<Channelization> channelizations = new ArrayList<Channelization>();
    
    // Loaded sorted by orderInSublink, and re-sorted with ConnectionPointComparator after every
    // addToInterimConnectionPoints.
    @ReverseCascade
    @OneToMany(mappedBy = "sublink")
    @org.hibernate.annotations.Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
    @BatchSize(size = 25)
    @OrderBy("orderInSublink ASC")
    @QueryableRelationship(direction=QueryableRelationship.Direction.CHILDREN)
    private List<ConnectionPoint> interimConnectionPoints = new ArrayList<>();
    
    public static final String KEY_TYPE = "sublink";
    
    @Override
    public String getKeyType() {
    	return KEY_TYPE;
    }
    
    @Override
    public Key getKey() {
    	// The key pairs the "sublink" type with the id, so a sublink not yet persisted yields a
    	// key whose id is null.
    	return new Key(getKeyType(), getId());
    }
    
    public void setId(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }
        
    public Tie getATie() {
        return aTie;
    }
    
    public Node getANode() {
    	return (aTie == null) ? null : aTie.getNode();
    }

    public void setATie(Tie aTie) {
        this.aTie = aTie;
    }
    
    public Tie getZTie() {
        return zTie;
    }
    
    public Node getZNode() {
    	return (zTie == null) ? null : zTie.getNode(); 
    }
    
    public void setZTie(Tie zTie) {
        this.zTie = zTie;
    }

    public LinkPath getLinkPath() {
        return linkPath;
    }

    public void setLinkPath(LinkPath linkPath) {
        this.linkPath = linkPath;
    }

    public int getPathPosition() {
        return pathPosition;
    }

    public void setPathPosition(int pathPosition) {
        this.pathPosition = pathPosition;
    }
    
    @Override
	public Link getCarryingLink() {
		// Only the A tie is consulted; the Z tie's link has no effect on the result.
		Tie aTie = getATie();
		return (aTie == null) ? null : aTie.getLink();
	}

	@Override
	public Link getCarriedLink() {
		LinkPath linkPath = getLinkPath();
		return (linkPath == null) ? null : linkPath.getLink();
	}

    public List<Channelization> getChannelizations() {
        return channelizations;
    }

    public void setChannelizations(List<Channelization> channelizations) {
        this.channelizations = channelizations;
    }    
    
    // Appends without setting any depth, unlike the overload that takes a depth.
    public void addToChannelizations(Channelization channelization) {
    	channelizations.add(channelization);
    }
    
    public void removeFromChannelizations(Channelization channelization) {
    	channelizations.remove(channelization);
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // The hash is 0 while id is null and changes once an id is assigned, so an unsaved sublink
        // stored in a hash-based collection is no longer found there after persisting.
        hash += (id != null) ? id.hashCode() : 0;
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof Sublink)) {
            return false;
        }
        Sublink other = (Sublink) object;
        // A null id never equals anything but the same instance, so two unsaved sublinks are
        // always unequal.
        if (id == null || !id.equals(other.id)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return String.format("Sublink[id=%d], pos %d, %s - %s", id, pathPosition, (aTie == null) ? "null" : aTie.toString(), (zTie == null) ? "null" : zTie.toString());
    }
    
    public Sublink with(Tie aTie, Tie zTie, LinkPath linkPath, int position) {
    	// Both checks run before any field or back-reference is touched, so a rejected call leaves
    	// every object unchanged.
    	if (aTie == null || zTie == null) {
    		throw new IllegalArgumentException("Sublinks require aTie and zTie.");
    	}
    	if (linkPath == null) {
    		throw new IllegalArgumentException("Sublinks require a linkPath.");
    	}
    	
    	// The path is set and registered first, then the A tie as origin and the Z tie as
    	// destination; each setter is paired with the matching back-reference call on the other
    	// object.
    	this.setLinkPath(linkPath);
    	linkPath.addToSublinks(this, position);
    	
    	this.setATie(aTie);
    	aTie.addToSublinksFromMe(this);
    	
    	this.setZTie(zTie);
    	zTie.addToSublinksToMe(this);
    	
    	return this;
    }
    
	/**
     * Adds a channelization to the specified depth in the channelization list.
     * Other Channelizations in the list will have their depths adjusted
     * accordingly.
     */
    public void addToChannelizations(Channelization channelization, int depth) {
    	// Clamps the index to the list bounds: with three entries, depth 7 becomes 3 (an append)
    	// and depth -2 becomes 0.
    	if (depth <= 0) {
    		depth = 0;
    	} else if (depth > channelizations.size()) {
    		depth = channelizations.size();
    	}
    	
    	channelizations.add(depth, channelization);
    	
    	// Renumbers only from the insertion point: inserting at 1 into depths 0,1,2 leaves entry 0
    	// alone and gives depths 1,2,3 to the new entry and the two it pushed down.
    	for (int p = depth; p < channelizations.size(); p++) {
    		channelizations.get(p).setDepth(p);
    	}
    }

    @Override
	public void writeExternal(final ObjectOutput out) throws IOException {
		// Only the id and path position are written; ties, path and child lists are not part of
		// the stream, and readExternal must read the fields in this same order.
		ExternalizeHelper.writeLong(out, this.id);
		ExternalizeHelper.writeInt(out, this.pathPosition);
	}
    
    @Override
	public void readExternal(final ObjectInput in) throws IOException {
		this.id = ExternalizeHelper.readLong(in);
		this.pathPosition = ExternalizeHelper.readInt(in);
	}

	@Override
	public List<ConnectionPoint> getInterimConnectionPoints() {
		return interimConnectionPoints;
	}

	@Override
	public void setInterimConnectionPoints(final List<ConnectionPoint> interimConnectionPoints) {
		this.interimConnectionPoints = interimConnectionPoints;
	}

	/**
	 * Add a ConnectionPoint to the InterimConnectionPoints of this Sublink, keeping them sorted.
	 * Not allowed for a sublink that is carried by a link.
	 */
	@Override
	public void addToInterimConnectionPoints(final ConnectionPoint connectionPoint) {
		// A sublink whose A tie has a link is carried, and carried sublinks may not hold interim
		// connection points.
		if (this.getCarryingLink() != null) {
			throw new UnsupportedOperationException("Cannot add interim connection points for a carried sublink " + this + " carried by " + this.getCarryingLink());
		}
		
		final int orderInSublink = connectionPoint.getOrderInSublink();
		
		// The scan only detects a duplicate order and logs it; it does not pick an insert
		// position. Because the list is kept sorted, it can stop at the first larger order. A
		// duplicate is still added below.
		for (ConnectionPoint existingCP : this.interimConnectionPoints) {
			final int existingOrderInSublink = existingCP.getOrderInSublink();
			
			if (existingOrderInSublink == orderInSublink) {
				log.warn("addToInternalConnectionPoints: orderInSublink should be unique on a sublink. Duplicate orderInSubink = " + orderInSublink);
				break;
			} else if (existingOrderInSublink > orderInSublink) {
				break;
			}
		}
		
		// Appends and then sorts the whole list, so the list is ordered whatever position the new
		// point was added at.
		this.interimConnectionPoints.add(connectionPoint);
		Collections.sort(this.interimConnectionPoints, new ConnectionPointComparator());
	}
	
	@Override
	public void removeFromInterimConnectionPoints(final ConnectionPoint cp) {
		// Removal matches through equals on the ConnectionPoint, and the list keeps its sort order
		// without re-sorting.
		this.interimConnectionPoints.remove(cp);
	}
}
