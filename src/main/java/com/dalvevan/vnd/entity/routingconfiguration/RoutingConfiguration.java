/*
 * Abstract JPA root for routing entries, stored with single-table inheritance so every subclass
 * shares one table and the queries here return instances of any subclass. It supplies the
 * generated id and the admin distance that every subclass carries. It builds the lookup Key from a
 * fixed type string plus the id, and bases equality and hashing on the id. Its writeExternal and
 * readExternal handle id and admin distance first, and the subclasses shown call them before
 * adding their own fields.
 */
package com.dalvevan.vnd.entity.routingconfiguration;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vnd.DisplayProperty;
import com.dalvevan.api.vnd.Key;
import com.dalvevan.api.vnd.Keyed;
import com.dalvevan.api.vnd.Named;
import com.dalvevan.api.vnd.dto.routingconfiguration.DetachedRoutingConfiguration;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

import org.apache.log4j.Logger;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.GenericGenerator;

@Entity
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "dalvevanCache")
@BatchSize(size = 25)
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@NamedQueries({
        // This query runs against the whole hierarchy, so it can return instances of any subclass
        // together.
        @NamedQuery(name = "RoutingConfiguration.findByAdminDistance", query = "SELECT r FROM RoutingConfiguration r where r.adminDistance"
                + " = :adminDistance"),
        @NamedQuery(name = "RoutingConfiguration.getAll", query = "SELECT r FROM RoutingConfiguration r") })
public abstract class RoutingConfiguration implements Serializable, Externalizable, Keyed, Named, DetachedRoutingConfiguration
{
    private static final Logger log = Logger.getLogger(RoutingConfiguration.class);

    private static final long serialVersionUID = 1L;

    public static final String KEY_TYPE = "routing_configuration";

    @Override
    public String getKeyType()
    {
        // The subclasses here do not override this, so their keys all share this type and differ
        // only by id.
        return KEY_TYPE;
    }

    @Override
    public Key getKey()
    {
        // Before the entity is persisted the id is null, so the key carries a null id.
        return new Key(getKeyType(), this.getId());
    }

    // The id is null until Hibernate assigns it on persist; equals, hashCode, toString and getKey
    // all read it.
    @Id
    @GeneratedValue(generator = "HS_SequenceStyleGenerator")
    @GenericGenerator(name = "HS_SequenceStyleGenerator", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator")
    protected Long id;

    protected Long adminDistance;

    public Long getId()
    {
        return this.id;
    }

    public void setId(final Long id)
    {
        this.id = id;
    }

    @DisplayProperty(name = "Administration Distance")
    public Long getAdminDistance()
    {
        return this.adminDistance;
    }

    public void setAdminDistance(final Long adminDistance)
    {
        this.adminDistance = adminDistance;
    }

    @Override
    public int hashCode()
    {
        // The hash depends only on the id, giving 0 while the id is null and the id's hash once it
        // is assigned.
        int hash = 0;
        hash += this.id != null ? this.id.hashCode() : 0;
        return hash;
    }

    @Override
    public boolean equals(final Object object)
    {
        if (!(object instanceof RoutingConfiguration))
        {
            return false;
        }
        final RoutingConfiguration other = (RoutingConfiguration) object;
        if ((this.id == null && other.id != null)
                || (this.id != null && !this.id.equals(other.id)))
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        return "RoutingConfiguration[id=" + this.id + "]";
    }

    // This returns RoutingConfiguration rather than the subclass, so calls chained after it see
    // only base-class methods.
    public RoutingConfiguration with(final Long adminDistance)
    {
        setAdminDistance(adminDistance);
        return this;
    }

    @Override
    public void writeExternal(final ObjectOutput o) throws IOException
    {
        // Subclasses write their fields after these two, and readExternal restores them in this
        // same order.
        ExternalizeHelper.writeLong(o, this.id);
        ExternalizeHelper.writeLong(o, this.adminDistance);
    }

    @Override
    public void readExternal(final ObjectInput o) throws IOException
    {
        this.id = ExternalizeHelper.readLong(o);
        this.adminDistance = ExternalizeHelper.readLong(o);
    }

}
