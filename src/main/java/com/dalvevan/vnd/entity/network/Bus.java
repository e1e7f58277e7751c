/*
 * Persists a named bus that belongs to an optional Node and sits on the inverse side of a
 * one-to-many link to Tie objects. The with method is the guarded way to set it up: it rejects a
 * null node or name and registers the bus in the node's busses, keeping both sides in step.
 * Identity is the database id, which also feeds the Key built with the "bus" key type. Only id and
 * name are externalized.
 */
package com.dalvevan.vnd.entity.network;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vnd.Cascade;
import com.dalvevan.api.vnd.Key;
import com.dalvevan.api.vnd.Keyed;
import com.dalvevan.api.vnd.dto.network.DetachedBus;
import com.dalvevan.api.vnd.relationship.QueryableRelationship;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;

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
    // Looks up buses by name within a given node; callers bind both :name and :node.
    @NamedQuery(name = "Bus.findByNodeAndName",
                query = "select o from Bus o where o.name = :name and o.node = :node")
    , @NamedQuery(name = "Bus.getAll", query = "SELECT r FROM Bus r")
, })
public class Bus implements Keyed, Externalizable, DetachedBus {
    private static final long serialVersionUID = 1L;

    public static final String KEY_TYPE = "bus";

    @Id
    @GeneratedValue(generator = "HS_SequenceStyleGenerator")
    @GenericGenerator(
        name = "HS_SequenceStyleGenerator", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator"
    )
    private Long id;

    private String name;

    @Cascade
    @ManyToOne(optional = true)
    @Fetch(FetchMode.SELECT)
    @QueryableRelationship(direction = QueryableRelationship.Direction.PARENT)
    private Node node;

    // Inverse side: mappedBy points at the bus field in Tie, so JPA stores the link from Tie's
    // side, and changes made only to this set are not written to the database.
    @OneToMany(mappedBy = "bus")
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "dalvevanCache")
    @org.hibernate.annotations.BatchSize(size = 25)
    @QueryableRelationship(direction = QueryableRelationship.Direction.CHILDREN)
    private Set<Tie> ties = new HashSet<Tie>();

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

    public Node getNode() {
        return this.node;
    }

    public void setNode(final Node node) {
        this.node = node;
    }

    public void addToTies(final Tie tie) {
        // Only changes this in-memory set; the Tie's own bus reference is left as it is.
        ties.add(tie);
    }

    public void removeFromTies(final Tie tie) {
        ties.remove(tie);
    }

    public Set<Tie> getTies() {
        return ties;
    }

    public void setTies(final Set<Tie> ties) {
        this.ties = ties;
    }

    @Override
    public int hashCode() {
        // Id-only hash: 0 while the bus is unsaved, and it changes when the id is assigned.
        int hash = 0;
        hash += (this.id != null ? this.id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(final Object object) {
        // Bus objects are not equal except for the same database record.
        if (this == object) {
            return true;
        }
        if (!(object instanceof Bus)) {
            return false;
        }
        final Bus other = (Bus) object;
        // An unsaved bus (null id) equals only itself.
        if (this.id == null || !this.id.equals(other.id)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "Bus[id=" + this.id + "]: " + getName();
    }

    public Bus with(final Node node, final String name) {
        // Both checks run before any field changes, so a rejected call leaves this bus and the
        // node untouched. On success the node's busses collection gains this bus.
        if (node == null) {
            throw new IllegalArgumentException("Bus must specify the node.");
        }
        if (name == null) {
            throw new IllegalArgumentException("Bus must specify the name.");
        }
        setNode(node);
        node.addToBusses(this);
        setName(name);
        return this;
    }

    @Override
    public String getKeyType() {
        return KEY_TYPE;
    }

    @Override
    public Key getKey() {
        // Built from the key type and the current id, which is null before the bus is persisted.
        return new Key(getKeyType(), this.getId());
    }

    @Override
    public void writeExternal(final ObjectOutput o) throws IOException {
        // Writes only id and name, leaving out node and ties, so a read-back copy has a null node
        // and the empty ties set from the field initializer. The order must match readExternal.
        ExternalizeHelper.writeLong(o, id);
        ExternalizeHelper.writeString(o, name);
    }

    @Override
    public void readExternal(final ObjectInput o) throws IOException {
        id = ExternalizeHelper.readLong(o);
        name = ExternalizeHelper.readString(o);
    }
}
