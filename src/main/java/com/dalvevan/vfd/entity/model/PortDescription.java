/*
 * Defines the persisted, cacheable description of one numbered port on a device model, holding its
 * sorted port types, its connector assignments and a link to the owning model. The fluent with
 * methods fill the fields in place and return the same instance, so calls can be chained. The
 * with(DeviceModel) overload links both sides of the model relationship. Identity comes from the
 * id alone: equals, hashCode and getKey use it, and compareTo falls back to it last.
 * Externalization writes only id, number and label, so the types, connector assignments and device
 * model are not carried in that form.
 */
package com.dalvevan.vfd.entity.model;

import com.dalvevan.api.util.AlphaNumericComparator;
import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vfd.dto.model.DetachedPortDescription;
import com.dalvevan.api.vnd.Cascade;
import com.dalvevan.api.vnd.Key;
import com.dalvevan.api.vnd.Keyed;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import org.apache.log4j.Logger;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.GenericGenerator;

@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@org.hibernate.annotations.BatchSize(size = 25)
@NamedQueries({@NamedQuery(name = "PortDescription.getAll", query = "SELECT m FROM PortDescription m"),
        @NamedQuery(name = "PortDescription.findByDeviceAndSearchString", query = "SELECT m FROM PortDescription m where deviceModel = :deviceModel AND lower(m.label) like :searchString"),
        @NamedQuery(name = "PortDescription.findByDevice", query = "SELECT m FROM PortDescription m where deviceModel = :deviceModel")})
public class PortDescription implements Externalizable, Keyed, DetachedPortDescription, Comparable {
	public static final String KEY_TYPE = "vfd_portDescription";

	private static final Logger log = Logger
			.getLogger(PortDescription.class);
	
    private static final long serialVersionUID = 1L;
    

    
    public String getKeyType() {
        return KEY_TYPE;
    }
    
	// The key is built from the current id, so it holds a null id until the entity has been saved
	// and given one.
	public Key getKey() {
		return new Key(getKeyType(), getId());
	}
	
    @Id @GeneratedValue(generator="HS_SequenceStyleGenerator")
	@GenericGenerator(name = "HS_SequenceStyleGenerator", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator")
    private Long id;
    
    @ManyToMany(fetch=FetchType.EAGER)
    @Fetch(FetchMode.SELECT)
    @Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
    @org.hibernate.annotations.BatchSize(size = 25)
    private Set<PortType> portTypes = new TreeSet<PortType>();

    @OneToMany(mappedBy = "portDescription")
    @Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
    @org.hibernate.annotations.BatchSize(size = 25)
    private Set<PortConnectorAsg> portConnectorAsgs = new TreeSet<>();

    @Column(name="number_")
    private int number;
    
    @Cascade
    @ManyToOne(optional=true, fetch=FetchType.EAGER)
    @Fetch(FetchMode.SELECT)
    private DeviceModel deviceModel;
    
    private String label;
    
    public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Set<PortType> getPortTypes() {
		return portTypes;
	}
	
	// Copies the argument into a new TreeSet, so later changes to the caller's set do not reach
	// this entity.
	public void setPortTypes(Set<PortType> types) {
		this.portTypes = new TreeSet<PortType>(types);
	}
	
	public void addToPortTypes(PortType type) {
		this.portTypes.add(type);
	}

	public void removeFromPortTypes(PortType type) {
		this.portTypes.remove(type);
	}
	
	@Override
	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
	

	@Override
	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}
	
	public DeviceModel getDeviceModel() {
		return deviceModel;
	}

	public void setDeviceModel(DeviceModel deviceModel) {
		this.deviceModel = deviceModel;
	}
    
	public void addToPortConnectorAsgs(PortConnectorAsg portConnectorAsg) {
		this.portConnectorAsgs.add(portConnectorAsg);
	}

	public void removeFromPortConnectorAsgs(PortConnectorAsg portConnectorAsg) {
		this.portConnectorAsgs.remove(portConnectorAsg);
	}

	public Set<PortConnectorAsg> getPortConnectorAsgs() {
		return portConnectorAsgs;
	}

	// Unlike setPortTypes, this stores the given set itself rather than a copy.
	public void setPortConnectorAsgs(Set<PortConnectorAsg> portConnectorAsgs) {
		this.portConnectorAsgs = portConnectorAsgs;
	}
	
	// Joins the type names with commas in the set's order and drops the final comma. For example,
	// types named A and B give "A,B", and no types give "".
	public String getTypesAsString() {
		if (portTypes.isEmpty()) {
			return "";
		}
		StringBuffer buf = new StringBuffer();
		for (PortType p : portTypes) {
			buf.append(p.getName() + ",");
		}
		if (!portTypes.isEmpty()) {
			buf.setLength(buf.length()-1);
		}
		return buf.toString();
	}

	
	// Rejects a null model, sets this side of the link and then calls addToPorts so the model also
	// lists this port.
	public PortDescription with(DeviceModel deviceModel) {
		if (deviceModel == null) {
			throw new IllegalArgumentException("Ports must have a model.");
		}
		setDeviceModel(deviceModel);
		deviceModel.addToPorts(this);
		return this;
	}

	// A null or empty label is stored as "N/A".
	public PortDescription with(int number,
			String label) {
		this.number = number;
		this.label = notSet(label, "N/A");
		return this;
	}
	
	// Adds the type to the existing set instead of replacing it, so repeated calls build up
	// several types.
	public PortDescription with(PortType type,
			int number,
			String label) {
		if (type == null) {
			throw new IllegalArgumentException("Ports must have a type.");
		}
		portTypes.add(type);
		this.number = number;
		this.label = notSet(label, "N/A");
		return this;
	}
	
	private String notSet(String s, String dflt) {
		return (s == null || s.isEmpty()) ? dflt : s; 
	}

	// Copies only the number and label from the detached form. The types, connectors and model are
	// left as they were.
	public PortDescription with(DetachedPortDescription dp) {
		setNumber(dp.getNumber());
		setLabel(notSet(dp.getLabel(), "N/A"));
		return this;
	}
	
    // Fields are written as id, number, label, and readExternal must read them back in exactly
    // that order.
    @Override
	public void writeExternal(ObjectOutput o) throws IOException {
    	ExternalizeHelper.writeLong(o, id);
        ExternalizeHelper.writeInt(o, number);
        ExternalizeHelper.writeString(o, label);
    }

    @Override
	public void readExternal(ObjectInput o) throws IOException {
        id = ExternalizeHelper.readLong(o);
        number = ExternalizeHelper.readInt(o);
        label = ExternalizeHelper.readString(o);
    }
    
    // Uses only the id, matching equals. An instance with a null id hashes to 31, and one with id
    // 7 hashes to 31 + 7.hashCode().
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    public boolean isOptical() {
        return false;
    }

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		PortDescription other = (PortDescription) obj;
		// Two instances that both have a null id count as equal here.
		if (id == null) {
			if (other.id != null) {
				return false;
			}
		} else if (!id.equals(other.id)) {
			return false;
		}
		return true;
	}

	@Override
	public int compareTo(Object obj) {
		PortDescription other = (PortDescription) obj;
		if (this == other) {
			return 0;
		}
    	// First compare by their port numbers
		int c = (getNumber() > other.getNumber() ? 1 
				: (getNumber() < other.getNumber() ? -1 : 0));
		if (c != 0) {
    		return c; 
    	}
    	// Next compare by the types
		c = alphaNumericComparator.compare(getTypesAsString(), other.getTypesAsString());
    	if (c != 0) {
    		return c; 
    	}

		// Just in case the first 2 things are equal, break the tie using ids
		return getId().compareTo(other.getId());
	}

	// Marked @Transient so it is not persisted, and a new instance is made for each entity.
	@Transient
	private final AlphaNumericComparator alphaNumericComparator = new AlphaNumericComparator(false);
	
	// Builds a new HashSet from the assignments on each call, so a connector reached through
	// several assignments appears once. Changes to the result do not write back.
	public Set<PortConnector> getPortConnectors() {
		Set<PortConnector> connectors = new HashSet<PortConnector>();
		for (PortConnectorAsg asg : getPortConnectorAsgs()) {
			connectors.add(asg.getPortConnector());
		}
		return connectors;
	}
	
	@Override
	public String toString() {
		return "PortDescription [id=" + id + ", portTypes=" + portTypes
				+ ", number=" + number + ", label=" + label + "]";
	}

}
