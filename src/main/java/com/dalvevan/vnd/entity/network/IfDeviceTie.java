/*
 * Defines the persisted tie between a network interface and one port description on a device.
 * Named queries find ties by interface, by device and port, or by all three, and return the
 * highest id first. with() checks that all three parts are present before changing any state, then
 * links the tie to its interface and device on both sides. Equality, hashing and serialization use
 * only the generated id.
 */
package com.dalvevan.vnd.entity.network;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vnd.Cascade;
import com.dalvevan.api.vnd.Key;
import com.dalvevan.api.vnd.Keyed;
import com.dalvevan.api.vnd.dto.network.DetachedIfDeviceTie;
import com.dalvevan.vfd.entity.equipment.Device;
import com.dalvevan.vfd.entity.model.PortDescription;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.GenericGenerator;

@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size = 25)
@NamedQueries({
    // The three finder queries sort by id in descending order, so callers that read the first row
    // get the highest-id tie that matches.
    @NamedQuery(
        name = "IfDeviceTie.getAll",
        query = "SELECT r FROM IfDeviceTie r"),
    @NamedQuery(
        name = "IfDeviceTie.findByIf",
        query = "SELECT r FROM IfDeviceTie r where r.networkInterface = :networkInterface" +
        		" ORDER BY id DESC"),
    @NamedQuery(
        name = "IfDeviceTie.findByInterfaceDevicePort",
        query = "SELECT r FROM IfDeviceTie r where r.networkInterface = :networkInterface" +
        " AND r.device = :device and r.portDescription = :portDescription" +
        " ORDER BY id DESC"),
    @NamedQuery(
        name = "IfDeviceTie.findByDevicePort",
        query = "SELECT r FROM IfDeviceTie r where r.device = :device and r.portDescription = :portDescription" +
        " ORDER BY id DESC")
})
public class IfDeviceTie implements Keyed, Externalizable, DetachedIfDeviceTie 
{
    private static final long serialVersionUID = 1;
    
    public static final String KEY_TYPE = "IfDeviceTie";
    
    @Id
    @GeneratedValue(generator = "HS_SequenceStyleGenerator")
    @GenericGenerator(
        name = "HS_SequenceStyleGenerator",
        strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator")
    private Long id;

    // The column allows null, but with() rejects a null interface, device or port description.
    @Cascade
    @ManyToOne(optional = true)
    @Fetch(FetchMode.SELECT)
    private NetworkInterface networkInterface;
    
    @Cascade
    @ManyToOne(optional = true)
    @Fetch(FetchMode.SELECT)
    private Device device;
    
    // Unlike the two fields above, it has no Cascade annotation. with() sets it on this side only,
    // since no call registers the tie with the port description.
    @ManyToOne(optional = true)
    @Fetch(FetchMode.SELECT)
    private PortDescription portDescription;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public NetworkInterface getNetworkInterface() {
        return networkInterface;
    }
    
    public void setNetworkInterface(NetworkInterface networkInterface) {
        this.networkInterface = networkInterface;
    }

    public Device getDevice() {
        return device;
    }
    
    public void setDevice(Device device) {
        this.device = device;
    }

    public PortDescription getPortDescription() {
        return portDescription;
    }

    public void setPortDescription(PortDescription portDescription) {
        this.portDescription = portDescription;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof IfDeviceTie)) {
            return false;
        }
        IfDeviceTie other = (IfDeviceTie) object;
        // Two ties that both lack an id compare equal. Any other mismatch in id returns false.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Shows only the id, which prints "null" before persistence.
        return "IfDeviceTie[id=" + id + "]: ";
    }
    
// All three null checks run before any setter, so an IllegalArgumentException leaves both this tie
// and its partners unchanged.
public IfDeviceTie with(NetworkInterface networkInterface, Device device, PortDescription portDescription) {
        
        if (networkInterface == null)
        {
            throw new IllegalArgumentException(
                    "IfDeviceTie must specify the networkInterface.");
        }
        if (device == null)
        {
            throw new IllegalArgumentException(
                    "IfDeviceTie must specify the device.");
        }
        if (portDescription == null)
        {
            throw new IllegalArgumentException(
                    "IfDeviceTie must specify the portDescription.");
        }
        setNetworkInterface(networkInterface);
        // The interface and the device each record this tie in their own collections, so the link
        // can be walked from either end.
        networkInterface.addToIfDeviceTies(this);
        
        setDevice(device);
        device.addToIfDeviceTies(this);
        
        setPortDescription(portDescription);
        
        return this;
    }

    @Override
    public String getKeyType()
    {
        return KEY_TYPE;
    }

    @Override
    public Key getKey()
    {
        return new Key(getKeyType(), getId());
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException
    {
        // Only the id is written; interface, device and port description are null after
        // readExternal.
        ExternalizeHelper.writeLong(out, id);
    }
    
    @Override
    public void readExternal(ObjectInput in) throws IOException
    {
        id = ExternalizeHelper.readLong(in);
    }

}
