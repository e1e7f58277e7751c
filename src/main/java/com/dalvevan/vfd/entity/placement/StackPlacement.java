/*
 * Persists a placement positioned by a single height, z, which becomes a translation along z with
 * x and y at zero. The height is set directly, through the chaining with(z), or copied from a
 * detached placement after its inherited state. It is externalized right after the superclass
 * data.
 */
package com.dalvevan.vfd.entity.placement;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vfd.dto.placement.DetachedStackPlacement;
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
 * where z is the z positon of bottom.
 */
@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size = 25)
@NamedQueries({
    @NamedQuery(name="StackPlacement.getAll", query="SELECT s FROM StackPlacement s")
 })
public class StackPlacement extends VfdItemPlacement implements DetachedStackPlacement
{
	private static final long serialVersionUID = 1L;

    private double z;
    
    @Override
    public void accept(IVfdContainerVisitor visitor) {
    	// postVisit runs even when preVisit returns false and the placed item is skipped.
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

    public StackPlacement with(double z)
    {
        this.setZ(z);
        return this;
    }
    
    public StackPlacement with(DetachedStackPlacement item)
    {
        // Inherited state is copied first, then the height.
        super.with(item);
        this.setZ(item.getZ());
        return this;
    }
    
    @SuppressWarnings({ "boxing" })
    @Override
    public String toString()
    {
        // z=3 prints as z=3.00; only the text is rounded, to two decimals.
        return String.format(
                "%s[id=%d] z=%.2f",
                this.getClass().getSimpleName(),
                this.getId(),
                this.getZ());
    }
    
    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
    	super.writeExternal(out);
    	ExternalizeHelper.writeDouble(out, this.z);
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException {
    	super.readExternal(in);
    	// The height must be read after the superclass data, mirroring writeExternal.
    	this.z = ExternalizeHelper.readDouble(in);
    }

    public Transform3D getXform()
    {
        Transform3D xform = new Transform3D();
        
        // With z=4.0 the translation is (0, 0, 4.0); rotation and scale stay at the identity of a
        // fresh transform.
        xform.setTranslation(new Vector3d(0d, 0d, this.getZ()));
        
        return xform;
    }
}
