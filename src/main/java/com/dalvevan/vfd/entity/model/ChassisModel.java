/*
 * A persistent chassis device model that adds an optional link to a stack model on top of the
 * inherited device model state. The fluent with methods set fields and return this, so calls can
 * be chained. The named queries look models up by name pattern or by stack model, and the
 * externalized form is exactly the superclass form.
 */
package com.dalvevan.vfd.entity.model;

import com.dalvevan.api.vfd.dto.model.DetachedChassisModel;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Cache(usage=CacheConcurrencyStrategy.READ_WRITE, region="dalvevanCache")
@BatchSize(size=25)
@NamedQueries({
	// The name parameter goes straight into LIKE, so the caller supplies any wildcards; ordering
	// by lower(name) sorts results without regard to case.
	@NamedQuery(name = "ChassisModel.findByName", query = "SELECT c FROM ChassisModel c WHERE c.name LIKE :name ORDER BY lower(c.name)"),
	@NamedQuery(name = "ChassisModel.findByNameIgnoreCase", query = "SELECT c FROM ChassisModel c WHERE lower(c.name) LIKE lower(:name) ORDER BY lower(c.name)"),
	@NamedQuery(name = "ChassisModel.findByStackModel", query = "SELECT c FROM ChassisModel c WHERE c.stackModel = :stackModel"),
	@NamedQuery(name = "ChassisModel.getAll", query = "SELECT m FROM ChassisModel m")
})
public class ChassisModel extends DeviceModel implements DetachedChassisModel {

	private static final long serialVersionUID = 1L;

	@ManyToOne(optional = true, fetch = FetchType.EAGER)
	private StackModel stackModel;

	public void setStackModel(StackModel stackModel) {
		this.stackModel = stackModel;
	}

	public StackModel getStackModel() {
		return stackModel;
	}

	// Copies only what DeviceModel.with takes from the detached model; the stack model is left
	// unchanged.
	public ChassisModel with(DetachedChassisModel detachedModel) {
		super.with(detachedModel);
		return this;
	}

	public ChassisModel with(String name, double width, double depth, double height) {
		setName(name);
		setWidth(width);
		setDepth(depth);
		setHeight(height);
		return this;
	}

	public ChassisModel with(String type) {
		setType(type);
		return this;
	}

	// Writes nothing beyond the superclass fields, so stackModel is not part of the stream and
	// must be set again after reading.
	@Override
	public void writeExternal(ObjectOutput o) throws IOException {
		super.writeExternal(o);
	}

	@Override
	public void readExternal(ObjectInput o) throws IOException {
		super.readExternal(o);
	}

	// Returns null when no stack model is set, rather than dereferencing a null link.
	public Long getStackModelId() {
		return stackModel == null ? null : stackModel.getId();
	}
}
