/*
 * Persists a placement that records which item is placed but gives it no position: its transform
 * is null, its visitor walk descends into the placed item, and its externalized form is exactly
 * the superclass's, with no fields of its own.
 */
package com.dalvevan.vfd.entity.placement;

import com.dalvevan.api.vfd.dto.placement.DetachedCablePlacement;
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
 * A VfdItem instance assigned to a placement; it has no transform of its own.
 */
@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size = 25)
@NamedQueries({
    @NamedQuery(name="CablePlacement.getAll", query="SELECT r FROM CablePlacement r")
 })
public class CablePlacement extends VfdItemPlacement implements DetachedCablePlacement
{
	private static final long serialVersionUID = 1L;

    @Override
    public void accept(IVfdContainerVisitor visitor) {
    	// postVisit runs whether or not preVisit returned true; a false return only skips
    	// descending into the placed item.
    	if(visitor.preVisit(this))
    		this.getItem().accept(visitor);
    	
    	visitor.postVisit(this);
    }
    
    public Transform3D getXform()
    {
        // Returns null rather than an identity transform, since there is no position to translate
        // by.
        return null;
    }
    
    public CablePlacement with(DetachedCablePlacement item)
    {
        super.with(item);
        return this;
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
    	// Only inherited state is written, and readExternal reads back the same sequence.
    	super.writeExternal(out);
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException {
    	super.readExternal(in);
    }
}
