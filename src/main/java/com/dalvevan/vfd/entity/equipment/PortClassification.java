/*
 * Maps one override row that links a device, a port description and a classification, each through
 * an optional many-to-one fetched by its own select. The class is not Externalizable, so instances
 * are only persisted and are not streamed. Equality and hashing follow the generated id once saved
 * and object identity before that.
 */
package com.dalvevan.vfd.entity.equipment;

import com.dalvevan.api.vnd.Cascade;
import com.dalvevan.security.entity.Classification;
import com.dalvevan.vfd.entity.model.PortDescription;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.GenericGenerator;

/**
 * A security classification given to one port of a device, overriding the
 * classifications of the device for that port.
 */
@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size = 25)
public class PortClassification {

	@Id
	@GeneratedValue(generator = "HS_SequenceStyleGenerator")
	@GenericGenerator(name = "HS_SequenceStyleGenerator", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator")
	private Long id;

	/**
	 * All three links are optional, so a row may lack its classification, its device or its port.
	 * Nothing here requires them to be set together.
	 */
	@Cascade
	@ManyToOne(optional = true)
	@Fetch(FetchMode.SELECT)
	private Classification classification;

	@Cascade
	@ManyToOne(optional = true)
	@Fetch(FetchMode.SELECT)
	private Device device;

	@Cascade
	@ManyToOne(optional = true)
	@Fetch(FetchMode.SELECT)
	private PortDescription portDescription;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Classification getClassification() {
		return classification;
	}

	public void setClassification(Classification classification) {
		this.classification = classification;
	}

	public Device getDevice() {
		return device;
	}

	public void setDevice(Device device) {
		this.device = device;
	}

	public PortDescription getPortDescription() {
		return portDescription;
	}

	public void setPortDescription(PortDescription portDescription) {
		this.portDescription = portDescription;
	}

	/** By id; an unsaved classification override (no id yet) is equal only to itself. */
	@Override
	public int hashCode() {
		// The hash moves from the identity hash to the id's hash on save, so do not keep unsaved
		// instances in hash sets across a save.
		return (id == null) ? System.identityHashCode(this) : id.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof PortClassification))
			return false;
		// An unsaved instance equals only itself, even against another unsaved instance of this
		// class.
		return id != null && id.equals(((PortClassification) obj).getId());
	}

	@Override
	public String toString() {
		// Builds the text from each linked entity's own toString, so its length and content depend
		// on those. A null link prints as null.
		return "PortClassification [id=" + id + ", classification="
				+ classification + ", device=" + device + ", portDescription=" + portDescription + "]";
	}
}
