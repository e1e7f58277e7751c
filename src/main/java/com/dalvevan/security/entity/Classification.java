/*
 * Stores a named classification as a cached Hibernate entity and exposes it under a fixed key
 * type, with ordering, equality, display and custom serialization. Equality and hashing rest on
 * the generated id alone. Sorting goes by name through an alphanumeric comparator and falls back
 * to id. writeExternal and readExternal share one field order, id then name, which both must keep
 * for a stream to round-trip.
 */
package com.dalvevan.security.entity;

import com.dalvevan.api.security.dto.DetachedClassification;
import com.dalvevan.api.util.AlphaNumericComparator;
import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vnd.DisplayProperty;
import com.dalvevan.api.vnd.Key;
import com.dalvevan.api.vnd.Keyed;
import com.dalvevan.api.vnd.Named;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Transient;

import org.apache.log4j.Logger;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.GenericGenerator;

@Entity
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "dalvevanCache")
@BatchSize(size = 25)
@NamedQueries({
        // The name parameter goes to LIKE unchanged, so any wildcards must be inside the supplied
        // value; the next query lowercases both sides to match case-insensitively.
        @NamedQuery(name = "Classification.findByName", query = "SELECT r FROM Classification r WHERE r.name LIKE :name"),
        @NamedQuery(name = "Classification.findByNameIgnoreCase", query = "SELECT r FROM Classification r WHERE lower(r.name) LIKE lower(:name)"),

        @NamedQuery(name = "Classification.getAll", query = "SELECT r FROM Classification r") })
public class Classification implements Externalizable, Keyed, Named, DetachedClassification, Comparable<Classification> {
    private static final Logger log = Logger.getLogger(Classification.class);

    public static final String KEY_TYPE = "classification";

    private static final long serialVersionUID = 1L;

    // Marked transient so the per-instance comparator is not mapped as a persistent column.
    @Transient
    private final AlphaNumericComparator alphaNumericComparator = new AlphaNumericComparator(false);

    @Id
    @GeneratedValue(generator = "HS_SequenceStyleGenerator")
    @GenericGenerator(name = "HS_SequenceStyleGenerator", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator")
    private Long id;

    private String name;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKeyType() {
        return KEY_TYPE;
    }

    // An unsaved entity yields a key whose id part is null.
    public Key getKey() {
        return new Key(getKeyType(), getId());
    }

    @Override
    @DisplayProperty(category = "Security", readonly = true, name = "Name", advanced = true)
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Classification with(String name) {
        setName(name);
        return this;
    }

    public Classification with(DetachedClassification classification) {
        setName(classification.getName());
        return this;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Only id feeds the hash, keeping it consistent with equals; an unsaved entity hashes to
        // 31 * 1 + 0 = 31, and the hash changes once an id is assigned.
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        Classification other = (Classification) obj;
        // Two distinct unsaved instances are never equal, since a null id returns false here; only
        // the same reference matches, via the first check.
        if (id == null) {
            return false;
        } else if (!id.equals(other.id)) {
            return false;
        }
        return true;
    }

    @Override
    public int compareTo(Classification other) {
        try {
            if (this == other) {
                return 0;
            }

            int c = alphaNumericComparator.compare(getName(), other.getName());
            if (c != 0) {
                return c;
            }

            // With equal names, this id null and other id 5 gives -1, while this id 5 and other id
            // null gives 1.
            if (getId() == null || other.getId() == null) { // unsaved first; two unsaved ones differ unless they are the same object
                return getId() != null ? 1 : other.getId() != null ? -1 : Integer.compare(System.identityHashCode(this), System.identityHashCode(other));
            }
            return getId().compareTo(other.getId());
        } catch (Exception e) {
            log.warn("compareTo: compare got an exception: " + e.getMessage());
            return 0;
        }
    }

    @Override
    public String toString() {
        // Name "Secret" with id 7 renders as Classification 'Secret'[id=7]; a null name drops the
        // quoted part, giving Classification[id=7].
        return String.format("%s%s[id=%d]", getClass().getSimpleName(), getName() == null ? "" : " '" + getName() + "'",
                getId());
    }

    @Override
    public void writeExternal(ObjectOutput o) throws IOException {
        // readExternal reads the fields back in this same order, so the two methods must change
        // together.
        ExternalizeHelper.writeLong(o, id);
        ExternalizeHelper.writeString(o, name);

    }

    @Override
    public void readExternal(ObjectInput o) throws IOException {
        id = ExternalizeHelper.readLong(o);
        name = ExternalizeHelper.readString(o);
    }
}
