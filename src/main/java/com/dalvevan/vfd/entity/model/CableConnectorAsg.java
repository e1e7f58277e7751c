/*
 * Persists one link between a cable model and a cable connector, with an integer position, as an
 * entity of its own so that the pair can carry that index. with() checks both ends, points this
 * row at them and registers it in each end's association set. Id-based equality and ordering then
 * govern how the row behaves in those sets and when sorted. Serialization carries only the id and
 * the index.
 */
package com.dalvevan.vfd.entity.model;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vfd.dto.model.DetachedCableConnectorAsg;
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

@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size = 25)
@NamedQueries({ @NamedQuery(name = "CableConnectorAsg.getAll", query = "SELECT m FROM CableConnectorAsg m") })
public class CableConnectorAsg implements Externalizable, Keyed, DetachedCableConnectorAsg, Comparable {

	private static final Logger log = Logger.getLogger(CableConnectorAsg.class);
	private static final long serialVersionUID = 1L;
	// Paired with the id in getKey(), so a row with id 12 yields a Key of this type and 12, and an
	// unsaved row yields a key with a null id.
	public static final String KEY_TYPE = "vfd_cableconnectorasg";

	@Id
	@GeneratedValue(generator = "HS_SequenceStyleGenerator")
	@GenericGenerator(name = "HS_SequenceStyleGenerator", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator")
	private Long id;

	// This side owns the link: the stored foreign key follows this field, not the mappedBy set in
	// CableModel.
	@Cascade
	@ManyToOne(optional = true, fetch = FetchType.EAGER)
	@Fetch(FetchMode.SELECT)
	private CableModel cableModel;

	@Cascade
	@ManyToOne(optional = true, fetch = FetchType.EAGER)
	@Fetch(FetchMode.SELECT)
	private CableConnector cableConnector;

	@Column(name = "index_")
	private int index;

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

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public CableModel getCableModel() {
		return cableModel;
	}
	public void setCableModel(CableModel cableModel) {
		this.cableModel = cableModel;
	}

	public CableConnector getCableConnector() {
		return cableConnector;
	}

	public void setCableConnector(CableConnector cableConnector) {
		this.cableConnector = cableConnector;
	}
	
	// Both null checks run before any setter, so a rejected call leaves the row and both ends
	// unchanged. The row is added to the owners' hash sets while its id may still be null. In that
	// case equals matches only the same reference, so two unsaved rows are both kept.
	public CableConnectorAsg with(CableModel cableModel, CableConnector cableConnector, int index) {

		if (cableModel == null)
			throw new IllegalArgumentException(
					"CableConnectorAsg must have a cable model.");
		if (cableConnector == null)
			throw new IllegalArgumentException(
					"CableConnectorAsg must have a cable connector.");

		this.setCableModel(cableModel);
		cableModel.addToCableConnectorAsgs(this);

		this.setCableConnector(cableConnector);
		cableConnector.addToCableConnectorAsgs(this);

		this.setIndex(index);

		return this;
	}
	
	// Externalizable

	@Override
	public void writeExternal(ObjectOutput o) throws IOException {
		// Associations are not written, so a deserialized row has only an id and an index, with
		// null ends. readExternal must read the same two values in this order.
		ExternalizeHelper.writeLong(o, id);
		ExternalizeHelper.writeInt(o, index);
	}

	@Override
	public void readExternal(ObjectInput o) throws IOException {
		id = ExternalizeHelper.readLong(o);
		index = ExternalizeHelper.readInt(o);
	}

	@Override
	public int hashCode() {
		// Every instance hashes alike, so the hash does not move when the generated id is assigned
		// after the row is already in a HashSet such as CableModel's set.
		return getClass().hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CableConnectorAsg other = (CableConnectorAsg) obj;
		// A row with no id equals only itself, through the reference check above. Rows with ids 7
		// and 7 are equal even if their ends differ.
		if (id == null) {
			return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return String.format("%s[id=%d] index = %d", getClass().getSimpleName(),
				getId(), getIndex());

	}

	@Override
	public int compareTo(Object obj) {

		// Orders by id only, so both ids must be set. An argument that is not a CableConnectorAsg
		// fails at this cast.
		CableConnectorAsg other = (CableConnectorAsg) obj;
		if (this == other)
			return 0;

		return this.getId().compareTo(other.getId());

	}



}
