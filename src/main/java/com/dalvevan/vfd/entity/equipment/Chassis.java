/*
 * Chassis is a persisted, cached Device built from a ChassisModel that carries two optional
 * external keys. getNcmKey picks one of them for callers. The named queries find chassis by
 * display name, by stack model, or by where they sit: directly on a plan, on a bayline, on a
 * bayline that is itself placed on a plan, on a rack, or on a frame. writeExternal and
 * readExternal extend the parent's stream format with the two keys. accept walks the chassis
 * content for a visitor, and the two life-cycle checks compare the chassis state with a contained
 * item's state.
 */
package com.dalvevan.vfd.entity.equipment;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vfd.dto.equipment.DetachedChassis;
import com.dalvevan.vfd.entity.facility.IClearance;
import com.dalvevan.vfd.entity.facility.ICorrelatable;
import com.dalvevan.vfd.entity.facility.IVfdContainerVisitor;
import com.dalvevan.vfd.entity.facility.IVolumetric;
import com.dalvevan.vfd.entity.model.ChassisModel;
import com.dalvevan.vnd.entity.lifecycle.LifeCycleState;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

import org.apache.log4j.Logger;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Cache(	region = "dalvevanCache",
		usage = CacheConcurrencyStrategy.READ_WRITE )
@BatchSize(	size = 25 )
@NamedQueries({
	// Name matching uses LIKE with the parameter as given, so callers add any wildcards; the
	// IgnoreCase and IC variants lower both the stored names and the parameter, and a row matches
	// if either the automatic or the user display name fits.
	@NamedQuery( name = "Chassis.findByName",
				 query = 	"SELECT c " +
				 			"FROM Chassis c " +
				 			"WHERE (c.autoDisplayName LIKE :name OR c.userDisplayName LIKE :name)" ),
	@NamedQuery( name = "Chassis.findByNameIgnoreCase",
				 query = 	"SELECT c " +
							"FROM Chassis c " +
							"WHERE (lower(c.autoDisplayName) LIKE lower(:name) OR lower(c.userDisplayName) LIKE lower(:name)) " ), 

	@NamedQuery(name = "Chassis.findByNameNStackType",
				query = 	  "SELECT c "
							+ "FROM Chassis c, ChassisModel m "
							+ "WHERE (c.autoDisplayName LIKE :name OR c.userDisplayName LIKE :name) and "
							+ "c.model.id = m.id and "
							+ "m.stackModel = :stackModel" ),
	
	@NamedQuery(name = "Chassis.findByNameNStackTypeIgnoreCase",
				query =		  "SELECT c "
							+ "FROM Chassis c,ChassisModel m "
							+ "WHERE (lower(c.autoDisplayName) LIKE lower(:name) OR lower(c.userDisplayName) LIKE lower(:name)) and "
							+ "c.model.id = m.id and "
							+ "m.stackModel = :stackModel" ),
	
	@NamedQuery( name = "Chassis.findOnPlan",
				 query = 	"SELECT r " +
							"FROM Chassis r, VfdItemPlacement p " +
							"WHERE r.id = p.item and " +
							"p.container = :plan"),
	@NamedQuery( name = "Chassis.findOnBayline",
				 query =    "SELECT r " +
			 				"FROM Chassis r, BaylineLocation s " + 
			 				"WHERE r.id = s.item and " + 
			 				" s.container = :bayline"), 
	@NamedQuery( name = "Chassis.findNestedInPlan",
				 query = 	"SELECT r " +
				 			"FROM Chassis r, BaylineLocation s, VfdItemPlacement p " +
				 			"WHERE " +
				 			" r.id = s.item and s.container = p.item and " +
				 			"p.container = :plan" ), 
	@NamedQuery( name = "Chassis.findOnPlanByNameIC",
				 query = 	"SELECT r " +
				 			"FROM Chassis r, VfdItemPlacement p " +
				 			"WHERE (lower(r.autoDisplayName) LIKE lower(:name) OR lower(r.userDisplayName) LIKE lower(:name)) and " +
				 			"r.id = p.item and " +
				 			"p.container = :plan" ),
	@NamedQuery( name = "Chassis.findOnBaylineByNameIC",
				 query =    "SELECT r " +
			 				"FROM Chassis r, BaylineLocation s " +
			 				"WHERE (lower(r.autoDisplayName) LIKE lower(:name) OR lower(r.userDisplayName) LIKE lower(:name)) and " +
			 				"r.id = s.item and " +
			 				" s.container = :bayline" ),
	@NamedQuery( name = "Chassis.findNestedInPlanByNameIC",
				 query = 	"SELECT r " +
				 			"FROM Chassis r, BaylineLocation s, VfdItemPlacement p " +
				 			"WHERE " +
				 			"(lower(r.autoDisplayName) LIKE lower(:name) OR lower(r.userDisplayName) LIKE lower(:name)) and " +
				 			"r.id = s.item and s.container = p.item and " +
				 			"p.container = :plan" ),
	@NamedQuery( name = "Chassis.findOnRack",
				 query = 	"SELECT c " +
							"FROM Chassis c, RackPlacement r " +
							"WHERE c.id = r.item and " +
							" r.container = :rack" ),
	@NamedQuery( name = "Chassis.findOnRackByNameIC",
				 query = 	"SELECT c " + 
							"FROM Chassis c, RackPlacement r " + 
							"WHERE " +
							"(lower(c.autoDisplayName) LIKE lower(:name) OR lower(c.userDisplayName) LIKE lower(:name)) and " +
							"c.id = r.item and " +
							" r.container = :rack" ),
	@NamedQuery( name = "Chassis.findOnFrame",
			 	 query = 	"SELECT c " + 
			 				"FROM Chassis c, FramePlacement f " + 
							"WHERE c.id = f.item and " +
			 				" f.container = :frame"),
	@NamedQuery( name = "Chassis.findOnFrameByNameIC",
			 	 query = 	"SELECT c " + 
			 				"FROM Chassis c, FramePlacement f " + 
			 				"WHERE (lower(c.autoDisplayName) LIKE lower(:name) OR lower(c.userDisplayName) LIKE lower(:name)) and " +
		 					"c.id = f.item and " +
		 					" f.container = :frame" ),
	@NamedQuery( name = "Chassis.findByNcmDeviceKey",
				 query = 	"SELECT c " +
							"FROM Chassis c " +
							"WHERE c.ncmDeviceKey = :ncmDeviceKey" ),
	@NamedQuery( name = "Chassis.findByNcmElementKeyForStackable",
				 query = 	"SELECT c " +
							"FROM Chassis c " +
							"WHERE c.ncmElementKeyForStackable = :ncmElementKey" ),	
	@NamedQuery( name = "Chassis.getAll",
				 query = 	"SELECT e " +
	 						"FROM Chassis e" ), 					
})
public class Chassis extends Device implements IVolumetric, IClearance, ICorrelatable, DetachedChassis {
	
	private static final Logger log = Logger.getLogger(Chassis.class);

	private static final long serialVersionUID = 1L;

	private String ncmDeviceKey;
	// The field keeps its longer name in queries such as findByNcmElementKeyForStackable, but it
	// is stored in the ncmElementKey column.
	@Column(name = "ncmElementKey")
	private String ncmElementKeyForStackable;
	
	// Only the model is checked; a null name is stored as the automatic display name without
	// complaint, and the same object is returned so calls can be chained.
	public Chassis with(ChassisModel model, String name) {
		if(model == null)
			throw new IllegalArgumentException("Chassis must have a model.");
		
		setModel(model);
		setAutoDisplayName(name);
		return this;
	}
	
	@Override
	public String getNcmDeviceKey() {
		return ncmDeviceKey;
	}

	@Override
	public void setNcmDeviceKey(String ncmDeviceKey) {
		this.ncmDeviceKey = ncmDeviceKey;
	}
	
	@Override
	public String getNcmElementKeyForStackable() {
		return ncmElementKeyForStackable; 
	}
	
	public void setNcmElementKeyForStackable(String ncmElementKeyForStackable) {
		this.ncmElementKeyForStackable = ncmElementKeyForStackable;
	}
	
	// The device key wins only when it is non-null and non-empty, otherwise the element key is
	// returned, which may itself be null; for example, a device key of "" and an element key of
	// "E1" give "E1".
	public String getNcmKey() {
		
		if (ncmDeviceKey != null && !ncmDeviceKey.isEmpty()){
			return ncmDeviceKey;
		} else{
			return ncmElementKeyForStackable;
		}
		
	}

	// The parent copies the shared Device state first, and then both keys are taken from item as
	// they are, nulls included; a null item fails at the first getter it reaches.
	public Chassis with(DetachedChassis item) {
		super.with(item);
		setNcmDeviceKey(item.getNcmDeviceKey());
		setNcmElementKeyForStackable(item.getNcmElementKeyForStackable());
		return this;
	}

	@Override
	public void accept(IVfdContainerVisitor visitor) {
		// Content is visited only when preVisit returns true, letting a visitor prune this
		// subtree.
		if( visitor.preVisit(this) ) {
			visitContent(visitor);
		}
			// postVisit runs whether or not the content was visited, so each preVisit call is
			// paired with one postVisit call.
			visitor.postVisit(this);
	}
	
	@Override
	public void writeExternal(ObjectOutput o) throws IOException {
		// The field order must match readExternal exactly: the parent's data, then the device key,
		// then the element key; swapping either side would load each key into the other field.
		super.writeExternal(o);
		
		ExternalizeHelper.writeString(o, ncmDeviceKey);
		ExternalizeHelper.writeString(o, ncmElementKeyForStackable);
	}

	@Override
	public void readExternal(ObjectInput o) throws IOException {
		// The parent must read first because its data comes first in the stream.
		super.readExternal(o);
		
		ncmDeviceKey = ExternalizeHelper.readString(o);
		ncmElementKeyForStackable = ExternalizeHelper.readString(o);
	}

	@Override
	public String getTreeIconUrl() {
		return "/CorePlugin/images/smallicons/chassis.png";
	}

	public String getLibraryReferenceType() {
		return "chassis";
	}

	@Override
	public boolean showInViewsTree() {
		return true;
	}

	@Override
	public boolean canDrillInto() {
		return true;
	}

	@Override
	public boolean isLifeCycleStatePromotion(LifeCycleState proposedContaineeState) {
		// A proposed child state counts as a promotion when the chassis's current state, taken as
		// the container state, is not compatible with it.
		return !LifeCycleState.isContainerStateCompatibleWithChildState(getLifeCycleState(), proposedContaineeState);
	}

	@Override
	public boolean isLifeCycleStateDemotion(LifeCycleState proposedState) {
		// Here the roles are reversed: the proposed state is tested as the container state against
		// the chassis's current state, taken as the child state, and an incompatible pair is a
		// demotion.
		return !LifeCycleState.isContainerStateCompatibleWithChildState(proposedState, getLifeCycleState());
	}
}
