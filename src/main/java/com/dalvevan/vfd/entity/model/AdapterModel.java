/*
 * Persists an adapter model as a cached JPA entity that adds no fields of its own to
 * JunctionArrayModel, only name queries and fluent with methods. Each with method sets inherited
 * fields and returns this, so calls can be chained. Serialization delegates entirely to the
 * superclass, so the external form is exactly JunctionArrayModel's.
 */
package com.dalvevan.vfd.entity.model;

import com.dalvevan.api.vfd.dto.model.DetachedAdapterModel;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.persistence.Entity;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size = 25)
@NamedQueries({
		// findByName uses LIKE, so callers must supply any wildcards in the parameter; the
		// IgnoreCase variant lowers both sides before matching.
		@NamedQuery(name = "AdapterModel.findByName", query = "SELECT c FROM AdapterModel c WHERE c.name LIKE :name ORDER BY lower(c.name)"),
		@NamedQuery(name = "AdapterModel.findByNameIgnoreCase", query = "SELECT c FROM AdapterModel c WHERE lower(c.name) LIKE lower(:name) ORDER BY lower(c.name)"),
		@NamedQuery(name = "AdapterModel.getAll", query = "SELECT m FROM AdapterModel m") })
public class AdapterModel extends JunctionArrayModel implements
		DetachedAdapterModel {

	private static final long serialVersionUID = 1L;

	public AdapterModel() {
		super();
	}

	public AdapterModel with(DetachedAdapterModel model) {
		super.with(model);
		return this;
	}

	// Dimensions are taken in width, depth, height order, unlike AntennaModel's height-first
	// overload.
	public AdapterModel with(String name, double width, double depth,
			double height, int numRows, int numColumns) {

		this.setName(name);
		this.setWidth(width);
		this.setDepth(depth);
		this.setHeight(height);
		this.setNumRows(numRows);
		this.setNumColumns(numColumns);

		return this;
	}
	
	// Sets only the grid size, leaving the name and dimensions untouched.
	public AdapterModel with(int numRows, int numColumns) {
	
		this.setNumRows(numRows);
		this.setNumColumns(numColumns);

		return this;
	}
	
	// Externalizable

	@Override
	public void writeExternal(ObjectOutput o) throws IOException {
		super.writeExternal(o);
	}

	@Override
	public void readExternal(ObjectInput o) throws IOException {
		super.readExternal(o);
	}

}// class end
