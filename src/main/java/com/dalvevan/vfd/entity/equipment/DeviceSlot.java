/*
 * A persisted slot record joins an optional Device to an optional SlotDescription and carries a
 * user-chosen display name. It is kept in a read-write second-level cache region and loaded in
 * batches of 25. Equality, hashing and the Key all rest only on the generated id. The externalized
 * form carries just the id and the display name, so the device and the slot description stay null
 * on an instance rebuilt through readExternal.
 */
package com.dalvevan.vfd.entity.equipment;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vfd.dto.equipment.DetachedDeviceSlot;
import com.dalvevan.api.vnd.Cascade;
import com.dalvevan.api.vnd.Key;
import com.dalvevan.api.vnd.Keyed;
import com.dalvevan.vfd.entity.model.SlotDescription;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.persistence.Column;
import javax.persistence.Entity;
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

@Entity
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region="dalvevanCache")
@BatchSize(size=25)
@NamedQueries({
    @NamedQuery(name="DeviceSlot.getAll", query="SELECT s FROM DeviceSlot s")
})
public class DeviceSlot implements Externalizable, Keyed, DetachedDeviceSlot {
    private static final Logger log = Logger.getLogger(DeviceSlot.class);
    private static final long serialVersionUID = 1L;

    public static final String KEY_TYPE = "vfd_deviceSlot";

    // Hibernate's enhanced sequence-style generator assigns the id, so it stays null until the
    // slot is persisted.
    @Id
    @GeneratedValue(generator="HS_SequenceStyleGenerator")
    @GenericGenerator(name="HS_SequenceStyleGenerator", strategy="org.hibernate.id.enhanced.SequenceStyleGenerator")
    private Long id;
    @Cascade
    @ManyToOne(optional = true)
    @Fetch(FetchMode.SELECT)
    private Device device;
    @Cascade
    @ManyToOne(optional = true)
    @Fetch(FetchMode.SELECT)
    private SlotDescription slotDescription;
    @Column(nullable = true)
    private String userDisplayName;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public SlotDescription getSlotDescription() {
        return slotDescription;
    }

    public void setSlotDescription(SlotDescription slotDescription) {
        this.slotDescription = slotDescription;
    }

    public String getUserDisplayName() {
        return userDisplayName;
    }

    public void setUserDisplayName(String userDisplayName) {
        this.userDisplayName = userDisplayName;
    }

    // Sets all three fields in one call and returns this same instance, so a new slot can be built
    // inline, for example new DeviceSlot().with(device, description, name).
    public DeviceSlot with(Device device, SlotDescription slotDescription,
            String name) {
        setDevice(device);
        setSlotDescription(slotDescription);
        setUserDisplayName(name);
        return this;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Only the id feeds the hash, so every unsaved slot hashes to 31 (31 * 1 + 0). Its hash
        // then changes once an id is assigned, so a slot added to a hash set before saving can no
        // longer be found there afterwards.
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
        DeviceSlot other = (DeviceSlot) obj;
        // Two unsaved slots, both with null ids, compare equal even when their device or name
        // differ.
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        return true;
    }

    public String getKeyType() {
        return KEY_TYPE;
    }

    // The key pairs the fixed type string with the id; before persistence the id part is null.
    public Key getKey() {
        return new Key(getKeyType(), getId());
    }


    @Override
    public void readExternal(ObjectInput o) throws IOException,
            ClassNotFoundException {
        // Fields must be read in the same order writeExternal writes them: id first, then the
        // display name.
        id = ExternalizeHelper.readLong(o);
        userDisplayName = ExternalizeHelper.readString(o);
    }

    @Override
    public void writeExternal(ObjectOutput o) throws IOException {
        // Device and slot description are not written, so they do not survive this form.
        ExternalizeHelper.writeLong(o, id);
        ExternalizeHelper.writeString(o, userDisplayName);
    }


    @Override
    public String toString() {
        return "DeviceSlot [id=" + id + ", userDisplayName=" + userDisplayName
                + "]";
    }

}
