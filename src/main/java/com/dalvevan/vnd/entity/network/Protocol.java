/*
 * Models a network protocol as a persisted entity with a name, a cabling flag, a multipoint flag,
 * an optional default bandwidth and a self-referencing many-to-many link recording which protocols
 * carry which. The with methods fill the scalar fields in one chained call and clear the bandwidth
 * unless the protocol is multipoint. Equality and hashing rest on the generated id alone, while
 * ordering uses the name first. Externalization sends only the id and the scalar fields; the
 * carries and carriedBy sets are not written.
 */
package com.dalvevan.vnd.entity.network;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vnd.dto.network.DetachedProtocol;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToMany;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

import org.apache.log4j.Logger;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.GenericGenerator;

/**
 * Holds properties for a protocol.
 * 
 */
@Entity
@Cache(region="dalvevanCache", usage=CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size=25)
@NamedQueries( { @NamedQuery(name = "Protocol.findByName", query = "SELECT p FROM Protocol p WHERE p.name LIKE :protocolName"),
    @NamedQuery(name="Protocol.getAll",query = "SELECT r FROM Protocol r") })
public class Protocol implements Externalizable, Comparable<Protocol>, DetachedProtocol {
    private static final Logger log = Logger.getLogger(Protocol.class);

    private static final long serialVersionUID = 1L;

    // Stays null on a new instance until Hibernate's enhanced SequenceStyleGenerator assigns it on
    // persist.
    @Id
    @GeneratedValue(generator="HS_SequenceStyleGenerator")
    @GenericGenerator(
        name="HS_SequenceStyleGenerator",
        strategy="org.hibernate.id.enhanced.SequenceStyleGenerator"
    )
    private Long id;

    private String name;

    // This is the inverse side of the relation, because carriedBy owns the join rows. Adding a
    // protocol here without also adding to the other protocol's carriedBy set is not persisted.
    @ManyToMany(mappedBy = "carriedBy")
    @Cache(region="dalvevanCache", usage=CacheConcurrencyStrategy.READ_WRITE)
    @BatchSize(size=25)
    private Set<Protocol> carries = new HashSet<Protocol>();

    // Owning side of the self-referencing link: JPA writes the join table from this set.
    @ManyToMany()
    @Cache(region="dalvevanCache", usage=CacheConcurrencyStrategy.READ_WRITE)
    @BatchSize(size=25)
    private Set<Protocol> carriedBy = new HashSet<Protocol>();

    private boolean canBeCabled = false;

    @Column(nullable=true)
    private boolean multiPoint = false;

    private Long defaultBandwidth;

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Set<Protocol> getCarriedBy() {
        return carriedBy;
    }

    public void setCarriedBy(Set<Protocol> protocols) {
        carriedBy = protocols;
    }

    public void addToCarriedBy(Protocol protocol) {
        carriedBy.add(protocol);
    }

    public void removeFromCarriedBy(Protocol protocol) {
        carriedBy.remove(protocol);
    }

    public Set<Protocol> getCarries() {
        return carries;
    }

    public void setCarries(Set<Protocol> protocols) {
        carries = protocols;
    }

    public void addToCarries(Protocol protocol) {
        carries.add(protocol);
    }

    public void removeFromCarries(Protocol protocol) {
        carries.remove(protocol);
    }

    @Override
    public boolean isCanBeCabled() {
        return canBeCabled;
    }

    public void setCanBeCabled(boolean canBeCabled) {
        this.canBeCabled = canBeCabled;
    }

    @Override
    public boolean isMultiPoint() {
        return multiPoint;
    }

    public void setMultiPoint(boolean multiPoint) {
        this.multiPoint = multiPoint;
    }


    @Override
    public Long getDefaultBandwidth() {
        return defaultBandwidth;
    }


    public void setDefaultBandwidth(Long defaultBandwidth) {
        this.defaultBandwidth = defaultBandwidth;
    }


    // The hash comes from the id alone, so every unsaved instance hashes to 0 and the value
    // changes once an id is assigned.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    // Two Protocols are equal when their ids match. Ids 5 and 5 match whatever the names are, two
    // unsaved instances with null ids also match, and null against 7 does not.
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Protocol)) {
            return false;
        }
        final Protocol other = (Protocol) object;
        if ((id == null && other.id != null) || (id != null && !id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "Protocol[id=" + id + ",name=" + name + "]";
    }


    // Orders by name ignoring case, then by id: "tcp" and "TCP" tie, so ids 3 and 8 give a
    // negative result. Both names and ids must be non-null, or a NullPointerException is thrown.
    @Override
    public int compareTo(final Protocol p) {
        final int c = this.name.compareToIgnoreCase(p.getName());
        if (c != 0)
            return c;

        return this.id.compareTo(p.getId());
    }


    public Protocol with(final String name) {
        setName(name);
        return this;
    }

    // Bandwidth is kept only for multipoint protocols: with multiPoint false and defaultBandwidth
    // 100, the stored value is null.
    public Protocol with(final String name, final boolean canBeCabled, final boolean multiPoint, final Long defaultBandwidth) {
        setName(name);
        setCanBeCabled(canBeCabled);
        setMultiPoint(multiPoint);
        if ( multiPoint )
            setDefaultBandwidth(defaultBandwidth);
        else
            setDefaultBandwidth(null);
        return this;
    }

    public Protocol with(final DetachedProtocol protocol) {
        setName(protocol.getName());
        setCanBeCabled(protocol.isCanBeCabled());
        setMultiPoint(protocol.isMultiPoint());
        // Reads the field set on the line above, so the source's multipoint flag decides whether
        // its bandwidth is copied.
        if ( multiPoint )
            setDefaultBandwidth(protocol.getDefaultBandwidth());
        else
            setDefaultBandwidth(null);
        return this;
    }

    // Writes the id, the name, the two flags, then the bandwidth. readExternal must read them in
    // this same order.
    @Override
    public void writeExternal(ObjectOutput o) throws IOException {
        ExternalizeHelper.writeLong(o, id);
        ExternalizeHelper.writeString(o, name);
        ExternalizeHelper.writeBoolean(o, canBeCabled);
        ExternalizeHelper.writeBoolean(o, multiPoint);
        ExternalizeHelper.writeLong(o, defaultBandwidth);
    }

    @Override
    public void readExternal(ObjectInput o) throws IOException {
        id = ExternalizeHelper.readLong(o);
        name = ExternalizeHelper.readString(o);
        canBeCabled = ExternalizeHelper.readBoolean(o);
        multiPoint = ExternalizeHelper.readBoolean(o);
        defaultBandwidth = ExternalizeHelper.readLong(o);
    }
}
