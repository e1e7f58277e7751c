/*
 * Abstract persistent device-model entity holding physical dimensions, heat load, power
 * consumption, a comma-separated subtype string, and the slot and port descriptions that refer to
 * it. Values arrive either from a detached copy through with(), which fills the scalar fields
 * after the superclass copies its own, or from a stream through readExternal(), which must read
 * fields in exactly the order writeExternal() writes them. Entities and both collections share the
 * READ_WRITE second-level cache region and load in batches of 25.
 */
package com.dalvevan.vfd.entity.model;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vfd.dto.model.CommonModelProperties;
import com.dalvevan.api.vfd.dto.model.DetachedDeviceModel;
import com.dalvevan.api.vnd.DisplayProperty;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Cache(usage=CacheConcurrencyStrategy.READ_WRITE, region="dalvevanCache")
@BatchSize(size=25)
@NamedQueries({
	// The :name parameter is matched with LIKE, so callers supply any % or _ wildcards; this query
	// compares the stored name as is, while the IgnoreCase variant lowers both sides, and both
	// sort by lowercased name.
	@NamedQuery(name = "DeviceModel.findByName", query = "SELECT c FROM DeviceModel c WHERE c.name LIKE :name ORDER BY lower(c.name)"),
	@NamedQuery(name = "DeviceModel.findByNameIgnoreCase", query = "SELECT c FROM DeviceModel c WHERE lower(c.name) LIKE lower(:name) ORDER BY lower(c.name)"),
    @NamedQuery(name="DeviceModel.getAll", query="SELECT m FROM DeviceModel m")
})
public abstract class DeviceModel extends VfdModel implements DetachedDeviceModel, CommonModelProperties {

	private static final long serialVersionUID = 1L;

	private double height;

	private double width;

	@Column(name = "depth_")
	private double depth;

	private double heatLoad;

	private double powerConsumption;

	private String type;

	// Inverse side of the association: mappedBy makes SlotDescription's deviceModel field the
	// owner, so addToSlots or removeFromSlots alone does not change the stored link; the set is
	// also left out of with() and the externalized form.
	@OneToMany(mappedBy = "deviceModel")
    @Cache(usage=CacheConcurrencyStrategy.READ_WRITE, region="dalvevanCache")
	@BatchSize(size=25)
	private Set<SlotDescription> slots = new HashSet<SlotDescription>();

	// Same inverse mapping as slots, owned by PortDescription's deviceModel field, and likewise
	// not copied or externalized.
	@OneToMany(mappedBy = "deviceModel")
    @Cache(usage=CacheConcurrencyStrategy.READ_WRITE, region="dalvevanCache")
	@BatchSize(size=25)
	private Set<PortDescription> ports = new HashSet<PortDescription>();

	@Override
	@DisplayProperty(category = "Device Model", customValidator = "shortDistanceValidator", readonly=true)
	public double getHeight() {
		return height;
	}

	public void setHeight(double height) {
		this.height = height;
	}

	@Override
	@DisplayProperty(category = "Device Model", customValidator = "shortDistanceValidator", readonly=true)
	public double getWidth() {
		return width;
	}

	public void setWidth(double width) {
		this.width = width;
	}

	@Override
	@DisplayProperty(category = "Device Model", customValidator = "shortDistanceValidator", readonly=true)
	public double getDepth() {
		return depth;
	}

	public void setDepth(double depth) {
		this.depth = depth;
	}

	/**
	 * Get heat load
	 * 
	 * @return heat load in Btu/hr
	 */
	@Override
	@DisplayProperty(category = "Device Model", name = "Heat Load", type = "btuph", readonly=true)
	public double getHeatLoad() {
		return heatLoad;
	}

	public void setHeatLoad(double heatLoad) {
		this.heatLoad = heatLoad;
	}

	/**
	 * Get power consumption
	 */
	@Override
	@DisplayProperty(category = "Device Model", name = "Power Consumption", type = "watt", readonly=true)
	public double getPowerConsumption() {
		return powerConsumption;
	}

	public void setPowerConsumption(double powerConsumption) {
		this.powerConsumption = powerConsumption;
	}

	@Override
	@DisplayProperty(label = "Subtype", category = "Device Model", readonly=true)
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	// Splits on the exact two-character separator comma-space, so "A, B" gives [A, B] while "A,B"
	// stays one name; a null type gives an empty array rather than null.
	public String[] getTypeNames() {
		return type == null ? new String[0] : type.split(", ");
	}

	/**
	 * Iterates through the list of type names, returns true if name matches
	 * 
	 * @param name
	 *            type name being examined
	 * @return true if model has type
	 */
	public boolean hasTypeName(String name) {
		for (String s : getTypeNames()) {
			// Comparison is exact and case-sensitive; a null name never matches because
			// equals(null) is false.
			if (s.equals(name))
				return true;
		}
		return false;
	}

	public void addToSlots(SlotDescription slot) {
		this.slots.add(slot);
	}

	public void removeFromSlots(SlotDescription slot) {
		this.slots.remove(slot);
	}

	public Set<SlotDescription> getSlots() {
		return slots;
	}

	public void setSlots(Set<SlotDescription> slots) {
		this.slots = slots;
	}

	public void addToPorts(PortDescription port) {
		this.ports.add(port);
	}

	public void removeFromPorts(PortDescription port) {
		this.ports.remove(port);
	}

	public Set<PortDescription> getPorts() {
		return ports;
	}

	public void setPorts(Set<PortDescription> ports) {
		this.ports = ports;
	}

	// Counts go through the getters, so they reflect whatever set setSlots or setPorts last
	// installed.
	public int getSlotCount() {
		return getSlots().size();
	}

	public int getPortCount() {
		return getPorts().size();
	}

	// Copies only scalar properties, so slots and ports keep their current contents; returns this
	// so callers can chain the call.
	public DeviceModel with(DetachedDeviceModel detachedModel) {
		super.with(detachedModel);
		setWidth(detachedModel.getWidth());
		setDepth(detachedModel.getDepth());
		setHeight(detachedModel.getHeight());
		setType(detachedModel.getType());
		setHeatLoad(detachedModel.getHeatLoad());
		setPowerConsumption(detachedModel.getPowerConsumption());
		return this;
	}

	// Writes superclass fields first, then width, depth, height, heat load, power and type;
	// readExternal depends on this exact sequence, so a new field must go at the same point in
	// both methods.
	@Override
	public void writeExternal(ObjectOutput o) throws IOException {
		super.writeExternal(o);
		ExternalizeHelper.writeDouble(o, width);
		ExternalizeHelper.writeDouble(o, depth);
		ExternalizeHelper.writeDouble(o, height);
		ExternalizeHelper.writeDouble(o, heatLoad);
		ExternalizeHelper.writeDouble(o, powerConsumption);
		ExternalizeHelper.writeString(o, type);
	}

	@Override
	public void readExternal(ObjectInput o) throws IOException {
		super.readExternal(o);
		width = ExternalizeHelper.readDouble(o);
		depth = ExternalizeHelper.readDouble(o);
		height = ExternalizeHelper.readDouble(o);
		heatLoad = ExternalizeHelper.readDouble(o);
		powerConsumption = ExternalizeHelper.readDouble(o);
		type = ExternalizeHelper.readString(o);
	}
}
