package com.dalvevan.vfd.entity.equipment;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vfd.dto.equipment.DetachedDevice;
import com.dalvevan.api.vfd.dto.equipment.DetachedDevicePort;
import com.dalvevan.api.vfd.dto.model.DetachedPortDescription;
import com.dalvevan.api.vnd.Key;
import com.dalvevan.api.vnd.Keyed;
import com.dalvevan.api.vnd.Named;
import com.dalvevan.security.entity.Classification;
import com.dalvevan.security.entity.SecurityObject;
import com.dalvevan.vfd.entity.model.PortConnector;
import com.dalvevan.vfd.entity.model.PortConnectorAsg;
import com.dalvevan.vfd.entity.model.PortDescription;
import com.dalvevan.vnd.entity.lifecycle.LifeCycleObject;
import com.dalvevan.vnd.entity.lifecycle.LifeCycleState;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

public class DevicePort implements Externalizable, DetachedDevicePort, LifeCycleObject, SecurityObject, Named, Keyed {

    private static final long serialVersionUID = 1L;
    private static final Logger log = Logger.getLogger(DevicePort.class);

    public static String KEY_TYPE = "devport-";

    // fields

    private Long id;
    private Device device;
    private PortDescription portDescription;

    // computed attributes (cached)

    private LifeCycleState lifeCycleState = null;
    private Boolean outOfService = null;

    /**
     * Externalizable needs a public no-arg constructor; id stays null until setId or readExternal
     * sets it.
     */
    public DevicePort() {
    } 

    // constructors

    public DevicePort(Device device, PortDescription portDescription) {
        id = getNextId();
        this.device = device;
        this.portDescription = portDescription;
    }

    public DevicePort(DetachedDevice device, DetachedPortDescription portDescription) {
        this.id = getNextId();
        // Throws ClassCastException unless the arguments are the entity classes Device and
        // PortDescription.
        this.device = (Device) device;        
        this.portDescription = (PortDescription) portDescription;        
    }

    // methods

    private static long nextId = 1;
    /**
     * Ids come from one counter per class loader, starting at 1; setId and readExternal overwrite
     * them.
     */
    public synchronized static long getNextId() { return nextId++;}

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public void setDevice(DetachedDevice device) {
        this.setDevice((Device) device);
    }

    @Override
    public PortDescription getPortDescription() {
        return portDescription;
    }

    public void setPortDescription(PortDescription portDescription) {
        this.portDescription = portDescription;
    }

    public void setPortDescription(DetachedPortDescription portDescription) {
        this.setPortDescription((PortDescription) portDescription);
    }

    // Externalizable methods

    @Override
    public void readExternal(ObjectInput o) throws IOException, ClassNotFoundException {
        // The read order must match writeExternal field for field: id, device, portDescription,
        // outOfService, lifeCycleState. The cached values travel with the object.
        id = ExternalizeHelper.readLong(o);
        device = ExternalizeHelper.readObject(o, Device.class);
        portDescription = ExternalizeHelper.readObject(o, PortDescription.class);
        outOfService = ExternalizeHelper.readBoolean(o);
        try {
            // If the state class cannot be loaded, the error is logged and lifeCycleState keeps
            // its previous value; on an instance made by the no-arg constructor that is null, so
            // the state is recomputed on first use.
            lifeCycleState = ExternalizeHelper.readObject(o, LifeCycleState.class);
        } catch (ClassNotFoundException e) {
            log.fatal(null, e);
        }
    }

    @Override
    public void writeExternal(ObjectOutput o) throws IOException {
        ExternalizeHelper.writeLong(o, id);
        ExternalizeHelper.writeObject(o, device);
        ExternalizeHelper.writeObject(o, portDescription);
        ExternalizeHelper.writeBoolean(o, outOfService);
        ExternalizeHelper.writeObject(o, lifeCycleState);
    }

    // Object methods

    @Override
    public String toString() {
        return String.format("%s[id=%d](%s,%s)", getClass().getSimpleName(), getId(), device, portDescription);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final DevicePort other = (DevicePort) obj;
        // Equality and hashCode use only device and portDescription, never id, so two ports for
        // the same device and description are equal whatever ids they carry.
        if (this.device != other.device && (this.device == null || !this.device.equals(other.device))) {
            return false;
        }
        if (this.portDescription != other.portDescription && (this.portDescription == null || !this.portDescription.equals(other.portDescription))) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        hash = 97 * hash + (this.device != null ? this.device.hashCode() : 0);
        hash = 97 * hash + (this.portDescription != null ? this.portDescription.hashCode() : 0);
        return hash;
    }

    // LifeCycle methods

    public LifeCycleState getLifeCycleState(boolean forceReload) {
        // The cache is cleared whatever value forceReload holds, so the state is recomputed from
        // the device on every call.
        lifeCycleState = null;
        return getLifeCycleState();
    }

    /**
     * Returns the computed lifecycle state of this port. If the corresponding device contains a port lifecycle state
     * override for this port's description, the associated lifecycle state will be returned. Otherwise, a copy of
     * the current lifecycle state of the corresponding device will be returned and flagged as inherited.
     * The computed state is cached.
     * @return LifeCycleState
     */
    @Override
    public LifeCycleState getLifeCycleState() {
        // check if lifecycle computed already
        if (lifeCycleState != null) {
            return lifeCycleState;
        }

        // check if override state exists
        PortLifeCycleState portLifeCycleState = device.getPortLifeCycleStateOverride (getPortDescription());
        if (portLifeCycleState == null) {
                // no override state: return device lifecycle state
            lifeCycleState = new LifeCycleState().with(device.getLifeCycleState());
            lifeCycleState.setId(device.getLifeCycleState().getId());
            lifeCycleState.setInherited(true);
        } else {
            // return override state
            lifeCycleState = portLifeCycleState.getLifeCycleState();
        }

        return lifeCycleState;
    }

    @Override
    public void setLifeCycleState(LifeCycleState state) {
        // Lifecycle state, service status and classifications are derived from the device and its
        // port overrides, so the setters throw instead of storing a value.
        throw new Error("setLifeCycleState: should never be called for DevicePort.");
    }

    @Override
    public boolean isLifeCycleStatePromotion(LifeCycleState proposedState) {
		return !LifeCycleState.isContainerStateCompatibleWithChildState(getLifeCycleState(), proposedState);
	}

	@Override
    public boolean isLifeCycleStateDemotion(LifeCycleState proposedState) {
		// Same check as isLifeCycleStatePromotion with the arguments swapped: the proposed state
		// is treated as the container of the current one.
		return !LifeCycleState.isContainerStateCompatibleWithChildState(proposedState, getLifeCycleState());
    }

    @Override
    public Set<LifeCycleObject> getDependentLifeCycleContainers() {
        Set<LifeCycleObject> dependencies = new HashSet<LifeCycleObject>();

        // add device
        dependencies.add(device);

        return dependencies;
    }

    @Override
    public Set<LifeCycleObject> getDependentLifeCycleContainees() {
        Set<LifeCycleObject> dependencies = new HashSet<LifeCycleObject>();

        // Only assignments that point back to this port's description are followed. For each one,
        // a mating whose A connector is that connector contributes its Z equipment, and otherwise
        // a Z-side match contributes its A equipment.
        for (PortConnectorAsg asg : portDescription.getPortConnectorAsgs())
                if (asg.getPortDescription().equals(portDescription)) {
                    PortConnector conn = asg.getPortConnector();
                    for (Mating mating : device.getAllMatings()) {
                        if (mating.getAConnector().equals(conn))
                            dependencies.add(mating.getZEquipment());
                        else
                            if (mating.getZConnector().equals(conn))
                                dependencies.add(mating.getAEquipment());
                    }
                }
        return dependencies;
    }

    // Named methods

    /**
     * Returns the equipment port label from its port description.
     * @return String
     */
    @Override
    public String getName() {
        return portDescription.getLabel();
    }

    // Keyed methods

    public Key getKey() {
        // The device id is part of the key type, so ports with the same description on different
        // devices get distinct keys. For device id 42 the type is "devport-42". getKeyType returns
        // only the bare prefix.
        return new Key(KEY_TYPE + device.getId(), portDescription.getId());
    }

    public String getKeyType() {
        return KEY_TYPE;
    }

    // SecurityObject methods

    /**
     * Returns the computed operational status of this port. If the corresponding device contains a port operational status
     * override for this port's description, the associated operational status will be returned. Otherwise,
     * the current operational status of the corresponding device will be returned. The computed status is cached.
     * @return boolean value that is true if this port operational status is OutOfService, false if this port operational status is Operational.
     */
    @Override
    public boolean isOutOfService() {
        // Cached after the first call; a later change to the device or its overrides is not seen
        // by this instance.
        if (outOfService != null) {
            return outOfService;
        }

        PortOperationalStatus portOperationalStatus = device.getPortOperationalStatusOverride(getPortDescription());
        if (portOperationalStatus != null) {
            outOfService = portOperationalStatus.isOutOfService();
        } else {
            outOfService = device.isOutOfService();
        }

        return outOfService;
    }

    @Override
    public void setOutOfService(boolean outOfService) {
        throw new Error("setOutOfService: should never be called for DevicePort.");
    }

    @Override
    public void addToClassifications(Classification classification) {
        throw new Error("addToClassifications: should never be called for DevicePort.");
    }

    /**
     * Returns the set of classifications this object is part of.
     * If the device has classification overrides for this port, their classifications are returned (an empty set
     * if any override has no classification); otherwise the classifications of the device are returned.
     * @return Set<Classification>, the set of classifications this object is part of.
     */
    @Override
    public Set<Classification> getClassifications() {
        Set<PortClassification> portClassifications = device.getPortClassificationOverrides(getPortDescription());
        // A null or empty override set falls back to the device's classifications.
        if ((portClassifications == null) || (portClassifications.isEmpty())) {
                return device.getClassifications();
        } else {
            Set<Classification> set = new HashSet<Classification>();

            for (PortClassification pr : portClassifications) {
                // A single override without a classification makes the whole result empty, even if
                // other overrides have one.
                if (pr.getClassification() == null) {
                    return new HashSet<Classification>();
                }
                set.add(pr.getClassification());
            }

            return set;
        }
    }

    @Override
    public void removeFromClassifications(Classification classification) {
        throw new Error("setClassifications: should never be called for DevicePort.");
    }

    @Override
    public void setClassifications(Set<Classification> classifications) {
        throw new Error("setClassifications: should never be called for DevicePort.");
    }
}
