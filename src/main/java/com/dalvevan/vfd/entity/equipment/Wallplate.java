/*
 * Maps a wallplate as a cached JPA entity that is a junction array sized by its WallplateModel.
 * Named queries find wallplates by either display name, with or without case, or by placement on a
 * plan. Size and anchor methods read the model through a cast, so the model must be a
 * WallplateModel; with(model, name) sets it and rejects null. Visiting and serialization defer to
 * the superclass.
 */
package com.dalvevan.vfd.entity.equipment;

import com.dalvevan.api.vfd.dto.equipment.DetachedWallplate;
import com.dalvevan.vfd.entity.facility.IVfdContainerVisitor;
import com.dalvevan.vfd.entity.facility.IVolumetric;
import com.dalvevan.vfd.entity.model.WallplateModel;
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
@NamedQueries( {
	// LIKE only matches patterns if the caller puts wildcards into :name; a row matches when
	// either the auto or the user display name fits.
	@NamedQuery(name = "Wallplate.findByName", query = "SELECT c FROM Wallplate c WHERE (c.autoDisplayName LIKE :name OR c.userDisplayName LIKE :name)" ),
	@NamedQuery(name = "Wallplate.findByNameIgnoreCase", query = "SELECT c FROM Wallplate c WHERE (lower(c.autoDisplayName) LIKE lower(:name) OR lower(c.userDisplayName) LIKE lower(:name))" ),
	@NamedQuery(name = "Wallplate.findOnPlan", query = "SELECT r FROM Wallplate r, VfdItemPlacement p WHERE r.id = p.item and p.container = :plan"),
	@NamedQuery(name = "Wallplate.findOnPlanByNameIC", query = "SELECT r FROM Wallplate r, VfdItemPlacement p WHERE (lower(r.autoDisplayName) LIKE lower(:name) OR lower(r.userDisplayName) LIKE lower(:name)) and r.id = p.item and p.container = :plan"),
	@NamedQuery(name = "Wallplate.getAll", query = "SELECT e FROM Wallplate e" )
} )
public class Wallplate extends JunctionArray implements IVolumetric, DetachedWallplate {

	private static final long serialVersionUID = 0x01L;

	
	
	public Wallplate() {
		super();
	}
	
	
	
	// ---------------------------- accessors ---------------------------- //
	
	
	// needed to retrieve from IVolumetric model
	
	@Override
	public double getHeight() {
		// The cast throws ClassCastException if the model set by the superclass is not a
		// WallplateModel.
		return ((WallplateModel)this.getModel()).getHeight();
	}
	
	
	@Override
	public double getWidth() {
		return ((WallplateModel)this.getModel()).getWidth();
	}
	
	
	@Override
	public double getDepth() {
		return ((WallplateModel)this.getModel()).getDepth();
	}
	
	

	// u 0..1 centered along wall width, v 0..1 along wall depth, w from wall bottom along +bottom2top

	@Override
	public Vector3d getParametricAnchorPoint(double u, double v, double w) {
		// u is centred, so u = 0 gives -width/2. With width 0.1, depth 0.02 and height 0.12, (0.5,
		// 0, 1) gives (0, 0, 0.12).
		return new Vector3d( getWidth()*(u -.5), getDepth()*v, getHeight()*w );
	}
	
	
	
	// Returns this for chaining; the name becomes the auto display name that the name queries
	// search.
	public Wallplate with( WallplateModel model, String name ) {
		if ( model == null ) {
			throw new IllegalArgumentException( "Wallplate must have a model." );
		}
		setModel( model );
		setAutoDisplayName( name );
		return this;
	}
	

	public Wallplate with( DetachedWallplate item ) {
		super.with( item );
		return this;
	}
	
	
	@Override
	public void accept(IVfdContainerVisitor visitor) {
		// A false preVisit skips the contents, but postVisit still runs, so each visitor call
		// stays paired.
		if (visitor.preVisit(this)) {
			this.visitContent(visitor);
		}
		visitor.postVisit(this);
	}
	
	
	@Override
	public void writeExternal( ObjectOutput out ) throws IOException {
		super.writeExternal( out );
	}


	@Override
	public void readExternal( ObjectInput in ) throws IOException {
		super.readExternal( in );
	}
	
	
	@Override
	public String getTreeIconUrl() {
		return ("/CorePlugin/images/smallicons/wallplate.png");
	}


	public String getLibraryReferenceType() {
		return "wallplate";
	}
	
	
	
	@Override
	public boolean isLifeCycleStatePromotion(LifeCycleState proposedState) {
		// The current state is passed as the container and the proposed state as the child; the
		// demotion check below swaps these two.
		return ! LifeCycleState.isContainerStateCompatibleWithChildState( 
				getLifeCycleState(), 
				proposedState );
	}


	
	@Override
	public boolean isLifeCycleStateDemotion(LifeCycleState proposedState) {
		return ! LifeCycleState.isContainerStateCompatibleWithChildState( 
				proposedState, 
				this.getLifeCycleState() );
	}
	
	

}
