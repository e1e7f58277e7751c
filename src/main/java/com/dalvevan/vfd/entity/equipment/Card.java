/*
 * Card is a persisted device entity that adds one extra key string to the state it inherits from
 * Device. It is cached in a shared read-write region and batch-loaded 25 at a time. Instances are
 * filled through the with methods, either from a model and a name or by copying a DetachedCard.
 * Serialization writes the superclass state first and the key after it. The named queries find
 * cards by display name, by that key, or by the device that a DevicePlacement row puts them in.
 */
package com.dalvevan.vfd.entity.equipment;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vfd.dto.equipment.DetachedCard;
import com.dalvevan.vfd.entity.facility.IClearance;
import com.dalvevan.vfd.entity.facility.IVfdContainerVisitor;
import com.dalvevan.vfd.entity.facility.IVolumetric;
import com.dalvevan.vfd.entity.model.CardModel;
import com.dalvevan.vnd.entity.lifecycle.LifeCycleState;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.persistence.Entity;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Cache(	region = "dalvevanCache",
		usage = CacheConcurrencyStrategy.READ_WRITE )
@BatchSize(	size = 25 )
@NamedQueries({
	// The name parameter is matched with LIKE against both the automatic and the user display
	// name, so any wildcards must be part of the value the caller binds.
	@NamedQuery( name = "Card.findByName",
				 query = 	"SELECT c " +
							"FROM Card c " +
							"WHERE (c.autoDisplayName LIKE :name OR c.userDisplayName LIKE :name)" ),
	@NamedQuery( name = "Card.findByNameIgnoreCase",
				 query = 	"SELECT c " +
							"FROM Card c " +
							"WHERE (lower(c.autoDisplayName) LIKE lower(:name) OR lower(c.userDisplayName) LIKE lower(:name))" ),
	@NamedQuery( name = "Card.findOnDevice",
				 query = 	"SELECT c " +
							"FROM Card c, DevicePlacement r " +
							"WHERE c.id = r.item and " +
							" r.container = :device" ),
	@NamedQuery( name = "Card.findOnDeviceByNameIC",
				 query = 	"SELECT c " +
							"FROM Card c, DevicePlacement r " +
							"WHERE (lower(c.autoDisplayName) LIKE lower(:name) OR lower(c.userDisplayName) LIKE lower(:name)) and " +
							"c.id = r.item and " +
							" r.container = :device" ),
	@NamedQuery( name = "Card.findByNcmElementKey",
	 			  query = 	"SELECT c " + 
	 			  			"FROM Card c " +
	 			  			"WHERE c.ncmElementKey = :ncmElementKey" ),
	@NamedQuery( name = "Card.getAll",
				 query = 	"SELECT e " +
	 						"FROM Card e" ),
})
public class Card extends Device implements IVolumetric, IClearance, DetachedCard {

	private static final long serialVersionUID = 1L;

	private String ncmElementKey;
	

	@Override
	public String getNcmElementKey() {
		return ncmElementKey;
	}

	public void setNcmElementKey(String ncmElementKey) {
		this.ncmElementKey = ncmElementKey;
	}

	@Override
	public boolean canDrillInto() {
		return true;
	}

	@Override
	public boolean showInViewsTree() {
		return true;
	}

	// Throws before any state is set when the model is null, so a rejected call leaves the card
	// unchanged.
	public Card with(CardModel model, String name) {
		if(model == null)
			throw new IllegalArgumentException("Cards must have a model.");
	
		setModel(model);
		setAutoDisplayName(name);
		return this;
	}

	public Card with(DetachedCard item) {
		super.with(item);
		// Runs after the superclass copy, so the key is set on top of whatever the inherited with
		// method filled in.
		setNcmElementKey(item.getNcmElementKey());
		return this;
	}

	@Override
	public void accept(IVfdContainerVisitor visitor) {
		// Children are visited only when preVisit returns true, but postVisit runs in either case.
		if( visitor.preVisit(this) ) {
			visitContent(visitor);
		}
			visitor.postVisit(this);
	}
	
	@Override
	public void writeExternal(ObjectOutput o) throws IOException {
		super.writeExternal(o);
		
		// Must stay after the superclass write and match readExternal, which reads the key back at
		// the same position in the stream.
		ExternalizeHelper.writeString(o, ncmElementKey);
	}

	@Override
	public void readExternal(ObjectInput o) throws IOException {
		super.readExternal(o);
		
		ncmElementKey = ExternalizeHelper.readString(o);
	}

	@Override
	public String getTreeIconUrl() {
		return "/CorePlugin/images/smallicons/card.png";
	}

	public String getLibraryReferenceType() {
		return "card";
	}

	@Override
	public boolean isLifeCycleStatePromotion(LifeCycleState proposedState) {
		// Treats the card's current state as the container and the proposed state as the child;
		// the demotion check below swaps these two roles.
		return !LifeCycleState.isContainerStateCompatibleWithChildState(getLifeCycleState(), proposedState);
	}

	@Override
	public boolean isLifeCycleStateDemotion(LifeCycleState proposedState) {
		return !LifeCycleState.isContainerStateCompatibleWithChildState(proposedState, getLifeCycleState());
	}
}
