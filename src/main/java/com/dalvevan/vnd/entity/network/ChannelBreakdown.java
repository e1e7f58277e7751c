/*
 * Persists the link saying that a parent Channel is divided into numberSubChannels units of a sub
 * Channel. The with method validates all three values, then registers the breakdown on both
 * channels through addToBreakdowns on the parent and addToParents on the sub channel, so each
 * channel can reach it. Named queries find breakdowns by either end. Externalization writes the
 * id, the count and both Channel objects in full, in the same order readExternal reads them.
 */
package com.dalvevan.vnd.entity.network;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vnd.Cascade;
import com.dalvevan.api.vnd.dto.network.DetachedChannelBreakdown;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.persistence.Entity;
import javax.persistence.FetchType;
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
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "dalvevanCache")
@org.hibernate.annotations.BatchSize(size = 25)
@NamedQueries({
    // Finds breakdowns where the given channel is the parent; getBySubChannel does the same for
    // the sub channel side.
    @NamedQuery(name = "ChannelBreakdown.getByParentChannel",
                query = "SELECT r FROM ChannelBreakdown r where r.parentChannel = :parentChannel")
    , @NamedQuery(name = "ChannelBreakdown.getBySubChannel",
                  query = "SELECT r FROM ChannelBreakdown r where r.subChannel = :subChannel")
    , @NamedQuery(name = "ChannelBreakdown.getAll", query = "SELECT r FROM ChannelBreakdown r")
, })
public class ChannelBreakdown implements Externalizable, DetachedChannelBreakdown {
    // Used only to report a ClassNotFoundException while the channels are read back.
    private static final Logger log = Logger.getLogger(ChannelBreakdown.class);
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(generator = "HS_SequenceStyleGenerator")
    @GenericGenerator(
        name = "HS_SequenceStyleGenerator", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator"
    )
    private Long id;

    // Kept above zero when set through with; the plain setter does not check it.
    private int numberSubChannels;

    // Loaded along with the breakdown because the fetch type is EAGER, using a separate select as
    // FetchMode.SELECT sets.
    @Cascade
    @ManyToOne(fetch = FetchType.EAGER)
    @Fetch(value = FetchMode.SELECT)
    private Channel parentChannel;

    @Cascade
    @ManyToOne(fetch = FetchType.EAGER)
    @Fetch(value = FetchMode.SELECT)
    private Channel subChannel;

    public Long getId() {
        return this.id;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public int getNumberSubChannels() {
        return this.numberSubChannels;
    }

    public void setNumberSubChannels(final int numberSubChannels) {
        this.numberSubChannels = numberSubChannels;
    }

    public Channel getParentChannel() {
        return this.parentChannel;
    }

    public void setParentChannel(final Channel parentChannel) {
        this.parentChannel = parentChannel;
    }

    public Channel getSubChannel() {
        return this.subChannel;
    }

    public void setSubChannel(final Channel subChannel) {
        this.subChannel = subChannel;
    }

    public ChannelBreakdown with(final Channel parentChannel, final int numberSubChannels, final Channel subChannel) {
        // All checks come before any assignment, so a rejected call leaves this object and both
        // channels unchanged.
        if (parentChannel == null) {
            throw new IllegalArgumentException("ChannelBreakdown must specify the parent channel.");
        }
        if (subChannel == null) {
            throw new IllegalArgumentException("ChannelBreakdown must specify the sub channel.");
        }
        // Zero and negative counts are rejected, so 1 is the smallest accepted count.
        if (numberSubChannels <= 0) {
            throw new IllegalArgumentException("ChannelBreakdown must have a number subchannels > 0");
        }
        this.parentChannel = parentChannel;
        parentChannel.addToBreakdowns(this);

        this.numberSubChannels = numberSubChannels;

        this.subChannel = subChannel;
        subChannel.addToParents(this);

        return this;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Gives 31 for an unsaved breakdown, otherwise 31 plus the id's hash.
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Compares exact runtime classes, so an instance of a subclass never equals a
        // ChannelBreakdown.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final ChannelBreakdown other = (ChannelBreakdown) obj;
        // Two unsaved breakdowns, both with a null id, compare equal here.
        if (id == null) {
            if (other.id != null) {
                return false;
            }
        } else if (!id.equals(other.id)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Includes the full toString of both channels, not only their ids.
        return "ChannelBreakdown [id=" + id + ", parentChannel=" + parentChannel + ", numberSubChannels=" + numberSubChannels
               + ", subChannel="
               + subChannel + "]";
    }

    @Override
    public void readExternal(final ObjectInput o) throws IOException {
        id = ExternalizeHelper.readLong(o);
        numberSubChannels = ExternalizeHelper.readInt(o);
        try {
            // Channels are read after id and count, matching the order writeExternal uses.
            parentChannel = ExternalizeHelper.readObject(o, Channel.class);
            subChannel = ExternalizeHelper.readObject(o, Channel.class);
        }
        catch (ClassNotFoundException e) {
            // The exception is logged and not rethrown, so the method returns normally, and any
            // channel not yet read stays null.
            log.fatal(null, e);
        }
    }

    @Override
    public void writeExternal(final ObjectOutput o) throws IOException {
        // The order must stay id, count, parent, sub to match readExternal.
        ExternalizeHelper.writeLong(o, id);
        ExternalizeHelper.writeInt(o, numberSubChannels);
        ExternalizeHelper.writeObject(o, parentChannel);
        ExternalizeHelper.writeObject(o, subChannel);
    }
}
