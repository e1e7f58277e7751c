/*
 * Persists a cable model's physical measurements and subtype on top of the shared VfdModel fields,
 * and holds the inverse side of its links to cable connectors. Association rows are added and
 * removed through the set helpers, such as from CableConnectorAsg.with, and getConnectors walks
 * them to reach the connectors. Two with overloads fill fields either from a detached copy or from
 * raw values. Externalization appends the measurements after the superclass state.
 */
package com.dalvevan.vfd.entity.model;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vfd.dto.model.CommonModelProperties;
import com.dalvevan.api.vfd.dto.model.DetachedCableModel;
import com.dalvevan.api.vnd.DisplayProperty;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size = 25)
@NamedQueries({
	// Case-sensitive match, and the caller supplies any % wildcards in name. Both name queries
	// sort by the lowercased name.
	@NamedQuery(name = "CableModel.findByName", query = "SELECT c FROM CableModel c WHERE c.name LIKE :name ORDER BY lower(c.name)"),
	@NamedQuery(name = "CableModel.findByNameIgnoreCase", query = "SELECT c FROM CableModel c WHERE lower(c.name) LIKE lower(:name) ORDER BY lower(c.name)"),
	@NamedQuery(name = "CableModel.getAll", query = "SELECT m FROM CableModel m") })
public class CableModel extends VfdModel implements DetachedCableModel, CommonModelProperties {

	private static final long serialVersionUID = 1L;

	// Inverse side: the row's cableModel field decides what is persisted, so editing this set
	// alone does not change the stored links.
	@OneToMany(mappedBy = "cableModel")
	@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
	@BatchSize(size = 25)
	private Set<CableConnectorAsg> cableConnectorAsgs = new HashSet<CableConnectorAsg>();

	private double diameter;
	private double length;
	private double density;
	private String type;
	
	@Override
	@DisplayProperty(category = "Cable Model", customValidator ="shortDistanceValidator", readonly = true) 
	public double getDiameter() {
		return diameter;
	}

	public void setDiameter(double diameter){
		this.diameter = diameter;
	}

	@Override
	public double getDensity(){
		return density;
	}

	@Override
	@DisplayProperty(category = "Cable Model", customValidator ="mediumDistanceValidator", readonly = true)
	public double getLength() {
		return length;
	}

	public void setLength(double length) {
		this.length = length;
	}
	
	public void setDensity(double density){
		this.density = density;
	}
	
	@Override
	@DisplayProperty(label="Subtype", category = "Cable Model", readonly = true)
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	// Superclass fields are copied first, then all four local values including type. The
	// association set is left as it is.
	public CableModel with(DetachedCableModel model) {
		super.with(model);
		setDiameter(model.getDiameter());
		setDensity(model.getDensity());
		setLength(model.getLength());
		setType(model.getType());
		return this;
	}
	
	// Unlike the detached overload, this one leaves type untouched, so type keeps its prior value,
	// which is null on a new instance.
	public CableModel with(String name, double diameter, double length, double density) {

		this.setName(name);
		this.setDiameter(diameter);
		this.setDensity(density);
		this.setLength(length);

		return this;
	}

	// Builds a fresh set on each call, so changes to the result do not reach the associations.
	// Order is unspecified and index is ignored. Connectors that are equal by CableConnector's
	// equals and hashCode appear once.
	public Set<CableConnector> getConnectors() {
		Set<CableConnector> connectors = new HashSet<CableConnector>();
		for (CableConnectorAsg a: cableConnectorAsgs) {
			connectors.add(a.getCableConnector());
		}
		return connectors;
	}

	public void addToCableConnectorAsgs(CableConnectorAsg cableConnectorAsg) {
		this.cableConnectorAsgs.add(cableConnectorAsg);
	}

	// Only drops the row from this set, and the row's own cableModel stays set. Removal finds the
	// row through CableConnectorAsg's id-based equals.
	public void removeFromCableConnectorAsgs(CableConnectorAsg cableConnectorAsg) {
		this.cableConnectorAsgs.remove(cableConnectorAsg);
	}

	public Set<CableConnectorAsg> getCableConnectorAsgs() {
		return cableConnectorAsgs;
	}

	public void setCableConnectorAsgs(Set<CableConnectorAsg> cableConnectorAsgs) {
		this.cableConnectorAsgs = cableConnectorAsgs;
	}

	// Externalizable

	@Override
	public void writeExternal(ObjectOutput o) throws IOException {
		// Superclass state goes first, and readExternal reads it first. The local order of
		// diameter, density, type, then length must match on both sides. The association set is
		// not serialized.
		super.writeExternal(o);
		ExternalizeHelper.writeDouble(o, diameter);
		ExternalizeHelper.writeDouble(o, density);
		ExternalizeHelper.writeString(o, type);
		ExternalizeHelper.writeDouble(o, length);
	}

	@Override
	public void readExternal(ObjectInput o) throws IOException {
		super.readExternal(o);
		diameter = ExternalizeHelper.readDouble(o);
		density = ExternalizeHelper.readDouble(o);
		type = ExternalizeHelper.readString(o);
		length = ExternalizeHelper.readDouble(o);
	}
	
}
