/*
 * A cached, persisted Link subtype describing a circuit, with an optional circuit id, a type, a
 * channel and a channel count, plus named queries that look circuits up by type, channel, name,
 * circuit id or a set of ids. Most methods walk the inherited node and interface lists to collect
 * related sites, devices, ties, port descriptions and plans, then map those to ids or names.
 * getDependencies concatenates all of those ids and the channel's id. Plans are resolved per
 * interface from the node's site, then the node's first device, then the interface's first device,
 * climbing container placements until a Plan turns up. Serialization appends four values to Link's
 * stream in a fixed order.
 */
package com.dalvevan.vnd.entity.network;

import com.dalvevan.api.dto.DetachedEntity;
import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vnd.DisplayProperty;
import com.dalvevan.api.vnd.Named;
import com.dalvevan.api.vnd.dto.network.DetachedCircuit;
import com.dalvevan.vfd.entity.equipment.Device;
import com.dalvevan.vfd.entity.facility.Plan;
import com.dalvevan.vfd.entity.facility.VfdContainer;
import com.dalvevan.vfd.entity.facility.VfdItem;
import com.dalvevan.vfd.entity.model.PortDescription;
import com.dalvevan.vfd.entity.placement.VfdItemPlacement;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

import org.apache.log4j.Logger;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size = 25)
@NamedQueries( {
                // The name and circuit-id lookups use LIKE, so callers supply their own wildcards.
                // The IgnoreCase variants lower-case both sides and sort by the lower-cased value.
                // findByIds binds a collection to the ids parameter.
                @NamedQuery(name = "Circuit.getAll", query = "SELECT c FROM Circuit c"),
                @NamedQuery(name = "Circuit.findByCircuitType", query = "SELECT c FROM Circuit c where c.circuitType = :circuitType"),
                @NamedQuery(name = "Circuit.findByChannel", query = "SELECT c FROM Circuit c where c.channel = :channel"),
                @NamedQuery(name = "Circuit.findByNameIgnoreCase",
                                query = "SELECT c FROM Circuit c WHERE lower(c.name_internal) LIKE lower(:name) ORDER BY lower(c.name_internal)"),
                @NamedQuery(name = "Circuit.findByName", query = "SELECT c FROM Circuit c WHERE c.name_internal LIKE :name ORDER BY name_internal"),
                @NamedQuery(name = "Circuit.findByCircuitIdIgnoreCase",
                                query = "SELECT c FROM Circuit c WHERE lower(c.circuitId) LIKE lower(:circuitId) ORDER BY lower(c.circuitId)"),
                @NamedQuery(name = "Circuit.findByCircuitId", query = "SELECT c FROM Circuit c WHERE circuitId LIKE :circuitId ORDER BY circuitId"),
                @NamedQuery(name = "Circuit.findByIds", query = "SELECT c FROM Circuit c where id in (:ids) ") } )
public class Circuit extends Link implements Externalizable, DetachedCircuit {
    static private final Logger log = Logger.getLogger(Circuit.class);
    private static final long serialVersionUID = 1L;

    // A free-form identifier, which may be null, kept apart from the entity id inherited from
    // Link.
    private String circuitId;

    @ManyToOne(optional = true, fetch = FetchType.EAGER)
    @Fetch(FetchMode.SELECT)
    private CircuitType circuitType;

    @ManyToOne(optional = true, fetch = FetchType.EAGER)
    @Fetch(FetchMode.SELECT)
    private Channel channel;

    // Not touched by with(). It is set only through its setter or by deserialization.
    private int numberOfChannels;


    public Circuit() {
    }

    @DisplayProperty(category = "Circuit", name = "Circuit ID")
    public String getCircuitId() {
        return circuitId;
    }

    public void setCircuitId(String circuitId) {
        this.circuitId = circuitId;
    }

    public CircuitType getCircuitType() {
        return circuitType;
    }

    public void setCircuitType(CircuitType circuitType) {
        this.circuitType = circuitType;
    }

    // Read-only display value that is null when no channel is attached.
    @DisplayProperty(category = "Circuit", name = "Channel", readonly = true)
    public String getChannelName() {
        return channel == null ? null : channel.getName();
    }

    public Channel getChannel() {
        return channel;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    @DisplayProperty(category = "Circuit", name = "Number of Channels", readonly = true)
    public int getNumberOfChannels() {
        return numberOfChannels;
    }

    public void setNumberOfChannels(int numberOfChannels) {
        this.numberOfChannels = numberOfChannels;
    }

    @DisplayProperty(category = "Circuit", name = "Circuit Type", readonly = true)
    public String getCircuitTypeName() {
        return circuitType == null ? null : circuitType.getName();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Hashes on the inherited id only, so an unsaved circuit hashes to 31.
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Circuit other = (Circuit) obj;
        // A null id makes this circuit unequal to every other instance, so an unsaved circuit
        // equals only itself through the identity check above.
        if (id == null) {
            return false;
        }
        else if (!id.equals(other.id))
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "Circuit [id=" + id + ", circuitId=" + circuitId + ", circuitName=" + getName() + ", circuitType=" + circuitType + "]";
    }

    public Circuit with(String circuitId, String circuitName, CircuitType circuitType) {
        if (circuitName == null) {
            log.error("failed: " + "Circuit must have a name.");
            throw new IllegalArgumentException("Circuit must have a name.");
        }
        if (circuitType == null) {
            log.error("failed: " + "Circuit must have a circuit type.");
            throw new IllegalArgumentException("Circuit must have a circuit type.");
        }
        this.circuitId = circuitId;
        setName(circuitName);
        setNameAutoGenerated(false);
        this.circuitType = circuitType;
        return this;
    }

    @Override
    public void readExternal(ObjectInput o) throws IOException {
        // Link's state comes first, followed by circuitId, type, channel and channel count. This
        // order must mirror writeExternal exactly or every later value is read from the wrong
        // position.
        super.readExternal(o);
        circuitId = ExternalizeHelper.readString(o);
        try {
            circuitType = ExternalizeHelper.readObject(o, CircuitType.class);
            channel = ExternalizeHelper.readObject(o, Channel.class);
        }
        catch (ClassNotFoundException e) {
            log.fatal(null, e);
            e.printStackTrace();
        }
        // Sits outside the try block, so it is read even when a ClassNotFoundException was logged
        // and swallowed above.
        numberOfChannels = ExternalizeHelper.readInt(o);
    }

    @Override
    public void writeExternal(ObjectOutput o) throws IOException {
        super.writeExternal(o);
        ExternalizeHelper.writeString(o, circuitId);
        ExternalizeHelper.writeObject(o, circuitType);
        ExternalizeHelper.writeObject(o, channel);
        ExternalizeHelper.writeInt(o, numberOfChannels);
    }

    @Override
    public List<Node> getNodeList() {
        List<Node> nodes = getNodes();
        List<Node> result = new ArrayList<Node>();
        if (nodes != null && nodes.size() > 0) {
            result = nodes;
        }
        return result;
    }

    // Adds one entry per node that has a site. A site shared by two nodes therefore appears twice,
    // and nodes without a site are skipped.
    public List<Site> getSiteList() {
        List<Node> nodes = getNodes();
        List<Site> sites = new ArrayList<Site>();
        for (Node node : nodes) {
            if (node.getSite() != null) {
                sites.add(node.getSite());
            }
        }
        return sites;
    }

    @Override
    public List<Device> getDeviceList() {
        List<Node> nodes = getNodes();
        List<Device> devices = new ArrayList<Device>();
        for (Node node : nodes) {
            Set<NodeDeviceTie> nodeDeviceTies = node.getNodeDeviceTies();
            if (nodeDeviceTies != null && nodeDeviceTies.size() > 0) {
                for (NodeDeviceTie tie : nodeDeviceTies) {
                    if (tie.getDevice() != null) {
                        devices.add(tie.getDevice());
                    }
                }
            }
        }
        return devices;
    }

    public List<NodeDeviceTie> getNodeDeviceTieList() {
        List<Node> nodes = getNodes();
        List<NodeDeviceTie> nodeDeviceTies = new ArrayList<NodeDeviceTie>();
        for (Node node : nodes) {
            if (node.getNodeDeviceTies() != null && node.getNodeDeviceTies().size() > 0) {
                nodeDeviceTies.addAll(node.getNodeDeviceTies());
            }
        }
        return nodeDeviceTies;
    }

    // Each interface contributes at most one plan, taken from the first source that yields one.
    // The HashSet drops plans reached through several interfaces. Example: an interface whose node
    // has no site but holds a device placed in a container inside a plan gets its plan from the
    // second check.
    public Set<Plan> getPlanList() {
        Set<Plan> plans = new HashSet<Plan>();
        List<NetworkInterface> networkInterfaces = getInterfaces();
        for (NetworkInterface networkInterface : networkInterfaces) {
            Node node = networkInterface.getNode();
            Site site = node.getSite();
            Plan plan = null;
            // check for site -> Plan
            if (site != null) {
                Set<SitePlanTie> sitePlanTies = site.getSitePlanTies();
                if (sitePlanTies != null && sitePlanTies.size() > 0) {
                    // Only the first tie in the set's iteration order is examined, so with several
                    // ties the chosen plan depends on that order.
                    SitePlanTie tie = sitePlanTies.iterator().next();
                    if (tie.getPlan() != null) {
                        plan = tie.getPlan();
                    }
                }
            }
            // check for node -> devices -> Plan
            if (plan == null) {
                Set<NodeDeviceTie> nodeDeviceTies = node.getNodeDeviceTies();
                if (nodeDeviceTies != null && nodeDeviceTies.size() > 0) {
                    NodeDeviceTie tie = nodeDeviceTies.iterator().next();
                    if (tie.getDevice() != null) {
                        plan = vfdItemToPlan(tie.getDevice());
                    }
                }
            }
            // check for interface -> device -> Plan
            if (plan == null) {
                Set<IfDeviceTie> ifDeviceTies = networkInterface.getIfDeviceTies();
                if (ifDeviceTies != null && ifDeviceTies.size() > 0) {
                    IfDeviceTie tie = ifDeviceTies.iterator().next();
                    if (tie.getDevice() != null) {
                        plan = vfdItemToPlan(tie.getDevice());
                    }
                }
            }
            if (plan != null) {
                plans.add(plan);
            }
        }
        return plans;
    }

    public List<SitePlanTie> getSitePlanTieList() {
        List<Node> nodes = getNodes();
        List<SitePlanTie> result = new ArrayList<SitePlanTie>();
        for (Node node : nodes) {
            Site site = node.getSite();
            if (site != null) {
                Set<SitePlanTie> sitePlanTies = site.getSitePlanTies();
                if (sitePlanTies != null && sitePlanTies.size() > 0) {
                    result.addAll(sitePlanTies);
                }
            }
        }
        return result;
    }

    public List<NetworkInterface> getInterfaceList() {
        List<NetworkInterface> interfaces = getInterfaces();
        List<NetworkInterface> result = new ArrayList<NetworkInterface>();
        if (interfaces != null && interfaces.size() > 0) {
            result = interfaces;
        }
        return result;
    }

    // Collects port descriptions through each interface's device ties, skipping ties that have no
    // description.
    public List<PortDescription> getPortDescriptionList() {
        List<NetworkInterface> interfaces = getInterfaces();
        List<PortDescription> result = new ArrayList<PortDescription>();
        if (interfaces != null && interfaces.size() > 0) {
            for (NetworkInterface networkInterface : interfaces) {
                Set<IfDeviceTie> ifDeviceTies = networkInterface.getIfDeviceTies();
                if (ifDeviceTies != null && ifDeviceTies.size() > 0) {
                    for (IfDeviceTie tie : ifDeviceTies) {
                        if (tie.getPortDescription() != null) {
                            result.add(tie.getPortDescription());
                        }
                    }
                }
            }
        }
        return result;
    }

    public List<IfDeviceTie> getIfDeviceTieList() {
        List<NetworkInterface> interfaces = getInterfaces();
        List<IfDeviceTie> result = new ArrayList<IfDeviceTie>();
        // Null or empty interface lists give an empty result, and a null or empty tie set on any
        // one interface is skipped.
        if (interfaces != null && interfaces.size() > 0) {
            for (NetworkInterface networkInterface : interfaces) {
                Set<IfDeviceTie> ifDeviceTies = networkInterface.getIfDeviceTies();
                if (ifDeviceTies != null && ifDeviceTies.size() > 0) {
                    result.addAll(ifDeviceTies);
                }
            }
        }
        return result;
    }

    // These id and name helpers keep the order and the duplicates of the lists they map.
    public List<Object> getInterfaceIds() {
        return entitiesToIds(getInterfaceList());
    }

    public List<Object> getInterfaceNames() {
        return entitiesToNames(getInterfaceList());
    }

    public List<Object> getNodeIds() {
        return entitiesToIds(getNodeList());
    }

    public List<Object> getNodeNames() {
        return entitiesToNames(getNodeList());
    }

    public List<Object> getSiteIds() {
        return entitiesToIds(getSiteList());
    }

    public List<Object> getSiteNames() {
        return entitiesToNames(getSiteList());
    }

    public List<Object> getPortIds() {
        return entitiesToIds(getPortDescriptionList());
    }

    // Uses each description's label, since these values are collected by hand rather than through
    // entitiesToNames.
    public List<Object> getPortNames() {
        List<PortDescription> entities = getPortDescriptionList();
        List<Object> names = new ArrayList<Object>();
        for (PortDescription entity : entities) {
            names.add(entity.getLabel());
        }
        return names;
    }

    public List<Object> getDeviceIds() {
        return entitiesToIds(getDeviceList());
    }

    public List<Object> getDeviceNames() {
        return entitiesToNames(getDeviceList());
    }

    // The plans come from a HashSet, so the order of these ids is not defined.
    public List<Object> getPlanIds() {
        return entitiesToIds(getPlanList());
    }

    public List<Object> getPlanNames() {
        return entitiesToNames(getPlanList());
    }

    @Override
    public List<Object> getDependencies() {
        List<Object> ids = new ArrayList<Object>();
        ids.addAll(getInterfaceIds());
        ids.addAll(getNodeIds());
        ids.addAll(getSiteIds());
        ids.addAll(getPortIds());
        ids.addAll(getDeviceIds());
        ids.addAll(getPlanIds());
        ids.addAll(entitiesToIds(getIfDeviceTieList()));
        ids.addAll(entitiesToIds(getNodeDeviceTieList()));
        ids.addAll(entitiesToIds(getSitePlanTieList()));
        if (getChannel() != null) {
            ids.add(getChannel().getId());
        }
        return ids;
    }

    // Package-private helper. An unsaved entity contributes a null id.
    List<Object> entitiesToIds(Collection<? extends DetachedEntity> entities) {
        List<Object> ids = new ArrayList<Object>();
        for (DetachedEntity entity : entities) {
            ids.add(entity.getId());
        }
        return ids;
    }

    List<Object> entitiesToNames(Collection<? extends Named> entities) {
        List<Object> names = new ArrayList<Object>();
        for (Named entity : entities) {
            names.add(entity.getName());
        }
        return names;
    }

    // traverses obj's ancestry until first Plan is found
    private Plan vfdItemToPlan(Object obj) {
        // Searches depth-first through each item's container placements and returns the first Plan
        // reached. A null input gives null, and any object that is not a Plan is cast to VfdItem.
        if (obj == null) {
            return null;
        }
        if (obj instanceof Plan) {
            return (Plan) obj;
        }
        VfdItem item = (VfdItem) obj;
        // A null returned from one container moves the search on to the next placement. The method
        // returns null only after every branch has been tried.
        for (VfdItemPlacement p : item.getContainers()) {
            VfdContainer c = p.getContainer();
            Plan plan = vfdItemToPlan(c);
            if (plan != null) {
                return plan;
            }
        }
        return null;
    }

}
