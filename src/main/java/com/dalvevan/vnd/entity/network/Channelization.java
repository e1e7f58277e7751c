/*
 * A persisted, second-level-cached record that places a channel at a given depth and channel
 * number within a sublink; both references are many-to-one and loaded eagerly through separate
 * selects. Instances are normally filled through with(), which requires a channel and a sublink,
 * sets all four values and then registers the record with the sublink at the given sequence.
 * Equality and hashing rest on the generated id alone. The Externalizable methods write and read
 * the same five values in the same order, delegating each one to ExternalizeHelper.
 */
package com.dalvevan.vnd.entity.network;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vnd.Cascade;
import com.dalvevan.api.vnd.dto.network.DetachedChannelization;
import com.dalvevan.api.vnd.relationship.QueryableRelationship;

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

/**
 * Uses a read-write shared cache region, and the class-level BatchSize lets Hibernate initialise
 * up to 25 pending instances of this entity in one query.
 */
@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size = 25)
@NamedQueries(@NamedQuery(name = "Channelization.getAll", query = "SELECT c FROM Channelization c"))
public class Channelization implements Externalizable, DetachedChannelization {

    static private final Logger log = Logger.getLogger(Channelization.class);
    private static final long serialVersionUID = 1L;

    /**
     * Stays null until Hibernate assigns a value from its enhanced sequence-style generator at
     * persist time.
     */
    @Id
    @GeneratedValue(generator = "HS_SequenceStyleGenerator")
    @GenericGenerator(name = "HS_SequenceStyleGenerator", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator")
    private Long id;

    /**
     * Filled from the sequence argument of with(), and toString prints it under the label
     * "sequence".
     */
    private int depth;

    private int channelNumber;

    /**
     * Optional in the mapping, but with() rejects a null sublink. The relationship is tagged as
     * the parent direction for queryable traversal.
     */
    @Cascade
    @ManyToOne(optional = true, fetch = FetchType.EAGER)
    @Fetch(FetchMode.SELECT)
    @QueryableRelationship(direction = QueryableRelationship.Direction.PARENT)
    private Sublink sublink;

    @Cascade
    @ManyToOne(optional = true, fetch = FetchType.EAGER)
    @Fetch(FetchMode.SELECT)
    private Channel channel;

    public Channelization() {
    }

    public Channel getChannel() {
        return channel;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public int getChannelNumber() {
        return channelNumber;
    }

    public void setChannelNumber(int channelNumber) {
        this.channelNumber = channelNumber;
    }

    public Sublink getSublink() {
        return sublink;
    }

    public void setSublink(Sublink sublink) {
        this.sublink = sublink;
    }

    @Override
    public int hashCode() {
        // Only the id contributes, so every unsaved instance hashes to 31 (31 * 1 + 0) and the
        // hash changes once an id is assigned.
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
        if (getClass() != obj.getClass())
            return false;
        Channelization other = (Channelization) obj;
        // Two instances that both have a null id reach this branch and compare equal, so unsaved
        // records are indistinguishable in hash-based collections.
        if (id == null) {
            if (other.id != null)
                return false;
        }
        else if (!id.equals(other.id))
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "Channelization [id=" + id + ", sequence=" + depth + ", channelNumber=" + channelNumber + ", sublink=" + sublink + ", channel="
            + channel + "]";
    }

    /**
     * Both checks run before any field is touched, so a rejected call logs the message and throws
     * IllegalArgumentException with the object unchanged. The sublink is told about this record
     * only after all four fields are set. Example: new Channelization().with(2, 7, ch, sl) gives
     * depth 2 and channel number 7, registers itself with sl at sequence 2, and returns itself for
     * chaining.
     */
    public Channelization with(int sequence, int channelNumber, Channel channel, Sublink sublink) {
        if (channel == null) {
            String msg = "Channelization must have a channel.";
            log.error("failed: " + msg);
            throw new IllegalArgumentException(msg);
        }
        if (sublink == null) {
            String msg = "Channelization must have a sublink.";
            log.error("failed: " + msg);
            throw new IllegalArgumentException(msg);
        }

        this.depth = sequence;
        this.channelNumber = channelNumber;
        this.channel = channel;
        this.sublink = sublink;

        // add this channelization to the links's channelizations
        sublink.addToChannelizations(this, sequence);

        return this;
    }

    @Override
    public void readExternal(ObjectInput o) throws IOException {
        try {
            id = ExternalizeHelper.readLong(o);
            depth = ExternalizeHelper.readInt(o);
            channelNumber = ExternalizeHelper.readInt(o);
            channel = ExternalizeHelper.readObject(o, Channel.class);
            sublink = ExternalizeHelper.readObject(o, Sublink.class);
        }
        catch (ClassNotFoundException e) {
            log.fatal(null, e);
            e.printStackTrace();
        }
    }

    @Override
    public void writeExternal(ObjectOutput o) throws IOException {
        ExternalizeHelper.writeLong(o, id);
        ExternalizeHelper.writeInt(o, depth);
        ExternalizeHelper.writeInt(o, channelNumber);
        ExternalizeHelper.writeObject(o, channel);
        ExternalizeHelper.writeObject(o, sublink);
    }

}
