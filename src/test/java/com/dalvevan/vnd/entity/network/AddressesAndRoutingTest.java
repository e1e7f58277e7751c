/*
 * Tests IPv4 and IPv6 addresses: parsing display strings into numeric values, keeping the old
 * value when a new string is refused, keeping both sides of the address-to-interface and
 * address-to-node links, and named queries over stored addresses. It also covers static route,
 * OSPF network and BGP neighbour entries, with their derived names, validation and copying
 * with(...). The first two tests persist and reload; the parsing tests use unsaved objects.
 */
package com.dalvevan.vnd.entity.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

import com.dalvevan.JpaTestSupport;
import com.dalvevan.vnd.entity.routingconfiguration.BgpNeighbor;
import com.dalvevan.vnd.entity.routingconfiguration.OspfNetwork;
import com.dalvevan.vnd.entity.routingconfiguration.StaticRoute;

/** Ipv4/Ipv6 addresses on interfaces and nodes; static routes, OSPF networks and BGP neighbours with their checks. */
public class AddressesAndRoutingTest extends JpaTestSupport {

	/**
	 * The address is parsed by setDisplayString, so the returned object already holds its numeric
	 * value and mask.
	 */
	private static Ipv4Address v4(String s) {
		Ipv4Address a = new Ipv4Address();
		a.setDisplayString(s);
		return a;
	}

	private static Ipv6Address v6(String s) {
		Ipv6Address a = new Ipv6Address();
		a.setDisplayString(s);
		return a;
	}

	@Test
	public void addressesAndRoutesAreSavedAndFound() {
		Node r1 = new Node();
		Node r2 = new Node();
		NetworkInterface eth0 = new NetworkInterface();
		// These values are 0x0A010203 and 0x0A010901; the range and exact-value queries below rely
		// on them.
		Ipv4Address a1 = v4("10.1.2.3/24");
		Ipv4Address a2 = v4("10.1.9.1/30");
		Ipv4Address far = v4("192.168.0.1/16");
		Ipv6Address a6 = v6("2001:db8:0:0:0:0:0:1/64");
		persist(r1, r2, eth0, a1, a2, far, a6);
		r1.with("R1");
		r2.with("R2").with(far);
		eth0.with("eth0", null, r1, 1L);
		// The primary address also counts among getAddresses, which reloads with three entries.
		eth0.setPropPrimaryAddress(a1);
		eth0.addToAddresses(a2);
		eth0.addToAddresses(a6);
		r1.setPropAddress(a2);
		r1.setPropAddress(a1); // moves r1 from a2 to a1
		StaticRoute route = new StaticRoute().with("10.2.0.0/16", "10.1.2.254");
		BgpNeighbor peer = new BgpNeighbor().with("10.1.9.2", 65001L);
		OspfNetwork area = new OspfNetwork().with("10.1.0.0/16", 0L, 7L);
		persist(route, peer, area);
		flushAndClear();

		NetworkInterface i = em.find(NetworkInterface.class, eth0.getId());
		assertEquals("10.1.2.3/24", i.getPrimaryAddress().getDisplayString());
		HashSet<String> shown = new HashSet<String>();
		for (Address a : i.getAddresses()) {
			shown.add(a.getDisplayString());
		}
		assertEquals(new HashSet<String>(Arrays.asList("10.1.2.3/24", "10.1.9.1/30", "2001:db8:0:0:0:0:0:1/64")), shown);
		Ipv6Address back6 = em.find(Ipv6Address.class, a6.getId());
		// The value is the eight groups concatenated, each padded to four hex digits.
		assertEquals(new BigInteger("20010db8000000000000000000000001", 16), back6.getAddress());
		assertEquals(64, back6.getPrefix());
		assertEquals("R1", em.find(Address.class, a1.getId()).getNodes().iterator().next().getName());
		// After r1 moved to a1, a2 keeps no nodes, so both sides of the link were updated.
		assertTrue(em.find(Address.class, a2.getId()).getNodes().isEmpty());
		assertEquals("192.168.0.1/16", em.find(Node.class, r2.getId()).getAddress().getDisplayString());

		List<?> inRange = em.createNamedQuery("Ipv4Address.findInRange").setParameter("a1", 0x0A010000L)
				.setParameter("a2", 0x0A01FFFFL).getResultList();
		assertEquals(2, inRange.size());
		List<?> exact = em.createNamedQuery("Ipv4Address.findByValue").setParameter("addr", 0x0A010901L)
				.setParameter("masklen", 30).getResultList();
		assertEquals(a2.getId(), ((Ipv4Address) exact.get(0)).getId());

		BgpNeighbor p = (BgpNeighbor) em.createNamedQuery("BgpNeighbor.findByPeer").setParameter("peerAddress", "10.1.9.2")
				.setParameter("peerAs", 65001L).getSingleResult();
		// Each entry's name is its type label followed by the peer address or prefix.
		assertEquals("BGP Neighbor - 10.1.9.2", p.getName());
		StaticRoute r = (StaticRoute) em.createNamedQuery("StaticRoute.findByNextHop").setParameter("nextHop", "10.1.2.254")
				.getSingleResult();
		assertEquals("Static Route - 10.2.0.0/16", r.getName());
		OspfNetwork o = (OspfNetwork) em.createNamedQuery("OspfNetwork.findByPrefix").setParameter("prefix", "10.1.0.0/16")
				.getSingleResult();
		assertEquals("OSPF Network - 10.1.0.0/16", o.getName());
		assertEquals(Long.valueOf(7), o.getProcess());
		// All three routing entries persisted in this test are returned.
		assertEquals(3, em.createNamedQuery("RoutingConfiguration.getAll").getResultList().size());

		// a mistaken peer address is refused and the neighbour keeps the one it had
		try {
			p.setPeerAddress("10.1.9.300");
			fail("a peer address outside 0..255 must be refused");
		} catch (IllegalArgumentException expected) {
			assertEquals("10.1.9.2", p.getPeerAddress());
		}
	}

	@Test
	public void removingThePrimaryAddressClearsItAndSettingTheSetKeepsBothSides() {
		Node n = new Node();
		NetworkInterface ni = new NetworkInterface();
		Ipv4Address a = v4("10.0.0.1/8");
		Ipv4Address b = v4("10.0.0.2/8");
		Ipv4Address c = v4("10.0.0.3/8");
		persist(n, ni, a, b, c);
		ni.with("ge-0", null, n, 1L);
		ni.setPropPrimaryAddress(a);
		ni.addToAddresses(b);
		// Adding and then removing a non-primary address leaves the primary in place.
		ni.removeFromAddresses(b);
		assertSame(a, ni.getPrimaryAddress());
		// Replacing the whole set with {b, c} clears the primary a, which is not in it, and
		// updates a's and c's own interface sets.
		ni.setPropAddresses(new HashSet<Address>(Arrays.asList(b, c)));
		assertNull(ni.getPrimaryAddress());
		assertEquals(new HashSet<Address>(Arrays.asList(b, c)), ni.getAddresses());
		assertTrue(a.getNetworkInterfaces().isEmpty());
		assertTrue(c.getNetworkInterfaces().contains(ni));
		flushAndClear();
		assertEquals(2, em.find(NetworkInterface.class, ni.getId()).getAddresses().size());
	}

	@Test
	public void ipv4ParsesEveryFormAndKeepsItsValueOnBadInput() {
		assertEquals(0x0A010203L, v4("10.1.2.3/24").getAddress());
		assertEquals(0x0A010203L, v4("10.1.515").getAddress()); // last part fills 16 bits
		assertEquals(0x0A010203L, v4("10.66051").getAddress()); // last part fills 24 bits
		// Worked: 10·2^24 + 1·2^16 + 2·2^8 + 3 = 167838211. For the shorter forms, 515 = 2·256 + 3
		// and 66051 = 1·65536 + 515.
		assertEquals(0x0A010203L, v4("167838211").getAddress());
		Ipv4Address a = v4("10.1.2.3/24");
		a.setDisplayString("/16"); // the mask alone
		assertEquals("10.1.2.3/16", a.getDisplayString());
		// The bad part x is refused, and both the value and the mask from before stay.
		a.setDisplayString("10.1.x.4/8");
		assertEquals("10.1.2.3/16", a.getDisplayString());

		// Validity needs exactly four numeric parts, each within 0..255.
		assertTrue(Ipv4Address.isValid("255.0.0.1"));
		assertFalse(Ipv4Address.isValid("256.0.0.1"));
		assertFalse(Ipv4Address.isValid("1.2.3"));
		assertFalse(Ipv4Address.isValid("1.2.3.-1"));
		assertFalse(Ipv4Address.isValid("1.2.3.a"));
	}

	@Test
	public void ipv6ReadsGroupsMostSignificantFirstAndKeepsItsValueOnBadInput() throws Exception {
		// Groups are read most significant first: "0:1" is 1, and "100:0" is 0x100 shifted by 16
		// bits, which is 0x1000000.
		assertEquals(BigInteger.ONE, v6("0:1").getAddress());
		assertEquals(BigInteger.valueOf(0x1000000L), v6("100:0").getAddress());
		assertEquals(new BigInteger("fe800000000000000000000000000abc", 16), v6("fe80:0:0:0:0:0:0:abc/10").getAddress());
		assertEquals(new BigInteger("20010db8000000000000000000000001", 16), v6("2001:db8::1/64").getAddress()); // "::": zero groups
		assertEquals(BigInteger.ONE, v6("::1").getAddress());
		// A trailing "::" fills the remaining groups with zeros.
		assertEquals(new BigInteger("fe800000000000000000000000000000", 16), v6("fe80::/10").getAddress());

		Ipv6Address a = v6("fe80:0:0:0:0:0:0:1/10");
		// The zz group is refused, and the display string, value and prefix 10 from before all
		// stay.
		a.setDisplayString("fe80:zz:0:0:0:0:0:2/64");
		assertEquals("fe80:0:0:0:0:0:0:1/10", a.getDisplayString());
		assertEquals(new BigInteger("fe800000000000000000000000000001", 16), a.getAddress());

		// A Java serialization round trip must keep both the display string and the numeric value.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(a);
		out.close();
		Ipv6Address back = (Ipv6Address) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals("fe80:0:0:0:0:0:0:1/10", back.getDisplayString());
		assertEquals(a.getAddress(), back.getAddress());
	}

	@Test
	public void routingEntriesRejectBadValuesAndCopyDetachedOnes() {
		BgpNeighbor b = new BgpNeighbor();
		// 0, 2^48 and -1 are refused, while 2^48 - 1 (0xFFFFFFFFFFFF) is accepted just below.
		for (long bad : new long[] { 0L, 1L << 48, -1L }) {
			try {
				b.setPeerAs(bad);
				fail("peer AS " + bad + " must be refused");
			} catch (IllegalArgumentException expected) {
			}
		}
		b.setPeerAs(0xFFFFFFFFFFFFL);
		assertEquals(Long.valueOf(0xFFFFFFFFFFFFL), b.getPeerAs());
		// An empty peer address and a null AS clear both fields without an exception.
		b.with("", null);
		assertNull(b.getPeerAddress());
		assertNull(b.getPeerAs());
		try {
			// A next hop of three dotted parts is refused when the route is built.
			new StaticRoute().with("10.0.0.0/8", "10.0.0");
			fail("a next hop of three parts must be refused");
		} catch (IllegalArgumentException expected) {
		}

		BgpNeighbor src = new BgpNeighbor().with("10.0.0.9", 64512L);
		src.setAdminDistance(20L);
		// Copying with with(src) carries over the peer, the derived name and the admin distance.
		BgpNeighbor copy = new BgpNeighbor().with(src);
		assertEquals("BGP Neighbor - 10.0.0.9", copy.getName());
		assertEquals(Long.valueOf(64512), copy.getPeerAs());
		assertEquals(Long.valueOf(20), copy.getAdminDistance());
		StaticRoute s = new StaticRoute().with("0.0.0.0/0", "10.0.0.1");
		s.setAdminDistance(1L);
		StaticRoute sc = new StaticRoute().with(s);
		assertEquals("10.0.0.1", sc.getNextHop());
		assertEquals(Long.valueOf(1), sc.getAdminDistance());
	}
}
