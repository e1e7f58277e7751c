/*
 * Holds the state that catalogue connectors mapped into one table share: a generated id, a label,
 * a gender and an eagerly loaded connector type. It builds a key from a fixed key type and the id,
 * and copies label and gender from a detached connector. It externalizes id, label, gender and
 * type in one fixed order. Equality and hashing follow the id once saved and object identity
 * before that.
 */
package com.dalvevan.vfd.entity.model;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vfd.dto.facility.Gender;
import com.dalvevan.api.vfd.dto.model.DetachedConnector;
import com.dalvevan.api.vnd.Key;
import com.dalvevan.api.vnd.Keyed;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.ManyToOne;

import org.apache.log4j.Logger;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.GenericGenerator;

/**
 * The base of the connectors of the model catalogue (cable, port and junction
 * connectors): a labelled connector of some type and gender.
 */
@Entity
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size = 25)
public abstract class Connector implements Externalizable, Keyed, DetachedConnector {

	private static final Logger log = Logger.getLogger(Connector.class);

	private static final long serialVersionUID = 1L;

	/** vfd_connector */
	public static final String KEY_TYPE = "vfd_connector";

	@Id
	@GeneratedValue(generator = "HS_SequenceStyleGenerator")
	@GenericGenerator(name = "HS_SequenceStyleGenerator", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator")
	private Long id;

	private String label;

	private Gender gender;

	/**
	 * Many connectors can point to one type row. The type is loaded eagerly by its own select and
	 * is serialized whole after the gender.
	 */
	@ManyToOne(optional = true, fetch = FetchType.EAGER)
	@Fetch(FetchMode.SELECT)
	private ConnectorType connectorType;

	@Override
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public Gender getGender() {
		return gender;
	}

	public void setGender(Gender gender) {
		this.gender = gender;
	}

	public ConnectorType getConnectorType() {
		return connectorType;
	}

	public void setConnectorType(ConnectorType connectorType) {
		this.connectorType = connectorType;
	}

	// Keyed

	@Override
	public String getKeyType() {
		return KEY_TYPE;
	}

	@Override
	public Key getKey() {
		// An unsaved connector gets a key with a null id. Once saved, the key pairs the fixed key
		// type with the id.
		return new Key(getKeyType(), getId());
	}

	// Builders

	/**
	 * Replace the label and gender from a detached connector (not the type);
	 * the subclasses copy theirs.
	 */
	public Connector with(DetachedConnector conn) {
		// Values are taken straight from the detached connector, so a null label or gender there
		// clears the field here. The id is kept.
		setLabel(conn.getLabel());
		setGender(conn.getGender());
		return this;
	}

	// Externalizable

	@Override
	public void writeExternal(ObjectOutput o) throws IOException {
		ExternalizeHelper.writeLong(o, id);
		ExternalizeHelper.writeString(o, label);
		// Gender and type are written as whole objects after the id and label. readExternal must
		// read all four fields in exactly this order.
		ExternalizeHelper.writeObject(o, gender);
		ExternalizeHelper.writeObject(o, connectorType);
	}

	@Override
	public void readExternal(ObjectInput o) throws IOException {
		id = ExternalizeHelper.readLong(o);
		label = ExternalizeHelper.readString(o);
		// If a class cannot be found while reading the gender or the type, the exception is logged
		// as fatal and not rethrown. The read then returns with that field, and any field after
		// it, left unset.
		try {
			gender = ExternalizeHelper.readObject(o, Gender.class);
			connectorType = ExternalizeHelper.readObject(o, ConnectorType.class);
		} catch (ClassNotFoundException e) {
			log.fatal(null, e);
		}
	}

	// Object

	/** By id; an unsaved connector (no id yet) is equal only to itself. */
	@Override
	public int hashCode() {
		// The hash changes from the identity hash to the id's hash when the connector is saved.
		return (id == null) ? System.identityHashCode(this) : id.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof Connector))
			return false;
		// Any Connector subclass can match, so connectors of different subclasses with the same id
		// count as equal.
		return id != null && id.equals(((Connector) obj).getId());
	}

	@Override
	public String toString() {
		// A null id prints as null, because a null argument formats as null under %d. An unsaved
		// connector with label A therefore prints with [id=null] label A.
		return String.format("%s[id=%d] label %s, gender %s, type %s", getClass().getSimpleName(), getId(),
				getLabel(), getGender(), getConnectorType());
	}
}
