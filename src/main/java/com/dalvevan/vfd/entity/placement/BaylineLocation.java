/*
 * Records an item's place along a bayline as one offset, x, kept as a cached entity and written
 * after the inherited placement state when externalized. getXform turns that offset into a 3D
 * transform: it reads the containing bayline's front and left alignment, picks a corner of the
 * item's parametric box as anchor, turns the item a half-turn when that corner lies at x = 1, and
 * shifts it so the anchor lands at the offset. The with methods return this for chaining, and
 * accept passes the visitor on to the item only when preVisit allows it.
 */
package com.dalvevan.vfd.entity.placement;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vfd.dto.facility.DetachedBaylineLocation;
import com.dalvevan.transform.TransformStack3D;
import com.dalvevan.vfd.entity.facility.Bayline;
import com.dalvevan.vfd.entity.facility.IVfdContainerVisitor;
import com.dalvevan.vfd.entity.facility.IVolumetric;
import com.dalvevan.vfd.entity.facility.VfdItem;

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
 * A VfdItem instance assigned to a Bayline. This class does not
 * represent a physical location on a placement, but a relative
 * location along a bayline path of objects.
 * 
 */
@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size = 25)
@NamedQueries({
    @NamedQuery(name="BaylineLocation.getAll", query="SELECT r FROM BaylineLocation r")
 })
public class BaylineLocation extends VfdItemPlacement implements DetachedBaylineLocation
{
	private static final long serialVersionUID = 1L;

    // Offset along the bayline path; getXform uses it as a translation along the X axis.
    private double x;
    
    @Override
    public double getX()
    {
        return x;
    }

    public void setX(double x)
    {
        this.x = x;
    }
    
    public BaylineLocation with(double x)
    {
        this.setX(x);
        return this;
    }
    
    public BaylineLocation with(DetachedBaylineLocation item)
    {
        // The superclass copies the inherited state first; only x is added here.
        super.with(item);
        this.setX(item.getX());
        return this;
    }

    @Override
    public void accept(IVfdContainerVisitor visitor) {
    	// The item's subtree is visited only when preVisit returns true, but postVisit runs either
    	// way, so each preVisit call is matched by a postVisit.
    	if(visitor.preVisit(this))
    		this.getItem().accept(visitor);
    	
    	visitor.postVisit(this);
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
    	// The write order (superclass state, then x) must match readExternal exactly.
    	super.writeExternal(out);
    	ExternalizeHelper.writeDouble(out, this.x);
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException {
    	super.readExternal(in);
    	this.x = ExternalizeHelper.readDouble(in);
    }

    @SuppressWarnings("boxing")
	@Override
    public String toString()
    {
    	return String.format("(BaylineLocation %s at x = %f)", this.getItem(), this.x);
    }
    
    /**
     * Return a reasonable transform based on the item's relative
     * position in its bayline and the item's anchor.
     */
    public Transform3D getXform()
    {
        VfdItem item = this.getItem();
        VfdItem container = this.getContainer();

        boolean front, left;
        
        // Any container that is not a Bayline, null included, takes the front, left-hand default,
        // which gives the anchor (0, 0, 0).
        if (container instanceof Bayline)
        {
            Bayline bayline = (Bayline)container;
            front = bayline.isFrontAligned();
            left = bayline.isLeftHand();
        }
        else
        {
            front = true;
            left = true;
        }
        
        // The four cases give these corners: front and left gives x 0, y 0; front and right gives
        // x 1, y 0; back and left gives x 1, y 1; back and right gives x 0, y 1.
        double y = front ? 0.0 : 1.0;
        double x = left ? y : 1.0 - y;
        double z = 0.0;
        
        /** align the loc based on the facings */
        double angle = x > 0.5 ? Math.PI : 0.0;
        
        /** anchor at the item's parametric point, or at the origin if it has no volume */
        Vector3d vector = item instanceof IVolumetric ? 
                ((IVolumetric)item).getParametricAnchorPoint(x, y, z) :
                new Vector3d(0d, 0d, 0d);
        
        // Negating the anchor turns it into a shift that brings that point of the item to the
        // origin before rotation and offset.
        vector.negate();
    	
        Vector3d translation = new Vector3d(this.getX(), 0.0, 0.0);
        // Translation and rotation don't commute, so the order of these three calls decides the
        // result. Example: on a front-aligned right-hand bayline the anchor is parametric (1, 0,
        // 0) and the angle is PI.
        TransformStack3D xformStack = new TransformStack3D();
        xformStack.translate(translation);
        xformStack.rotZ(angle);
        xformStack.translate(vector);
        // The top of the stack holds the composed transform.
        return xformStack.peek();
    }

}
