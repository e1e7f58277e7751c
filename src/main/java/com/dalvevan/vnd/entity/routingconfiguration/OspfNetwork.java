/*
 * Persists an OSPF network statement as a RoutingConfiguration subclass holding a prefix, an area
 * and a process number. Unlike the other routing types here, none of its setters validate, so any
 * string or Long, null included, is stored as given. The with methods copy values through the
 * setters. Externalization appends the three fields after the base class's id and admin distance.
 */
package com.dalvevan.vnd.entity.routingconfiguration;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vnd.DisplayProperty;
import com.dalvevan.api.vnd.dto.routingconfiguration.DetachedOspfNetwork;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.persistence.Entity;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

import org.apache.log4j.Logger;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "dalvevanCache")
@BatchSize(size = 25)
@NamedQueries({
        // Only the prefix is matched, so rows with the same prefix but a different area or process
        // are all returned.
        @NamedQuery(name = "OspfNetwork.findByPrefix", query = "SELECT r FROM OspfNetwork r where r.prefix = :prefix"),
        @NamedQuery(name = "OspfNetwork.getAll", query = "SELECT r FROM OspfNetwork r") })
public class OspfNetwork extends RoutingConfiguration implements DetachedOspfNetwork
{
    private static final Logger log = Logger.getLogger(OspfNetwork.class);

    private static final long serialVersionUID = 1L;
    private String prefix;
    private Long area;
    private Long process;

    @Override
    public String getName()
    {
        // The name is built from the prefix alone, so two networks with equal prefixes in
        // different areas show the same name.
        return "OSPF Network - " + this.prefix;
    }

    @DisplayProperty(name = "Prefix")
    @Override
    public String getPrefix()
    {
        return this.prefix;
    }

    public void setPrefix(final String prefix)
    {
        this.prefix = prefix;
    }

    @DisplayProperty(name = "Area")
    @Override
    public Long getArea()
    {
        return this.area;
    }

    public void setArea(final Long area)
    {
        this.area = area;
    }

    @DisplayProperty(name = "Process")
    @Override
    public Long getProcess()
    {
        return this.process;
    }

    public void setProcess(final Long process)
    {
        this.process = process;
    }

    @Override
    public int hashCode()
    {
        int hash = 0;
        hash += this.id != null ? this.id.hashCode() : 0;
        return hash;
    }

    @Override
    public boolean equals(final Object object)
    {
        if (!(object instanceof OspfNetwork))
        {
            return false;
        }
        final OspfNetwork other = (OspfNetwork) object;
        // Only ids are compared. Two instances whose ids are both null are equal, and any object
        // that is not an OspfNetwork is unequal.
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
        return "OspfNetwork[id=" + this.id + "]";
    }

    public OspfNetwork with(final String prefix, final Long area, final Long process)
    {
        // The order of these setters does not matter, since none of them validates. Admin distance
        // is left unchanged.
        setArea(area);
        setPrefix(prefix);
        setProcess(process);
        return this;
    }

    public OspfNetwork with(final DetachedOspfNetwork dOspfNetwork)
    {
        setAdminDistance(dOspfNetwork.getAdminDistance());
        setArea(dOspfNetwork.getArea());
        setPrefix(dOspfNetwork.getPrefix());
        setProcess(dOspfNetwork.getProcess());
        return this;
    }

    @Override
    public void writeExternal(final ObjectOutput o) throws IOException
    {
        super.writeExternal(o);
        ExternalizeHelper.writeString(o, this.prefix);
        // Area is written before process, and readExternal must read the two Longs in this same
        // order or their values swap.
        ExternalizeHelper.writeLong(o, this.area);
        ExternalizeHelper.writeLong(o, this.process);
    }

    @Override
    public void readExternal(final ObjectInput o) throws IOException
    {
        super.readExternal(o);
        this.prefix = ExternalizeHelper.readString(o);
        this.area = ExternalizeHelper.readLong(o);
        this.process = ExternalizeHelper.readLong(o);
    }

}
