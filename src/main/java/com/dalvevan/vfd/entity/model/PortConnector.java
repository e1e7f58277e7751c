/*
 * Persistent port connector that adds a face value and a set of port-connector assignments to the
 * connector it extends. with(type, gender, label, face) checks that type and gender are present
 * before it changes anything, and it replaces a missing label with "N/A". The assignment set is
 * the inverse side of PortConnectorAsg.portConnector and is filled by PortConnectorAsg.with.
 * Serialization writes face after the superclass data and reads it back in the same order. Only
 * face goes into the stream; the assignment set does not.
 */
package com.dalvevan.vfd.entity.model;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vfd.dto.facility.Face;
import com.dalvevan.api.vfd.dto.facility.Gender;
import com.dalvevan.api.vfd.dto.model.DetachedPortConnector;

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

/**
 * Defines a VFD Port Connector on a Port Description.
 */
@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size = 25)
@NamedQueries( {
		@NamedQuery(name = "PortConnector.findByLabel", query = "SELECT c FROM PortConnector c WHERE c.label = :label"),
		@NamedQuery(name = "PortConnector.findByLabelIgnoreCase", query = "SELECT c FROM PortConnector c WHERE lower(c.label) = lower(:label)"),
		@NamedQuery(name = "PortConnector.findByLabelAndGender", query = "SELECT c FROM PortConnector c WHERE c.label = :label AND c.gender = :gender"),
		@NamedQuery(name = "PortConnector.findByLabelAndGenderIgnoreCase", query = "SELECT c FROM PortConnector c WHERE lower(c.label) = lower(:label) AND c.gender = :gender"),
		@NamedQuery(name = "PortConnector.getAll", query = "SELECT m FROM PortConnector m") })
public class PortConnector extends Connector implements DetachedPortConnector {

	private static final Logger log = Logger.getLogger(PortConnector.class);

	private static final long serialVersionUID = 1L;

	// mappedBy makes PortConnectorAsg.portConnector the owning side, so the database link comes
	// from that field and not from changes to this set alone. Membership follows
	// PortConnectorAsg.equals, which matches by id, so two distinct unsaved assignments are both
	// kept.
	@OneToMany(mappedBy = "portConnector")
	@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
	@BatchSize(size = 25)
	private Set<PortConnectorAsg> portConnectorAsgs = new HashSet<PortConnectorAsg>();

	private Face face;

	public PortConnector() {
	}

	@Override
	public Face getFace() {
		return face;
	}

	public void setFace(Face face) {
		this.face = face;
	}

	/**
	 * Sets all property of Port Connector
	 * @param conn - detached Port Connector
	 * @return - This instance of Port Connector
	 */
	public PortConnector with(DetachedPortConnector conn) {
		super.with(conn);
		setFace(conn.getFace());
		return this;
	}

	/**
	 * Sets connector type, gender, label, face properties
	 * @param type - connector type
	 * @param gender - gender
	 * @param label - label
	 * @param face - face
	 * @return - This instance of Port Connector
	 */
	public PortConnector with(ConnectorType type, Gender gender, String label,
				Face face) {
		// Both checks run before any setter, so a rejected call leaves the connector unchanged.
		if (type == null) {
			throw new IllegalArgumentException("Connector must have a type.");
		}
		if (gender == null) {
			throw new IllegalArgumentException("Connector must have a gender.");
		}
		setConnectorType(type);
		setGender(gender);
		// A null or zero-length label becomes "N/A". A label of a single space is not empty and is
		// kept.
		setLabel(notSet(label, "N/A"));
		setFace(face);
		return this;
	}

	// Returns dflt only for null or a string of length 0, and returns s otherwise.
	private String notSet(String s, String dflt) {
		return s == null || s.isEmpty() ? dflt : s;
	}

	// Only this side is updated and the assignment's portConnector field is left as it is;
	// PortConnectorAsg.with sets both sides.
	public void addToPortConnectorAsgs(PortConnectorAsg portConnectorAsg) {
		portConnectorAsgs.add(portConnectorAsg);
	}

	public void removeFromPortConnectorAsgs(PortConnectorAsg portConnectorAsg) {
		portConnectorAsgs.remove(portConnectorAsg);
	}

	// Returns the live set, so a caller that changes it changes this connector's collection
	// directly.
	public Set<PortConnectorAsg> getPortConnectorAsgs() {
		return portConnectorAsgs;
	}

	public void setPortConnectorAsgs(Set<PortConnectorAsg> portConnectorAsgs) {
		this.portConnectorAsgs = portConnectorAsgs;
	}

	/*
	 * (non-Javadoc)
	 * @see com.dalvevan.vfd.entity.model.Connector#writeExternal(java.io.ObjectOutput)
	 */
	@Override
	public void writeExternal(ObjectOutput o) throws IOException {
		super.writeExternal(o);
		// Face is written as an object after the superclass fields, and readExternal reads it back
		// with the same helper in the same position.
		ExternalizeHelper.writeObject(o, face);
	}

	/*
	 * (non-Javadoc)
	 * @see com.dalvevan.vfd.entity.model.Connector#readExternal(java.io.ObjectInput)
	 */
	@Override
	public void readExternal(ObjectInput o) throws IOException {
		super.readExternal(o);
		try {
			// A ClassNotFoundException is logged at fatal level and not rethrown, so face keeps
			// its previous value (null on a freshly built instance).
			face = ExternalizeHelper.readObject(o, Face.class);
		} catch (ClassNotFoundException e) {
			log.fatal(null, e);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.dalvevan.vfd.entity.model.Connector#toString()
	 */
	@Override
	public String toString() {
		// Only face is printed; the inherited connector fields do not appear.
		return "PortConnector [face=" + face + "]";
	}
}
