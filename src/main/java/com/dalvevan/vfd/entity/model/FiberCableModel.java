/*
 * An abstract fiber cable model holding mode, classification and quality standard on top of the
 * inherited cable model. The named queries here select across the concrete subclasses, since a
 * JPQL query over an entity also returns its subtypes. Subclasses extend the fluent with copy and
 * the externalized stream by calling these versions first and then adding their own fields.
 */
package com.dalvevan.vfd.entity.model;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vfd.dto.model.DetachedFiberCableModel;
import com.dalvevan.api.vnd.DisplayProperty;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Cache(usage=CacheConcurrencyStrategy.READ_WRITE, region="dalvevanCache")
@BatchSize(size=25)
@NamedQueries({
	// findByName matches the pattern as given, while findByNameIgnoreCase lowers both sides, so a
	// pattern of fib% matches a name Fiber-12 only in the latter.
	@NamedQuery(name = "FiberCableModel.findByName", query = "SELECT c FROM FiberCableModel c WHERE c.name LIKE :name ORDER BY lower(c.name)"),
	@NamedQuery(name = "FiberCableModel.findByNameIgnoreCase", query = "SELECT c FROM FiberCableModel c WHERE lower(c.name) LIKE lower(:name) ORDER BY lower(c.name)"),
	@NamedQuery(name = "FiberCableModel.getAll", query = "SELECT m FROM FiberCableModel m")
})
public abstract class FiberCableModel extends CableModel implements DetachedFiberCableModel {

	private static final long serialVersionUID = 1L;

	@Column(name="mode_")
	private String mode;
	private String classification;
	private String qualityStandard;

	@DisplayProperty(category="Fiber Model", readonly=true)
	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	@Override
	@DisplayProperty(category="Fiber Model", readonly=true)
	public String getClassification() {
		return classification;
	}

	public void setClassification(String classification) {
		this.classification = classification;
	}

	@Override
	@DisplayProperty(category="Fiber Model", name="Quality Standard", readonly=true)
	public String getQualityStandard() {
		return qualityStandard;
	}

	public void setQualityStandard(String qualityStandard) {
		this.qualityStandard = qualityStandard;
	}

	// Copies classification and quality standard from the detached model but leaves mode
	// unchanged; mode is set only through setMode or the three-argument with.
	public FiberCableModel with(DetachedFiberCableModel model) {
		super.with(model);
		setClassification(model.getClassification());
		setQualityStandard(model.getQualityStandard());
		return this;
	}

	public FiberCableModel with(String mode, String classification, String qualityStandard) {
		setMode(mode);
		setClassification(classification);
		setQualityStandard(qualityStandard);
		return this;
	}

	// Field order is superclass fields, mode, classification, quality standard; readExternal must
	// read that exact sequence, and subclasses write their own fields after it.
	@Override
	public void writeExternal(ObjectOutput o) throws IOException {
		super.writeExternal(o);
		ExternalizeHelper.writeString(o, mode);
		ExternalizeHelper.writeString(o, classification);
		ExternalizeHelper.writeString(o, qualityStandard);
	}

	@Override
	public void readExternal(ObjectInput o) throws IOException {
		super.readExternal(o);
		mode = ExternalizeHelper.readString(o);
		classification = ExternalizeHelper.readString(o);
		qualityStandard = ExternalizeHelper.readString(o);
	}
}
