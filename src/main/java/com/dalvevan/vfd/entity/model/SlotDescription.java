/*
 * Maps one slot of a device model as a cached JPA entity that holds its type, position number, bus
 * type, label, size and face, plus a link to its owning DeviceModel. The with builders fill it
 * from a detached DTO, from explicit values, or by attaching it to a model, and each returns this
 * so calls can chain. Identity rests on the generated id: equals, hashCode and the last tie-break
 * of compareTo all use it. Externalizable transfer carries the id and the scalar fields but
 * neither the slot type nor the model.
 */
package com.dalvevan.vfd.entity.model;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vfd.dto.facility.Face;
import com.dalvevan.api.vfd.dto.model.DetachedSlotDescription;
import com.dalvevan.api.vnd.Cascade;
import com.dalvevan.api.vnd.Key;
import com.dalvevan.api.vnd.Keyed;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

import org.apache.log4j.Logger;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.GenericGenerator;

/**
 * Describes a physical slot on a {@link DeviceModel}.
 *  The physical characteristics of slots are defined here as well as logical e.g. (face, busType...)
 *
 * <p>
 * {@link SlotType SlotType} defines the type.
 */
@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size = 25)
@NamedQueries({
        // Matches on both the slotType association and the slot number, so a type with several
        // slots needs the number to pick out one.
        @NamedQuery(name = "SlotDescription.findByTypeAndNumber", query = "SELECT c FROM SlotDescription c WHERE c.slotType = :slotType and c.number = :number"),
		@NamedQuery(name = "SlotDescription.getAll", query = "SELECT m FROM SlotDescription m")
})
public class SlotDescription implements Externalizable, Keyed, DetachedSlotDescription, Comparable {

	private static final Logger log = Logger.getLogger(SlotDescription.class);

    private static final long serialVersionUID = 1L;

    /** vfd_slotdescription */
    public static final String KEY_TYPE = "vfd_slotdescription";

    // Stays null until Hibernate assigns a sequence value on persist; equals, hashCode and
    // compareTo each treat a null id as a special case.
    @Id
    @GeneratedValue(generator = "HS_SequenceStyleGenerator")
    @GenericGenerator(name = "HS_SequenceStyleGenerator",
            strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator")
    private Long id;

    @ManyToOne(optional = true, fetch = FetchType.EAGER)
    @Fetch(FetchMode.SELECT)
    private SlotType slotType;

    @Column(name = "number_")
    private int number;

    private String busType;

    private String label;

    @Column(nullable = true)
    private double width;

    @Column(nullable = true)
    private double height;

    private Face face;

    @Cascade
    @ManyToOne(optional = true, fetch = FetchType.EAGER)
    @Fetch(FetchMode.SELECT)
    private DeviceModel deviceModel;

    // JPA needs a public no-arg constructor, and so does Externalizable, which creates the object
    // this way before calling readExternal.
    public SlotDescription() {
    }

    public String getKeyType() {
        return KEY_TYPE;
    }

    public Key getKey() {
        return new Key(getKeyType(), getId());
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public SlotType getSlotType() {
    	return slotType;
    }
    
    // Returns the same value as getSlotType; compareTo orders through this accessor.
    public SlotType getType() {
        return this.slotType;
    }
    public void setSlotType(SlotType slotType) {
        this.slotType = slotType;
    }
    
    public String getBusType() {
        return this.busType;
    }

    public void setBusType(String busType) {
        this.busType = busType;
    }

    public int getNumber() {
        return this.number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public double getWidth() {
        return this.width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public double getHeight() {
        return this.height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public Face getFace() {
        return this.face;
    }

    public void setFace(Face face) {
        this.face = face;
    }

    public DeviceModel getDeviceModel() {
        return this.deviceModel;
    }

    public void setDeviceModel(DeviceModel deviceModel) {
        this.deviceModel = deviceModel;
    }

    // Copies only the scalar fields from the DTO and leaves id, slot type and device model
    // untouched, so those must be set through the other with overloads or the setters.
    public SlotDescription with(DetachedSlotDescription sd) {
        setBusType(sd.getBusType());
        setFace(sd.getFace());
        setWidth(sd.getWidth());
        setHeight(sd.getHeight());
        setLabel(sd.getLabel());
        setNumber(sd.getNumber());
        return this;
    }

    // Sets both sides of the relation: this slot points at the model, and the model's addToSlots
    // receives this slot. A null model is rejected before anything changes.
    public SlotDescription with(DeviceModel deviceModel) {
        if (deviceModel == null) throw new IllegalArgumentException("Slots must have a model.");
        setDeviceModel(deviceModel);
        deviceModel.addToSlots(this);
        return this;
    }

    // Only the type is checked for null; bus type, label and face are stored as given, even when
    // they are null.
    public SlotDescription with(SlotType type, int number, String busType, String label, double width, double height, Face face) {
        if (type == null) throw new IllegalArgumentException("Slots must have a type.");
		this.slotType = type;
        this.number = number;
        this.busType = busType;
        this.label = label;
        this.width = width;
        this.height = height;
        this.face = face;
        return this;
    }

    // Externalizable

    public void writeExternal(ObjectOutput o) throws IOException {
        // The order of the seven values written here is the wire format, and readExternal must
        // read them back in exactly this order.
        ExternalizeHelper.writeLong(o, id);
        ExternalizeHelper.writeInt(o, number);
        ExternalizeHelper.writeString(o, busType);
        ExternalizeHelper.writeString(o, label);
        ExternalizeHelper.writeDouble(o, width);
        ExternalizeHelper.writeDouble(o, height);
        ExternalizeHelper.writeObject(o, face);
    }

    // Rebuilds only the written fields, so slotType and deviceModel stay null as the no-arg
    // constructor left them.
    public void readExternal(ObjectInput o) throws IOException {
        this.id = ExternalizeHelper.readLong(o);
        this.number = ExternalizeHelper.readInt(o);
        this.busType = ExternalizeHelper.readString(o);
        this.label = ExternalizeHelper.readString(o);
        this.width = ExternalizeHelper.readDouble(o);
        this.height = ExternalizeHelper.readDouble(o);
        try {
            this.face = ExternalizeHelper.readObject(o, Face.class);
        } catch (ClassNotFoundException e) {
            // A face class that cannot be loaded is logged rather than rethrown, so the object
            // comes back with face still null.
            log.fatal(null, e);
        }
    }

    // Object

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Depends only on id, so every unsaved slot hashes to 31*1+0 = 32.
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        SlotDescription other = (SlotDescription) obj;
        // An unsaved slot equals no other instance, even one with identical fields; only the
        // identity check above can make it equal.
        if (id == null) {
            return false;
        } else if (!id.equals(other.id))
            return false;
        return true;
    }

    @Override
    public String toString() {
        // With a null id, %d prints null, so an unsaved slot renders as id=null.
        return String.format("%s[id=%d] number = %d", getClass().getSimpleName(), getId(), getNumber());
    }

	@Override
	public int compareTo(Object obj) {
		SlotDescription other = (SlotDescription) obj;
		if (this == other)
			return 0;
		
		// Slot type decides first, by name ignoring case as SlotType.compareTo does, then number,
		// then id.
		int c = getType().compareTo(other.getType());
		if (c != 0) {
			return c;
		}
		// Three-way comparison of the two numbers; for example, number 2 against 5 gives -1, so
		// slot 2 sorts before slot 5 within the same type.
		c = getNumber() > other.getNumber() 
				? 1 
				: getNumber() < other.getNumber() 
					? -1 
					: 0;
		if (c != 0) { 
			return c;
		}
		if (getId() == null || other.getId() == null) // unsaved first; two unsaved ones differ unless they are the same object
			return getId() != null ? 1 : other.getId() != null ? -1 : Integer.compare(System.identityHashCode(this), System.identityHashCode(other));
		return getId().compareTo(other.getId());		
	}

}
