/*
 * Defines the connection point that joins a junction array to a sublink. setConnector accepts only
 * a JunctionConnector and passes it to the base class's internal setter. with() links the point to
 * its junction array on both sides and then sets the connector. It keeps its own key type, so its
 * keys are distinct from device-port points that share the base id sequence.
 */
package com.dalvevan.vnd.entity.network;

import com.dalvevan.api.vnd.Cascade;
import com.dalvevan.api.vnd.Key;
import com.dalvevan.api.vnd.dto.network.DetachedJunctionArrayConnectionPoint;
import com.dalvevan.api.vnd.relationship.QueryableRelationship;
import com.dalvevan.vfd.entity.equipment.JunctionArray;
import com.dalvevan.vfd.entity.model.Connector;
import com.dalvevan.vfd.entity.model.JunctionConnector;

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
        name = "JunctionArrayConnectionPoint.getAll",
        query = "SELECT m FROM JunctionArrayConnectionPoint m")
})
public class JunctionArrayConnectionPoint extends ConnectionPoint
    implements DetachedJunctionArrayConnectionPoint {

    private static Logger log = 
        Logger.getLogger(JunctionArrayConnectionPoint.class);
    
    private static final long serialVersionUID = 1;
    
    // Hides the base class's constant; the getKeyType override below returns this value.
    public static final String KEY_TYPE = "JunctionArrayConnectionPoint";
    
    @Cascade
    @ManyToOne
    @Fetch(FetchMode.SELECT)
    @QueryableRelationship(direction=QueryableRelationship.Direction.PARENT)
    private JunctionArray junctionArray;
    
    @Override
    public void setConnector(Connector connector){
        if(!(connector instanceof JunctionConnector)){
            throw new IllegalArgumentException(
                "Connector for JunctionArrayConnectionPoint is not of type JunctionConnector");
        }
        super.setConnectorInternal(connector);
    }
    
    public JunctionArray getJunctionArray() {
        return junctionArray;
    }

    public void setJunctionArray(JunctionArray junctionArray) {
        this.junctionArray = junctionArray;
    }
    
    // The array records this point before the connector is checked, so if setConnector throws, the
    // array already holds this point.
    public ConnectionPoint with(JunctionArray junctionArray, JunctionConnector connector){
        setJunctionArray(junctionArray);
        junctionArray.addToJunctionArrayConnectionPoints(this);
        
        // The argument is already typed JunctionConnector, so the check inside setConnector passes
        // unless the argument is null.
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
        return new Key(getKeyType(), getId());
    }
}
