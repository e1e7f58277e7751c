/*
 * Represents a rack whose size comes from its RackModel and which carries four clearance margins
 * of its own. The named queries find racks by name, by direct placement on a plan, on a bayline,
 * or through a bayline that is itself placed on a plan, and they list a rack's placements ordered
 * by z. Height, width and depth are read through the model on every call, and the parametric
 * anchor mapping is built on them. Clearances go through externalization after the superclass
 * state. Lifecycle promotion and demotion use LifeCycleState's container/child compatibility
 * check.
 */
package com.dalvevan.vfd.entity.equipment;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vfd.dto.equipment.DetachedRack;
import com.dalvevan.api.vnd.DisplayProperty;
import com.dalvevan.vfd.entity.facility.IClearance;
import com.dalvevan.vfd.entity.facility.IVfdContainerVisitor;
import com.dalvevan.vfd.entity.facility.IVolumetric;
import com.dalvevan.vfd.entity.model.RackModel;
import com.dalvevan.vnd.entity.lifecycle.LifeCycleState;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.persistence.Entity;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.vecmath.Vector3d;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Cache( region ="dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize( size=25)

@NamedQueries({
	// Name patterns use LIKE against either display name, so callers supply wildcards; the
	// nested-in-plan queries chain two joins, from rack to BaylineLocation and then from that
	// bayline to its VfdItemPlacement on the plan, so racks placed directly on the plan are not
	// matched by them.
	@NamedQuery(name = "Rack.findByName", query = "SELECT c FROM Rack c WHERE (c.autoDisplayName LIKE :name OR c.userDisplayName LIKE :name)"),
	@NamedQuery(name = "Rack.findByNameIgnoreCase", query = "SELECT c FROM Rack c WHERE (lower(c.autoDisplayName) LIKE lower(:name) OR lower(c.userDisplayName) LIKE lower(:name))"),
	@NamedQuery(name = "Rack.getAll", query = "SELECT e FROM Rack e"),
	
	@NamedQuery(name = "Rack.findOnPlan", query = "SELECT r FROM Rack r, VfdItemPlacement p WHERE r.id = p.item and p.container = :plan"),
	@NamedQuery(name = "Rack.findOnBayline", query = "SELECT r FROM Rack r, BaylineLocation s WHERE r.id = s.item and  s.container = :bayline"),
	@NamedQuery(name = "Rack.findNestedInPlan", query = "SELECT r FROM Rack r, BaylineLocation s, VfdItemPlacement p WHERE  r.id = s.item and s.container = p.item and p.container = :plan"),
	
	@NamedQuery(name = "Rack.findOnPlanByNameIC", query = "SELECT r FROM Rack r, VfdItemPlacement p WHERE (lower(r.autoDisplayName) LIKE lower(:name) OR lower(r.userDisplayName) LIKE lower(:name)) and r.id = p.item and p.container = :plan"),
	@NamedQuery(name = "Rack.findOnBaylineByNameIC", query = "SELECT r FROM Rack r, BaylineLocation s WHERE (lower(r.autoDisplayName) LIKE lower(:name) OR lower(r.userDisplayName) LIKE lower(:name)) and r.id = s.item and  s.container = :bayline"),
	@NamedQuery(name = "Rack.findNestedInPlanByNameIC", query = "SELECT r FROM Rack r, BaylineLocation s, VfdItemPlacement p WHERE (lower(r.autoDisplayName) LIKE lower(:name) OR lower(r.userDisplayName) LIKE lower(:name)) and r.id = s.item and s.container = p.item and p.container = :plan"),

	@NamedQuery(name = "Rack.listItemsInOrder", query = "SELECT loc.item FROM RackPlacement loc WHERE loc.container = :rack ORDER BY loc.z"),
	@NamedQuery(name = "Rack.listLocationsInOrder", query = "SELECT loc FROM RackPlacement loc WHERE loc.container = :rack ORDER BY loc.z"), })

public class Rack extends Equipment implements IVolumetric, IClearance, DetachedRack {

    private static final long serialVersionUID = 1L;
	
	// Clearance margins belong to the rack itself, not the model; they start at 0 and are carried
	// through writeExternal and readExternal.
	private double leftClearance;
	private double rightClearance;
	private double topClearance;
	private double bottomClearance;
	
	@DisplayProperty(name="SpaceUtilizationSummary", type="SpaceUtilizationSummary", readonly=true, advanced=true)
	public String getSpaceUtilizationSummary() {
		return "";
	}
	
	// Dimensions are read from the model on every call, so a model change shows at once; if the
	// model is not a RackModel, the cast throws ClassCastException.
	@Override
	public double getHeight() {
		return ((RackModel)getModel()).getHeight();
	}

	@Override
	public double getWidth() {
		return ((RackModel)getModel()).getWidth();
	}

	@Override
	public double getDepth() {
		return ((RackModel)getModel()).getDepth();
	}

	// u is centred on the width, while v and w scale depth and height from zero; with width 0.6,
	// depth 1.0 and height 2.0, the input (0, 1, 0.5) gives (0.6 × -0.5, 1.0 × 1, 2.0 × 0.5) =
	// (-0.3, 1.0, 1.0), and u = 0.5 gives x = 0.
	@Override
	public Vector3d getParametricAnchorPoint(double u, double v, double w) {
		return new Vector3d(getWidth() * (u - 0.5), getDepth() * (v), getHeight() * w);
	}
	
	/* (non-Javadoc)
	 * @see com.dalvevan.vfd.entity.facility.IClearance#getLeftClearance()
	 */
	@Override
	public double getLeftClearance() {
		return leftClearance;
	}

	/* (non-Javadoc)
	 * @see com.dalvevan.vfd.entity.facility.IClearance#getRightClearance()
	 */
	@Override
	public double getRightClearance() {
		return rightClearance;
	}

	/* (non-Javadoc)
	 * @see com.dalvevan.vfd.entity.facility.IClearance#getTopClearance()
	 */
	@Override
	public double getTopClearance() {
		return topClearance;
	}

	/* (non-Javadoc)
	 * @see com.dalvevan.vfd.entity.facility.IClearance#getBottomClearance()
	 */
	@Override
	public double getBottomClearance() {
		return bottomClearance;
	}

	/* (non-Javadoc)
	 * @see com.dalvevan.vfd.entity.facility.IClearance#setLeftClearance(double)
	 */
	@Override
	public void setLeftClearance(double clearance) {
		this.leftClearance = clearance;		
	}

	/* (non-Javadoc)
	 * @see com.dalvevan.vfd.entity.facility.IClearance#setRightClearance(double)
	 */
	@Override
	public void setRightClearance(double clearance) {
		this.rightClearance = clearance;		
	}

	/* (non-Javadoc)
	 * @see com.dalvevan.vfd.entity.facility.IClearance#setTopClearance(double)
	 */
	@Override
	public void setTopClearance(double clearance) {
		this.topClearance = clearance;		
	}

	/* (non-Javadoc)
	 * @see com.dalvevan.vfd.entity.facility.IClearance#setBottomClearance(double)
	 */
	@Override
	public void setBottomClearance(double clearance) {
		this.bottomClearance = clearance;		
	}
	
	// Requires a non-null model and returns this so setup can be chained; the name is stored as
	// the auto display name.
	public Rack with(RackModel model, String name) {
		if(model == null){throw new IllegalArgumentException("Racks must have a model.");}
		setModel(model);
		setAutoDisplayName(name);
		return this;
	}

	public Rack with(DetachedRack item){
		super.with(item);
		return this;
	}
	
	/**
	 * Accept visitor for plan approach
	 */
	@Override
	public void accept(IVfdContainerVisitor visitor) {
		// postVisit runs even when preVisit returns false; only visiting the content depends on
		// it.
		if (visitor.preVisit(this)) {
			visitContent(visitor);
		}
		visitor.postVisit(this);
	}

	@Override
	public String getTreeIconUrl() {
		return "/CorePlugin/images/smallicons/rack.png";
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
	 public void writeExternal(ObjectOutput o) throws IOException {
	     // The superclass state is written first, then the clearances in left, right, top, bottom
	     // order; readExternal must read them in exactly this order, or the values end up swapped.
	     super.writeExternal(o);
	     ExternalizeHelper.writeDouble(o, leftClearance);
	     ExternalizeHelper.writeDouble(o, rightClearance);
	     ExternalizeHelper.writeDouble(o, topClearance);
	     ExternalizeHelper.writeDouble(o, bottomClearance);
	 }
	
	 @Override
	 public void readExternal(ObjectInput o) throws IOException {
	     super.readExternal(o);
	     leftClearance = ExternalizeHelper.readDouble(o);
	     rightClearance = ExternalizeHelper.readDouble(o);
	     topClearance = ExternalizeHelper.readDouble(o);
	     bottomClearance = ExternalizeHelper.readDouble(o);
	 }
	 


	public String getLibraryReferenceType() {
		return "rack";
	}

	
	@Override
	public boolean isLifeCycleStatePromotion(LifeCycleState proposedState) {
  	   // A promotion is a proposed state that the current state, as container, cannot hold as a
  	   // child.
  	   return !LifeCycleState.isContainerStateCompatibleWithChildState(this.getLifeCycleState(),proposedState);
	}

	@Override
	public boolean isLifeCycleStateDemotion(LifeCycleState proposedState) {
  	   // A demotion reverses the arguments: the proposed state, as container, would not accept the
  	   // current state.
  	   return !LifeCycleState.isContainerStateCompatibleWithChildState(proposedState, this.getLifeCycleState());
	}
	
}
