/*
 * Ties a document to the VfdItem it is attached to by adding one owner link to the single document
 * table mapping.
 */
package com.dalvevan.document.entity;

import com.dalvevan.api.vnd.Cascade;
import com.dalvevan.vfd.entity.facility.VfdItem;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

/**
 * A document attached to a VfdItem (VfdItem.documents).
 */
@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size = 25)
public class VfdItemDocument extends Document
{
	private static final long serialVersionUID = 1L;

	/**
	 * Optional, and loaded eagerly by its own select whenever the document loads. It adds nothing
	 * to the serialized form, so equality and externalizing stay as Document defines them.
	 */
	@Cascade
	@ManyToOne(optional = true, fetch = FetchType.EAGER)
	@Fetch(FetchMode.SELECT)
	private VfdItem vfdItem;

	public VfdItem getVfdItem()
	{
		return vfdItem;
	}

	public void setVfdItem(VfdItem vfdItem)
	{
		this.vfdItem = vfdItem;
	}
}
