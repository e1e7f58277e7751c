/*
 * Maps a named slot type as a cached JPA entity that slot descriptions reference. Names are set
 * through the with builders, looked up by the named queries, and give the natural order in
 * compareTo, while equals and hashCode rest only on the generated id. Externalizable transfer
 * writes the id and then the name, and readExternal reads them back in that order.
 */
package com.dalvevan.vfd.entity.model;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vfd.dto.model.DetachedSlotType;
import com.dalvevan.api.vnd.Key;
import com.dalvevan.api.vnd.Keyed;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

import org.apache.log4j.Logger;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.GenericGenerator;

@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size = 25)
@NamedQueries({
        @NamedQuery(name = "SlotType.findByName", query = "SELECT c FROM SlotType c WHERE c.name = :name"),
        @NamedQuery(name = "SlotType.findByNameIgnoreCase", query = "SELECT c FROM SlotType c WHERE lower(c.name) LIKE lower(:name) ORDER BY lower(c.name)"),
		@NamedQuery(name = "SlotType.getAll", query = "SELECT m FROM SlotType m")
})
public class SlotType implements Externalizable, Keyed, DetachedSlotType, Comparable {

	private static final Logger log = Logger.getLogger(SlotType.class);

    private static final long serialVersionUID = 1L;

    /** vfd_slottype */
    public static final String KEY_TYPE = "vfd_slottype";

    // Stays null until Hibernate assigns a sequence value on persist.
    @Id
    @GeneratedValue(generator = "HS_SequenceStyleGenerator")
    @GenericGenerator(name = "HS_SequenceStyleGenerator", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator")
    private Long id;

    private String name;


    // JPA needs this no-arg constructor, and so does Externalizable deserialization.
    public SlotType() {
    }

    public String getKeyType() {
        return KEY_TYPE;
    }

    public Key getKey() {
        return new Key(getKeyType(), getId());
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    
    //////////////////////
    // Builders
    //////////////////////
    
    public SlotType with(String name) {
    	setName(name);
    	return this;
    }

    // Copies only the name from the DTO and keeps the current id.
    public SlotType with(DetachedSlotType st) {
    	setName(st.getName());
    	return this;
    }



    ///////////////////////////////
    // Externalizable support
    ///////////////////////////////

    public void writeExternal(ObjectOutput o) throws IOException {
        // The wire order is id and then name; readExternal must mirror it.
        ExternalizeHelper.writeLong(o, id);
        ExternalizeHelper.writeString(o, name);
    }

    public void readExternal(ObjectInput o) throws IOException {
        this.id = ExternalizeHelper.readLong(o);
        this.name = ExternalizeHelper.readString(o);
    }

    // Object

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Depends only on id, so every unsaved type hashes to 32.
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
        SlotType other = (SlotType) obj;
        // Unlike SlotDescription, two unsaved types whose ids are both null count as equal here.
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        return true;
    }

    @Override
    public String toString() {
        return String.format("%s[id=%d] name = %s",
                getClass().getSimpleName(), getId(), getName());
    }

	@Override
	public int compareTo(Object obj) {
		SlotType other = (SlotType) obj;
		// Null names sort first, and two types with null names compare as 0 even when they are
		// different objects with different ids.
		if (this.getName() == null && other.getName() == null) return 0;
		if (this.getName() == null) return -1;
		if (other.getName() == null) return 1;		

		if (this == other) return 0;
		
		// Case is ignored, so "PCI" against "pci" gives 0 and falls through to the id tie-break.
		int c = getName().compareToIgnoreCase(other.getName());
		if (c != 0) {
			return c;
		}
		if (getId() == null || other.getId() == null) // unsaved first; two unsaved ones differ unless they are the same object
			return getId() != null ? 1 : other.getId() != null ? -1 : Integer.compare(System.identityHashCode(this), System.identityHashCode(other));
		return getId().compareTo(other.getId());
	}	
}
