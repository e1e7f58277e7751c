/*
 * Places an item on a map at a 3D position, with optional callout text and a 2D callout point. The
 * position is embedded as three nullable columns and starts at (1, 1, 0) on a new instance.
 * getXform gives a pure translation to that position. Externalization writes position components,
 * callout text and callout coordinates after the inherited state in a fixed order, and
 * readExternal fills them into the existing position object. The with overloads copy from a
 * detached location, move the position in place, or set the callout.
 */
package com.dalvevan.vfd.entity.placement;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vfd.dto.facility.Vector3D;
import com.dalvevan.api.vfd.dto.placement.DetachedMapLocation;
import com.dalvevan.vfd.entity.facility.IVfdContainerVisitor;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.media.j3d.Transform3D;
import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

import org.apache.log4j.Logger;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * A VfdItem instance assigned to a Map, with a position on the map
 * and an optional callout.
 * 
 */
@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size = 25)
@NamedQueries({
    @NamedQuery(name="MapLocation.getAll", query="SELECT r FROM MapLocation r")
 })
public class MapLocation extends VfdItemPlacement implements DetachedMapLocation
{

	private static final long serialVersionUID = 1L;
	private static final Logger log = Logger.getLogger(MapLocation.class);

    // Each component of the embedded vector maps to its own nullable column; a new instance starts
    // at (1, 1, 0) until set.
    @Embedded
    @AttributeOverrides({
    	@AttributeOverride(name="x", column=@Column(name = "x", nullable = true)),
        @AttributeOverride(name="y",  column=@Column(name = "y", nullable = true)),
        @AttributeOverride(name="z", column=@Column(name = "z", nullable = true))
    })
    private Vector3D position = new Vector3D(1, 1, 0);

    // Callout text is stored in a column of up to 2000 characters.
    @Column(length = 2000)
    private String calloutContent;
    
    // Callout coordinates are two plain doubles, zero until set.
    private double calloutX;
    private double calloutY;
    
	/**
	 * @return the position
	 */
    @Override
	public Vector3D getPosition() 
	{
		return position;
	}
	
    /**
	 * Transform3d of this map's position.
	 */
	public Transform3D getXform()
    {
        // A new Transform3D is the identity, and setting it from a vector sets only the
        // translation part, so the result moves by position and does not rotate; position must not
        // be null here.
        Transform3D tr = new Transform3D();
        
        tr.set(this.position.getVector3d());
        
        return tr;
    }


	/**
	 * @param position the position to set
	 */
	public void setPosition(Vector3D position) 
	{
		// The given object is stored itself, not copied, and null is accepted.
		this.position = position;
	}

	
	/**
	 * @return the calloutContent
	 */
    @Override
	public String getCalloutContent() 
	{
		return calloutContent;
	}

	/**
	 * @param calloutContent the calloutContent to set
	 */
	public void setCalloutContent(String calloutContent) 
	{
		this.calloutContent = calloutContent;
	}

	/**
	 * @return the calloutX
	 */
    @Override
	public double getCalloutX() 
	{
		return calloutX;
	}

	/**
	 * @param calloutX the calloutX to set
	 */
	public void setCalloutX(double calloutX) 
	{
		this.calloutX = calloutX;
	}

	/**
	 * @return the calloutY
	 */
    @Override
	public double getCalloutY() 
	{
		return calloutY;
	}

	/**
	 * @param calloutY the calloutY to set
	 */
	public void setCalloutY(double calloutY) 
	{
		this.calloutY = calloutY;
	}

	@Override
    public void accept(IVfdContainerVisitor visitor) {
    	// As in the other placements, postVisit runs even when preVisit stops the descent into the
    	// item.
    	if(visitor.preVisit(this))
    		this.getItem().accept(visitor);
    	
    	visitor.postVisit(this);
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
    	super.writeExternal(out);
    	// The field order here must match readExternal, and position must not be null.
    	ExternalizeHelper.writeDouble(out, this.position.getX());
    	ExternalizeHelper.writeDouble(out, this.position.getY());
    	ExternalizeHelper.writeDouble(out, this.position.getZ());
    	ExternalizeHelper.writeString(out, this.calloutContent);
    	ExternalizeHelper.writeDouble(out, this.calloutX);
    	ExternalizeHelper.writeDouble(out, this.calloutY);
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException {
    	super.readExternal(in);
    	// Values go into the existing position object, which a fresh instance made by the
    	// no-argument constructor already has at its default.
    	this.position.setX(ExternalizeHelper.readDouble(in));
    	this.position.setY(ExternalizeHelper.readDouble(in));
    	this.position.setZ(ExternalizeHelper.readDouble(in));
    	this.calloutContent = ExternalizeHelper.readString(in);
    	this.calloutX = ExternalizeHelper.readDouble(in);
    	this.calloutY = ExternalizeHelper.readDouble(in);
    }

    @Override
    public String toString()
    {
    	// The position is printed via its own toString, and callout coordinates to four decimals.
    	return String.format("(MapLocation %s callout %.4f,%.4f '%s')", this.position, this.calloutX, this.calloutY, this.calloutContent);
    }
    
    public MapLocation with(DetachedMapLocation item)
    {
        super.with(item);
        // The position is copied into a new Vector3D so the two locations don't share one object;
        // a null position stays null.
        this.setPosition(item.getPosition() == null ? null : new Vector3D(item.getPosition().getX(), item.getPosition().getY(), item.getPosition().getZ()));
        this.calloutX = item.getCalloutX();
        this.calloutY = item.getCalloutY();
        this.calloutContent = item.getCalloutContent();
        return this;
    }
    
    // Moves the existing position in place, so position must not be null; with(2, 3, 0) sets the
    // position to (2, 3, 0).
    public MapLocation with(double x, double y, double z)
    {
        this.position.setX(x);
        this.position.setY(y);
        this.position.setZ(z);
        return this;
    }

    // The type of the third argument chooses the overload: with(2, 3, "A") sets the callout point
    // to (2, 3) and its text to "A", and leaves position unchanged.
    public MapLocation with(double calloutX, double calloutY, String calloutContent)
    {
        this.calloutX=calloutX;
        this.calloutY=calloutY;
        this.calloutContent = calloutContent;
        return this;
    }
}
