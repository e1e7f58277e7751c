/*
 * Persistent connector attached to one Junction on a given face, building on the connector fields
 * handled by Connector. The five-argument with checks the junction, type and gender, then links
 * the connector to its junction on both sides before setting the rest. Externalization appends the
 * face to what Connector writes; the junction link is not carried.
 */
package com.dalvevan.vfd.entity.model;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vfd.dto.facility.Face;
import com.dalvevan.api.vfd.dto.facility.Gender;
import com.dalvevan.api.vfd.dto.model.DetachedJunctionConnector;
import com.dalvevan.api.vnd.Cascade;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

import org.apache.log4j.Logger;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * A JunctionConnector represents a JunctionConnector in the database.
 */
@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size = 25)
@NamedQueries( {
	// Exact label match; the IgnoreCase variants compare lowercased label and parameter, and
	// gender is always matched exactly.
	@NamedQuery(name = "JunctionConnector.findByLabel", query = "SELECT c FROM JunctionConnector c WHERE c.label = :label"),
	@NamedQuery(name = "JunctionConnector.findByLabelIgnoreCase", query = "SELECT c FROM JunctionConnector c WHERE lower(c.label) = lower(:label)"),
	@NamedQuery(name = "JunctionConnector.findByLabelAndGender", query = "SELECT c FROM JunctionConnector c WHERE c.label = :label AND c.gender = :gender"),
	@NamedQuery(name = "JunctionConnector.findByLabelAndGenderIgnoreCase", query = "SELECT c FROM JunctionConnector c WHERE lower(c.label) = lower(:label) AND c.gender = :gender"),
	@NamedQuery(name = "JunctionConnector.getAll", query = "SELECT m FROM JunctionConnector m")

	}
)
public class JunctionConnector extends Connector
		implements DetachedJunctionConnector {
	private static final Logger log = Logger.getLogger(JunctionConnector.class);
	
	private static final long serialVersionUID = 1L;
	
	// Owning side of the junction-to-connector relation; Junction.junctionConnectors is mapped by
	// this field.
	@Cascade
	@ManyToOne(optional=true, fetch = FetchType.EAGER)
	@org.hibernate.annotations.Fetch(org.hibernate.annotations.FetchMode.SELECT)
	private Junction junction;
	
	private Face face;
	
	public Junction getJunction() {
		return junction;
	}

	public void setJunction(Junction junction) {
		this.junction = junction;
	}

	public Face getFace() {
		return face;
	}

	public void setFace(Face face) {
		this.face = face;
	}
	
	
	/**
	 * Configures the JunctionConnector with the DetachedJunctionConnector.
	 * 
	 * @param conn the detached view of the Connector.
	 * @return this JunctionConnector.
	 */
	public JunctionConnector with(DetachedJunctionConnector conn) {
		// Connector copies its fields first; only the face is added here, and the junction is left
		// as it was.
		super.with(conn);
		setFace(conn.getFace());
		return this;
	}
	
	/**
	 * Configures the JunctionConnector with its data.
	 * 
	 * @param junction the Junction for the JunctionConnector
	 * @param type the JunctionConnector's type.
	 * @param gender the JunctionConnector's gender.
	 * @param label the JunctionConnector's label.
	 * @param face the JunctionConnector's face.
	 * @return This JunctionConnector.
	 * @throws IllegalArgumentException if JunctionConnector is missing required fields.
	 */
	public JunctionConnector with(Junction junction, ConnectorType type, 
			Gender gender, String label, Face face) {
		// Label and face are not checked and may be null.
		if (junction == null) {
			throw new IllegalArgumentException("JunctionConnector must have a junction.");
		};
		if (type == null) {
			throw new IllegalArgumentException("JunctionConnector must have a type.");
		};
		if (gender == null) {
			throw new IllegalArgumentException("JunctionConnector must have a gender.");
		};
		setJunction(junction);
		// Adds this connector to the junction's set so getConnectorOnFace finds it without a
		// reload.
		junction.addToJunctionConnectors(this);
		setConnectorType(type);
		setGender(gender);
		setLabel(label);
		setFace(face);
		return this;
	}
	
	public void writeExternal(ObjectOutput o) throws IOException {
		super.writeExternal(o);
		// Written after the superclass data; readExternal reads in the same order.
		ExternalizeHelper.writeObject(o, face);
	}

	public void readExternal(ObjectInput o) throws IOException {
		super.readExternal(o);
		try {
			// If the face class cannot be resolved, the error is logged and face keeps its
			// previous value.
			face = ExternalizeHelper.readObject(o, Face.class);
		} catch (ClassNotFoundException e) {
			log.fatal(null, e);
		}
	}
	
	@Override
	public String toString() {
		return String.format("%s[id=%d] label %s, face %s", getClass().getSimpleName(), getId(), getLabel(), getFace());
	}
}
