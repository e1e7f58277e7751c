/*
 * Builds a circuit whose three interfaces reach floor plans in three different ways: through a
 * site tie, through a node's device that sits in a rack, and through a port tie to a device placed
 * on a plan. It flushes and clears the context, then reloads the circuit and checks its name lists
 * and dependency list. It also checks sublink channelizations and channel queries. Helpers persist
 * each entity before linking it with its with method. A final test checks that missing or empty
 * channel parts, and a missing circuit type, are refused with IllegalArgumentException.
 */
package com.dalvevan.vnd.entity.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

import com.dalvevan.JpaTestSupport;
import com.dalvevan.vfd.entity.equipment.Chassis;
import com.dalvevan.vfd.entity.equipment.Rack;
import com.dalvevan.vfd.entity.facility.Plan;
import com.dalvevan.vfd.entity.facility.VfdItemLocation;
import com.dalvevan.vfd.entity.model.ChassisModel;
import com.dalvevan.vfd.entity.model.PortDescription;
import com.dalvevan.vfd.entity.model.RackModel;
import com.dalvevan.vfd.entity.placement.RackPlacement;

/** Circuit with Channel, Channelization, ChannelBreakdown; the dependency, node, device and plan lists. */
public class CircuitsAndChannelsTest extends JpaTestSupport {

	/**
	 * Created lazily on first use and shared by every chassis of one test, so each test persists a
	 * single chassis model.
	 */
	private ChassisModel model;

	private ChassisModel model() {
		if (model == null) {
			model = new ChassisModel().with("switch", 0.44, 0.4, 0.044);
			persist(model);
		}
		return model;
	}

	private Plan plan(String name) {
		Plan p = new Plan().with(name);
		persist(p);
		return p;
	}

	/** A chassis placed straight on the plan. */
	private Chassis deviceOn(String name, Plan plan) {
		Chassis c = new Chassis().with(model(), name);
		// The location places the chassis itself on the plan, so the plan is reached directly from
		// the device.
		VfdItemLocation at = new VfdItemLocation();
		persist(c, at);
		at.with(c, plan);
		return c;
	}

	/** A chassis in a rack that stands on the plan. */
	private Chassis deviceInRackOn(String name, Plan plan) {
		// Every call makes its own rack model and rack. The rack is placed on the plan and the
		// chassis is placed in the rack, so the plan is reached only through the rack.
		RackModel rm = new RackModel().with("19in", 0.6, 1.0, 2.0);
		Rack rack = new Rack().with(rm, "rack of " + name);
		Chassis c = new Chassis().with(model(), name);
		VfdItemLocation at = new VfdItemLocation();
		RackPlacement in = new RackPlacement();
		persist(rm, rack, c, at, in);
		at.with(rack, plan);
		in.with(c, rack);
		return c;
	}

	private NetworkInterface nodeWithInterface(String name, Site site) {
		Node n = new Node();
		NetworkInterface i = new NetworkInterface();
		persist(n, i);
		n.with(name);
		// A null site leaves the node without a site, so its interface must find a plan some other
		// way or have none.
		if (site != null) {
			n.with(site);
		}
		// Names the interface "if-" plus the node name with number 1, which the interface-name
		// assertions rely on.
		i.with("if-" + name, null, n, 1L);
		return i;
	}

	private Tie tie(NetworkInterface i, Link link, int order) {
		Tie t = new Tie();
		persist(t);
		// Every tie gets the tag "t". The order fixes the tie's place in the link, and with it the
		// order of the node and interface lists.
		return t.with(i, "t").with(link, order);
	}

	/**
	 * Used where the code promises no order, so the comparison ignores order and duplicates.
	 */
	private static HashSet<Object> set(Object... items) {
		return new HashSet<Object>(Arrays.asList(items));
	}

	@Test
	public void circuitOnAChannelListsWhatItDependsOn() {
		Channel ds3 = new Channel().with("DS3", 44736000L);
		Channel ds1 = new Channel().with("DS1", 1544000L);
		Channel e1 = new Channel().with("E1", 2048000L);
		ChannelBreakdown breakdown = new ChannelBreakdown();
		CircuitType t1 = new CircuitType();
		t1.setName("T1");
		persist(ds3, ds1, e1, breakdown, t1);
		// DS3 is broken down into 28 DS1 channels, which the breakdown query checks later.
		breakdown.with(ds3, 28, ds1);

		Site boston = new Site();
		persist(boston);
		boston.with("Boston");
		Plan bostonFloor = plan("Boston floor");
		SitePlanTie spt = new SitePlanTie();
		persist(spt);
		spt.with(boston, bostonFloor);
		// N1 reaches the Boston floor plan through its site's plan tie.
		NetworkInterface i1 = nodeWithInterface("N1", boston);

		NetworkInterface i2 = nodeWithInterface("N2", null);
		Plan nyFloor = plan("NY floor");
		Chassis d2 = deviceInRackOn("D2", nyFloor);
		NodeDeviceTie ndt = new NodeDeviceTie();
		persist(ndt);
		// Ties the N2 node, not its interface, to D2, which stands in a rack on the NY floor.
		ndt.with(i2.getNode(), d2);

		NetworkInterface i3 = nodeWithInterface("N3", null);
		Plan dcFloor = plan("DC floor");
		Chassis d3 = deviceOn("D3", dcFloor);
		PortDescription port = new PortDescription().with(3, "Gi0/3");
		IfDeviceTie idt = new IfDeviceTie();
		persist(port, idt);
		// Ties the N3 interface to D3 through port Gi0/3; D3 stands directly on the DC floor.
		idt.with(i3, d3, port);

		Circuit c = new Circuit();
		persist(c);
		c.with("CKT-100", "Boston-NY-DC", t1);
		c.setChannel(ds1);
		// Orders 0, 1 and 2 make the node and interface lists come back as N1, N2, N3.
		tie(i1, c, 0);
		tie(i2, c, 1);
		tie(i3, c, 2);

		// the circuit rides a carrier link between N1 and N2, on DS1 #5 within DS3 #2
		Link carrier = new Link();
		LinkPath path = new LinkPath();
		Sublink hop = new Sublink();
		Channelization inner = new Channelization();
		Channelization outer = new Channelization();
		persist(carrier, path, hop, inner, outer);
		Tie ca = tie(i1, carrier, 0);
		Tie cz = tie(i2, carrier, 1);
		// The path belongs to the circuit, and its single sublink runs from the carrier's N1 tie
		// to its N2 tie at position 0.
		hop.with(ca, cz, path.with(c), 0);
		inner.with(0, 5, ds1, hop);
		outer.with(0, 2, ds3, hop); // inserted before: inner moves down to depth 1
		// Clears the context so every assertion below reads reloaded entities and not the
		// in-memory objects.
		flushAndClear();

		Circuit found = (Circuit) em.createNamedQuery("Circuit.findByChannel").setParameter("channel", em.find(Channel.class, ds1.getId()))
				.getSingleResult();
		assertEquals("CKT-100", found.getCircuitId());
		assertEquals(found, em.createNamedQuery("Circuit.findByName").setParameter("name", "Boston-NY-DC").getSingleResult());
		assertEquals("DS1", found.getChannelName());
		assertEquals("T1", found.getCircuitTypeName());
		assertEquals(Arrays.asList("N1", "N2", "N3"), found.getNodeNames());
		assertEquals(Arrays.asList("if-N1", "if-N2", "if-N3"), found.getInterfaceNames());
		// Only N1 has a site, so exactly one site name comes back.
		assertEquals(Arrays.asList("Boston"), found.getSiteNames());
		// Device names come from node ties only: D2 is listed and D3, reached through a port tie,
		// is not.
		assertEquals(Arrays.asList("D2"), found.getDeviceNames());
		assertEquals(Arrays.asList("Gi0/3"), found.getPortNames());
		// One plan per interface: Boston floor through the site, NY floor through D2's rack and DC
		// floor through D3. The order is not checked.
		assertEquals(set("Boston floor", "NY floor", "DC floor"), new HashSet<Object>(found.getPlanNames()));
		assertEquals(1, found.getSitePlanTieList().size());
		assertEquals(spt.getId(), found.getSitePlanTieList().get(0).getId());
		List<Object> deps = found.getDependencies();
		// Sixteen entries: 3 interfaces + 3 nodes + site + port + D2 + 3 plans + interface-device
		// tie + node-device tie + site-plan tie + channel DS1.
		assertEquals(16, deps.size());
		assertEquals(set(i1.getId(), i2.getId(), i3.getId(), i1.getNode().getId(), i2.getNode().getId(), i3.getNode().getId(),
				boston.getId(), port.getId(), d2.getId(), bostonFloor.getId(), nyFloor.getId(), dcFloor.getId(), idt.getId(),
				ndt.getId(), spt.getId(), ds1.getId()), new HashSet<Object>(deps));

		Sublink s = em.find(Sublink.class, hop.getId());
		// Ordered by depth: the DS3 channelization inserted at depth 0 comes first with channel
		// number 2.
		assertEquals("DS3", s.getChannelizations().get(0).getChannel().getName());
		assertEquals(2, s.getChannelizations().get(0).getChannelNumber());
		assertEquals("DS1", s.getChannelizations().get(1).getChannel().getName());
		// The DS1 channelization was added at depth 0 but was pushed to depth 1 when DS3 was
		// inserted in front of it.
		assertEquals(1, s.getChannelizations().get(1).getDepth());
		assertEquals(5, s.getChannelizations().get(1).getChannelNumber());

		ChannelBreakdown b = (ChannelBreakdown) em.createNamedQuery("ChannelBreakdown.getByParentChannel")
				.setParameter("parentChannel", em.find(Channel.class, ds3.getId())).getSingleResult();
		assertEquals(28, b.getNumberSubChannels());
		assertEquals("DS1", b.getSubChannel().getName());
		assertEquals(b, em.find(Channel.class, ds1.getId()).getParents().iterator().next());
		// The limit is inclusive: E1 at exactly 2048000 is returned, along with DS1 below it,
		// while DS3 is left out.
		List<?> narrow = em.createNamedQuery("Channel.findByBandwidthLimit").setParameter("bandwidthLimit", 2048000L).getResultList();
		assertEquals(Arrays.asList("DS1", "E1"), Arrays.asList(((Channel) narrow.get(0)).getName(), ((Channel) narrow.get(1)).getName()));

		// a circuit without a name is refused and keeps what it had
		try {
			found.with("CKT-101", null, t1);
			fail("a circuit must have a name");
		} catch (IllegalArgumentException expected) {
			// The id is still CKT-100, so the name is checked before any field is assigned.
			assertEquals("CKT-100", found.getCircuitId());
		}
	}

	@Test
	public void eachInterfaceGivesOnePlanTryingSiteThenNodeDeviceThenPortDevice() {
		Plan p1 = plan("P1");
		Plan p2 = plan("P2");
		Plan p3 = plan("P3");
		Plan p4 = plan("P4");
		Site withPlan = new Site();
		Site withoutPlan = new Site();
		SitePlanTie spt = new SitePlanTie();
		persist(withPlan, withoutPlan, spt);
		withPlan.with("S1");
		withoutPlan.with("S2");
		spt.with(withPlan, p1);

		NetworkInterface i1 = nodeWithInterface("N1", withPlan); // site plan wins over its devices
		NetworkInterface i2 = nodeWithInterface("N2", withoutPlan); // node device wins over port device
		NetworkInterface i3 = nodeWithInterface("N3", withoutPlan); // nothing tied: no plan
		Chassis dx = deviceOn("Dx", p2);
		Chassis dy = deviceOn("Dy", p3);
		Chassis dz = deviceOn("Dz", p4);
		PortDescription port = new PortDescription().with(1, "p1");
		NodeDeviceTie n1x = new NodeDeviceTie();
		NodeDeviceTie n2x = new NodeDeviceTie();
		IfDeviceTie i1y = new IfDeviceTie();
		IfDeviceTie i2y = new IfDeviceTie();
		CircuitType type = new CircuitType();
		Circuit c = new Circuit();
		persist(port, n1x, n2x, i1y, i2y, type, c);
		// N1's node is on Dx (P2) and its interface is on Dy (P3); N2's node is on Dz (P4) and its
		// interface is also on Dy.
		n1x.with(i1.getNode(), dx);
		n2x.with(i2.getNode(), dz);
		i1y.with(i1, dy, port);
		i2y.with(i2, dy, port);
		c.with("C", "C", type);
		tie(i1, c, 0);
		tie(i2, c, 1);
		tie(i3, c, 2);
		flushAndClear();

		Circuit found = em.find(Circuit.class, c.getId());
		// i1 takes P1 from its site, i2 takes P4 from its node device, and i3 gives nothing; P2
		// and P3 are never chosen.
		assertEquals(set("P1", "P4"), new HashSet<Object>(found.getPlanNames()));
		// Both node devices are listed, although i1's plan came from its site.
		assertEquals(Arrays.asList("Dx", "Dz"), found.getDeviceNames());
		// Site names repeat S2 for both nodes on it, so this list keeps duplicates.
		assertEquals(Arrays.asList("S1", "S2", "S2"), found.getSiteNames());
		assertEquals(2, found.getIfDeviceTieList().size());
		assertNull(found.getChannelName()); // on no channel
		assertEquals(20, found.getDependencies().size());
	}

	@Test
	public void channelPartsMissingOrEmptyAreRefused() {
		Channel ds3 = new Channel().with("DS3", 44736000L);
		Channel ds1 = new Channel().with("DS1", 1544000L);
		persist(ds3, ds1);
		try {
			// Zero sub-channels is refused, and DS3 keeps an empty breakdown set, so the check
			// runs before linking.
			new ChannelBreakdown().with(ds3, 0, ds1);
			fail("a breakdown into no channels must be refused");
		} catch (IllegalArgumentException expected) {
			assertTrue(ds3.getBreakdowns().isEmpty());
		}
		try {
			// A bandwidth of 0 is refused.
			new Channel().with("none", 0L);
			fail("a channel without bandwidth must be refused");
		} catch (IllegalArgumentException expected) {
		}
		try {
			new Channelization().with(0, 1, null, new Sublink());
			fail("a channelization without a channel must be refused");
		} catch (IllegalArgumentException expected) {
		}
		try {
			new Circuit().with("C", "C", null);
			fail("a circuit without a type must be refused");
		} catch (IllegalArgumentException expected) {
		}
	}
}
