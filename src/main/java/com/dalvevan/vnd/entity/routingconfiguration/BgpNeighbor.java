/*
 * Persists a BGP peering as a RoutingConfiguration subclass, identified by a peer IPv4 address and
 * a peer autonomous system number. Both setters validate their input, and both with methods go
 * through them, so values set that way pass the same checks. readExternal, by contrast, assigns
 * the fields directly after the base class has read the id and admin distance. Equality, hashing
 * and toString use only the inherited id.
 */
package com.dalvevan.vnd.entity.routingconfiguration;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vnd.DisplayProperty;
import com.dalvevan.api.vnd.dto.routingconfiguration.DetachedBgpNeighbor;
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
        // A row is found only when both the peer address and the peer AS equal the parameters.
        @NamedQuery(name = "BgpNeighbor.findByPeer", query = "SELECT r FROM BgpNeighbor r where r.peerAddress = :peerAddress and r.peerAs"
                + " = :peerAs"),
        @NamedQuery(name = "BgpNeighbor.getAll", query = "SELECT r FROM BgpNeighbor r") })
public class BgpNeighbor extends RoutingConfiguration implements
        DetachedBgpNeighbor
{
    private static final Logger log = Logger.getLogger(BgpNeighbor.class);

    private static final long serialVersionUID = 1L;
    private String peerAddress;
    private Long peerAs;

    @Override
    public String getName()
    {
        // With a null peer address, string concatenation yields "BGP Neighbor - null".
        return "BGP Neighbor - " + this.peerAddress;
    }

    @DisplayProperty(name = "Peer Address")
    @Override
    public String getPeerAddress()
    {
        return this.peerAddress;
    }

    public void setPeerAddress(final String peerAddress)
    {
        // Null and the empty string both clear the field. Any other string must pass
        // Ipv4Address.isValid, or the call throws and the old value stays.
        if (peerAddress == null || peerAddress.isEmpty())
        {
            this.peerAddress = null;
        }
        else if (!Ipv4Address.isValid(peerAddress))
        {
            throw new IllegalArgumentException("Peer Address " + peerAddress + " is not valid.");
        }
        else
        {
            this.peerAddress = peerAddress;
        }
    }

    @DisplayProperty(name = "Peer Autonomous System")
    @Override
    public Long getPeerAs()
    {
        return this.peerAs;
    }

    public void setPeerAs(final Long peerAs)
    {
        if (peerAs == null)
        {
            this.peerAs = null;
        }
        else if (0L == peerAs)
        {
            throw new IllegalArgumentException("0 is not valid peerAS");
        }
        else
        {
            // Masking with 0xFFFFFFFFFFFF keeps the low 48 bits, so the comparison fails for any
            // value with higher bits set, negatives included. For example, 65000 passes unchanged,
            // while 2^48 masks to 0 and -1 masks to 2^48-1, and both throw. The accepted range is
            // therefore 1 to 2^48-1.
            final long test = peerAs & 0xFFFFFFFFFFFFL;

            if (test != peerAs)
            {
                throw new IllegalArgumentException("Extra bits in peerAs " + peerAs.toString());
            }
            else
            {
                this.peerAs = peerAs;
            }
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
        if (!(object instanceof BgpNeighbor))
        {
            return false;
        }
        final BgpNeighbor other = (BgpNeighbor) object;
        // Two instances whose ids are both null compare equal; otherwise the ids must match.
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
        return "BgpNeighbor[id=" + this.id + "]";
    }

    public BgpNeighbor with(final String peerAddress, final Long peerAs)
    {
        // Admin distance is left unchanged. If setPeerAs throws, the new peer address has already
        // been stored.
        setPeerAddress(peerAddress);
        setPeerAs(peerAs);
        return this;
    }

    public BgpNeighbor with(final DetachedBgpNeighbor dBgpNeighbor)
    {
        setAdminDistance(dBgpNeighbor.getAdminDistance());
        setPeerAddress(dBgpNeighbor.getPeerAddress());
        setPeerAs(dBgpNeighbor.getPeerAs());
        return this;
    }

    @Override
    public void writeExternal(final ObjectOutput o) throws IOException
    {
        super.writeExternal(o);
        ExternalizeHelper.writeString(o, this.peerAddress);
        // These are written after the base fields, and readExternal must read the same types in
        // the same order.
        ExternalizeHelper.writeLong(o, this.peerAs);
    }

    @Override
    public void readExternal(final ObjectInput o) throws IOException
    {
        super.readExternal(o);
        this.peerAddress = ExternalizeHelper.readString(o);
        this.peerAs = ExternalizeHelper.readLong(o);
    }

}
