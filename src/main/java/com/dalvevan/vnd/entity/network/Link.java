/*
 * A persistent network link whose endpoints are an ordered list of ties, each optionally bound to
 * a network interface on a node, and which may itself be routed over link paths made of sublinks
 * carried by other links. Most read-side values, such as protocol, bandwidth, tag and VLAN flag,
 * come from the first tie, while setters push the value onto every tie. Node lists derived from
 * the ties drive the point-to-point test, which in turn gates the A/Z and multipoint display
 * getters. Recursive walks over paths find the lowest carrying links and node pairs, and
 * life-cycle dependencies run upward through carrying links and downward through carried links.
 */
package com.dalvevan.vnd.entity.network;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.util.Pair;
import com.dalvevan.api.vnd.DisplayEmbed;
import com.dalvevan.api.vnd.DisplayProperty;
import com.dalvevan.api.vnd.DisplayRelation;
import com.dalvevan.api.vnd.EntityNamer;
import com.dalvevan.api.vnd.dto.network.DetachedLink;
import com.dalvevan.api.vnd.relationship.QueryableRelationship;
import com.dalvevan.vfd.entity.equipment.Cable;
import com.dalvevan.vnd.entity.cloud.ClaimItem;
import com.dalvevan.vnd.entity.cloud.Cloud;
import com.dalvevan.vnd.entity.cloud.CloudElement;
import com.dalvevan.vnd.entity.graphic.LayoutMapperVisitor;
import com.dalvevan.vnd.entity.lifecycle.LifeCycleObject;
import com.dalvevan.vnd.entity.lifecycle.LifeCycleState;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.PreUpdate;

import org.apache.log4j.Logger;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

@DisplayRelation(value="Link", order=3)
@Entity
@Cache(region="dalvevanCache", usage=CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size=25)
@NamedQueries({
    @NamedQuery(name = "Link.getAll", query="SELECT r FROM Link r")
})
public class Link
    extends CloudElement
    implements Externalizable, DetachedLink, LifeCycleObject
{

    /**
     * Placeholder name; a link with this name gets a freshly generated
     * name in beforeUpdate.
     */
    public static final String FIXNAME = "FIXME";

    // Shared by all instances; warnings here flag tie-count assumptions that the methods tolerate
    // rather than reject.
    private static final Logger log = Logger.getLogger(Link.class);

    private static final long serialVersionUID = 1L;

    // Cache of namer instances keyed by the namer class name; a key mapped to null records that no
    // usable namer exists, so the reflective lookup in generateLinkName is attempted only once per
    // tie class.
    private static Map<String, EntityNamer> linkNamers = Collections.synchronizedMap(new HashMap<String, EntityNamer>());

    /**
     * Lifecycle state of the Link
     */
    @ManyToOne(optional = true, fetch = FetchType.EAGER)
    @Fetch(FetchMode.SELECT)
    private LifeCycleState lifeCycleState;

    /**
     * LinkPaths this link is routed over.
     */
    @OneToMany(mappedBy="link")
    @Cache(region="dalvevanCache", usage=CacheConcurrencyStrategy.READ_WRITE)
    @BatchSize(size=25)
    @QueryableRelationship(direction=QueryableRelationship.Direction.CHILDREN)
    private Set<LinkPath> paths = new HashSet<LinkPath>();

    /**
     * List of Ties for this link.
     * First/last ties will be the endpoints of a point-to-point link.
     * Multipoint/LAN links will have many ties.
     */
    @OneToMany(mappedBy="link")
    @Cache(region="dalvevanCache", usage=CacheConcurrencyStrategy.READ_WRITE)
    @BatchSize(size=25)
    @OrderBy("orderInLink_internal ASC")
    @QueryableRelationship(direction=QueryableRelationship.Direction.CHILDREN)
    private List<Tie> ties = new ArrayList<Tie>();

    /**
     * Cables that are attached to this link.
     */
    @OneToMany(mappedBy="link")
    @Cache(region="dalvevanCache", usage=CacheConcurrencyStrategy.READ_WRITE)
    @BatchSize(size=25)
    private Set<LinkCableTie> linkCableTies = new HashSet<LinkCableTie>();

    /**
     * The top-level cloud containing this element in the diagram
     */
    @ManyToOne(fetch = FetchType.LAZY, optional = true)
    @Fetch(FetchMode.SELECT)
    private Cloud diagramCloud;

    // Written and read by the Externalizable methods together with lifeCycleState, and copied by
    // with(DetachedLink).
    private boolean outOfService;


    public Link() {}

    // Walks the ties in list order and stops as soon as it passes the requested order, so it
    // relies on the list being ascending by orderInLink; returns null when no tie has that order.
    // Example: orders 1,2,5 and a request for 3 stops at 5 and returns null.
    public Tie getTie(int orderInLink) {
	for (Tie tie: ties) {
	    int order = tie.getOrderInLink();
	    if(order == orderInLink) {
		return tie;
	    } else if (order > orderInLink) {
		break;
	    }
	}

	return null;
    }

    // Returns null, with a warning, for an empty tie list; every first-tie-based getter below
    // inherits that null.
    public Tie getFirstTie() {
	if(ties.isEmpty()) {
	    log.warn("getFirstTie: link has no ties");
	    return null;
	}

	return ties.get(0);
    }

    // Needs at least two ties: with exactly one tie it returns null even though a tie exists, so
    // getLastInterface and getLastNode are null for a single-tie link.
    public Tie getLastTie() {
	int numTies = ties.size();
	if(numTies < 2) {
	    log.warn("getLastTie: link has less than two ties");
	    return null;
	}

	return ties.get(numTies - 1);
    }

    @DisplayEmbed
    public List<Tie> getTies() {
	return ties;
    }

    public void setTies(List<Tie> ties) {
	this.ties = ties;
    }

    // A duplicate orderInLink only produces a warning; the tie is still added. The list is then
    // re-sorted with TieComparator so the ordered walk in getTie keeps working.
    public void addToTies(Tie tie) {
	int orderInLink = tie.getOrderInLink();

	for (Tie t: ties) {
	    int otherOrderInLink = t.getOrderInLink();
	    if (otherOrderInLink == orderInLink) {
		log.warn("addToTies: orderInLink should be unique on a link. Duplicate orderInLink = " + orderInLink);
		break;
	    } else if(otherOrderInLink > orderInLink) {
		break;
	    }
	}

	ties.add(tie);
	Collections.sort(ties, new TieComparator());
    }

    public void removeFromTies(Tie tie) {
	ties.remove(tie);
    }

    // Ties without an interface are skipped, so the result can be shorter than the tie list and
    // its indexes need not match tie indexes.
    public List<NetworkInterface> getInterfaces() {
	List<NetworkInterface> list = new ArrayList<NetworkInterface>(getTies().size());

	for (Tie tie: getTies()) {
	    NetworkInterface nif = tie.getNetworkInterface();
	    if(nif != null) {
		list.add(nif);
	    }
	}

	return list;
    }

    // Consecutive ties on the same node collapse into one entry through addNodeToList. Example:
    // ties on nodes A, A, B give [A, B], while A, B, A gives [A, B, A].
    public List<Node> getNodes() {
	List<Node> list = new ArrayList<Node>(getTies().size());

	for(Tie tie: getTies()) {
	    NetworkInterface nif = tie.getNetworkInterface();
	    if (nif != null) {
		addNodeToList(list, nif.getNode());
	    }
	}

	return list;
    }

    // Depth-first search through the carrying links of every sublink of every path; a link with no
    // paths is treated as carried by nothing.
    public boolean isCarriedBy(Link link) {
	if(paths.isEmpty()) {
	    /* assume this isn't carried by the same link we are looking for */
	    return false;
	}

	for (LinkPath path: paths) {
	    for (Sublink sublink: path.getSublinks()) {
		Link carryingLink = sublink.getCarryingLink();
		if(carryingLink != null) {
		    if(carryingLink.equals(link)) {
			return true;
		    } else {
			/* recursively check this in case link is on the other side */
			if(carryingLink.isCarriedBy(link)) {
			    return true;
			}
		    }
		}
	    }
	}

	return false;
    }

    // Only the last entry is compared, so non-adjacent repeats stay in the list.
    private void addNodeToList(List<Node> list, Node node) {
	if(list.isEmpty()) {
	    list.add(node);
	    return;
        }

	/* a node equal to the previous one in the list is skipped */
	if(!list.get(list.size()-1).equals(node)) {
	    list.add(node);
	}
    }


    // Builds a pair for each adjacent pair of distinct nodes. Example: [A, B, C] gives {(A,B),
    // (B,C)}, and null or a single node gives an empty set.
    private Set<Pair<Node, Node>> formNodePairs(List<Node> path) {
	Set<Pair<Node, Node>> nodePairs = new HashSet<Pair<Node, Node>>();

	if(path == null || path.size() <= 1) {
	    return nodePairs;
	}

	for (int i = 0; i < path.size()-1; i++) {
	    Node node1 = path.get(i);
	    Node node2 = path.get(i+1);

	    if(!node1.equals(node2)) {
		Pair<Node, Node> nodePair = new Pair<Node, Node>(node1, node2);
		nodePairs.add(nodePair);
	    }
	}

	return nodePairs;
    }

    // Resolves the carrying link through the sublink's A tie, and is null when there is no A tie.
    private Link getCarryingLink(Sublink sublink) {
	return sublink.getATie() == null ? null : sublink.getATie().getLink();
    }

    /**
     * Identifies those node pairs that are endpoints on the lowest
     * level carrying links.
     * @return A set of all A/Z node directly carrying this link, or the links carrying this link
     * @see Link.getBottomLinks()
     */
    public Set<Pair<Node, Node>> getBottomNodePairs() {
	// Without paths the link's own consecutive node pairs are the answer; otherwise the result is
	// the union of bottom pairs over all paths.
	log.debug("getBottomNodePairs - called for link " + this);

	if(paths.isEmpty()) {
	    return formNodePairs(getNodes());
	}

	Set<Pair<Node, Node>> nodePairs = new HashSet<Pair<Node, Node>>();
	for (LinkPath path: paths) {
	    nodePairs.addAll(getLinkPathBottomNodePairs(path));
	}

	if(log.isDebugEnabled()) {
	    StringBuilder sb = new StringBuilder();
	    sb.append("getBottomNodePairs - for link" + this + " returning: ");
	    for (Pair<Node, Node> nodePair : nodePairs) {
	        sb.append("[" + nodePair.getA() + "-" + nodePair.getB() + "] ");
            }
	    log.debug(sb.toString());
        }

	return nodePairs;
    }

    // Scans sublinks in order with a small state machine. A carried sublink contributes its
    // carrying link's bottom pairs. A sublink with both ends gives one pair. A sublink missing Z
    // remembers its A, and a later sublink missing A joins that remembered A to its Z. Example:
    // (N1, none) followed by (none, N2) yields (N1, N2). A sublink with neither end clears the
    // remembered node.
    private Set<Pair<Node, Node>> getLinkPathBottomNodePairs(LinkPath path) {
	Set <Pair<Node, Node>> nodePairs = new HashSet<Pair<Node, Node>>();

	Node currentNodeA = null, currentNodeZ = null;
	Node prevNodeAWithEmptyNodeZ = null;
	for (Sublink sublink: path.getSublinks()) {
	    currentNodeA = sublink.getANode();
	    currentNodeZ = sublink.getZNode();
	    Link carryingLink = getCarryingLink(sublink);
	    if(carryingLink != null) {
		nodePairs.addAll(carryingLink.getBottomNodePairs());
		prevNodeAWithEmptyNodeZ = null;
	    } else if(currentNodeA != null && currentNodeZ != null) {
		nodePairs.add(new Pair<Node, Node>(currentNodeA, currentNodeZ));
		prevNodeAWithEmptyNodeZ = null;
	    } else if(currentNodeZ == null) {
		prevNodeAWithEmptyNodeZ = currentNodeA;
	    } else if(currentNodeA == null && prevNodeAWithEmptyNodeZ != null) {
		nodePairs.add(new Pair<Node, Node>(prevNodeAWithEmptyNodeZ, currentNodeZ));
		prevNodeAWithEmptyNodeZ = null;
	    }
	}

	return nodePairs;
    }


    // A link with no paths is its own bottom link, and any sublink without a carrying link also
    // contributes this link, so the set contains this link whenever some hop is not carried.
    public Set<Link> getBottomLinks() {
	Set<Link> links = new HashSet<Link>();

	if(paths.isEmpty()) {
	    links.add(this);
	} else {
	    for(LinkPath path: paths) {
		for(Sublink sl: path.getSublinks()) {
		    Link l = sl.getCarryingLink();
		    links.addAll(l == null ? Collections.singleton(this) : l.getBottomLinks());
		}
	    }
	}

	return links;
    }


    public NetworkInterface getFirstInterface() {
	Tie tie = getFirstTie();
	return tie != null ? tie.getNetworkInterface() : null;
    }

    public NetworkInterface getLastInterface() {
	Tie tie = getLastTie();
	return tie != null ? tie.getNetworkInterface() : null;
    }

    public Node getFirstNode() {
	NetworkInterface aInterface = getFirstInterface();
	return aInterface == null ? null : aInterface.getNode();
    }

    public Node getLastNode() {
	NetworkInterface zInterface = getLastInterface();
	return zInterface == null ? null : zInterface.getNode();
    }

    // The four display getters return null unless the link is point-to-point, so multipoint links
    // show only the Nodes relation instead.
    @DisplayRelation(value="A Interface", order=2)
    public NetworkInterface getDisplayAInterface() {
	return isPoint2Point() ? getFirstInterface() : null;
    }

    @DisplayRelation(value="Z Interface", order=4)
    public NetworkInterface getDisplayZInterface() {
	return isPoint2Point() ? getLastInterface() : null;
    }

    @DisplayRelation(value="A Node", order=1)
    public Node getDisplayANode() {
	return isPoint2Point() ? getFirstNode() : null;
    }

    @DisplayRelation(value="Z Node", order=5)
    public Node getDisplayZNode() {
	return isPoint2Point() ? getLastNode() : null;
    }

    // Requires at least two distinct-adjacent nodes whose first and last entries differ. Example:
    // nodes [A, B] give true, and [A, B, A] is a loopback and gives false.
    public boolean isPoint2Point() {
	List<Node> nodes = getNodes();
	int numNodes = nodes.size();

	if(numNodes <2) {
	    return false;
	} else if(nodes.get(0).equals(nodes.get(numNodes -1))) {
	    /* loopback case */
	    return false;
	} else {
	    return true;
	}
    }

    public boolean touchesNode(Node node) {
	return getNodes().contains(node);
    }


    // Returns null for point-to-point links. Repeats are dropped with a linear contains check, and
    // a tie without an interface contributes one null entry.
    public List<NetworkInterface> getMultipointInterfaces() {
	if(isPoint2Point()) {
	    return null;
	} else {
	    List<NetworkInterface> list = new ArrayList<NetworkInterface>(ties.size());

	    for(Tie tie: ties) {
		NetworkInterface nif = tie.getNetworkInterface();
		if(!list.contains(nif)) {
		    list.add(nif);
		}
	    }

	    return list;
	}
    }

    @DisplayRelation(value="Nodes", order=6)
    public List<Node> getMultipointNodes() {
	if(isPoint2Point()) {
	    return null;
	} else {
	    List<Node> list = new ArrayList<Node>(ties.size());

	    for(Tie tie: ties) {
		NetworkInterface nif = tie.getNetworkInterface();
		if(nif != null) {
		    Node n = nif.getNode();
		    if(!list.contains(n)) {
			list.add(n);
		    }
		}
	    }

	    return list;
	}
    }

    @DisplayRelation(value="Sublinks", order=7)
    public List<Link> getSubLinks() {
	if(paths.isEmpty()) {
	    return null;
	}

	List<Link> list = new ArrayList<Link>();

	for(LinkPath path: paths) {
	    for(Sublink sublink: path.getSublinks()) {
		Link link = getCarryingLink(sublink);
		if(link != null && !list.contains(link)) {
		    list.add(link);
		}
	    }
	}

	return list;
    }

    @DisplayProperty(type="CableList", readonly = true, advanced = true)
    public String getCableList() {
	return "";
    }

    @DisplayRelation(value="Cables", order=8)
    public List<Cable> getTiedCables() {
	List<Cable> cables = new ArrayList<Cable>(linkCableTies.size());

	for (LinkCableTie tie : linkCableTies) {
	    cables.add(tie.getCable());
	}

	return cables;
    }

    public void addToPaths(LinkPath path) {
	paths.add(path);
    }

    public void removeFromPaths(LinkPath path) {
	paths.remove(path);
    }

    public Set<LinkPath> getPaths() {
	return paths;
    }

    public void setPaths(Set<LinkPath> paths) {
	this.paths = paths;
    }

    public String getProtocol() {
	Tie tie = getFirstTie();
	return tie != null ? tie.getProtocol() : null;
    }

    // Writes the protocol to every tie, while getProtocol reads only the first.
    public void setProtocol(String protocol) {
	for (Tie tie : ties) {
	    tie.setProtocol(protocol);
	}
    }

    // Returns a value only when the first tie's two directions are both set and equal. Example:
    // 100/100 returns 100, and 100/50 or 100/null returns null.
    public Long getSymmetricBandwidth() {
	Tie tie = getFirstTie();
	if(tie == null) {
	    return null;
	}

	Long aToZBandwidth = tie.getOutboundBandwidth();
	Long zToABandwidth = tie.getInboundBandwidth();

	if(aToZBandwidth == null || zToABandwidth == null ||
		!aToZBandwidth.equals(zToABandwidth)) {
	    return null;
	}

	return zToABandwidth;
    }


    public void setSymmetricBandwidth(Long bandwidth){
	for(Tie tie: ties) {
	    tie.setInboundBandwidth(bandwidth);
	    tie.setOutboundBandwidth(bandwidth);
	}
    }

    public String getTag() {
	Tie tie = getFirstTie();
	return tie != null ? tie.getTag() : null;
    }

    public Long getAToZBandwidth() {
	Tie tie = getFirstTie();
	return tie != null ? tie.getOutboundBandwidth() : null;
    }

    // The first tie's outbound and every later tie's inbound get the value, which matches A-to-Z
    // direction for a two-tie link; other tie counts are warned about but still updated the same
    // way.
    public void setAToZBandwidth(Long aToZBandwidth) {
	if(ties.size() != 2) {
	    log.warn("setAToZBandwidth: link does not have two ties" +
		     ", it has " + ties.size());
	}

	boolean first = true;
	for (Tie tie: ties) {
	    if(first) {
		tie.setOutboundBandwidth(aToZBandwidth);
	    } else {
		tie.setInboundBandwidth(aToZBandwidth);
	    }

	    first = false;
	}
    }

    public Long getZToABandwidth() {
	Tie tie = getFirstTie();
	return tie != null ? tie.getInboundBandwidth() : null;
    }

    // Mirror of setAToZBandwidth: the first tie's inbound and every later tie's outbound get the
    // value.
    public void setZToABandwidth(Long zToABandwidth) {
	if(ties.size() != 2) {
	    log.warn("setZToABandwidth: link does not have two ties" +
		     ", it has " + ties.size());
	}

	boolean first = true;
	for (Tie tie: ties) {
	    if(first) {
		tie.setInboundBandwidth(zToABandwidth);
	    } else {
		tie.setOutboundBandwidth(zToABandwidth);
	    }

	    first = false;
	}

    }

    public Double getOversubscription() {
	Tie tie = getFirstTie();
	return tie != null ? tie.getOversubscription() : null;
    }

    public void setOversubscription(Double oversubscription) {
	for (Tie tie: ties) {
	    tie.setOversubscription(oversubscription);
	}
    }

    /**
     * Returns the Link representing the link path and sublink
     * layer nearest to this link in the carried link hierarchy.
     * The Link representing the container layer may not directly
     * carry this link, it could be multiple-layers up the hierarchy.
     * @param sublinkNumber Index of the sublink to get.
     * @return carrying link or null
     */
    public Link getCarryingLink(int sublinkNumber) {
	/* If the link is carried, then it should have exactly one
           link path; the requested sublink's A tie belongs to
           the carrying link. */

	if(paths == null) {
	    log.error("getCarryingLink: Link has no link paths.");
	    return null;
	} else if (paths.size() != 1) {
	    log.error("getCarryingLink: Link doesn't have exactly "
	    		+ "1 link path.");
	    return null;
	}

	List<Sublink> sublinks = paths.iterator().next().getSublinks();
	if (sublinks != null && sublinkNumber < sublinks.size()) {
	    return getCarryingLink(sublinks.get(sublinkNumber));
	}

	log.error("getCarryingLink: Link path doesn't have enough sublinks.");
	return null;
    }

    // Sublinks from and to any of this link's ties are sublinks of other links' paths that ride on
    // this link, merged into one set.
    public Set<Sublink> getCarriedSublinks() {
	Set<Sublink> sublinks = new HashSet<Sublink>();
	for (Tie tie: ties) {
	    for(Sublink s: tie.getSublinksFromMe()) {
		sublinks.add(s);
	    }
	    for(Sublink s: tie.getSublinksToMe()) {
		sublinks.add(s);
	    }
	}

	return sublinks;
    }

    // Each carried link contributes the larger of its first tie's two directions, or the one that
    // is set; claim items add their bandwidth. Example: a carried link at 100 out and 40 in plus a
    // claim of 5 gives 105.
    public long getBandwidthUtilization() {
	long used = 0;
	for(Sublink s: getCarriedSublinks()) {
	    Link carried = s.getCarriedLink();
	    Tie t = carried == null ? null : carried.getFirstTie();
	    if(t == null) {
		continue;
	    }
	    Long aToZ = t.getOutboundBandwidth();
	    Long zToA = t.getInboundBandwidth();
	    if(aToZ == null && zToA == null) {
		continue;
	    } else if(aToZ == null) {
		used += zToA;
	    } else if(zToA == null) {
		used += aToZ;
	    } else {
		if (aToZ > zToA) {
		    used += aToZ;
		} else {
		    used += zToA;
		}
	    }
	}
	for(ClaimItem ci: getClaimItems()) {
	    Long bw = ci.getBandwidth();
	    if(bw != null) {
		used += bw;
	    }
	}

	return used;
    }


    /**
     * Name generation is delegated to an EntityNamer implementation
     * named after the class of the first tie plus "LinkNamer", if one
     * exists; otherwise a name is built from the end interfaces,
     * protocol and bandwidth.
     * @return name of the link
     */
    public String generateLinkName() {
	// The namer class name is the first tie's canonical class name with "LinkNamer" appended; any
	// failure to load, instantiate or cast it caches null so later calls fall through immediately.
	int numTies = ties.size();
	if(numTies > 0) {
	    Tie tie = ties.get(0);
	    String linkNamerClassName = tie.getClass().getCanonicalName() + "LinkNamer";

	    if(!linkNamers.containsKey(linkNamerClassName)) {
		try {
		     Class linkNamerClass = Class.forName(linkNamerClassName);

		     Object linkNamer = linkNamerClass.newInstance();
		     linkNamers.put(linkNamerClassName, (EntityNamer) linkNamer);
		} catch (Exception ex) {
		    linkNamers.put(linkNamerClassName, null);
		}
	    }

	    EntityNamer linkNamer = linkNamers.get(linkNamerClassName);
	    if(linkNamer != null) {
		String name = linkNamer.generateName(this);

		// A namer returning null falls back to the built-in format below instead of producing a
		// null name.
		if(name != null) {
		    return name;
		}
	    }
	}

	Long aToZBandwidth = getAToZBandwidth();
	Long zToABandwidth = getZToABandwidth();
	String protocol = getProtocol();
	NetworkInterface aInterface = null, zInterface = null;

	if(numTies >= 2) {
	    aInterface = ties.get(0).getNetworkInterface();
	    zInterface = ties.get(numTies -1).getNetworkInterface();
	}

	// The built-in format needs interface numbers at both ends. Example: nodes R1 and R2 on
	// interfaces 1 and 2 over ethernet give "R1.1-R2.2 via ethernet" followed by a bracketed
	// bandwidth, which shows one value when the directions are equal or only one is set, and both
	// values otherwise.
	if(aInterface != null && aInterface.getIfNumber() != null &&
           zInterface != null && zInterface.getIfNumber() != null) {
	    String bandwidthStr = "";

	    if(aToZBandwidth != null && zToABandwidth != null) {
		if(aToZBandwidth.longValue() == zToABandwidth.longValue()) {
		    bandwidthStr = String.format(" [%s]", Bandwidth.asString(aToZBandwidth));
		} else {
		    bandwidthStr = String.format(" [%s/%s]", Bandwidth.asString(aToZBandwidth), Bandwidth.asString(zToABandwidth));
		}
	    } else if (aToZBandwidth != null){
		bandwidthStr = String.format(" [%s]", Bandwidth.asString(aToZBandwidth));
	    } else if (zToABandwidth != null) {
		bandwidthStr = String.format(" [%s]", Bandwidth.asString(zToABandwidth));
	    }

	    return String.format("%s.%d-%s.%d%s%s",
				 aInterface.getNode().getName(),
				 aInterface.getIfNumber(),
				 zInterface.getNode().getName(),
				 zInterface.getIfNumber(),
				 protocol == null ? "" : " via " + protocol,
				 bandwidthStr);
	} else if(id != null) {
	    return String.format("Link-%d", id);
	} else {
	    return "Link";
	}
    }


    // Case-insensitive substring match on the first tie's protocol, so a value such as
    // "VLAN-tagged" counts; a null protocol gives false.
    public boolean supportsEthernet() {
	String protocol = getProtocol();
	if(protocol == null) {
	    return false;
	}

	String protocolName = protocol.toLowerCase();
	if(!protocolName.contains("ethernet") &&
	   !protocolName.contains("vlan") &&
	   !protocolName.contains("atm")) {
	    return false;
	}

	return true;
    }


    public void addToLinkCableTies(LinkCableTie linkCableTie) {
	linkCableTies.add(linkCableTie);
    }

    public void removeFromLinkCableTies(LinkCableTie linkCableTie) {
	linkCableTies.remove(linkCableTie);
    }

    public Set<LinkCableTie> getLinkCableTies() {
	return linkCableTies;
    }

    public void setLinkCableTies(Set<LinkCableTie> linkCableTies) {
	this.linkCableTies = linkCableTies;
    }


    // As a JPA update callback this runs before an existing link is flushed; setting the name to
    // FIXNAME is how a caller asks for a regenerated name.
    @PreUpdate
    protected void beforeUpdate()
    {
	if(FIXNAME.equals(getName())) {
	    log.debug("beforeUpdate: name changed on " + 
		      this.toString() + ", processing name");
	    setName(generateLinkName());
	}
    }

   // Depends only on id, giving 0 while the link is unsaved.
   @Override
    public int hashCode() {
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    // Links without an id are equal only to themselves; saved links compare by id.
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof Link)) {
            return false;
        }
        Link other = (Link) object;
        if (this.id == null || !this.id.equals(other.id)) {
            return false;
        }
        return true;
    }


    public Link with(String name, double x) {
	if(name == null || name.equals("")) {
	    name = generateLinkName();
	    setNameAutoGenerated(true);
	} else {
	    setNameAutoGenerated(false);
	}

	setName(name);

	return this;
    }

    @Override
    public Link with(String protocol) {
	if(protocol == null || protocol.equals("")) {
	    throw new IllegalArgumentException("with: Links require a protocol.");
	}

	setProtocol(protocol);

	return this;
    }

    public Link with(DetachedLink link) {
	setName(link.getName());
	setNameAutoGenerated(link.isNameAutoGenerated());
	setOutOfService(link.isOutOfService());

	return this;
    }


    // Fields go out after the superclass state, first outOfService then lifeCycleState;
    // readExternal must read them in this same order.
    @Override
    public void writeExternal(ObjectOutput o) throws IOException {
        super.writeExternal(o);

        ExternalizeHelper.writeBoolean(o, outOfService);
        ExternalizeHelper.writeObject(o, lifeCycleState);
    }

    @Override
    public void readExternal(ObjectInput o) throws IOException {
        super.readExternal(o);

        outOfService = o.readBoolean();
        // A missing class for the state is logged and leaves lifeCycleState at its prior value
        // rather than failing the read.
        try {
            lifeCycleState = ExternalizeHelper.readObject(o, LifeCycleState.class);
        } catch (ClassNotFoundException e) {
            log.fatal(null, e);
        }
    }

    // A link has no child elements to visit, so postVisit follows preVisit directly.
    public void accept(LayoutMapperVisitor visitor) {
	visitor.preVisit(this);
	visitor.postVisit(this);
    }

    @Override
    public LifeCycleState getLifeCycleState() {
        return lifeCycleState;
    }

    @DisplayProperty(category = "Life Cycle", name = "State", readonly = true, advanced = true)
    public String getLifeCycleToolTipString() {
        // Builds an HTML fragment of the state's icon followed by its full name, or an empty
        // string when no state is set.
        return lifeCycleState == null ? "" : "<img src='" + lifeCycleState.getIconUrl() + "' style='border:0; vertical-align:bottom;'/>" + lifeCycleState.getFullName();
    }

    @Override
    public void setLifeCycleState(LifeCycleState state) {
        this.lifeCycleState = state;
    }

    @DisplayProperty(category = "Life Cycle", name = "Primary State Name", readonly = true, advanced = true)
    public String getLifeCyclePrimaryStateName() {
        LifeCycleState state = getLifeCycleState();
        return state == null ? "" : state.getPrimaryStateName();
    }

    @DisplayProperty(category = "Life Cycle", name = "State Name", readonly = true, advanced = true)
    public String getLifeCycleName() {
        LifeCycleState state = getLifeCycleState();
        return state == null ? "" : state.getName();
    }

    @DisplayProperty(category = "Life Cycle", name = "Full State Name", readonly = true, advanced = true)
    public String getLifeCycleFullName() {
        LifeCycleState state = getLifeCycleState();
        return state == null ? "" : state.getFullName();
    }

    // A proposed state counts as a promotion when the current state, as container, is not
    // compatible with it as child.
    @Override
    public boolean isLifeCycleStatePromotion(LifeCycleState proposedState) {
        return !LifeCycleState.isContainerStateCompatibleWithChildState(getLifeCycleState(), proposedState);
    }

    // The compatibility check with its arguments swapped: the proposed state as container against
    // the current state as child.
    @Override
    public boolean isLifeCycleStateDemotion(LifeCycleState proposedState) {
        return !LifeCycleState.isContainerStateCompatibleWithChildState(proposedState, getLifeCycleState());
    }

    @Override
    public Set<LifeCycleObject> getDependentLifeCycleContainers() {
        Set<LifeCycleObject> dependencies = new HashSet<LifeCycleObject>();
        for (NetworkInterface nif : getInterfaces()) {
            dependencies.add(nif);
        }
        for (LinkPath lp : paths) {
            for (Sublink sl : lp.getSublinks()) {
                if (sl.getATie() != null) {
                    dependencies.add(sl.getATie().getLink());
                }
                if (sl.getZTie() != null) {
                    dependencies.add(sl.getZTie().getLink());
                }
            }
        }
        return dependencies;
    }

    @Override
    public Set<LifeCycleObject> getDependentLifeCycleContainees() {
        Set<LifeCycleObject> dependencies = new HashSet<LifeCycleObject>();
        for(Tie tie: ties) {
            for(Sublink sublink: tie.getAllSublinks()) {
                LinkPath linkpath = sublink.getLinkPath();
                if(null != linkpath) {
                    Link link = linkpath.getLink();
                    if(null != link) {
                        dependencies.add(link);
                    }
                }
            }
        }
        return dependencies;
    }
    
    @Override
    @DisplayProperty(category = "Life Cycle", name = "Out of Service", readonly = true, advanced = true)
    public boolean isOutOfService() {
        return outOfService;
    }

    @Override
    public void setOutOfService(boolean outOfService) {
        this.outOfService = outOfService;
    }

    public Cloud getDiagramCloud() {
        return diagramCloud;
    }

    public void setDiagramCloud(Cloud diagramCloud) {
        this.diagramCloud = diagramCloud;
    }
    
    // Reads the flag from the first tie only, and is false for a link without ties.
    public boolean isVlan() {
	return this.getFirstTie() != null && this.getFirstTie().isVlan();
    }



}
