/*
 * Tests bandwidth parsing from text with units into bits per second, and formatting back with an
 * automatic or a given unit. It also checks how a link's two directions map onto its first and
 * last ties' inbound and outbound values, and a carrier link's utilisation as the sum of links
 * carried over it plus claim bandwidths. Helpers build links between two shared nodes, links
 * routed over a carrier through a path and sublink, and shared claims on a link.
 */
package com.dalvevan.vnd.entity.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.dalvevan.JpaTestSupport;
import com.dalvevan.api.vnd.reference.claim.ClaimType;
import com.dalvevan.vnd.entity.cloud.Claim;
import com.dalvevan.vnd.entity.cloud.ClaimItem;

/** Bandwidth parsing and formatting, link and tie bandwidths, and a carrier link's utilisation with claims. */
public class BandwidthTest extends JpaTestSupport {

	/**
	 * Created on the first link() call and reused, so every link in one test joins the same two
	 * nodes.
	 */
	private Node n1, n2;

	/** A link from n1 to n2 on new interfaces. */
	private Link link() {
		if (n1 == null) {
			n1 = new Node();
			n2 = new Node();
			persist(n1, n2);
		}
		Link link = new Link();
		persist(link);
		for (Node n : Arrays.asList(n1, n2)) {
			NetworkInterface ni = new NetworkInterface();
			Tie t = new Tie();
			persist(ni, t);
			// Each new interface is numbered one past the node's current interface count.
			ni.with(null, null, n, (long) n.getInterfaces().size() + 1);
			t.with(ni, null).with(link, 2);
		}
		return link;
	}

	private Link carriedOver(Link carrier) {
		Link link = link();
		LinkPath p = new LinkPath();
		Sublink s = new Sublink();
		persist(p, s);
		// The sublink spans the carrier's first to last tie inside the new link's path, which
		// makes the new link carried over the carrier.
		s.with(carrier.getFirstTie(), carrier.getLastTie(), p.with(link), 0);
		return link;
	}

	private ClaimItem claim(Link link, Long bandwidth) {
		Claim c = new Claim();
		ClaimItem ci = new ClaimItem();
		persist(c, ci);
		// A SHARED claim on the link; a null bandwidth is passed through as is.
		return ci.with(c, link, "transport", ClaimType.SHARED).with(bandwidth);
	}

	@Test
	public void carrierUtilisationAddsCarriedLinksAndClaims() {
		Link carrier = link();
		Link symmetric = carriedOver(carrier);
		symmetric.setSymmetricBandwidth(Bandwidth.parseBandwidth("10 Mbps"));
		Link asymmetric = carriedOver(carrier);
		asymmetric.setAToZBandwidth(Bandwidth.parseBandwidth("5Mbps"));
		asymmetric.setZToABandwidth(Bandwidth.parseBandwidth("0.02 Gbps"));
		carriedOver(carrier); // no bandwidth: adds nothing
		claim(carrier, 2000000L);
		claim(carrier, null); // no bandwidth: adds nothing
		Bandwidth rate = new Bandwidth().with("1.5 Gbps");
		persist(rate);
		flushAndClear();

		Link l0 = em.find(Link.class, carrier.getId());
		// Worked: 10 Mbps from the symmetric link, 20 Mbps from the asymmetric one and 2 Mbps from
		// the claim make 32 Mbps. The asymmetric link therefore counts 20 Mbps, not 5 + 20, and
		// the link and claim without a bandwidth add nothing.
		assertEquals(32000000L, l0.getBandwidthUtilization());
		assertEquals("32Mbps", Bandwidth.asString(l0.getBandwidthUtilization()));
		Link l1 = em.find(Link.class, symmetric.getId());
		assertEquals(Long.valueOf(10000000), l1.getSymmetricBandwidth());
		assertEquals(Long.valueOf(10000000), l1.getLastTie().getInboundBandwidth());
		Link l2 = em.find(Link.class, asymmetric.getId());
		assertNull(l2.getSymmetricBandwidth());
		assertEquals(Long.valueOf(5000000), l2.getAToZBandwidth());
		assertEquals(Long.valueOf(20000000), l2.getZToABandwidth());
		// On the asymmetric link, the first tie's symmetric reading is the Z-to-A 20 Mbps, and the
		// last tie's inbound is the A-to-Z 5 Mbps.
		assertEquals(Long.valueOf(20000000), l2.getFirstTie().getSymmetricBandwidth());
		assertEquals(Long.valueOf(5000000), l2.getLastTie().getInboundBandwidth());
		List<?> rates = em.createNamedQuery("Bandwidth.getAll").getResultList();
		assertEquals(1, rates.size());
		// toString shows the entity id and the value formatted by unit.
		assertEquals("com.dalvevan.vnd.entity.network.Bandwidth[id=" + rate.getId() + ", bandwidth=1.5Gbps]", rates.get(0).toString());
	}

	@Test
	public void parseReadsEveryUnitAndRejectsWords() {
		assertEquals(1500000L, Bandwidth.parseBandwidth("1.5Mbps"));
		// Surrounding spaces and the case of the unit are ignored.
		assertEquals(1500000000L, Bandwidth.parseBandwidth(" 1.5 GBPS "));
		assertEquals(64000L, Bandwidth.parseBandwidth("64kbps"));
		assertEquals(2000000000000L, Bandwidth.parseBandwidth("2Tbps"));
		assertEquals(1000L, Bandwidth.parseBandwidth("1000bps"));
		// With no unit, the number is taken as bits per second.
		assertEquals(25000000L, Bandwidth.parseBandwidth("25000000"));
		try {
			Bandwidth.parseBandwidth("fast");
			fail("a word is not a bandwidth");
		} catch (NumberFormatException expected) {
		}
	}

	@Test
	public void formatPicksTheUnitOrUsesTheOneGiven() {
		// Automatic formatting picks the largest unit in steps of 1000 that keeps the number at
		// least 1 and drops a trailing ".0"; below 1000 the suffix is "Bps".
		assertEquals("100Bps", Bandwidth.asString(100));
		assertEquals("100Kbps", Bandwidth.asString(100000));
		assertEquals("1.5Gbps", Bandwidth.asString(1500000000));
		assertEquals("2Tbps", Bandwidth.asString(2000000000000L));
		// With a unit given it is always used; 100 bps in Mbps is 0.0001, which Double.toString
		// prints as 1.0E-4.
		assertEquals("1.0E-4Mbps", Bandwidth.asString(100, "Mbps"));
		assertEquals("10000Mbps", Bandwidth.asString(10000000000L, "Mbps"));
		assertEquals("64Kbps", Bandwidth.asString(64000, "furlongs")); // unknown unit: picked as if none was given
	}

	@Test
	public void linkBandwidthsFanOutOverItsTies() {
		Link link = link();
		Tie a = link.getFirstTie(), z = link.getLastTie();
		link.setAToZBandwidth(10L);
		link.setZToABandwidth(20L);
		// A-to-Z 10 is the first tie's outbound and the last tie's inbound; Z-to-A 20 is the
		// reverse.
		assertEquals(Arrays.asList(10L, 20L, 20L, 10L),
				Arrays.asList(a.getOutboundBandwidth(), a.getInboundBandwidth(), z.getOutboundBandwidth(), z.getInboundBandwidth()));
		// Oversubscription set on the link is stored on its ties and read back from them.
		link.setOversubscription(1.5);
		assertEquals(Double.valueOf(1.5), z.getOversubscription());
		assertEquals(Double.valueOf(1.5), link.getOversubscription());
		// A symmetric value sets both directions, so the last tie's inbound becomes 30 as well.
		link.setSymmetricBandwidth(30L);
		assertEquals(Long.valueOf(30), link.getSymmetricBandwidth());
		assertEquals(Long.valueOf(30), z.getInboundBandwidth());
		// Changing one tie directly leaves the link's reading, which comes from the first tie,
		// unchanged.
		z.with(7L, 9L, 2.0);
		assertEquals(Long.valueOf(9), z.getSymmetricBandwidth());
		assertEquals(Long.valueOf(30), link.getSymmetricBandwidth()); // read from the first tie only

		// A link with no ties reads null for every bandwidth field instead of failing.
		Link bare = new Link();
		assertNull(bare.getSymmetricBandwidth());
		assertNull(bare.getAToZBandwidth());
		assertNull(bare.getOversubscription());
	}
}
