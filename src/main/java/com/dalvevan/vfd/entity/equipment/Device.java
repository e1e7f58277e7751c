/*
 * Models an abstract persisted device whose size comes from its DeviceModel and whose four side
 * clearances are stored on the device itself. It keeps inverse one-to-many sets of node ties,
 * interface ties, per-port overrides, shared references, connection points and slots. The per-port
 * and per-slot lookups scan those sets, comparing each entry's PortDescription or SlotDescription.
 * The two with methods fill state in a fluent style, and the externalizable methods append the
 * clearances after the superclass state. The lifecycle dependency methods extend the superclass
 * results with tied nodes and with ports built from the model.
 */
package com.dalvevan.vfd.entity.equipment;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vfd.dto.equipment.DetachedDevice;
import com.dalvevan.api.vnd.DisplayProperty;
import com.dalvevan.api.vnd.DisplayRelation;
import com.dalvevan.vfd.entity.facility.IClearance;
import com.dalvevan.vfd.entity.facility.IVolumetric;
import com.dalvevan.vfd.entity.model.DeviceModel;
import com.dalvevan.vfd.entity.model.PortDescription;
import com.dalvevan.vfd.entity.model.SlotDescription;
import com.dalvevan.vnd.entity.lifecycle.LifeCycleObject;
import com.dalvevan.vnd.entity.network.DevicePortConnectionPoint;
import com.dalvevan.vnd.entity.network.IfDeviceTie;
import com.dalvevan.vnd.entity.network.Node;
import com.dalvevan.vnd.entity.network.NodeDeviceTie;
import com.dalvevan.vnd.shared.SharedObjectPortReference;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.vecmath.Vector3d;

import org.apache.log4j.Logger;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * Instances and every collection below share the READ_WRITE second-level cache region, and the
 * collections load in batches of 25 owners.
 */
@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size=25)
@NamedQueries({ 
	// LIKE adds no wildcards itself, so the caller puts any % in :name; a row matches when either
	// the automatic or the user display name fits.
	@NamedQuery(name = "Device.findByName", query = "SELECT c FROM Device c WHERE (c.autoDisplayName LIKE :name OR c.userDisplayName LIKE :name)"),
	@NamedQuery(name = "Device.findByNameIgnoreCase", query = "SELECT c FROM Device c WHERE (lower(c.autoDisplayName) LIKE lower(:name) OR lower(c.userDisplayName) LIKE lower(:name))"),
	@NamedQuery(name = "Device.getAll", query = "SELECT e FROM Device e")
	})

public abstract class Device extends Equipment implements IVolumetric, IClearance, DetachedDevice {

	// Used only when gathering port classifications fails.
	private static final Logger log = Logger.getLogger(Device.class);
	
	private static final long serialVersionUID = 1L;
	// The clearances are plain per-device values, unlike width, height and depth, which are read
	// from the model on every call.
	private double leftClearance;
    private double rightClearance;
    private double topClearance;
    private double bottomClearance;
    
	// node attachment
	@OneToMany(mappedBy="device")
    @Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
    @BatchSize(size=25)
	private Set<NodeDeviceTie> nodeDeviceTies = new HashSet<NodeDeviceTie>();

	// interface attachments
	@OneToMany(mappedBy="device")
    @Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
    @BatchSize(size=25)
	private Set<IfDeviceTie> ifDeviceTies = new HashSet<IfDeviceTie>();
	
	// port state
	@OneToMany(mappedBy="device")
    @Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
    @BatchSize(size=25)
	private Set<PortLifeCycleState> portLifeCycleStates = new HashSet<PortLifeCycleState>();
	
	// port op status
	@OneToMany(mappedBy="device")
    @Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
    @BatchSize(size=25)
	private Set<PortOperationalStatus> portOperationalStatuses = new HashSet<PortOperationalStatus>();
	
	// port classification
	@OneToMany(mappedBy="device")
    @Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
    @BatchSize(size=25)
	private Set<PortClassification> portClassifications = new HashSet<PortClassification>();
	
	// shared line references
	@OneToMany(mappedBy="device")
    @Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
    @BatchSize(size=25)
	private Set<SharedObjectPortReference> sharedObjectPortReferences = new HashSet<SharedObjectPortReference>();

	// connection point references
	@OneToMany(mappedBy="device")
    @Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
    @BatchSize(size=25)
	private Set<DevicePortConnectionPoint> devicePortConnectionPoints = new HashSet<DevicePortConnectionPoint>();

	// slots
	@OneToMany(mappedBy="device")
    @Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
    @BatchSize(size=25)
	private Set<DeviceSlot> deviceSlots = new HashSet<DeviceSlot>();

    
	
	@DisplayProperty(name ="SlotUtilizationSummary", type="SlotUtilizationSummary", readonly=true, advanced = true)	
	public String getSlotUtilizationSummary() {
		// Always empty here; the value sits behind a read-only advanced display property.
		return "";
	}

	@DisplayProperty(name ="PortUtilizationSummary", type="PortUtilizationSummary", readonly=true, advanced = true)	
	public String getPortUtilizationSummary() {
		return "";
	}
	
	@Override
	public double getHeight() {
		// The cast needs the model to be a DeviceModel, or a ClassCastException is thrown; a null
		// model gives a NullPointerException.
		return ((DeviceModel)this.getModel()).getHeight();
	}

	@Override
	public double getWidth() {
		return ((DeviceModel)this.getModel()).getWidth();
	}

	@Override
	public double getDepth() {
		return ((DeviceModel)this.getModel()).getDepth();
	}

	@Override
	public Vector3d getParametricAnchorPoint(double u, double v, double w) {
		// x is centred on the width while y and z start at zero; for example width 10, depth 4,
		// height 2 with u=0.5, v=1, w=0.5 gives (0, 4, 1), and u from 0 to 1 spans x from -5 to 5.
		return new Vector3d(getWidth()*(u - 0.5), getDepth()*v,getHeight()*w);
	}

	@Override
	public double getLeftClearance() {
		return this.leftClearance;
	}

	@Override
	public double getRightClearance() {
		return this.rightClearance;
	}

	@Override
	public double getTopClearance() {
		return this.topClearance;
	}

	@Override
	public double getBottomClearance() {
		return this.bottomClearance;
	}
	
	@Override
	public void setLeftClearance(double clearance) {
		this.leftClearance=clearance;
	}

	@Override
	public void setRightClearance(double clearance) {
		this.rightClearance=clearance;
	}

	@Override
	public void setTopClearance(double clearance) {
		this.topClearance=clearance;
	}

	@Override
	public void setBottomClearance(double clearance) {
		this.bottomClearance=clearance;
	}

	// =================
	//   NODEDEVICETIES
	// =================

	// add and remove
	public void addToNodeDeviceTies(NodeDeviceTie nodeDeviceTie) {
		// The set is the mappedBy side, so JPA stores the link from the tie's own device field;
		// adding here only keeps the in-memory view in step.
		nodeDeviceTies.add(nodeDeviceTie);
	}
	public void removeFromNodeDeviceTies(NodeDeviceTie nodeDeviceTie) {
		nodeDeviceTies.remove(nodeDeviceTie);
	}
	// get and set
	public Set<NodeDeviceTie> getNodeDeviceTies() {
		return nodeDeviceTies;
	}
	public void setNodeDeviceTies(Set<NodeDeviceTie> nodeDeviceTies) {
		// Replaces the set reference itself, so later add and remove calls act on the passed set.
		this.nodeDeviceTies = nodeDeviceTies;
	}
	@DisplayProperty(type="NodeList", readonly=true, advanced = true)
	public String getNodeList() {
		return "";
	}
	@DisplayRelation(value="Nodes", order=2)	
	public List<Node> getTiedNodes() {
		// Sized to the tie count and holding one entry per tie, so a node tied twice appears
		// twice, and a tie without a node adds null. The order follows HashSet iteration.
		List<Node> nodes = new ArrayList<Node>(nodeDeviceTies.size());
		for (NodeDeviceTie tie : nodeDeviceTies) {
			nodes.add(tie.getNode());
		}
		return nodes;
	}

	// =================
	//   INTERFACE TIES
	// =================

	// add and remove
	public void addToIfDeviceTies(IfDeviceTie ifDeviceTie) {
		ifDeviceTies.add(ifDeviceTie);
	}
	public void removeFromIfDeviceTies(IfDeviceTie ifDeviceTie) {
		ifDeviceTies.remove(ifDeviceTie);
	}
	// get and set
	public Set<IfDeviceTie> getIfDeviceTies() {
		return this.ifDeviceTies;
	}
	public Set<IfDeviceTie> getIfDeviceTies(PortDescription portDesc) {
		// Builds a new set on each call, so changing it leaves the device's ties untouched.
		// portDesc must be non-null whenever any ties exist, because equals is called on it.
		Set<IfDeviceTie> returnTies = new HashSet<IfDeviceTie>();
		for (IfDeviceTie t : ifDeviceTies) {
			if (portDesc.equals(t.getPortDescription())) {
				returnTies.add(t);
			}
		}
		return returnTies;
	}
	public void setIfDeviceTies(Set<IfDeviceTie> ifDeviceTies) {
		this.ifDeviceTies = ifDeviceTies;
	}
	
	// ======================
	//   PORT LIFE CYCLE STATES
	// ======================
	 
	// add and remove
	public void addToPortLifeCycleStates(PortLifeCycleState portLifeCycleState) {
		portLifeCycleStates.add(portLifeCycleState);
	}
	public void removeFromPortLifeCycleStates(PortLifeCycleState portLifeCycleState) {
		portLifeCycleStates.remove(portLifeCycleState);
	}
	// get and set
	public Set<PortLifeCycleState> getPortLifeCycleStates() {
		return this.portLifeCycleStates;
	}
	// Returns the first matching state in hash order, or null when the port has none; if several
	// match, which one is returned is not fixed.
	public PortLifeCycleState getPortLifeCycleStateOverride(PortDescription portDesc) {
		for (PortLifeCycleState t : portLifeCycleStates) {
			if (portDesc.equals(t.getPortDescription())) {
				return t;
			}
		}
		return null;
	}
	public void setPortLifeCycleStates(Set<PortLifeCycleState> portLifeCycleStates) {
		this.portLifeCycleStates = portLifeCycleStates;
	}

	// ======================
	//   PORT OP STATUSES
	// ======================

	public Set<PortOperationalStatus> getPortOperationalStatuses() {
		return portOperationalStatuses;
	}
	public void setPortOperationalStatuses(
			Set<PortOperationalStatus> portOperationalStatuses) {
		this.portOperationalStatuses = portOperationalStatuses;
	}
	public void addToPortOperationalStatuses(PortOperationalStatus portOperationalStatus) {
		portOperationalStatuses.add(portOperationalStatus);
	}
	public void removeFromPortOperationalStatuses(PortOperationalStatus portOperationalStatus) {
		portOperationalStatuses.remove(portOperationalStatus);
	}
	// get overrides
	public PortOperationalStatus getPortOperationalStatusOverride(PortDescription portDesc) {
		// Same scan as the life-cycle lookup: the first match or null, with portDesc required
		// non-null when the set is non-empty.
		for (PortOperationalStatus t : portOperationalStatuses) {
			if (portDesc.equals(t.getPortDescription())) {
				return t;
			}
		}
		return null;
	}

	// ======================
	//   PORT CLASSIFICATIONS
	// ======================

	// get and set
	public Set<PortClassification> getPortClassifications() {
		return this.portClassifications;
	}
	public void setPortClassifications(Set<PortClassification> portClassifications) {
		this.portClassifications = portClassifications;
	}
	// add and remove
	public void addToPortClassifications(PortClassification portClassification) {
		this.portClassifications.add(portClassification);
	}
	public void removeFromPortClassifications(PortClassification portClassification) {
		this.portClassifications.remove(portClassification);
	}
	// overrides for a specific port; an empty set when the port has any
	public Set<PortClassification> getPortClassificationOverrides(PortDescription portDesc) {
		// The set is created only on the first match, so with no matching entry the result is
		// null, as it is when the collection itself is null.
		Set<PortClassification> set = null;
		if (portClassifications == null)
			return null;
		try {
			for (PortClassification t : portClassifications) {
				if (portDesc.equals(t.getPortDescription())) {
					if (set == null)
						set = new HashSet<PortClassification>();
					set.add(t);
				}
			}
		}
		catch (Exception e) {
			// An exception while iterating is logged at warn level, and whatever was gathered so
			// far, possibly null, is returned.
			log.warn("Unable to get PortClassifications", e);
		}
		return set;
	}

	// ================================
	//   SHARED OBJECT PORT REFERENCES
	// ================================
	public Set<SharedObjectPortReference> getSharedObjectPortReferences() {
		return sharedObjectPortReferences;
	}
	public void setSharedObjectPortReferences(
			Set<SharedObjectPortReference> sharedObjectPortReferences) {
		this.sharedObjectPortReferences = sharedObjectPortReferences;
	}
	public void addToSharedObjectPortReferences(
			SharedObjectPortReference sharedObjectPortReference) {
		// Like the other mappedBy sets, this only updates the in-memory side.
		this.sharedObjectPortReferences.add(sharedObjectPortReference);
	}
	public void removeFromSharedObjectPortReferences(
			SharedObjectPortReference sharedObjectPortReference) {
		this.sharedObjectPortReferences.remove(sharedObjectPortReference);
	}
	
	// =================================
	//   DEVICE PORT CONNECTION POINTS
	// =================================
	public Set<DevicePortConnectionPoint> getDevicePortConnectionPoints() {
		return devicePortConnectionPoints;
	}
	public void setDevicePortConnectionPoints(Set<DevicePortConnectionPoint> devicePortConnectionPoints) {
		this.devicePortConnectionPoints = devicePortConnectionPoints;
	}
	public void addToDevicePortConnectionPoints(
			DevicePortConnectionPoint devicePortConnectionPoint) {
		this.devicePortConnectionPoints.add(devicePortConnectionPoint);
	}
	public void removeFromDevicePortConnectionPoints(
			DevicePortConnectionPoint devicePortConnectionPoint) {
		this.devicePortConnectionPoints.remove(devicePortConnectionPoint);
	}

	// ===================================
	//   DEVICE SLOTS
	// ===================================
	
	public Set<DeviceSlot> getDeviceSlots() {
		return this.deviceSlots;
	}
	public void setDeviceSlots(Set<DeviceSlot> deviceSlots) {
		this.deviceSlots = deviceSlots;
	}
	public void addToDeviceSlots(DeviceSlot deviceSlot) {
		this.deviceSlots.add(deviceSlot);
	}
	public void removeFromDeviceSlots(DeviceSlot deviceSlot) {
		this.deviceSlots.remove(deviceSlot);
	}
	// get slot userdisplay name
	public String getSlotUserDisplayName(SlotDescription slotDescription) {
		// Returns an empty string rather than null when no slot matches, unlike getDeviceSlot
		// below.
		for (DeviceSlot d : deviceSlots) {
			if (slotDescription.equals(d.getSlotDescription())) {
				return d.getUserDisplayName();
			}
		}
		return "";
	}
	// Returns the first slot whose description equals the argument, or null; a null argument
	// throws once any slot exists.
	public DeviceSlot getDeviceSlot(SlotDescription slotDescription) {
		for (DeviceSlot d : deviceSlots) {
			if (slotDescription.equals(d.getSlotDescription())) {
				return d;
			}
		}
		return null;
	}

	
	// ================
	//   POPULATE STATE
	// ================
	
	public Device with(DeviceModel model, String name) {
		// A model is required because the size getters and getDependentLifeCycleContainees cast
		// and read it.
		if (model == null) {
			throw new IllegalArgumentException("Devices must have a model.");
		}
		this.setModel(model);
		// The given name goes into the automatic display name, not the user one, so the named
		// queries find it through autoDisplayName.
		this.setAutoDisplayName(name);
		// Returns this so creation can be chained.
		return this;
	}
	
	public Device with(DetachedDevice item) {
		// Superclass fields are copied first, then the four clearances from the detached copy.
		super.with(item);
        this.setBottomClearance(item.getBottomClearance());
        this.setLeftClearance(item.getLeftClearance());
        this.setRightClearance(item.getRightClearance());
        this.setTopClearance(item.getTopClearance());
		return this;
	}
	
	// ====================
	//   EXTERNALIZABLE
	// ====================

    @Override
    public void writeExternal(ObjectOutput o) throws IOException {
        // The superclass writes first, then the clearances in the order left, right, top, bottom;
        // readExternal must read in exactly the same order or the values shift between sides.
        super.writeExternal(o);
        ExternalizeHelper.writeDouble(o, leftClearance);
        ExternalizeHelper.writeDouble(o, rightClearance);
        ExternalizeHelper.writeDouble(o, topClearance);
        ExternalizeHelper.writeDouble(o, bottomClearance);
    }

    @Override
    public void readExternal(ObjectInput o) throws IOException {
        // Mirrors writeExternal: superclass state first, then left, right, top, bottom.
        super.readExternal(o);
        leftClearance = ExternalizeHelper.readDouble(o);
        rightClearance = ExternalizeHelper.readDouble(o);
        topClearance = ExternalizeHelper.readDouble(o);
        bottomClearance = ExternalizeHelper.readDouble(o);
    }

	@Override
	public String getTreeIconUrl() {
		// Every device shows the same icon unless a subclass overrides this.
		return "/CorePlugin/images/smallicons/chassis.png";
	}
	
	@Override
	public Set<LifeCycleObject> getDependentLifeCycleContainers() {
		// Nodes reached through the ties are added to the set from the superclass; ties whose node
		// is null are skipped.
		Set<LifeCycleObject> dependencies = super.getDependentLifeCycleContainers();
        
        // nodes
        for (NodeDeviceTie tie : this.nodeDeviceTies) {
        	Node node = tie.getNode();
        	if (node != null) {
        		dependencies.add(node);
        	}
        }
        
		return dependencies;
	}

	@Override
	public Set<LifeCycleObject> getDependentLifeCycleContainees() {
		// Tied nodes are counted as containees as well as containers, so the same node appears in
		// both results.
		Set<LifeCycleObject> dependencies = super.getDependentLifeCycleContainees();
        
        // nodes
        for (NodeDeviceTie tie : this.nodeDeviceTies) {
        	Node node = tie.getNode();
        	if (node != null) {
        		dependencies.add(node);
        	}
        }
      
        
    	// add in all of our virtual ports as well
        if (this.getModel() != null) {
        	for (PortDescription portDescription : ((DeviceModel)this.getModel()).getPorts()) {
        		// A new DevicePort is built for every port description on each call, so the result
        		// holds fresh objects, not the persisted per-port records kept in the sets above.
        		DevicePort port = new DevicePort(this, portDescription);
        		dependencies.add(port);        		
        	}        	
        }
        
        
		return dependencies;
	}

	
}
