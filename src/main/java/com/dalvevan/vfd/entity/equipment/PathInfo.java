package com.dalvevan.vfd.entity.equipment;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vfd.dto.equipment.DetachedPathInfo;
import com.dalvevan.api.vnd.Cascade;
import com.dalvevan.api.vnd.Key;
import com.dalvevan.api.vnd.Keyed;
import com.dalvevan.vfd.entity.model.BoundConnector;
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

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.GenericGenerator;

/**
 * Persisted record of a path between two bound connectors, A and Z. Like Mating, equality, hash
 * and key depend only on the id.
 */
@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize( size = 25 )
@NamedQueries(
{
    // Matches in either orientation, so a record stored Z-to-A is found when the ends are passed
    // as A-to-Z. All four parameters must be bound.
    @NamedQuery(name="PathInfo.findByEnds",query="SELECT e FROM PathInfo e WHERE (e.aEquipment = :aEquipment and e.aConnector = :aConnector and e.zEquipment = :zEquipment and e.zConnector = :zConnector) or (e.zEquipment = :aEquipment and e.zConnector = :aConnector and e.aEquipment = :zEquipment and e.aConnector = :zConnector)"),
    @NamedQuery(name = "PathInfo.getAll", query = "SELECT e FROM PathInfo e")
})
public abstract class PathInfo implements Externalizable, Keyed, DetachedPathInfo
{
    /**
     * The Constant serialVersionUID.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * The Constant KEY_TYPE.
     */
    public static final String KEY_TYPE = "PathInfo";

    /**
     * The id.
     */
    @Id
    @GeneratedValue( generator = "HS_SequenceStyleGenerator" )
    @GenericGenerator( name = "HS_SequenceStyleGenerator", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator" )
    private Long id;

    /**
     * The a equipment
     */    
    @Cascade
    @ManyToOne( optional = true )
    @Fetch( FetchMode.SELECT )
    private Equipment aEquipment;

    /**
     * The z equipment
     */    
    @Cascade
    @ManyToOne( optional = true )
    @Fetch( FetchMode.SELECT )
    private Equipment zEquipment;

    /**
     * The a connector.
     */
    @ManyToOne(optional = true)
    @Fetch( FetchMode.SELECT )
    private Connector aConnector;
    
    /**
     * The z connector.
     */
    @ManyToOne(optional = true)
    @Fetch( FetchMode.SELECT )
    private Connector zConnector;
    
    /**
     * Gets the id.
     * 
     * @return the id
     */
    public Long getId()
    {
        return id;
    }

    /**
     * Sets the id.
     * 
     * @param id
     *    the new id
     */
    public void setId( Long id )
    {
        this.id = id;
    }

    public Equipment getAEquipment()
    {
        return aEquipment;
    }

    public void setAEquipment(Equipment equipment)
    {
        this.aEquipment = equipment;
    }

    public Equipment getZEquipment()
    {
        return zEquipment;
    }

    public void setZEquipment(Equipment equipment)
    {
        this.zEquipment = equipment;
    }

    public Connector getAConnector()
    {
        return aConnector;
    }

    public void setAConnector(Connector aConnector)
    {
        this.aConnector = aConnector;
    }

    public Connector getZConnector()
    {
        return zConnector;
    }

    public void setZConnector(Connector zConnector)
    {
        this.zConnector = zConnector;
    }

    /**
     * Replace values
     * 
     * @param pi  the values from the detached item to use to replace any fields 
     */
    public PathInfo with( final DetachedPathInfo pi )
    {
        return this;
    }

    /**
     * Set the A and Z ends of this PathInfo
     * 
     * @param start connector on one end of the PathInfo 
     * @param end connector on the other end of the PathInfo 
     */
    public PathInfo with( BoundConnector start, BoundConnector end )
    {
        // start and end must both be non-null. start always becomes the A end and end the Z end,
        // which findByEnds treats as interchangeable.
        setAEquipment( start.getEquipment() );
        setZEquipment( end.getEquipment() );
        setAConnector( start.getConnector() );
        setZConnector( end.getConnector() );
        return this;
    }

    /**
     * Gets the key type.
     * 
     * @return the key type
     */
    public String getKeyType()
    {
        return KEY_TYPE;
    }
    
    /**
     * Gets the key.
     * 
     * @return the key
     */
    public Key getKey()
    {
        return new Key( getKeyType(), getId() );
    }
    
    /**
     * Hashcode.
     * 
     * @return the int
     */
    @Override
    public int hashCode()
    {
        int hash = 0;
        // An unsaved instance hashes to 0 and changes its hash once the id is set.
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    /**
     * Equals.
     * 
     * @param object
     *         the object
     * @return true, if successful
     */
    @Override
    public boolean equals(Object object)
    {
        // an unsaved PathInfo (id not set) is equal only to itself
        if (this == object)
        {
            return true;
        }
        if (!(object instanceof PathInfo))
        {
            return false;
        }
        PathInfo other = (PathInfo) object;
        // A null id never equals anything but this same instance, even another PathInfo whose id
        // is also null.
        if (this.id == null || !this.id.equals(other.id))
        {
            return false;
        }
        return true;
    }

    /**
     * To string.
     * 
     * @return the string
     */
    @Override
    public String toString()
    {
        return getClass().getSimpleName()
               + " [id=" + id + ", aConnector=" + aConnector + ", aEquipment=" + aEquipment 
               + ", zConnector=" + zConnector + ", zEquipment=" + zEquipment + "]";
    }
    
    public void writeExternal( ObjectOutput out ) throws IOException
    {
        // Only the id is written; ends and connectors come back null after readExternal.
        ExternalizeHelper.writeLong( out, id );
    }
    
    public void readExternal( ObjectInput in ) throws IOException
    {
        id = ExternalizeHelper.readLong( in );
    }
}
