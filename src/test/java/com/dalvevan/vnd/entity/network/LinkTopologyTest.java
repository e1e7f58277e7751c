/*
 * Creates nodes, gives each link one tie per listed node on a fresh interface, and can route a
 * link over a path whose sublinks join pairs of ties. It then checks the derived topology: whether
 * a link is point-to-point, its display ends, its multipoint lists, which links carry it and its
 * bottom node pairs. Only the first test flushes and reloads; the other two check the objects in
 * memory.
 */
package com.dalvevan.vnd.entity.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;

import com.dalvevan.JpaTestSupport;
import com.dalvevan.api.util.Pair;

/** Link topology: point-to-point and multipoint links, carried and carrying links, bottom node pairs, first and last ties. */
public class LinkTopologyTest extends JpaTestSupport {

	private Node node(String name) {
		Node n = new Node();
		persist(n);
		return n.with(name);
	}

	private NetworkInterface iface(Node node, long number) {
		NetworkInterface ni = new NetworkInterface();
		persist(ni);
		// The interface is created without a name.
		return ni.with(null, null, node, number);
	}

	/** A link with one tie on a new interface of each node, in that order. */
	private Link link(Node... nodes) {
		Link link = new Link();
		persist(link);
		for (int i = 0; i < nodes.length; i++) {
			// The interface number is one more than the node's current interface count, so a node
			// repeated in one link gets a distinct number for each tie.
			tie(iface(nodes[i], nodes[i].getInterfaces().size() + 1), link, i);
		}
		return link;
	}

	private Tie tie(NetworkInterface ni, Link link, int order) {
		Tie t = new Tie();
		persist(t);
		t.with(ni, null);
		// A null link leaves the tie on its interface only, and the order is then ignored.
		return link == null ? t : t.with(link, order);
	}

	/** Routes the link over a new path with one sublink per pair of ties. */
	private LinkPath route(Link link, Tie... ties) {
		LinkPath p = new LinkPath();
		persist(p);
		p.with(link);
		// Ties are read in pairs: ties 0 and 1 form sublink 0, ties 2 and 3 form sublink 1, and so
		// on; an odd count would index past the end.
		for (int i = 0; i < ties.length; i += 2) {
			Sublink s = new Sublink();
			persist(s);
			// When a pair has a null end, Sublink.with is avoided because it refuses a missing
			// tie. Instead the ends are set directly and the sublink is added at its position.
			if (ties[i] != null && ties[i + 1] != null) {
				s.with(ties[i], ties[i + 1], p, i / 2);
			} else {
				s.setATie(ties[i]);
				s.setZTie(ties[i + 1]);
				p.addToSublinks(s, i / 2);
			}
		}
		return p;
	}

	@Test
	public void pointToPointMultipointAndCarriedLinksComeBack() {
		Node n1 = node("N1"), n2 = node("N2"), n3 = node("N3");
		Link carrier = link(n1, n2);
		Link carried = link(n1, n3);
		// The carried link runs over one sublink between the carrier's first and last ties.
		route(carried, carrier.getFirstTie(), carrier.getLastTie());
		Link ring = link(n1, n2, n3, n1);
		// No nodes: a link with no ties at all.
		Link empty = link();
		flushAndClear();

		Link l0 = em.find(Link.class, carrier.getId());
		Link l1 = em.find(Link.class, carried.getId());
		Link lan = em.find(Link.class, ring.getId());
		assertTrue(l0.isPoint2Point());
		assertEquals(n1, l0.getDisplayANode());
		assertEquals(n2, l0.getDisplayZNode());
		assertEquals(l0.getTie(1).getNetworkInterface(), l0.getDisplayZInterface());
		assertNull(l0.getMultipointNodes());
		assertNull(l0.getMultipointInterfaces());
		assertEquals(l0, l0.getFirstInterface().getLink());

		assertFalse(lan.isPoint2Point());
		assertNull(lan.getDisplayANode());
		// getNodes drops only consecutive repeats, so the ring keeps its closing n1, while the
		// multipoint list drops every repeat.
		assertEquals(Arrays.asList(n1, n2, n3, n1), lan.getNodes());
		assertEquals(Arrays.asList(n1, n2, n3), lan.getMultipointNodes());
		assertEquals(lan.getInterfaces(), lan.getMultipointInterfaces());
		assertEquals(4, lan.getMultipointInterfaces().size());
		assertTrue(lan.touchesNode(n3));
		assertFalse(l0.touchesNode(n3));

		assertTrue(l1.isCarriedBy(l0));
		assertFalse(l0.isCarriedBy(l1));
		assertEquals(Arrays.asList(l0), l1.getSubLinks());
		assertEquals(l0, l1.getCarryingLink(0));
		// Position 3 is past the only sublink, so null is returned instead of an exception.
		assertNull(l1.getCarryingLink(3)); // there is one sublink only
		// The pair comes from the carrier's ends, n1 and n2.
		assertEquals(Collections.singleton(new Pair<Node, Node>(n1, n2)), l1.getBottomNodePairs());
		assertEquals(Collections.singleton(l0), l1.getBottomLinks());
		Sublink s = l1.getPaths().iterator().next().getSublinks().get(0);
		assertEquals(Collections.singleton(s), l0.getCarriedSublinks());
		assertEquals(l1, s.getCarriedLink());
		assertEquals(l0, s.getCarryingLink());
		assertEquals(n2, s.getZNode());

		Link none = em.find(Link.class, empty.getId());
		assertNull(none.getFirstTie());
		assertNull(none.getFirstNode());
		assertFalse(none.isPoint2Point());
		// No paths give null rather than an empty list.
		assertNull(none.getSubLinks());
	}

	@Test
	public void nodeListsSkipRepeatsAndLoopbacksAreNotPointToPoint() {
		Node n1 = node("N1"), n2 = node("N2");
		Link doubled = link(n1, n1, n2);
		assertEquals(Arrays.asList(n1, n2), doubled.getNodes());
		// n1, n1, n2 collapse to two distinct nodes, which counts as point-to-point.
		assertTrue(doubled.isPoint2Point());
		assertEquals(n2, doubled.getLastNode());

		Link loop = link(n1, n1);
		assertEquals(Arrays.asList(n1), loop.getNodes());
		// A single distinct node is not point-to-point, yet it still gets multipoint lists.
		assertFalse(loop.isPoint2Point());
		assertEquals(Arrays.asList(n1), loop.getMultipointNodes());
		assertEquals(loop.getInterfaces(), loop.getMultipointInterfaces());

		Link stub = link(n2);
		assertEquals(stub.getTie(0), stub.getFirstTie());
		assertNull(stub.getLastTie()); // needs two ties
		assertNull(stub.getLastInterface());
		assertNull(stub.getTie(1));
		assertFalse(stub.isPoint2Point());

		NetworkInterface twoLinks = doubled.getFirstInterface();
		// The same interface now has ties in two links.
		tie(twoLinks, loop, 2);
		assertEquals(new HashSet<>(Arrays.asList(doubled, loop)), twoLinks.getLinks());
		assertNull(twoLinks.getLink()); // only one link makes "the" link
	}

	@Test
	public void bottomNodePairsRecurseAndBridgeHalfOpenSublinks() {
		Node n1 = node("N1"), n2 = node("N2"), n3 = node("N3");
		Link l0 = link(n1, n2);
		Link l1 = link(n1, n2);
		// l1 runs over l0, and then l2 over l1, two levels deep.
		route(l1, l0.getFirstTie(), l0.getLastTie());
		Link l2 = link(n1, n2);
		route(l2, l1.getFirstTie(), l1.getLastTie());
		// isCarriedBy follows the carrying links down through l1 to reach l0.
		assertTrue(l2.isCarriedBy(l0));
		assertEquals(Collections.singleton(new Pair<Node, Node>(n1, n2)), l2.getBottomNodePairs());
		assertEquals(Collections.singleton(l0), l2.getBottomLinks());

		// sublinks on ties that belong to no link: a pair per whole sublink, and one across an open end
		Tie onN1 = tie(iface(n1, 9), null, 0), onN3 = tie(iface(n3, 9), null, 0), onN2 = tie(iface(n2, 9), null, 0);
		Link open = link(n1, n2);
		// Three sublinks: (onN1, open), (open, onN3) and (onN3, onN2). The two half-open ones are
		// bridged into a pair n1 to n3, and the whole one gives n3 to n2.
		route(open, onN1, null, null, onN3, onN3, onN2);
		assertEquals(new HashSet<>(Arrays.asList(new Pair<Node, Node>(n1, n3), new Pair<Node, Node>(n3, n2))),
				open.getBottomNodePairs());
		assertFalse(open.isCarriedBy(l0));
		assertEquals(Collections.singleton(open), open.getBottomLinks()); // no carrying link: its own hops

		// A second path for l2, this time directly over l0.
		route(l2, l0.getFirstTie(), l0.getLastTie());
		assertNull(l2.getCarryingLink(0)); // two paths: no single carrying link
		// Sublinks are gathered from both paths.
		assertEquals(new HashSet<>(Arrays.asList(l0, l1)), new HashSet<>(l2.getSubLinks()));
	}
}
