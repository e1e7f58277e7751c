/*
 * Persisted subclass of SharedObjectReference that adds an optional link to a Device, cached in
 * the same region and batch-fetched in groups of 25.
 */
package com.dalvevan.vnd.shared;

import com.dalvevan.api.vnd.Cascade;
import com.dalvevan.vfd.entity.equipment.Device;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

/**
 * A shared object's reference to a port of a Device (Device.sharedObjectPortReferences).
 */
@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size = 25)
public class SharedObjectPortReference extends SharedObjectReference
{
	private static final long serialVersionUID = 1L;

	/**
	 * Loaded eagerly but through a separate select; the link may be empty.
	 */
	@Cascade
	@ManyToOne(optional = true, fetch = FetchType.EAGER)
	@Fetch(FetchMode.SELECT)
	private Device device;

	public Device getDevice()
	{
		return device;
	}

	public void setDevice(Device device)
	{
		this.device = device;
	}
}
