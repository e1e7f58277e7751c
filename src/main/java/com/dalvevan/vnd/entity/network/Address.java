/*
 * Abstract base entity for IP addresses, with every subclass stored in one shared table;
 * subclasses supply the display string. It holds the inverse sides of two associations: the nodes
 * that use it as their primary address and the network interfaces that hold it. Both sets are
 * mapped by the other side, so changing them here alone does not change what is stored; the owning
 * Node or NetworkInterface must change too. The add and remove helpers only alter the in-memory
 * sets. Externalization carries only the id.
 */
package com.dalvevan.vnd.entity.network;

import com.dalvevan.api.util.ExternalizeHelper;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.ManyToMany;
import javax.persistence.OneToMany;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.GenericGenerator;

/**
 * An IP address (Ipv4Address, Ipv6Address): the primary address of nodes and one of the
 * addresses of network interfaces.
 */
@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size = 25)
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
public abstract class Address implements Externalizable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Protected so that subclasses can read the id directly.
	 */
	@Id
	@GeneratedValue(generator = "HS_SequenceStyleGenerator")
	@GenericGenerator(name = "HS_SequenceStyleGenerator", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator")
	protected Long id;

	/** Nodes whose primary address this is (inverse of Node.address). */
	@OneToMany(mappedBy = "address")
	@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
	@BatchSize(size = 25)
	private Set<Node> nodes = new HashSet<Node>();

	/** Interfaces that hold this address (inverse of NetworkInterface.addresses). */
	@ManyToMany(mappedBy = "addresses")
	@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
	@BatchSize(size = 25)
	private Set<NetworkInterface> networkInterfaces = new HashSet<NetworkInterface>();

	/**
	 * JPA needs a no-argument constructor on the concrete subclasses, and they reach it through
	 * this one.
	 */
	public Address()
	{
	}

	public Long getId()
	{
		return id;
	}

	public void setId(Long id)
	{
		this.id = id;
	}

	/**
	 * Subclasses define how the address is shown as text.
	 */
	public abstract String getDisplayString();

	public abstract void setDisplayString(String displayString);

	public Set<Node> getNodes()
	{
		return nodes;
	}

	public void setNodes(Set<Node> nodes)
	{
		// Replaces the set itself, so later add and remove calls act on the set passed in; passing
		// null makes them throw NullPointerException.
		this.nodes = nodes;
	}

	public void addToNodes(Node node)
	{
		// Adds to the inverse side only; the HashSet skips a node that is already present by
		// Node.equals.
		nodes.add(node);
	}

	public void removeFromNodes(Node node)
	{
		nodes.remove(node);
	}

	public Set<NetworkInterface> getNetworkInterfaces()
	{
		return networkInterfaces;
	}

	public void setNetworkInterfaces(Set<NetworkInterface> networkInterfaces)
	{
		this.networkInterfaces = networkInterfaces;
	}

	public void addToNetworkInterfaces(NetworkInterface networkInterface)
	{
		// As with nodes, this changes only the inverse side; the owning NetworkInterface.addresses
		// decides what is persisted.
		networkInterfaces.add(networkInterface);
	}

	public void removeFromNetworkInterfaces(NetworkInterface networkInterface)
	{
		networkInterfaces.remove(networkInterface);
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException
	{
		// The id is the only value written here; the sets and the display string are not included.
		ExternalizeHelper.writeLong(out, id);
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException
	{
		id = ExternalizeHelper.readLong(in);
	}
}
