/*
 * Defines the connection point that joins a device's port to a sublink. setConnector accepts only
 * a PortConnector and passes it to the base class's internal setter. with() links the point to its
 * device on both sides and then sets the connector. It keeps its own key type, so keys from this
 * subclass stay apart from those of other connection points.
 */
package com.dalvevan.vnd.entity.network;

import com.dalvevan.api.vnd.Cascade;
import com.dalvevan.api.vnd.Key;
import com.dalvevan.api.vnd.dto.network.DetachedDevicePortConnectionPoint;
import com.dalvevan.api.vnd.relationship.QueryableRelationship;
import com.dalvevan.vfd.entity.equipment.Device;
import com.dalvevan.vfd.entity.model.Connector;
import com.dalvevan.vfd.entity.model.PortConnector;

import javax.persistence.Entity;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

import org.apache.log4j.Logger;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size = 25)
@NamedQueries({
    @NamedQuery(
        name = "DevicePortConnectionPoint.getAll",
        query = "SELECT m FROM DevicePortConnectionPoint m")
})
public class DevicePortConnectionPoint extends ConnectionPoint
    implements DetachedDevicePortConnectionPoint {

    private static Logger log = 
        Logger.getLogger(DevicePortConnectionPoint.class);
    
    private static final long serialVersionUID = 1;
    
    // Hides the base class's constant; the getKeyType override returns this value, so keys name
    // this subclass.
    public static final String KEY_TYPE = "DevicePortConnectionPoint";
    
    @Cascade
    @ManyToOne
    @Fetch(FetchMode.SELECT)
    @QueryableRelationship(direction=QueryableRelationship.Direction.PARENT)
    private Device device;
    
    @Override
    public void setConnector(Connector connector){
        if(!(connector instanceof PortConnector)){
            throw new IllegalArgumentException(
                "Connector for DevicePortConnectionPoint is not of type PortConnector");
        }
        super.setConnectorInternal(connector);
    }
    
    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }
    
    // Registers this point on the device before checking the connector, so if setConnector throws,
    // the device already lists this point.
    public ConnectionPoint with(Device device, PortConnector connector){
        setDevice(device);
        device.addToDevicePortConnectionPoints(this);
        
        setConnector(connector);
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
        // Matches the base class's key logic, built from this class's key type and the id.
        return new Key(getKeyType(), getId());
    }
}
