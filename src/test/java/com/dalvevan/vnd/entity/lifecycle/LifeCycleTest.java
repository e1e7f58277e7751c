/*
 * Tests life-cycle states: the check on primary names, whether a container's state is compatible
 * with its child's, promotion and demotion judged against an object's current state, and sort
 * order. The first test persists states plus a link -> interface -> node chain and a rack, reloads
 * them, and asks each about candidate states. The other tests use unsaved objects only. The
 * expected results show compatibility and sort order are not the same relation: Spare and Planned
 * are compatible both ways yet sort apart.
 */
package com.dalvevan.vnd.entity.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

import com.dalvevan.JpaTestSupport;
import com.dalvevan.vfd.entity.equipment.Rack;
import com.dalvevan.vfd.entity.model.RackModel;
import com.dalvevan.vnd.entity.network.Link;
import com.dalvevan.vnd.entity.network.NetworkInterface;
import com.dalvevan.vnd.entity.network.Node;
import com.dalvevan.vnd.entity.network.Tie;

/** LifeCycleState compatibility, promotion and demotion on links, nodes and equipment. */
public class LifeCycleTest extends JpaTestSupport {

	/**
	 * Builds an unsaved state; with(...) checks the primary name, as the Bogus case shows.
	 */
	private static LifeCycleState state(String primary, String name) {
		return new LifeCycleState().with(primary, name, false);
	}

	/**
	 * Loads the one stored state with this primary name; getSingleResult fails on none or several,
	 * so the calling test stores exactly one per name.
	 */
	private LifeCycleState find(String primary) {
		return (LifeCycleState) em.createNamedQuery("LifeCycleState.findByPrimaryStateName")
				.setParameter("primaryStateName", primary).getSingleResult();
	}

	@Test
	public void promotionAndDemotionFollowTheStoredStates() {
		LifeCycleState production = state("Production", "In service");
		LifeCycleState planned = state("Planned", "Ordered");
		LifeCycleState sketch = state("Sketch", "Idea");
		LifeCycleState decommissioned = state("Decommissioned", "Gone");
		Node node = new Node();
		NetworkInterface eth0 = new NetworkInterface();
		Link link = new Link();
		Tie tie = new Tie();
		RackModel model = new RackModel().with("19in", 0.6, 1.0, 2.0);
		Rack rack = new Rack().with(model, "Rack 1");
		persist(production, planned, sketch, decommissioned, node, eth0, link, tie, model, rack);
		try {
			new LifeCycleState().with("Bogus", "b", false);
			fail("unknown primary state accepted");
		} catch (IllegalArgumentException e) {
			assertEquals("Life cycle state primary name not in allowed set.", e.getMessage());
		}
		// The node is Production, its eth0 is Planned and the link is Sketch; the tie then joins
		// eth0 to the link, giving the container chain asserted below.
		node.with("r1").setLifeCycleState(production);
		eth0.with("eth0", null, node, 1L).setLifeCycleState(planned);
		link.with("l1", 0).setLifeCycleState(sketch);
		tie.with(eth0, "a").with(link, 0);
		rack.setLifeCycleState(planned);
		flushAndClear();

		// The states are re-read after the clear, since the earlier references are detached.
		production = find("Production");
		sketch = find("Sketch");
		decommissioned = find("Decommissioned");
		assertEquals("Production/In service", production.getFullName());
		Link link2 = em.find(Link.class, link.getId());
		NetworkInterface eth02 = em.find(NetworkInterface.class, eth0.getId());
		Node node2 = em.find(Node.class, node.getId());
		Rack rack2 = em.find(Rack.class, rack.getId());
		assertEquals("Sketch", link2.getLifeCyclePrimaryStateName());
		// The link depends on its interface, and the interface on its node.
		assertEquals(new HashSet<LifeCycleObject>(Arrays.asList(eth02)), link2.getDependentLifeCycleContainers());
		assertEquals(new HashSet<LifeCycleObject>(Arrays.asList(node2)), eth02.getDependentLifeCycleContainers());

		assertTrue(link2.isLifeCycleStatePromotion(production));
		assertFalse(link2.isLifeCycleStateDemotion(production));
		// Moving the link to Production is a promotion, but its Planned interface cannot contain a
		// Production child, while the Production node could.
		assertFalse("a Planned interface cannot carry a Production link",
				LifeCycleState.isContainerStateCompatibleWithChildState(eth02.getLifeCycleState(), production));
		assertTrue(LifeCycleState.isContainerStateCompatibleWithChildState(node2.getLifeCycleState(), production));
		assertTrue(node2.isLifeCycleStateDemotion(sketch));
		assertFalse(node2.isLifeCycleStatePromotion(sketch));
		assertTrue(eth02.isLifeCycleStatePromotion(production));
		assertTrue(eth02.isLifeCycleStateDemotion(decommissioned));
		// The rack sits at Planned, so Production is a promotion and Decommissioned a demotion.
		assertTrue(rack2.isLifeCycleStatePromotion(production));
		assertFalse(rack2.isLifeCycleStateDemotion(production));
		assertTrue(rack2.isLifeCycleStateDemotion(decommissioned));
		assertFalse(rack2.isLifeCycleStatePromotion(decommissioned));
	}

	@Test
	public void containersMustRankAtLeastAsHighAsTheirChildren() {
		LifeCycleState production = state("Production", "p");
		LifeCycleState spare = state("Spare", "s");
		LifeCycleState planned = state("Planned", "p");
		LifeCycleState sketch = state("Sketch", "s");
		LifeCycleState removal = state("Planned Removal", "r");
		LifeCycleState decommissioned = state("Decommissioned", "d");
		// The name is set through the setter, which accepts it where with(...) refused Bogus.
		LifeCycleState unknown = new LifeCycleState();
		unknown.setPrimaryStateName("Unknown");

		assertTrue(LifeCycleState.isContainerStateCompatibleWithChildState(production, decommissioned));
		assertFalse(LifeCycleState.isContainerStateCompatibleWithChildState(decommissioned, production));
		assertTrue(LifeCycleState.isContainerStateCompatibleWithChildState(spare, planned));
		assertTrue(LifeCycleState.isContainerStateCompatibleWithChildState(planned, spare));
		assertTrue(LifeCycleState.isContainerStateCompatibleWithChildState(planned, sketch));
		assertFalse(LifeCycleState.isContainerStateCompatibleWithChildState(sketch, spare));
		// Planned Removal and Decommissioned accept each other, and neither accepts a Sketch
		// child.
		assertTrue(LifeCycleState.isContainerStateCompatibleWithChildState(removal, decommissioned));
		assertTrue(LifeCycleState.isContainerStateCompatibleWithChildState(decommissioned, removal));
		assertFalse(LifeCycleState.isContainerStateCompatibleWithChildState(removal, sketch));
		// An unrecognised name on either side yields compatible.
		assertTrue("an unknown state is let through", LifeCycleState.isContainerStateCompatibleWithChildState(unknown, production));
		assertTrue(LifeCycleState.isContainerStateCompatibleWithChildState(decommissioned, unknown));

		Node node = new Node();
		node.setLifeCycleState(planned);
		// Planned and Spare count as equal rank, so moving between them is neither a promotion nor
		// a demotion.
		assertFalse("an equal rank is neither", node.isLifeCycleStatePromotion(spare) || node.isLifeCycleStateDemotion(spare));
	}

	@Test
	public void statesSortByPrimaryStateThenName() {
		List<LifeCycleState> states = new ArrayList<LifeCycleState>(Arrays.asList(state("Decommissioned", "d"),
				state("Planned", "b"), state("Sketch", "s"), state("Planned", "A"), state("Spare", "z"),
				state("Planned Removal", "r"), state("Production", "p")));
		// Sorting follows the primary order from Production to Decommissioned, then the name
		// within a primary, so Planned/A comes before Planned/b.
		Collections.sort(states);
		List<String> names = new ArrayList<String>();
		for (LifeCycleState s : states) {
			names.add(s.getFullName());
		}
		assertEquals(Arrays.asList("Production/p", "Spare/z", "Planned/A", "Planned/b", "Sketch/s", "Planned Removal/r",
				"Decommissioned/d"), names);
	}
}
