/*
 * Persistent cell of a junction array model, placed by row and column, that holds the set of
 * connectors attached to it. with(JunctionArrayModel, int, int) links a new junction to its model
 * on both sides, and connectors are found by face through getConnectorOnFace. Identity rests on
 * the generated id: equals and compareTo use it, while hashCode is the same for every instance so
 * the hash does not change when the id is assigned. Only id, row and column are externalized, in
 * that order.
 */
package com.dalvevan.vfd.entity.model;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vfd.dto.facility.Face;
import com.dalvevan.api.vfd.dto.model.DetachedJunction;
import com.dalvevan.api.vnd.Cascade;
import com.dalvevan.api.vnd.Key;
import com.dalvevan.api.vnd.Keyed;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;

import org.apache.log4j.Logger;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.GenericGenerator;

/**
 * A Junction represents a JunctionModel in the database.
 */
@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size = 25)
@NamedQueries( {
	// Matches on row and column alone, so it can return junctions from several array models.
	@NamedQuery(name = "Junction.findByRowAndColumn", query = "SELECT c FROM Junction c WHERE c.row = :row AND c.column = :column"),
	@NamedQuery(name = "Junction.getAll", query = "SELECT m FROM Junction m")

	}
)
public class Junction implements Externalizable, Keyed, DetachedJunction, Comparable {
	private static final Logger log = Logger.getLogger(Junction.class);
	private static final long serialVersionUID = 1L;
	
	public static final String KEY_TYPE = "vfd_junction";

	// Null until the entity is persisted and the sequence-style generator assigns it; equals,
	// compareTo and getKey all depend on it.
	@Id
	@GeneratedValue(generator = "HS_SequenceStyleGenerator")
	@GenericGenerator(name = "HS_SequenceStyleGenerator", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator")
	private Long id;
	
	@Cascade
	@ManyToOne(optional=true, fetch = FetchType.EAGER)
	@org.hibernate.annotations.Fetch(value=org.hibernate.annotations.FetchMode.SELECT)
	private JunctionArrayModel junctionArrayModel;
	
	// Inverse side of JunctionConnector.junction; changing this set alone does not change what is
	// stored, the connector's junction field does.
	@OneToMany(mappedBy="junction")
	@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
	@BatchSize(size = 25)
	private Set<JunctionConnector> junctionConnectors = new HashSet<JunctionConnector>();
	
	@Column(name="row_")
	private int row;
	
	@Column(name="column_")
	private int column;

	public String getKeyType() {
		return KEY_TYPE;
	}

	public Key getKey() {
		return new Key(getKeyType(), getId());
	}
	
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
	
	public JunctionArrayModel getJunctionArrayModel() {
		return junctionArrayModel;
	}

	public void setJunctionArrayModel(JunctionArrayModel junctionArrayModel) {
		this.junctionArrayModel = junctionArrayModel;
	}

	public int getRow() {
		return row;
	}

	public void setRow(int row) {
		this.row = row;
	}

	public int getColumn() {
		return column;
	}

	public void setColumn(int column) {
		this.column = column;
	}

	public void addToJunctionConnectors(JunctionConnector junctionConnector) {
		this.junctionConnectors.add(junctionConnector);
	}
	
	public void removeFromJunctionConnectors(JunctionConnector junctionConnector) {
		this.junctionConnectors.remove(junctionConnector);
	}

	public Set<JunctionConnector> getJunctionConnectors() {
		return junctionConnectors;
	}

	// Returns the first connector whose face equals the given one, or null when none matches; if
	// two connectors share a face, which one comes back depends on HashSet iteration order.
	public JunctionConnector getConnectorOnFace(Face face) {
		for (JunctionConnector jc : junctionConnectors) {
			if (jc.getFace().equals(face)) {
				return jc;
			}
		}
		return null;
	}

	public void setJunctionConnectors(Set<JunctionConnector> junctionConnectors) {
		this.junctionConnectors = junctionConnectors;
	}

	/**
	 * Configures the Junction with the Position data from a
	 * DetachedJunction.
	 * 
	 * @param junction the detached view of the Junction.
	 * @return this junction.
	 */
	public Junction with(DetachedJunction junction) {
		// Copies only the position; id, array model and connectors are left as they were.
		setColumn(junction.getColumn());
		setRow(junction.getRow());
		return this;
	}

	/**
	 * Configures the Junction.
	 * 
	 * @param junctionArrayModel the JunctionArrayModel for the Junction
	 * @param row the JunctionModel's row.
	 * @param column the JunctionModel's column.
	 * @return this JunctionModel.
	 * @throws IllegalArgumentException if the JunctionModel has no junction array model.
	 */
	public Junction with(JunctionArrayModel junctionArrayModel, int row, int column) {
		if (junctionArrayModel == null) {
			throw new IllegalArgumentException("Junction must have a junction array model.");
		};
		setJunctionArrayModel(junctionArrayModel);
		// Keeps the model's inverse junction set in step with the owning field set just above, so
		// navigation from the model works in memory before any reload.
		junctionArrayModel.addToJunctions(this);
		setRow(row);
		setColumn(column);
		return this;
	}

	public void writeExternal(ObjectOutput o) throws IOException {
		// readExternal must read these three values in this exact order; the array model and
		// connectors are not written, so a read instance has neither.
		ExternalizeHelper.writeLong(o, id);
		ExternalizeHelper.writeInt(o, row);
		ExternalizeHelper.writeInt(o, column);
	}

	public void readExternal(ObjectInput o) throws IOException {
		id = ExternalizeHelper.readLong(o);
		row = ExternalizeHelper.readInt(o);
		column = ExternalizeHelper.readInt(o);
	}

	@Override
	public int hashCode() {
		// Same value for every Junction, so an instance put in a HashSet before its id is assigned
		// is still found afterwards, at the cost of all junctions sharing one bucket.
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
		Junction other = (Junction) obj;
		// A Junction without an id equals only itself, through the identity check above, so two
		// unsaved junctions are never equal.
		if (id == null) {
			return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return String.format("%s[id=%d] (%d, %d)", getClass().getSimpleName(), getId(), getRow(), getColumn());
	}

	public int compareTo(Object obj) {
		Junction other = (Junction)obj;
		// if same objects, return 0
		if (this == other) return 0;
		// Orders by id ascending; both ids must be non-null here.
		return getId().compareTo(other.getId());
	}
	
}
