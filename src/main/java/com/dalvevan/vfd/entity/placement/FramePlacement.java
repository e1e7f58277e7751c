/*
 * Persists a placement at a point given by two coordinates, x and z, and turns them into a
 * translation with y fixed at zero. The coordinates are set directly, through the chaining with(x,
 * z), or copied from a detached placement after its inherited state. They are externalized after
 * the superclass data in the order x then z, and the visitor walk matches the other placement
 * types.
 */
package com.dalvevan.vfd.entity.placement;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vfd.dto.placement.DetachedFramePlacement;
import com.dalvevan.vfd.entity.facility.IVfdContainerVisitor;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.media.j3d.Transform3D;
import javax.persistence.Entity;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.vecmath.Vector3d;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * A VfdItem instance assigned to a physical location on a placement
 * where x is a position along bayrow and zis the z positon of bottom.
 */
@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size = 25)
@NamedQueries({
    @NamedQuery(name="FramePlacement.getAll", query="SELECT r FROM FramePlacement r")
 })
public class FramePlacement extends VfdItemPlacement implements DetachedFramePlacement
{
	private static final long serialVersionUID = 1L;

    private double x;
    private double z;
    
    @Override
    public void accept(IVfdContainerVisitor visitor) {
    	// A false preVisit skips the placed item, but postVisit still runs.
    	if(visitor.preVisit(this))
    		this.getItem().accept(visitor);
    	
    	visitor.postVisit(this);
    }
    
    @Override
    public double getZ()
    {
        return z;
    }

    /**
     * @param z the z to set
     */
    public void setZ(double z)
    {
        this.z = z;
    }
    
    @Override
    public double getX()
    {
        return x;
    }

    public void setX(double x)
    {
        this.x = x;
    }
    
    public FramePlacement with(double x, double z)
    {
        this.setX(x);
        this.setZ(z);
        return this;
    }

    public FramePlacement with(DetachedFramePlacement item)
    {
        // Inherited state is copied first, then both coordinates from the detached placement.
        super.with(item);
        this.setX(item.getX());
        this.setZ(item.getZ());
        return this;
    }

    @SuppressWarnings({ "boxing" })
    @Override
    public String toString()
    {
        // With x=2.5 and z=1.0 this prints x=2.50 z=1.00; the values are rounded to two decimals
        // only in the text.
        return String.format(
                "%s[id=%d] x=%.2f z=%.2f",
                this.getClass().getSimpleName(),
                this.getId(),
                this.getX(),
                this.getZ());
    }
    
    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
    	super.writeExternal(out);
    	ExternalizeHelper.writeDouble(out, this.x);
    	ExternalizeHelper.writeDouble(out, this.z);
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException {
    	// Reads must follow the write order exactly: superclass data, then x, then z; swapping the
    	// last two would exchange the coordinates.
    	super.readExternal(in);
    	this.x = ExternalizeHelper.readDouble(in);
    	this.z = ExternalizeHelper.readDouble(in);
    }

    public Transform3D getXform()
    {
        Transform3D xform = new Transform3D();
        
        // A fresh transform is the identity, so only a translation is set: x=2.5 and z=1.0 give
        // (2.5, 0, 1.0).
        xform.setTranslation(new Vector3d(this.getX(), 0d, this.getZ()));
        
        return xform;
    }
}
