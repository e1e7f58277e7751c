/*
 * Defines the persisted base for a point where a connector joins a sublink, cached in the shared
 * region and looked up by id. Subclasses decide which connector type is allowed by implementing
 * setConnector, which then stores it through setConnectorInternal. with() places the point at a
 * position among the sublink's interim connection points, shifting later points to make room, and
 * registers it with the sublink. Identity, hashing and the key all rest on the generated id.
 * Serialized form carries only id and order.
 */
package com.dalvevan.vnd.entity.network;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vnd.Cascade;
import com.dalvevan.api.vnd.Key;
import com.dalvevan.api.vnd.Keyed;
import com.dalvevan.api.vnd.dto.network.DetachedConnectionPoint;
import com.dalvevan.api.vnd.relationship.QueryableRelationship;
import com.dalvevan.vfd.entity.model.Connector;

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

import org.apache.log4j.Logger;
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
    @NamedQuery(
        name = "ConnectionPoint.getAll",
        query = "SELECT m FROM ConnectionPoint m")
})
public abstract class ConnectionPoint 
    implements Keyed, Externalizable, DetachedConnectionPoint
{
    private static Logger log =
        Logger.getLogger(ConnectionPoint.class);
    
    private static final long serialVersionUID = 1;
    
    // Returned by getKeyType here; each subclass declares its own constant and overrides
    // getKeyType, so keys tell the concrete type apart.
    public static final String KEY_TYPE = "ConnectionPoint";
    
    // Assigned by Hibernate's enhanced sequence style generator on persist, so it stays null on a
    // new instance until then.
    @Id
    @GeneratedValue(generator = "HS_SequenceStyleGenerator")
    @GenericGenerator(
        name = "HS_SequenceStyleGenerator",
        strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator")
    private Long id;
    
    @Cascade
    @ManyToOne
    @Fetch(FetchMode.SELECT)
    @QueryableRelationship(direction=QueryableRelationship.Direction.PARENT)
    private Connector connector;
    
    @Cascade
    @ManyToOne
    @Fetch(FetchMode.SELECT)
    private Sublink sublink;
    
    // Zero-based position among the sublink's interim connection points, kept by with() and used
    // by ConnectionPointComparator for ordering.
    private int orderInSublink;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
    
    @Override
    public String getKeyType() { return KEY_TYPE; }
    
    @Override
    public Key getKey() { return new Key(getKeyType(), getId()); }
    
    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        ExternalizeHelper.writeLong(out, id);
        ExternalizeHelper.writeInt(out, orderInSublink);
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException {
        id = ExternalizeHelper.readLong(in);
        orderInSublink = ExternalizeHelper.readInt(in);
    }
    
    public Connector getConnector(){return this.connector;}
    
    // Each subclass checks the connector's concrete type here and passes it to
    // setConnectorInternal only when it matches.
    public abstract void setConnector(Connector connector);
    
    protected void setConnectorInternal(Connector connector){
        this.connector = connector;
    }
    
    public Sublink getSublink(){return sublink;}
    public void setSublink(Sublink sublink){this.sublink = sublink;}
    
    public int getOrderInSublink(){return orderInSublink;}
    public void setOrderInSublink(int order){this.orderInSublink = order;}
    
    // Example with three interim points at orders 0, 1 and 2: a request for 5 is clamped to 3 and
    // the point is appended; a request for 1 moves the old 1 and 2 to 2 and 3, and this point
    // takes 1; a request for 3 shifts nothing.
    public ConnectionPoint with(Sublink sublink, int orderInSublink){
        int numConnectionPointsOnSublink = sublink.getInterimConnectionPoints().size();
        if( orderInSublink > numConnectionPointsOnSublink ) {
            orderInSublink = numConnectionPointsOnSublink;
        } else if (orderInSublink < numConnectionPointsOnSublink) {
            // Adjust the orderInSublink of existing entries with order >= orderInSublink.
            for (ConnectionPoint cp : sublink.getInterimConnectionPoints()) {
                int currentOrder = cp.getOrderInSublink();
                if (currentOrder >= orderInSublink) {
                    cp.setOrderInSublink(currentOrder + 1);
                }
            }
        }
        // Order and back-reference are set before the sublink adds this point, so the point
        // already holds its final position when it joins the collection.
        setOrderInSublink(orderInSublink);
        setSublink(sublink);
        sublink.addToInterimConnectionPoints(this);
        return this;
    }
    
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class comparison, so a device-port point and a junction-array point that share an
        // id are still not equal.
        if (getClass() != obj.getClass())
            return false;
        ConnectionPoint other = (ConnectionPoint) obj;
        // Two instances that both lack an id compare equal here.
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        return true;
    }

    @Override
    public String toString() {
        return String.format( "%s[id=%d]", getClass().getSimpleName(), getId());
    }
}
