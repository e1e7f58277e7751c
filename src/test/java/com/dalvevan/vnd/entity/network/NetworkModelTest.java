/*
 * Builds a site, two nodes with interfaces, a link with ordered ties, and two link paths made of
 * sublinks. It flushes and clears, then reloads the graph and checks it together with the named
 * queries. Helpers persist each entity first and then link it with its with method. The other
 * tests work in memory: adding two new children to one parent keeps both, ties and sublinks keep a
 * dense order, and a path's state follows fixState.
 */
package com.dalvevan.vnd.entity.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

import com.dalvevan.JpaTestSupport;
import com.dalvevan.api.vnd.reference.network.State;

/** The network model (site, nodes, interfaces, link, ties, link paths, sublinks) persists, reloads and is found by its named queries. */
public class NetworkModelTest extends JpaTestSupport {

	private NetworkInterface iface(Node node, long number) {
		NetworkInterface ni = new NetworkInterface();
		persist(ni);
		// Names the interface "ge" plus its number, so interface 1 is "ge1".
		return ni.with("ge" + number, null, node, number);
	}

	private Tie tie(NetworkInterface ni, String tag, Link link, int order) {
		Tie t = new Tie();
		persist(t);
		t.with(ni, tag);
		// With a null link the tie belongs only to its interface, as the spare tie below does.
		return link == null ? t : t.with(link, order);
	}

	private LinkPath path(Link link, String purpose) {
		LinkPath p = new LinkPath();
		persist(p);
		p.setPurpose(purpose);
		return p.with(link);
	}

	private Sublink sublink(Tie a, Tie z, LinkPath path, int position) {
		Sublink s = new Sublink();
		persist(s);
		return s.with(a, z, path, position);
	}

	private List<?> query(String name, Object... params) {
		javax.persistence.Query q = em.createNamedQuery(name);
		// Parameters alternate between name and value; a list of odd length would index past its
		// end.
		for (int i = 0; i < params.length; i += 2) {
			q.setParameter((String) params[i], params[i + 1]);
		}
		return q.getResultList();
	}

	@Test
	public void graphComesBackAndIsFoundByItsQueries() {
		Site site = new Site();
		Node r1 = new Node(), r2 = new Node();
		Link link = new Link();
		persist(site, r1, r2, link);
		site.with("HQ");
		r1.with("router", "R1").with(site);
		// The NCM key set here is what Node.findByNcmDeviceKey finds later.
		r2.with("switch", "R2").with(site).setNcmDeviceKey("ncm-2");
		NetworkInterface a = iface(r1, 1), b = iface(r2, 2);
		link.with("R1-R2", 0);
		Tie tz = tie(b, "z", link, 0);
		Tie ta = tie(a, "a", link, 0); // inserted in front: tz moves to order 1
		// Same interface and tag as tz but in no link, so only the unlinked-tie query singles it
		// out.
		Tie spare = tie(b, "z", null, 0);
		link.setProtocol("Ethernet");
		LinkPath primary = path(link, "primary"), backup = path(link, "backup");
		sublink(ta, tz, primary, 0);
		// The backup path runs backwards, from tz to ta.
		sublink(tz, ta, backup, 0);
		try {
			// A sublink without its z tie is refused.
			new Sublink().with(ta, null, backup, 1);
			fail("a sublink without its z tie");
		} catch (IllegalArgumentException expected) {
		}
		// The states are fixed before the flush. Primary runs ta to tz, ending on the last tie, so
		// it is Complete; backup ends on ta, so it is Incomplete.
		primary.fixState();
		backup.fixState();
		flushAndClear();

		Link l = em.find(Link.class, link.getId());
		assertEquals("R1-R2", l.getName());
		assertEquals("", l.getLifeCycleToolTipString()); // no life-cycle state
		assertEquals(Arrays.asList(ta, tz), l.getTies());
		assertEquals(1, l.getTie(1).getOrderInLink());
		assertEquals(Arrays.asList(a, b), l.getInterfaces());
		assertEquals(Arrays.asList(r1, r2), l.getNodes());
		assertEquals(site, l.getFirstNode().getSite());
		assertEquals(new HashSet<>(Arrays.asList(r1, r2)), l.getFirstNode().getSite().getNodes());
		// The last interface is b, which holds both the linked tz and the unlinked spare.
		assertEquals(new HashSet<>(Arrays.asList(tz, spare)), l.getLastInterface().getTies());
		assertEquals(new HashSet<>(Arrays.asList(primary, backup)), l.getPaths());
		LinkPath p = em.find(LinkPath.class, primary.getId());
		assertEquals(State.Complete, p.getState());
		assertEquals(ta, p.getSublinks().get(0).getATie());
		assertEquals(tz, p.getSublinks().get(0).getZTie());
		assertSame(l, p.getLink());
		assertEquals(State.Incomplete, em.find(LinkPath.class, backup.getId()).getState());

		// The name query takes a LIKE pattern; the ignore-case query matches "HQ" when given "hq".
		assertEquals(Arrays.asList(site), query("Site.findByName", "siteName", "H%"));
		assertEquals(Arrays.asList(site), query("Site.findByNameIgnoreCase", "siteName", "hq"));
		assertEquals(Arrays.asList(site), query("Site.findByIds", "ids", Arrays.asList(site.getId())));
		assertEquals(Arrays.asList(r1, r2), query("Node.findByName", "nodeName", "R%"));
		assertEquals(Arrays.asList(r2), query("Node.findByNameIgnoreCase", "nodeName", "r2"));
		assertEquals(Arrays.asList("router", "switch"), query("Node.getAllNodeTypes"));
		assertEquals(Arrays.asList(r2), query("Node.findByNcmDeviceKey", "ncmDeviceKey", "ncm-2"));
		assertEquals(new HashSet<>(Arrays.asList(a, b)), new HashSet<>(query("NetworkInterface.getBySite", "site", site)));
		assertEquals(Arrays.asList(b), query("NetworkInterface.findByIds", "ids", Arrays.asList(b.getId())));
		// Only tz qualifies, because spare has no link.
		assertEquals(Arrays.asList(tz), query("Tie.findByNetworkInterfaceAndLink", "networkInterface", b, "link", l));
		assertEquals(Arrays.asList(spare), query("Tie.findUnlinkedByNetworkInterfaceAndTag", "networkInterface", b, "tag", "z"));
		// Both z-tagged ties on b are counted, linked or not.
		assertEquals(2, query("Tie.findByNetworkInterfaceAndTag", "networkInterface", b, "tag", "z").size());
		// The protocol is matched through the tie's link, which was set to Ethernet.
		assertEquals(Arrays.asList(ta), query("Tie.findByNetworkInterfaceAndProtocol", "networkInterface", a, "protocol", "Ethernet"));
		// The linkId parameter takes the link's id, and the purpose picks backup out of the link's
		// two paths.
		assertEquals(Arrays.asList(backup), query("LinkPath.getByCircuitIdAndPurpose", "linkId", l.getId(), "purpose", "backup"));
		assertEquals(Arrays.asList(l), query("Link.getAll"));
		// Two sublinks only: the refused one was never added or persisted.
		assertEquals(2, query("Sublink.getAll").size());
	}

	@Test
	public void newBussesAndPathsOfOneParentAreAllKept() {
		Node node = new Node();
		Link link = new Link();
		persist(node, link);
		// Neither child is persisted, so none has an id, yet each pair of additions leaves two
		// entries in the parent.
		new Bus().with(node, "b1");
		new Bus().with(node, "b2");
		assertEquals(2, node.getBusses().size());
		new NetworkInterface().with("ge-0/0/1", null, node, 1L);
		new NetworkInterface().with("ge-0/0/2", null, node, 2L);
		assertEquals(2, node.getInterfaces().size());
		new LinkPath().with(link);
		new LinkPath().with(link);
		assertEquals(2, link.getPaths().size());
	}

	@Test
	public void tiesAndSublinksKeepTheirOrder() {
		Link link = new Link();
		persist(link);
		Node n1 = new Node(), n2 = new Node(), n3 = new Node();
		persist(n1, n2, n3);
		Tie t0 = tie(iface(n1, 1), null, link, 0);
		Tie t3 = tie(iface(n3, 1), null, link, 9); // clamped to the end
		Tie t1 = tie(iface(n2, 1), null, link, 1); // t3 moves up to 2
		assertEquals(Arrays.asList(t0, t1, t3), link.getTies());
		assertEquals(Arrays.asList(0, 1, 2), Arrays.asList(t0.getOrderInLink(), t1.getOrderInLink(), t3.getOrderInLink()));
		// The tie is detached from both sides, from the link's list and from its own link field.
		link.removeFromTies(t1);
		t1.setLink(null);
		// t2 is a new unlinked tie on the same interface as t1, on n2, which lets a sublink start
		// where t1 ended.
		Tie t2 = tie(t1.getNetworkInterface(), null, null, 0);

		LinkPath p = path(link, null);
		Sublink second = sublink(t2, t3, p, 5); // clamped to position 0
		Sublink first = sublink(t0, t1, p, 0); // second moves to position 1
		assertEquals(Arrays.asList(first, second), p.getSublinks());
		assertEquals(1, second.getPathPosition());
		// t0 to t1 goes n1 to n2, then t2 to t3 goes n2 to n3 and ends on the link's last tie, so
		// the path is Complete.
		p.fixState();
		assertEquals(State.Complete, p.getState());

		p.removeFromSublinks(second);
		// Removing a sublink marks the path Modified until fixState runs again.
		assertEquals(State.Modified, p.getState());
		p.fixState();
		assertEquals(State.Incomplete, p.getState()); // ends on n2, not on the last tie
		p.addToSublinks(second, 1);
		second.setATie(t0); // no longer starts where the previous sublink ended (n2)
		p.fixState();
		assertEquals(State.Incomplete, p.getState());
		second.setATie(t2);
		p.fixState(); // not Modified since the last check: left as it is
		assertEquals(State.Incomplete, p.getState());
		// Passing true forces a fresh check even though the state is not Modified.
		p.fixState(true);
		assertEquals(State.Complete, p.getState());
		// A missing z end makes the path Incomplete.
		second.setZTie(null);
		p.fixState(true);
		assertEquals(State.Incomplete, p.getState());

		p.removeFromSublinks(first);
		// Removing first shifts second down to position 0.
		assertEquals(0, second.getPathPosition());
		try {
			p.removeFromSublinks(first); // its position now holds another sublink
			fail("removing a sublink that is not in the path");
		} catch (IllegalArgumentException expected) {
		}
	}
}
