/*
 * Ties an item to one slot, or to a pair of slots, of its container device, with both slots
 * optional in the mapping and loaded eagerly. The with overloads that take slots require a first
 * slot whenever they are used and clear or set the second slot to match. Externalization writes
 * the inherited state and then both slots in order, and readExternal must read them back in that
 * same order. getXform gives null, so no transform comes from the slots.
 */
package com.dalvevan.vfd.entity.placement;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vfd.dto.placement.DetachedDevicePlacement;
import com.dalvevan.vfd.entity.facility.IVfdContainerVisitor;
import com.dalvevan.vfd.entity.model.SlotDescription;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.media.j3d.Transform3D;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

/**
 * A VfdItem instance assigned to one or two slots of its container.
 */
@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size = 25)
@NamedQueries({
    // findByDeviceAndSlot, below, tests both slot fields, so a placement that spans two slots is
    // found by either of them.
    @NamedQuery(name="DevicePlacement.getAll", query="SELECT r FROM DevicePlacement r"),
    @NamedQuery(name="DevicePlacement.findByDeviceAndSlot", query="SELECT r FROM DevicePlacement r where r.container = :device and (r.firstSlot = :slot or r.secondSlot = :slot)")
 })
public class DevicePlacement extends VfdItemPlacement implements DetachedDevicePlacement
{
	private static final long serialVersionUID = 1L;

    // EAGER with FetchMode.SELECT loads each slot by a separate select when the placement is
    // loaded, not by a join.
    @ManyToOne(optional = true, fetch = FetchType.EAGER)
    @Fetch(FetchMode.SELECT)
    private SlotDescription firstSlot;
    @ManyToOne(optional = true, fetch = FetchType.EAGER)
    @Fetch(FetchMode.SELECT)
    private SlotDescription secondSlot;
    public SlotDescription getFirstSlot()
    {
        return this.firstSlot;
    }

    public void setFirstSlot(SlotDescription firstSlot)
    {
        this.firstSlot = firstSlot;
    }

    public SlotDescription getSecondSlot()
    {
        return this.secondSlot;
    }

    public void setSecondSlot(SlotDescription secondSlot)
    {
        this.secondSlot = secondSlot;
    }
    
    // The id accessors return null when the slot is unset instead of dereferencing it.
    public Long getFirstSlotId()
    {
        return null == this.firstSlot ? null : this.firstSlot.getId();
    }
 
    public Long getSecondSlotId()
    {
        return null == this.secondSlot ? null : this.secondSlot.getId();
    }
    
    // The single-slot form always clears secondSlot, so calling it on a two-slot placement makes
    // it a one-slot one.
    public DevicePlacement with(SlotDescription slotModel)
    {
        if (slotModel == null)
            throw new IllegalArgumentException("DevicePlacements must have a slotModel.");
        
        this.firstSlot = slotModel;
        this.secondSlot = null;
        
        return this;
    }

    // Cases: (a, null) goes to the single-slot form, which throws if a is null as well; (null, b)
    // throws; (a, b) sets both.
    public DevicePlacement with(SlotDescription firstSlot, SlotDescription secondSlot)
    {
        if (secondSlot == null)
        {
            return with(firstSlot);
        }
        else if (firstSlot == null)
        {
            throw new IllegalArgumentException("DevicePlacements must have a slotModel.");
        }

        this.firstSlot = firstSlot;
        this.secondSlot = secondSlot;

        return this;
    }

    @Override
    public void accept(IVfdContainerVisitor visitor) {
    	if(visitor.preVisit(this))
    		this.getItem().accept(visitor);
    	
    	visitor.postVisit(this);
    }
    
    public Transform3D getXform()
    {
        return null;
    }
    
    // This copy takes the slots exactly as the source holds them, nulls included, with none of the
    // checks in the slot overloads.
    public DevicePlacement with(DevicePlacement item)
    {
        super.with(item);
        this.firstSlot = item.getFirstSlot();
        this.secondSlot = item.getSecondSlot();
        return this;
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
    	super.writeExternal(out);
    	// Slot order here must match the reads in readExternal.
    	ExternalizeHelper.writeObject(out, firstSlot);
    	ExternalizeHelper.writeObject(out, secondSlot);
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException {
    	super.readExternal(in);
    	try {
    		firstSlot = ExternalizeHelper.readObject(in, SlotDescription.class);
    		secondSlot = ExternalizeHelper.readObject(in, SlotDescription.class);
    	} catch (ClassNotFoundException e) {
    		// The lookup failure is wrapped so the method keeps the IOException signature that
    		// Externalizable declares.
    		throw new IOException(e);
    	}
    }
}
