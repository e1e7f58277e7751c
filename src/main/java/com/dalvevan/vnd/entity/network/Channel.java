/*
 * Persistent channel with a name and a positive bandwidth, linked to other channels through
 * ChannelBreakdown rows in two directions: breakdowns holds rows where this channel is the
 * parentChannel, and parents holds rows where it is the subChannel. Named queries look channels up
 * by name pattern, case-insensitive name pattern or maximum bandwidth. Identity rests on the
 * generated id alone. Externalization carries only id, name and bandwidth, so a deserialized copy
 * starts with the empty sets created by the field initializers.
 */
package com.dalvevan.vnd.entity.network;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vnd.dto.network.DetachedChannel;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;

import org.apache.log4j.Logger;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.GenericGenerator;

/**
 * Channel definition. User defined objects that define channels and their relationships / dependencies
 *
 */
@Entity
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "dalvevanCache")
@org.hibernate.annotations.BatchSize(size = 25)
@NamedQueries({
    // The LIKE parameter is used as given, so callers add wildcards themselves; for example
    // "core%" matches "core-1" and "core-2".
    @NamedQuery(name = "Channel.findByName",
                query = "SELECT r FROM Channel r WHERE r.name LIKE :name ORDER BY r.name")
    , @NamedQuery(name = "Channel.findByNameIgnoreCase",
                  query = "SELECT r FROM Channel r WHERE lower(r.name) LIKE lower(:name) ORDER BY lower(r.name)")
    , @NamedQuery(name = "Channel.findByBandwidthLimit",
                  query = "SELECT r FROM Channel r WHERE r.bandwidth <= :bandwidthLimit ORDER BY r.name")
    , @NamedQuery(name = "Channel.getAll", query = "SELECT r FROM Channel r")
, })
public class Channel implements Externalizable, DetachedChannel {
    private static final Logger log = Logger.getLogger(Channel.class);
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(generator = "HS_SequenceStyleGenerator")
    @GenericGenerator(
        name = "HS_SequenceStyleGenerator", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator"
    )
    private Long id;

    private String name;

    private long bandwidth;

    // Because of mappedBy, the ChannelBreakdown side owns this link, and changing only this set
    // does not change what is stored.
    @OneToMany(mappedBy = "parentChannel")
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "dalvevanCache")
    @org.hibernate.annotations.BatchSize(size = 25)
    private Set<ChannelBreakdown> breakdowns = new HashSet<ChannelBreakdown>();

    @OneToMany(mappedBy = "subChannel")
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "dalvevanCache")
    @org.hibernate.annotations.BatchSize(size = 25)
    private Set<ChannelBreakdown> parents = new HashSet<ChannelBreakdown>();

    public Long getId() {
        return this.id;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public long getBandwidth() {
        return this.bandwidth;
    }

    public void setBandwidth(final long bandwidth) {
        this.bandwidth = bandwidth;
    }

    // Updates only this in-memory set; the breakdown's own reference to this channel decides what
    // is persisted.
    public void addToBreakdowns(final ChannelBreakdown breakdown) {
        breakdowns.add(breakdown);
    }

    public void removeFromBreakdowns(final ChannelBreakdown breakdown) {
        breakdowns.remove(breakdown);
    }

    public Set<ChannelBreakdown> getBreakdowns() {
        return breakdowns;
    }

    public void setBreakdowns(final Set<ChannelBreakdown> breakdowns) {
        this.breakdowns = breakdowns;
    }

    public void addToParents(final ChannelBreakdown breakdown) {
        parents.add(breakdown);
    }

    public void removeFromParents(final ChannelBreakdown breakdown) {
        parents.remove(breakdown);
    }

    public Set<ChannelBreakdown> getParents() {
        return parents;
    }

    public void setParents(final Set<ChannelBreakdown> parents) {
        this.parents = parents;
    }

    // Both checks run before any field is assigned, so a rejected call leaves the channel
    // unchanged; with("uplink", 0) throws, while with("uplink", 10) sets both fields and returns
    // this for chaining.
    public Channel with(final String name, final long bandwidth) {
        if (name == null) {
            log.error("failed: Channel must have a name.");
            throw new IllegalArgumentException("Channel must have a name.");
        }
        if (bandwidth <= 0) {
            log.error("failed: Channel must have a bandwidth > 0.");
            throw new IllegalArgumentException("Channel must have a bandwidth > 0.");
        }
        this.name = name;
        this.bandwidth = bandwidth;

        return this;
    }

    // Hashes only the id, so every unsaved channel hashes to 31, and the value changes once an id
    // is assigned, which moves the channel to another bucket of any hash set it is already in.
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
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
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Channel other = (Channel) obj;
        // Two channels that both have a null id compare equal, so a set of unsaved channels keeps
        // only one of them.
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
        return "Channel [id=" + id + ", name=" + name + ", bandwidth=" + bandwidth + ", #breakdowns=" + breakdowns.size()
               + ", #parents="
               + parents.size() + "]";
    }

    // Fields must be read in the same order writeExternal writes them: id, name, then bandwidth.
    @Override
    public void readExternal(final ObjectInput o) throws IOException {
        id = ExternalizeHelper.readLong(o);
        name = ExternalizeHelper.readString(o);
        bandwidth = ExternalizeHelper.readLong(o);
    }

    @Override
    public void writeExternal(final ObjectOutput o) throws IOException {
        ExternalizeHelper.writeLong(o, id);
        ExternalizeHelper.writeString(o, name);
        ExternalizeHelper.writeLong(o, bandwidth);
    }
}
