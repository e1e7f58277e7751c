/*
 * Persists a placement of one item inside another, whose transform is the identity so the
 * contained item keeps its container's frame. It carries no fields of its own: externalizing goes
 * through the superclass, and the visitor walk descends into the contained item only when preVisit
 * allows.
 */
package com.dalvevan.vfd.entity.placement;

import com.dalvevan.api.vfd.dto.placement.DetachedVfdItemContainment;
import com.dalvevan.vfd.entity.facility.IVfdContainerVisitor;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.media.j3d.Transform3D;
import javax.persistence.Entity;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * A VfdItem instance contained in another VfdItem.
 * The transform is the identity, so the item shares its container's frame.
 */
@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size = 25)
@NamedQueries({
    @NamedQuery(name="VfdItemContainment.getAll", query="SELECT r FROM VfdItemContainment r")
 })
public class VfdItemContainment extends VfdItemPlacement implements DetachedVfdItemContainment
{
	private static final long serialVersionUID = 1L;
        
    public VfdItemContainment()
    {
        super();
    }

    public Transform3D getXform()
    {
        // A new identity transform is built on each call, so a caller that modifies the result
        // affects no other caller.
        return new Transform3D();
    }
    
    @Override
    public void accept(IVfdContainerVisitor visitor) {
    	if(visitor.preVisit(this))
    		this.getItem().accept(visitor);
    	
    	// postVisit runs even when the contained item was skipped.
    	visitor.postVisit(this);
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
    	super.writeExternal(out);
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException {
    	super.readExternal(in);
    }
}
