/*
 * Persists a static route as a RoutingConfiguration subclass made of a destination prefix and a
 * next-hop IPv4 address. Only the next hop is validated, through Ipv4Address.isValid, while the
 * prefix is stored as given. Both with methods go through the setters, so they throw on the same
 * bad next hops. Externalization appends prefix and next hop as strings after the inherited id and
 * admin distance.
 */
package com.dalvevan.vnd.entity.routingconfiguration;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vnd.DisplayProperty;
import com.dalvevan.api.vnd.dto.routingconfiguration.DetachedStaticRoute;
import com.dalvevan.vnd.entity.network.Ipv4Address;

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
        // Each finder query matches a single column, so callers that need prefix and next hop
        // together must filter the results themselves.
        @NamedQuery(name = "StaticRoute.findByPrefix", query = "SELECT r FROM StaticRoute r where r.prefix = :prefix"),
        @NamedQuery(name = "StaticRoute.findByNextHop", query = "SELECT r FROM StaticRoute r where r.nextHop = :nextHop"),
        @NamedQuery(name = "StaticRoute.getAll", query = "SELECT r FROM StaticRoute r") })
public class StaticRoute extends RoutingConfiguration implements DetachedStaticRoute
{
    private static final Logger log = Logger.getLogger(StaticRoute.class);

    private static final long serialVersionUID = 1L;
    private String prefix;
    private String nextHop;

    @Override
    public String getName()
    {
        // The name uses only the prefix, so routes to the same prefix via different next hops
        // share a name.
        return "Static Route - " + this.prefix;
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

    @DisplayProperty(name = "Next Hop")
    @Override
    public String getNextHop()
    {
        return this.nextHop;
    }

    public void setNextHop(final String nextHop)
    {
        // Null and empty both clear the field, so an empty string is never stored. Any other
        // string that fails Ipv4Address.isValid throws and leaves the old value.
        if (nextHop == null || nextHop.isEmpty())
        {
            this.nextHop = null;
        }
        else if (!Ipv4Address.isValid(nextHop))
        {
            throw new IllegalArgumentException("Next Hop " + nextHop + " is not valid.");
        }
        else
        {
            this.nextHop = nextHop;
        }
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
        if (!(object instanceof StaticRoute))
        {
            return false;
        }
        final StaticRoute other = (StaticRoute) object;
        // Ids alone decide equality: both null counts as equal, and an object that is not a
        // StaticRoute is never equal.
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
        return "StaticRoute[id=" + this.id + "]";
    }

    public StaticRoute with(final String prefix, final String nextHop)
    {
        // The prefix is set before the next hop is checked, so a rejected next hop still leaves
        // the new prefix stored. Admin distance is untouched.
        setPrefix(prefix);
        setNextHop(nextHop);
        return this;
    }

    public StaticRoute with(final DetachedStaticRoute dStaticRoute)
    {
        // Admin distance and prefix have already been copied by the time setNextHop may throw.
        setAdminDistance(dStaticRoute.getAdminDistance());
        setPrefix(dStaticRoute.getPrefix());
        setNextHop(dStaticRoute.getNextHop());
        return this;
    }

    @Override
    public void writeExternal(final ObjectOutput o) throws IOException
    {
        super.writeExternal(o);
        ExternalizeHelper.writeString(o, this.prefix);
        ExternalizeHelper.writeString(o, this.nextHop);
    }

    @Override
    public void readExternal(final ObjectInput o) throws IOException
    {
        super.readExternal(o);
        this.prefix = ExternalizeHelper.readString(o);
        this.nextHop = ExternalizeHelper.readString(o);
    }
}
