/*
 * Persists a connector entity on top of Connector, looked up by its label and optionally its
 * gender. It also keeps the inverse side of a one-to-many link to CableConnectorAsg entries. The
 * with overloads either copy from a DetachedCableConnector or set type, gender and label after
 * validating the first two. The external form is only what Connector writes, because this class
 * adds no data of its own.
 */
package com.dalvevan.vfd.entity.model;

import com.dalvevan.api.vfd.dto.facility.Gender;
import com.dalvevan.api.vfd.dto.model.DetachedCableConnector;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;

import org.apache.log4j.Logger;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size = 25)
@NamedQueries({
		// Label lookups use exact equality rather than LIKE. In the gender variants, gender must
		// match exactly even in the IgnoreCase form.
		@NamedQuery(name = "CableConnector.findByLabel", query = "SELECT c FROM CableConnector c WHERE c.label = :label"),
		@NamedQuery(name = "CableConnector.findByLabelIgnoreCase", query = "SELECT c FROM CableConnector c WHERE lower(c.label) = lower(:label)"),
		@NamedQuery(name = "CableConnector.findByLabelAndGender", query = "SELECT c FROM CableConnector c WHERE c.label = :label AND c.gender = :gender"),
		@NamedQuery(name = "CableConnector.findByLabelAndGenderIgnoreCase", query = "SELECT c FROM CableConnector c WHERE lower(c.label) = lower(:label) AND c.gender = :gender"),
		@NamedQuery(name = "CableConnector.getAll", query = "SELECT m FROM CableConnector m") })
public class CableConnector extends Connector implements DetachedCableConnector {

	private static final Logger log = Logger.getLogger(CableConnector.class);

	private static final long serialVersionUID = 1L;

	// This is the inverse side mapped by cableConnector on the assignment. The add and remove
	// helpers change only this in-memory set and never set the assignment's back-reference.
	@OneToMany(mappedBy = "cableConnector")
	@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
	@BatchSize(size = 25)
	private Set<CableConnectorAsg> cableConnectorAsgs = new HashSet<CableConnectorAsg>();

	public void addToCableConnectorAsgs(CableConnectorAsg cableConnectorAsg) {
		this.cableConnectorAsgs.add(cableConnectorAsg);
	}

	public void removeFromCableConnectorAsgs(CableConnectorAsg cableConnectorAsg) {
		this.cableConnectorAsgs.remove(cableConnectorAsg);
	}

	public Set<CableConnectorAsg> getCableConnectorAsgs() {
		return cableConnectorAsgs;
	}

	// Replaces the set itself, so the add and remove helpers afterwards operate on whatever set
	// was passed in.
	public void setCableConnectorAsgs(Set<CableConnectorAsg> cableConnectorAsgs) {
		this.cableConnectorAsgs = cableConnectorAsgs;
	}

	public CableConnector with(DetachedCableConnector conn) {
		super.with(conn);
		return this;
	}

	public CableConnector with(ConnectorType type, Gender gender, String label) {

		// Type and gender are checked before any field is assigned, so an IllegalArgumentException
		// leaves the connector unchanged. The label is passed on without any check.
		if (type == null)
			throw new IllegalArgumentException("Connector must have a type.");
		if (gender == null)
			throw new IllegalArgumentException("Connector must have a gender.");

		this.setConnectorType(type);
		this.setGender(gender);
		this.setLabel(label);

		return this;
	}

	// Externalizable

	@Override
	public void writeExternal(ObjectOutput o) throws IOException {
		// No field of this class is written, including the assignment set.
		super.writeExternal(o);
	}

	@Override
	public void readExternal(ObjectInput o) throws IOException {
		super.readExternal(o);
	}

}
