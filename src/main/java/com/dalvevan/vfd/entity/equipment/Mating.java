package com.dalvevan.vfd.entity.equipment;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vfd.dto.equipment.DetachedMating;
import com.dalvevan.api.vnd.Cascade;
import com.dalvevan.api.vnd.CascadeBehaviorEnum;
import com.dalvevan.api.vnd.Key;
import com.dalvevan.api.vnd.Keyed;
import com.dalvevan.api.vnd.ReverseCascadeMethod;
import com.dalvevan.vfd.entity.facility.IVfdContainerVisitor;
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
 * Abstract persisted link between two ends, A and Z, where each end is an equipment plus one of
 * its connectors. Equality, hash and key all rest on the id alone.
 */
@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size = 25)
@NamedQueries(
{
	@NamedQuery(name = "Mating.getAll", query = "SELECT e FROM Mating e")
})
public abstract class Mating implements Externalizable, Keyed, DetachedMating
{
    /**
     * The Constant serialVersionUID.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * The Constant KEY_TYPE.
     */
    public static final String KEY_TYPE = "Mating";

    /**
     * The id.
     */
    @Id
    @GeneratedValue( generator = "HS_SequenceStyleGenerator" )
    @GenericGenerator( name = "HS_SequenceStyleGenerator", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator" )
    private Long id;

    /**
     * The a equipment.
     */
    @Cascade
    @ReverseCascadeMethod(method = "reverseCascadeProcessEquipmentOnDoomedMating",
            behavior = CascadeBehaviorEnum.NULLIFY)
    @ManyToOne( optional = true )
    @Fetch( FetchMode.SELECT )
    private Equipment aEquipment;

    /**
     * The z equipment.
     */
    @Cascade
    @ReverseCascadeMethod(method = "reverseCascadeProcessEquipmentOnDoomedMating",
            behavior = CascadeBehaviorEnum.NULLIFY)
    @ManyToOne( optional = true )
    @Fetch( FetchMode.SELECT )
    private Equipment zEquipment;

    /**
     * The a connector.
     */
    @ManyToOne( optional = true )
    @Fetch( FetchMode.SELECT )
    private Connector aConnector;

    /**
     * The z connector.
     */
    @ManyToOne( optional = true )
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
     *            the new id
     */
    public void setId( Long id )
    {
        this.id = id;
    }

    /**
     * Get the a equipment
     * 
     * @return the a equipment
     */
    public Equipment getAEquipment()
    {
        return aEquipment;
    }

    /**
     * Set the a equipment
     * 
     * @param equipment
     *            the new a equipment
     */
    public void setAEquipment( Equipment equipment )
    {
        this.aEquipment = equipment;
    }

    /**
     * Get the z equipment
     * 
     * @return the z equipment
     */
    public Equipment getZEquipment()
    {
        return zEquipment;
    }

    /**
     * Set the z equipment
     * 
     * @param equipment
     *            the new z equipment
     */
    public void setZEquipment( Equipment equipment )
    {
        this.zEquipment = equipment;
    }

    /**
     * Get the a connector
     * 
     * @return the a connector
     */
    public Connector getAConnector()
    {
        return aConnector;
    }

    /**
     * Set the a connector
     * 
     * @param aConnector
     *            the new a connector
     */
    public void setAConnector( Connector aConnector )
    {
        this.aConnector = aConnector;
    }

    /**
     * Get the z connector
     * 
     * @return the z connector
     */
    public Connector getZConnector()
    {
        return zConnector;
    }

    /**
     * Set the z connector
     * 
     * @param zConnector
     *            the new z connector
     */
    public void setZConnector( Connector zConnector )
    {
        this.zConnector = zConnector;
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
        // Only the id feeds the hash, so an unsaved instance hashes to 0 and its hash changes once
        // the id is assigned; keep it out of hash-based collections across a save.
        hash += ( id != null ? id.hashCode() : 0 );
        return hash;
    }

    /**
     * Equals.
     * 
     * @param object
     *            the object
     * @return true, if successful
     */
    @Override
    public boolean equals( Object object )
    {
        // an unsaved Mating (id not set) is equal only to itself
        if( this == object )
        {
            return true;
        }
        if( !( object instanceof Mating ) )
        {
            return false;
        }
        Mating other = (Mating)object;
        // Any subclass of Mating can equal another subclass with the same id, because the check is
        // instanceof Mating and not the exact class.
        if( this.id == null || !this.id.equals( other.id ) )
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
               + "[id=" + id 
               + ", aConnector=" + aConnector 
               + ", aEquipment=" + aEquipment 
               + ", zConnector=" + zConnector 
               + ", zEquipment=" + zEquipment + "]";
    }

    @Override
    public void writeExternal( ObjectOutput out ) throws IOException
    {
        // Only the id is written, so a copy read back by readExternal has null equipment and
        // connectors, and methods that walk the ends will throw on it.
        ExternalizeHelper.writeLong( out, id );
    }

    @Override
    public void readExternal( ObjectInput in ) throws IOException
    {
        id = ExternalizeHelper.readLong( in );
    }
    
    /**
     * Gets the mating Connector, i.e. the end opposite to the given one.
     * @param bc one end of this mating
     * @return the other end, or null if bc is neither end
     */
    public BoundConnector getMatingConnector( BoundConnector bc )
    {
    	// An end matches only when both its connector and its equipment match. A is tested first,
    	// so if both ends are the same bound connector, the Z end is returned. aConnector and
    	// aEquipment must be non-null, or this throws before Z is tried.
    	if (aConnector.equals(bc.getConnector()) && aEquipment.equals(bc.getEquipment()))
    		return new BoundConnector( zEquipment, zConnector );
    	else if (zConnector.equals(bc.getConnector()) && zEquipment.equals(bc.getEquipment()))
    		return new BoundConnector( aEquipment, aConnector );
    	else
    		return null;
    }
    
    /**
     * accepts the visitor to the mating item
     * 
     * @param visitor
     */
    public void accept(final IVfdContainerVisitor visitor)
    {
    }
    
    /**
     * Gets the key type.
     * 
     * @return the key type
     */
    public String getKeyType()
    {
        // Every subclass shares the key type "Mating", so keys differ only by id.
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
     * Replace values
     * 
     * @param item  the values from the detached item to use to replace any fields
     */
    public Mating with( final DetachedMating item )
    {
        return this;
    }
    
    /**
     * Get the cable side of the mating.
     */
    public Cable getFirstCable()
    {
        Cable retval = null;
        // The A end wins when both ends are cables. The result is null when neither end is a
        // cable.
        if (getAEquipment() instanceof Cable)
        {
            retval = (Cable)getAEquipment();
        }
        else if (getZEquipment() instanceof Cable)
        {
            retval = (Cable)getZEquipment();
        }

        return retval;
    }
    
    /**
     * Get a non-Cable end of this mating.
     */
    public Equipment getFirstNonCable()
    {
        Equipment retval = null;
        
        // A null end is not an instance of Cable, so a null A equipment is returned here as the
        // non-cable end.
        if (!(getAEquipment() instanceof Cable))
        {
            retval = getAEquipment();
        }
        else if (!(getZEquipment() instanceof Cable))
        {
            retval = getZEquipment();
        }
        return retval;
    }
    
    /**
     * Get the other equipment
     * @param equip is one end of the mating
     * @return the end that doesn't have the equip that was passed in 
     */
    public Equipment getOtherEquipment( Equipment equip )
    {
        // Any argument not equal to the A equipment yields A, including equipment on neither end.
        // The A equipment must be non-null.
        return getAEquipment().equals( equip ) ? getZEquipment() : getAEquipment();
    }
    
    /**
     * Returns the opposite of this Mating through the first 
     * Cable of this Mating.
     * @return the opposite mating
     */
    public Mating getOppositeMating( boolean followAllCables )
    {
        // At least one end must be a Cable, otherwise getFirstCable returns null and the next line
        // throws.
        Cable cable = getFirstCable();
        return cable.getOppositeMating( this, followAllCables );
    }
}
