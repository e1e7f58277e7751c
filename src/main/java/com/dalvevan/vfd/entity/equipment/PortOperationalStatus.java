/*
 * Maps one per-port override row that records whether a given port of a given device is out of
 * service. The with method fills all three values in one call and returns this, so it can be
 * chained after the constructor. Equality and hashing follow the generated id after save and
 * object identity before. The class is only persisted and is not Externalizable.
 */
package com.dalvevan.vfd.entity.equipment;

import com.dalvevan.api.vnd.Cascade;
import com.dalvevan.vfd.entity.model.PortDescription;

import javax.persistence.Column;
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
 * An override of the operational status (in or out of service) of one port of
 * a device; without one, a port takes the status of its device.
 */
@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size = 25)
public class PortOperationalStatus {

	@Id
	@GeneratedValue(generator = "HS_SequenceStyleGenerator")
	@GenericGenerator(name = "HS_SequenceStyleGenerator", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator")
	private Long id;

	/**
	 * A primitive, so a new status starts in service (false). The column is marked nullable, but
	 * the field itself can never hold null.
	 */
	@Column(nullable = true)
	private boolean outOfService = false;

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

	public boolean isOutOfService() {
		return outOfService;
	}

	public void setOutOfService(boolean outOfService) {
		this.outOfService = outOfService;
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

	/**
	 * Overwrites all three fields through the setters and leaves the id unchanged. For example,
	 * new PortOperationalStatus().with(d, p, true) gives an out-of-service override for port p of
	 * device d.
	 */
	public PortOperationalStatus with(Device device, PortDescription portDescription, boolean isOutOfService) {
		this.setDevice(device);
		this.setPortDescription(portDescription);
		this.setOutOfService(isOutOfService);
		return this;
	}

	/** By id; an unsaved status (no id yet) is equal only to itself. */
	@Override
	public int hashCode() {
		// The identity hash is used before save and the id's hash after, so the hash changes once
		// the status is saved.
		return (id == null) ? System.identityHashCode(this) : id.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof PortOperationalStatus))
			return false;
		// A status with a null id is unequal to every other instance.
		return id != null && id.equals(((PortOperationalStatus) obj).getId());
	}

	@Override
	public String toString() {
		// Prints the device and port description through their own toString. Null links show as
		// null.
		return "PortOperationalStatus [id=" + id + ", outOfService="
				+ outOfService + ", device=" + device + ", portDescription=" + portDescription + "]";
	}
}
