/*
 * Join entity tying one network Node to one facility Device, exposed through Keyed with a fixed
 * key type and also implementing DetachedEntity, whose getId it provides. The with method checks
 * that both ends are present, then sets each reference and registers the tie in the Node's and the
 * Device's collections, so both directions agree in memory. Equality, hashing and the key all rest
 * on the generated id alone, so an unsaved tie has a null id in its key. Only the id is
 * externalized.
 */
package com.dalvevan.vnd.entity.network;

import com.dalvevan.api.dto.DetachedEntity;
import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vnd.Cascade;
import com.dalvevan.api.vnd.Key;
import com.dalvevan.api.vnd.Keyed;
import com.dalvevan.vfd.entity.equipment.Device;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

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
 * Ties a network Node to the facility Device that realises it.
 */
@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size = 25)
public class NodeDeviceTie implements Keyed, Externalizable, DetachedEntity
{
	private static final long serialVersionUID = 1L;

	/**
	 * Returned by getKeyType and used as the type part of each Key built here.
	 */
	public static final String KEY_TYPE = "NodeDeviceTie";

	@Id
	@GeneratedValue(generator = "HS_SequenceStyleGenerator")
	@GenericGenerator(name = "HS_SequenceStyleGenerator", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator")
	private Long id;

	/**
	 * Optional in the mapping even though with() requires both a node and a device.
	 */
	@Cascade
	@ManyToOne(optional = true)
	@Fetch(FetchMode.SELECT)
	private Node node;

	@Cascade
	@ManyToOne(optional = true)
	@Fetch(FetchMode.SELECT)
	private Device device;

	/**
	 * Overrides the DetachedEntity method as well as serving as the plain getter.
	 */
	@Override
	public Long getId()
	{
		return id;
	}

	public void setId(Long id)
	{
		this.id = id;
	}

	public Node getNode()
	{
		return node;
	}

	public void setNode(Node node)
	{
		this.node = node;
	}

	public Device getDevice()
	{
		return device;
	}

	public void setDevice(Device device)
	{
		this.device = device;
	}

	@Override
	public int hashCode()
	{
		int hash = 0;
		hash += (id != null ? id.hashCode() : 0);
		return hash;
	}

	@Override
	public boolean equals(Object object)
	{
		if (!(object instanceof NodeDeviceTie)) {
			return false;
		}
		NodeDeviceTie other = (NodeDeviceTie) object;
		// Compares ids only: 9 with 9 is true, null with null is true, 9 with null is false.
		if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
			return false;
		}
		return true;
	}

	@Override
	public String toString()
	{
		return "NodeDeviceTie[id=" + id + "]";
	}

	/**
	 * Both checks run before any change, so an IllegalArgumentException leaves the tie and its
	 * ends untouched; a second call does not unregister the tie from the earlier node or device.
	 */
	public NodeDeviceTie with(Node node, Device device)
	{
		if (node == null) {
			throw new IllegalArgumentException("NodeDeviceTie must specify the node.");
		}
		if (device == null) {
			throw new IllegalArgumentException("NodeDeviceTie must specify the device.");
		}
		setNode(node);
		// Adds the tie to the node's own collection so the node side matches without a reload.
		node.addToNodeDeviceTies(this);

		setDevice(device);
		device.addToNodeDeviceTies(this);

		// Returns this so construction and wiring fit in one expression.
		return this;
	}

	@Override
	public String getKeyType()
	{
		return KEY_TYPE;
	}

	@Override
	public Key getKey()
	{
		// The key pairs the constant type with the id, which is null until persistence.
		return new Key(getKeyType(), getId());
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException
	{
		// Node and device are not part of the externalized form.
		ExternalizeHelper.writeLong(out, id);
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException
	{
		id = ExternalizeHelper.readLong(in);
	}
}
