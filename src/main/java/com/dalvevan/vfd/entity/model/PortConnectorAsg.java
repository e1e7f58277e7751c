/*
 * Persistent link entity that places one port connector at an integer index on a port description.
 * with(description, connector, index) rejects a missing description or connector. It then sets
 * each reference and adds itself to that object's assignment set, so both sides of each
 * association agree in memory. Identity rests on the generated id: equals, hashCode and compareTo
 * all use it, and compareTo puts unsaved instances before saved ones. Only id and index are
 * serialized.
 */
package com.dalvevan.vfd.entity.model;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vfd.dto.model.DetachedPortConnectorAsg;
import com.dalvevan.api.vnd.Cascade;
import com.dalvevan.api.vnd.Key;
import com.dalvevan.api.vnd.Keyed;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.persistence.Column;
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
 * Assigns a Port Connector to a specific index on a Port Description.
 * 
 */
@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size = 25)
@NamedQueries( { @NamedQuery(name = "PortConnectorAsg.getAll", query = "SELECT m FROM PortConnectorAsg m") })
public class PortConnectorAsg implements Externalizable, Keyed, DetachedPortConnectorAsg, Comparable {

	private static final Logger log = Logger.getLogger(PortConnectorAsg.class);

	private static final long serialVersionUID = 1L;

	// Type tag combined with the id in getKey to identify assignments of this entity.
	public static final String KEY_TYPE = "vfd_portconnectorasg";

	// Filled by Hibernate's sequence-style generator when the entity is persisted, and null until
	// then unless setId is called.
	@Id
	@GeneratedValue(generator = "HS_SequenceStyleGenerator")
	@GenericGenerator(name = "HS_SequenceStyleGenerator", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator")
	private Long id;

	// Loaded eagerly with a separate SELECT rather than a join. optional = true allows null in the
	// mapping, although with(...) refuses null.
	@Cascade
	@ManyToOne(optional = true, fetch = FetchType.EAGER)
	@Fetch(value = FetchMode.SELECT)
	private PortDescription portDescription;

	@Cascade
	@ManyToOne(optional = true, fetch = FetchType.EAGER)
	@Fetch(value = FetchMode.SELECT)
	private PortConnector portConnector;

	// The column is named index_ because INDEX is a reserved SQL keyword.
	@Column(name = "index_")
	private int index;

	// Externalizable needs a public no-arg constructor to rebuild instances during
	// deserialization.
	public PortConnectorAsg() {
	}

	/*
	 * (non-Javadoc)
	 * @see com.dalvevan.api.vnd.Keyed#getKeyType()
	 */
	@Override
	public String getKeyType() {
		return KEY_TYPE;
	}

	/*
	 * (non-Javadoc)
	 * @see com.dalvevan.api.vnd.Keyed#getKey()
	 */
	@Override
	public Key getKey() {
		// Pairs KEY_TYPE with whatever getId returns at the time of the call, which is null for an
		// unsaved assignment.
		return new Key(getKeyType(), getId());
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public PortDescription getPortDescription() {
		return portDescription;
	}

	public void setPortDescription(PortDescription portDescription) {
		this.portDescription = portDescription;
	}

	public PortConnector getPortConnector() {
		return portConnector;
	}

	public void setPortConnector(PortConnector portConnector) {
		this.portConnector = portConnector;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Sets all properties of Port Connector Assignment
	 * @param portDescription - Port Description
	 * @param portConnector - Port Connector
	 * @param index - index
	 * @return - This instance of Port Connector Assignment
	 */
	public PortConnectorAsg with(PortDescription portDescription, PortConnector portConnector, int index) {
		// Both null checks run before any field is set, so a rejected call changes nothing. The
		// index is accepted without a range check.
		if (portDescription == null) {
			throw new IllegalArgumentException("PortConnectorAsg must have a port description.");
		}
		if (portConnector == null) {
			throw new IllegalArgumentException("PortConnectorAsg must have a port connector.");
		}

		setPortDescription(portDescription);
		// Each parent's set is updated right after its field is set, keeping both sides consistent
		// in memory. Nothing is removed from a previously set description or connector.
		portDescription.addToPortConnectorAsgs(this);
		setPortConnector(portConnector);
		portConnector.addToPortConnectorAsgs(this);
		setIndex(index);
		return this;
	}

	/*
	 * (non-Javadoc)
	 * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
	 */
	@Override
	public void writeExternal(ObjectOutput o) throws IOException {
		// Only id and index are written; portDescription and portConnector are not, so an instance
		// rebuilt by readExternal has both null.
		ExternalizeHelper.writeLong(o, id);
		ExternalizeHelper.writeInt(o, index);
	}

	/*
	 * (non-Javadoc)
	 * @see java.io.Externalizable#readExternal(java.io.ObjectInput)
	 */
	@Override
	public void readExternal(ObjectInput o) throws IOException {
		id = ExternalizeHelper.readLong(o);
		index = ExternalizeHelper.readInt(o);
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only id feeds the hash. An unsaved assignment hashes to 31, and one with id 5 hashes to
		// 31 + 5 = 36.
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class equality is required, so a subclass instance never equals this one.
		if (getClass() != obj.getClass())
			return false;
		PortConnectorAsg other = (PortConnectorAsg) obj;
		// With a null id, only the same reference is equal, and that case is handled by the this
		// == obj check above.
		if (id == null) {
			return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// %d prints "null" for a null id; a saved assignment prints as, for example,
		// "PortConnectorAsg[id=7] index = 2".
		return String.format("%s[id=%d] index = %d", getClass().getSimpleName(), getId(), getIndex());
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo(Object obj) {
		// The unchecked cast throws ClassCastException for anything that is not a
		// PortConnectorAsg.
		PortConnectorAsg other = (PortConnectorAsg) obj;
		if (this == other) {
			return 0;
		}

		// Example: an unsaved assignment compared with a saved one whose id is 4 returns -1.
		// Swapping the two returns 1.
		if (getId() == null || other.getId() == null) // unsaved first; two unsaved ones differ unless they are the same object
			return getId() != null ? 1 : other.getId() != null ? -1 : Integer.compare(System.identityHashCode(this), System.identityHashCode(other));
		// Two saved assignments order by id, so id 3 against id 8 gives a negative result.
		return getId().compareTo(other.getId());
	}

}
