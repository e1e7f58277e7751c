/*
 * Records the change impact of a Task on one port, identified by a Device together with a
 * PortDescription, as a cached JPA entity built on ChangeImpact. Besides listing all impacts, it
 * offers a named query that selects every impact tied to a given device. The with method validates
 * all three references, adds this impact to the task's collection, and stores the device and port
 * description. Serialization is inherited unchanged.
 */
package com.dalvevan.project.entity;

import com.dalvevan.api.project.dto.DetachedPortCI;
import com.dalvevan.api.vnd.Cascade;
import com.dalvevan.vfd.entity.equipment.Device;
import com.dalvevan.vfd.entity.model.PortDescription;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.persistence.Entity;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size = 25)
@NamedQueries( {
    @NamedQuery(name = "PortCI.getAll", query = "SELECT c FROM PortCI c"),
    @NamedQuery(name = "PortCI.findByDevice", query = "SELECT c FROM PortCI c where c.device = :device")
})
public class PortCI extends ChangeImpact implements DetachedPortCI {
    private static final long serialVersionUID = 1L;

    // No fetch type is given, so the JPA default for many-to-one (eager) applies, and SELECT mode
    // loads the device in a separate query.
    @ManyToOne(optional = true)
    @Cascade
    @Fetch(FetchMode.SELECT)
    private Device device;
    
    @ManyToOne(optional = true)
    @Cascade
    @Fetch(FetchMode.SELECT)
    private PortDescription portDescription;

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
    
    // All three null checks happen before any state changes. Only the task receives this impact
    // through addToChangeImpacts; the device and port description are stored on this side alone.
    // Returns this for chaining.
    public PortCI with( Task task, Device device, PortDescription portDescription, String purpose ) {
        if ( task == null ) {
            throw new IllegalArgumentException("Port Change Impact must have a task.");
        }
        if ( device == null ) {
            throw new IllegalArgumentException("Port Change Impact must have a device.");
        }
        if ( portDescription == null ) {
            throw new IllegalArgumentException("Port Change Impact must have a portDescription.");
        }
        setTask( task );
        task.addToChangeImpacts( this );
        setDevice( device );
        setPortDescription( portDescription );
        setPurpose( purpose );
        return this;
    }
    
    // Delegates wholly to ChangeImpact, so the device and port description are not written.
    @Override
    public void writeExternal(ObjectOutput output) throws IOException {
        super.writeExternal(output);
    }

    @Override
    public void readExternal(ObjectInput input) throws IOException {
        super.readExternal(input);
    }
}
