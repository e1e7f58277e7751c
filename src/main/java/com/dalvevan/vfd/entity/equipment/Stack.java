/*
 * Persisted device entity for a stack, with its own height, width and depth plus an optional ncm
 * device key that the findByNcmDeviceKey query looks up. It is filled in through one of three
 * fluent with(...) initializers. The dimension setters cast getModel() to StackModel and never
 * store a value below the model's own dimension, so a model has to be set before they run.
 * Externalization appends the key and the three dimensions after the superclass fields, and reads
 * them back in the same order.
 */
package com.dalvevan.vfd.entity.equipment;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vfd.dto.equipment.DetachedStack;
import com.dalvevan.api.vnd.DisplayProperty;
import com.dalvevan.vfd.entity.facility.ICorrelatable;
import com.dalvevan.vfd.entity.facility.IVfdContainerVisitor;
import com.dalvevan.vfd.entity.model.StackModel;
import com.dalvevan.vnd.entity.lifecycle.LifeCycleState;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.persistence.Entity;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

import org.apache.log4j.Logger;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size=25)
@NamedQueries( {
	// The name queries match either the generated or the user display name, and the caller puts
	// any LIKE wildcards into :name. The placement queries select from StackPlacement rows whose
	// container is the given stack, returning either the items or the placements themselves,
	// optionally sorted by z.
	@NamedQuery( name = "Stack.findByName", query = "SELECT c FROM Stack c WHERE (c.autoDisplayName LIKE :name OR c.userDisplayName LIKE :name)" ),
	@NamedQuery( name = "Stack.findByNameIgnoreCase", query = "SELECT c FROM Stack c WHERE (lower(c.autoDisplayName) LIKE lower(:name) OR lower(c.userDisplayName) LIKE lower(:name))" ),
	@NamedQuery( name = "Stack.findByNcmDeviceKey", query = "SELECT c FROM Stack c WHERE c.ncmDeviceKey = :ncmDeviceKey" ),
	@NamedQuery( name = "Stack.listAllItems", query = "SELECT loc.item FROM StackPlacement loc WHERE loc.container = :stack" ),
	@NamedQuery( name = "Stack.listStackPlacementOrderByZ", query = "SELECT loc FROM StackPlacement loc WHERE loc.container = :stack ORDER BY loc.z" ),
	@NamedQuery( name = "Stack.listAllItemsOrderedByZ", query = "SELECT loc.item FROM StackPlacement loc WHERE loc.container = :stack ORDER BY loc.z" ),
	@NamedQuery( name = "Stack.getAll", query = "SELECT e FROM Stack e" )
} )
public class Stack extends Device implements ICorrelatable, DetachedStack {
	
	/** Log4j Logger */
	private static final Logger log = Logger.getLogger(Stack.class);

	private static final long serialVersionUID = 0x01L;

	
	public Stack() {
		super();
	}
	
	@DisplayProperty(
			category = "General",
			name = "User Display Name",
			label = "Display Name",
			type = "vfditemname",
			inputType = "VFDITEMNAME",
			events = "afterSet")
	public String getUserDisplayName() {
		return super.getUserDisplayName();
	}
	
	public void setUserDisplayName(String userDisplayName) {
		super.setUserDisplayName(userDisplayName);
	}

	public String getNcmDeviceKey() {
		return ncmDeviceKey;
	}

	public void setNcmDeviceKey(String ncmDeviceKey) {
		this.ncmDeviceKey = ncmDeviceKey;
	}
	
	
	
	// Copies the shared fields through the superclass first, then takes its generated names from
	// the arguments instead of the detached object. The dimension setters run last, and they read
	// getModel(), so they rely on the superclass copy having left a StackModel in place.
	public Stack with( DetachedStack detachedStack, String autoDispName, String autoParName ) {
		super.with( detachedStack );
		
		setAutoDisplayName( autoDispName );
		setAutoPartialName( autoParName );
		
		// the setters never let a dimension fall below the model's dimension
		setHeight( detachedStack.getHeight() );
		setWidth( detachedStack.getWidth() );
		setDepth( detachedStack.getDepth() );
		
		return this;
	}
	
	
	
	// The model is set before the dimensions because each setter clamps against it. Copying the
	// model's own values therefore stores exactly those values, e.g. model height 42.0 gives
	// height 42.0.
	public Stack with( StackModel model, String name ) {
		if ( model == null ) {
			throw new IllegalArgumentException( "Stack must have a model." );
		}
		setModel( model );
		setHeight( model.getHeight() );
		setWidth( model.getWidth() );
		setDepth( model.getDepth() );
		
		setAutoDisplayName( name );
		return this;
	}
	
	
	
	// Only the generated display name changes; the model and dimensions stay as they were.
	public Stack with( String name ) {
		setAutoDisplayName( name );
		return this;
	}
	

	

	// Field order here must match readExternal exactly, since the stream carries no field names.
	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		ExternalizeHelper.writeString(out, ncmDeviceKey);
		ExternalizeHelper.writeDouble(out, height);
		ExternalizeHelper.writeDouble(out, width);
		ExternalizeHelper.writeDouble(out, depth);
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException {
		super.readExternal(in);
		ncmDeviceKey = ExternalizeHelper.readString(in);
		height = ExternalizeHelper.readDouble(in);
		width = ExternalizeHelper.readDouble(in);
		depth = ExternalizeHelper.readDouble(in);
	}
	
	
	public String getLibraryReferenceType() {
		return "stack";
	}

	/**
	 * @see IVfdContainer#isLifeCycleStatePromotion(LifeCycleState)
	 */
	@Override
	public boolean isLifeCycleStatePromotion(LifeCycleState proposedContaineeState) {
		// get the compatibility of stack vs. a potentially new child
		return !LifeCycleState.isContainerStateCompatibleWithChildState(
				getLifeCycleState(), 
				proposedContaineeState);
	}
	
	
	/**
	 * @see IVfdContainer#isLifeCycleStateDemotion(LifeCycleState)
	 */
	@Override
	public boolean isLifeCycleStateDemotion(LifeCycleState proposedState) {
			// get the compatibility of the potentially new state vs. the current child state
			return ! LifeCycleState.isContainerStateCompatibleWithChildState(
					proposedState,
					getLifeCycleState());
    }
	

	
	// ---------------------------- visitors ---------------------------- //
	
	
	@Override
	public void accept(IVfdContainerVisitor visitor) {
		// A false from preVisit skips the contents, but postVisit is still called in either case.
		if (visitor.preVisit(this)) {
			this.visitContent(visitor);
		}
		visitor.postVisit(this);
	}

	
	// ---------------------------- accessors ---------------------------- //
	
	
	public double getHeight() {
		return height;
	}

	public double getWidth() {
		return width;
	}

	public double getDepth() {
		return depth;
	}
	
	public void setHeight(double height) {
		double modelHeight = ((StackModel)this.getModel()).getHeight();
		// Values at or below the model's height are replaced by it. With a model height of 2.0,
		// setHeight(1.5) stores 2.0 and setHeight(2.5) stores 2.5.
		this.height = (height <= modelHeight ? modelHeight : height);
	}

	public void setWidth(double width) {
		double modelWidth = ((StackModel)this.getModel()).getWidth();
		this.width = (width <= modelWidth ? modelWidth : width);
	}

	public void setDepth(double depth) {
		double modelDepth = ((StackModel)this.getModel()).getDepth();
		this.depth = (depth <= modelDepth ? modelDepth : depth);
	}


	@Override
	public boolean showInViewsTree()
	{
		return true;
	}

	@Override
	public String getTreeIconUrl()
	{
		return ("/CorePlugin/images/smallicons/stack.png");
	}


	@Override
	public boolean canDrillInto()
	{
		return true;
	}


	// Optional, so it may stay null.
	private String ncmDeviceKey;		// optional ncm tag for update
	private double height;
	private double width;
	private double depth;
	
}
