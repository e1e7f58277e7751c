/*
 * A concrete, cached frame equipment entity whose height, width, depth and column count come from
 * its FrameModel, while four clearance values are stored on the frame itself. Named queries find
 * frames by name, placed directly on a plan, on a bayline, or on a bayline that is itself on a
 * plan, and list a frame's placements within one column ordered by z. Every geometry getter casts
 * the model, so a FrameModel must be set, which with(FrameModel, String) enforces. Externalization
 * appends the four clearances after the Equipment data, and life-cycle promotion and demotion come
 * from one state-compatibility check applied in both directions.
 */
package com.dalvevan.vfd.entity.equipment;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vfd.dto.equipment.DetachedFrame;
import com.dalvevan.api.vnd.DisplayProperty;
import com.dalvevan.vfd.entity.facility.IClearance;
import com.dalvevan.vfd.entity.facility.IVfdContainerVisitor;
import com.dalvevan.vfd.entity.facility.IVolumetric;
import com.dalvevan.vfd.entity.model.FrameModel;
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
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size=25)
@NamedQueries({
	@NamedQuery(name = "Frame.findByName", query = "SELECT c FROM Frame c WHERE (c.autoDisplayName LIKE :name OR c.userDisplayName LIKE :name)"),	
	@NamedQuery(name = "Frame.findByNameIgnoreCase", query = "SELECT c FROM Frame c WHERE (lower(c.autoDisplayName) LIKE lower(:name) OR lower(c.userDisplayName) LIKE lower(:name))"),	
    @NamedQuery(name = "Frame.getAll", query = "SELECT e FROM Frame e"),
    @NamedQuery(name = "Frame.findOnPlan", query = "SELECT r FROM Frame r, VfdItemPlacement p WHERE r.id = p.item and p.container = :plan"),
    @NamedQuery(name = "Frame.findOnBayline", query = "SELECT r FROM Frame r, BaylineLocation s WHERE r.id = s.item and  s.container = :bayline"),	
    @NamedQuery(name = "Frame.findNestedInPlan", query = "SELECT r FROM Frame r, BaylineLocation s, VfdItemPlacement p WHERE  r.id = s.item and s.container = p.item and p.container = :plan"),
    @NamedQuery(name = "Frame.findOnPlanByNameIC", query = "SELECT r FROM Frame r, VfdItemPlacement p WHERE (lower(r.autoDisplayName) LIKE lower(:name) OR lower(r.userDisplayName) LIKE lower(:name)) and r.id = p.item and p.container = :plan"),
    @NamedQuery(name = "Frame.findOnBaylineByNameIC", query = "SELECT r FROM Frame r, BaylineLocation s WHERE (lower(r.autoDisplayName) LIKE lower(:name) OR lower(r.userDisplayName) LIKE lower(:name)) and r.id = s.item and  s.container = :bayline"),	
    @NamedQuery(name = "Frame.findNestedInPlanByNameIC", query = "SELECT r FROM Frame r, BaylineLocation s, VfdItemPlacement p WHERE (lower(r.autoDisplayName) LIKE lower(:name) OR lower(r.userDisplayName) LIKE lower(:name)) and r.id = s.item and s.container = p.item and p.container = :plan"),    
    
    @NamedQuery(name = "Frame.findPlacementForItem", query = "SELECT loc FROM FramePlacement loc WHERE loc.container = :frame and loc.item = :item"),
    @NamedQuery(name = "Frame.listItemsInOrderForColumn", query = "SELECT loc.item FROM FramePlacement loc WHERE loc.container = :frame and loc.x >= :colMin and loc.x < :colMax ORDER BY loc.z"),
    @NamedQuery(name = "Frame.listLocationsInOrderForColumn", query = "SELECT loc FROM FramePlacement loc WHERE loc.container = :frame and loc.x >= :colMin and loc.x < :colMax ORDER BY loc.z")
})
public class Frame extends Equipment implements IVolumetric, IClearance, DetachedFrame {
    
	private static final long serialVersionUID = 1L;
	
    public Frame() {
        super();
    }
    
    @DisplayProperty(name="SpaceUtilizationSummary", type = "SpaceUtilizationSummary", readonly = true, advanced = true)
    public String getSpaceUtilizationSummary() {
        return "";
    }
    
    // Requires a FrameModel; a null model throws NullPointerException and any other model type
    // throws ClassCastException, as in the dimension getters below.
    public int getNumColumns() {
    	return ((FrameModel) getModel()).getColumns();
    }

    @Override
	public double getHeight() {
		return ((FrameModel) getModel()).getHeight();
	}
	
	@Override
	public double getWidth() {
		return ((FrameModel) getModel()).getWidth();
	}

	@Override
	public double getDepth() {
		return ((FrameModel) getModel()).getDepth();
	}
	
	// u is centred on the frame's width while v and w start at zero: for width 600, u 0 gives x
	// -300, u 0.5 gives 0 and u 1 gives 300, and v 1, w 1 give the full depth and height.
	@Override
	public Vector3d getParametricAnchorPoint(double u, double v, double w) {
		return new Vector3d(getWidth()*(u-0.5), getDepth()*v, getHeight()*w);
	}
       
    // Stored on the frame rather than the model, default to 0.0 and travel through
    // externalization.
    private double leftClearance;
    private double rightClearance;
    private double topClearance;
    private double bottomClearance;

	@Override
	public double getLeftClearance() {
		return leftClearance;
	}

	@Override
	public double getRightClearance() {
		return rightClearance;
	}

	@Override
	public double getTopClearance() {
		return topClearance;
	}

	@Override
	public double getBottomClearance() {
		return bottomClearance;
	}
    

	@Override
	public void setLeftClearance(double newClearance) {
		leftClearance = newClearance;
	}

	@Override
	public void setRightClearance(double newClearance) {
		rightClearance = newClearance;
	}

	@Override
	public void setTopClearance(double newClearance) {
		topClearance = newClearance;
	}

	@Override
	public void setBottomClearance(double newClearance) {
		bottomClearance = newClearance;
	}
	
	public Frame with(FrameModel frameModel, String displayName) {
		// A frame without a model would break every geometry getter, so a null model is rejected
		// before any field changes.
		if (  frameModel == null ) {
			throw new IllegalArgumentException("Frame must have a model.");
		}
		this.setModel(frameModel);
		setAutoDisplayName(displayName);
		return this;
	}
	
	public Frame with(DetachedFrame item){	
		// Copies only the Equipment data; clearances are not taken from the detached item.
		super.with(item);
		return this;
	}

	@Override
	public void accept(IVfdContainerVisitor visitor) {
		// Content is visited only when preVisit returns true, but postVisit always runs, so
		// visitors see balanced pre and post calls.
		if (visitor.preVisit(this)) {
			visitContent(visitor);
		}
		visitor.postVisit(this);
	}

    @Override
    public String getTreeIconUrl() {
        return "/CorePlugin/images/smallicons/frame.png";
    }
    
    @Override
    public boolean showInViewsTree() {return true;}
    
    @Override
    public boolean canDrillInto() {return true;}
    
    @Override
	public void writeExternal(ObjectOutput o) throws IOException {		
		// The clearances are written in left, right, top, bottom order after the Equipment data,
		// and readExternal reads them in that same order.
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
		// The constant "frame" identifies this equipment kind for library references.
		return "frame";
	}

	@Override
	public boolean isLifeCycleStatePromotion(LifeCycleState proposedState) {
		// A proposed state counts as a promotion when the check rejects the current state in the
		// container position with the proposed state as child.
		return ! LifeCycleState.isContainerStateCompatibleWithChildState(getLifeCycleState(), proposedState);
	}

	@Override
	public boolean isLifeCycleStateDemotion(LifeCycleState proposedState) {
		// The same check with the arguments swapped: the proposed state in the container position
		// and the current state as child.
		return ! LifeCycleState.isContainerStateCompatibleWithChildState(proposedState, getLifeCycleState());
	}
	
}
