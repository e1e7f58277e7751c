/*
 * Tests placements, the link objects that put a VfdItem into a VfdContainer: location,
 * containment, rack, bayline, frame, stack, map, cable and device placements. It checks that
 * with(item, container) updates both ends and moves a placement between containers, that named
 * queries list items in position order, and that accept walks the tree with pre and post visits.
 * It also checks that getXform maps points as each placement kind defines. The helper place
 * persists a placement and then links it; assertMaps probes a transform with one point on the x
 * axis.
 */
package com.dalvevan.vfd.entity.placement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dalvevan.JpaTestSupport;
import com.dalvevan.vfd.entity.equipment.Chassis;
import com.dalvevan.vfd.entity.equipment.Rack;
import com.dalvevan.vfd.entity.facility.Bayline;
import com.dalvevan.vfd.entity.facility.IVfdContainerVisitor;
import com.dalvevan.vfd.entity.facility.Plan;
import com.dalvevan.vfd.entity.facility.Region;
import com.dalvevan.vfd.entity.facility.VfdContainer;
import com.dalvevan.vfd.entity.facility.VfdItem;
import com.dalvevan.vfd.entity.facility.VfdItemLocation;
import com.dalvevan.vfd.entity.model.ChassisModel;
import com.dalvevan.vfd.entity.model.RackModel;
import com.dalvevan.vfd.entity.model.SlotDescription;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.media.j3d.Transform3D;
import javax.vecmath.Point3d;

import org.junit.Test;

/** Items placed in containers, the IVfdContainerVisitor walk over them, and the transforms of the placements. */
public class ContainerVisitorTest extends JpaTestSupport {

	/**
	 * Tolerance for the transformed coordinates, which are computed in floating point.
	 */
	private static final double EPS = 1e-9;

	/** A visitor that records "pre X" / "post X" and prunes below items of the given class. */
	private static IVfdContainerVisitor recorder(final List<String> trace, final Class<?> prune) {
		// A dynamic proxy sends every interface method to invoke, which recognises preVisit by
		// name only, so every other method is recorded as "post".
		return (IVfdContainerVisitor) Proxy.newProxyInstance(IVfdContainerVisitor.class.getClassLoader(),
				new Class<?>[] { IVfdContainerVisitor.class }, new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method m, Object[] args) {
						Object o = args[0];
						boolean pre = m.getName().equals("preVisit");
						// Items are recorded by name; anything else, such as a placement, is
						// recorded by its simple class name.
						trace.add((pre ? "pre " : "post ") + (o instanceof VfdItem ? ((VfdItem) o).getName() : o.getClass().getSimpleName()));
						// preVisit answers false for instances of prune. The walk then skips that
						// node's children but still makes its post call, as the pruned trace
						// shows.
						return pre ? Boolean.valueOf(!prune.isInstance(o)) : null;
					}
				});
	}

	/**
	 * The placement is persisted before with(item, container) links it. It is returned with its
	 * own type so callers can chain that subclass's with methods.
	 */
	private <P extends VfdItemPlacement> P place(P placement, VfdItem item, VfdContainer container) {
		persist(placement);
		placement.with(item, container);
		return placement;
	}

	/** Asserts that the transform maps the point (px, 0, 0) to (ox, oy, oz). */
	private static void assertMaps(Transform3D x, double px, double ox, double oy, double oz) {
		// Probing at x = 0 gives the translation; probing at 1 shows which way the x axis is
		// turned.
		Point3d p = new Point3d(px, 0, 0);
		x.transform(p);
		assertEquals(ox, p.x, EPS);
		assertEquals(oy, p.y, EPS);
		assertEquals(oz, p.z, EPS);
	}

	@Test
	public void placedItemsAreWalkedInOrderAndFoundByQueries() {
		RackModel rackModel = new RackModel().with("42U", 0.6, 1.0, 2.0);
		ChassisModel chassisModel = new ChassisModel().with("1U", 0.45, 0.5, 0.05);
		Plan floor = new Plan().with("Floor");
		Rack rack = new Rack().with(rackModel, "R1");
		Chassis high = new Chassis().with(chassisModel, "high");
		Chassis low = new Chassis().with(chassisModel, "low");
		persist(rackModel, chassisModel, floor, rack, high, low);
		place(new VfdItemLocation(), rack, floor);
		// Positions 12.5 and 2 are set after insertion; the ordered query returns low before high,
		// so it sorts by position rather than by insertion order.
		place(new RackPlacement(), high, rack).with(12.5);
		place(new RackPlacement(), low, rack).with(2);
		try {
			// With a null container the placement is refused.
			new RackPlacement().with(low, null);
			fail("a placement needs a container");
		} catch (IllegalArgumentException expected) {
		}
		flushAndClear();

		Rack r = em.find(Rack.class, rack.getId());
		assertEquals(2, em.createNamedQuery("VfdItemPlacement.findByContainer", VfdItemPlacement.class).setParameter("container", r).getResultList().size());
		List<VfdItem> inOrder = em.createNamedQuery("Rack.listItemsInOrder", VfdItem.class).setParameter("rack", r).getResultList();
		assertEquals("low", inOrder.get(0).getName());
		assertEquals("high", inOrder.get(1).getName());
		// The rack placement's transform moves the origin up along z by the position: it maps to
		// (0, 0, 12.5).
		assertMaps(((RackPlacement) inOrder.get(1).getSingleContainer()).getXform(), 0, 0, 0, 12.5);

		List<String> trace = new ArrayList<String>();
		Plan f = em.find(Plan.class, floor.getId());
		// No Region appears in this tree, so nothing is pruned and the full walk is recorded.
		f.accept(recorder(trace, Region.class));
		List<String> head = Arrays.asList("pre Floor", "pre VfdItemLocation", "pre R1");
		List<String> tail = Arrays.asList("post R1", "post VfdItemLocation", "post Floor");
		List<String> lowGroup = Arrays.asList("pre RackPlacement", "pre low", "post low", "post RackPlacement");
		List<String> highGroup = Arrays.asList("pre RackPlacement", "pre high", "post high", "post RackPlacement");
		List<String> lowFirst = new ArrayList<String>(head);
		lowFirst.addAll(lowGroup);
		lowFirst.addAll(highGroup);
		lowFirst.addAll(tail);
		List<String> highFirst = new ArrayList<String>(head);
		highFirst.addAll(highGroup);
		highFirst.addAll(lowGroup);
		highFirst.addAll(tail);
		// The test accepts the two rack placements in either order, because it does not fix an
		// order for siblings.
		assertTrue(trace.toString(), trace.equals(lowFirst) || trace.equals(highFirst));

		trace.clear();
		// Pruning at the rack keeps its pre and post visits but drops everything under it.
		f.accept(recorder(trace, Rack.class));
		List<String> pruned = new ArrayList<String>(head);
		pruned.addAll(tail);
		assertEquals(pruned, trace);
	}

	@Test
	public void placementMovesBetweenContainersAndSingleContainerIsChecked() {
		Plan p1 = new Plan().with("P1");
		Plan p2 = new Plan().with("P2");
		Region room = new Region().with("Room", 1, 1);
		persist(p1, p2, room);
		VfdItemContainment c = place(new VfdItemContainment(), room, p1);
		// Calling with again on the same placement moves it: p1 loses the room and p2 gains it.
		c.with(room, p2);
		assertTrue(p1.getContent().isEmpty());
		assertEquals(1, p2.getContent().size());
		assertSame(p2, room.getSingleContainer().getContainer());
		try {
			c.with(null, p1);
			fail("a placement needs an item");
		} catch (IllegalArgumentException expected) {
		}
		// The refused call left the placement in p2.
		assertSame(p2, c.getContainer());

		// A second placement puts the room in two containers, so getSingleContainer throws; a plan
		// with no container throws the same exception.
		place(new VfdItemContainment(), room, p1);
		assertEquals(2, room.getContainers().size());
		try {
			room.getSingleContainer();
			fail("two containers");
		} catch (IllegalStateException expected) {
		}
		try {
			p1.getSingleContainer();
			fail("no container");
		} catch (IllegalStateException expected) {
		}
	}

	@Test
	public void baylineLocationAnchorsTheItemByFacing() {
		RackModel rackModel = new RackModel().with("42U", 0.6, 1.0, 2.0);
		Bayline line = new Bayline().with(10);
		line.setAutoDisplayName("Row 1");
		Rack near = new Rack().with(rackModel, "near");
		Rack far = new Rack().with(rackModel, "far");
		persist(rackModel, line, near, far);
		// near sits at 3 and far at 7, and the bayline query returns them in that order.
		BaylineLocation loc = place(new BaylineLocation(), near, line).with(3);
		place(new BaylineLocation(), far, line).with(7);
		em.flush();
		List<VfdItem> inOrder = em.createNamedQuery("Bayline.listItemsInOrder", VfdItem.class).setParameter("bayline", line).getResultList();
		assertEquals("near", inOrder.get(0).getName());
		assertEquals("far", inOrder.get(1).getName());

		// front-aligned, left-hand: no turn, the rack's front-left corner sits at x
		assertMaps(loc.getXform(), 0, 3.3, 0, 0);
		// Front-aligned and left-hand: the origin maps to (3.3, 0) and 1 maps to 4.3, so the x
		// axis keeps its direction.
		assertMaps(loc.getXform(), 1, 4.3, 0, 0);
		// Not front-aligned, still left-hand: the y offset becomes 1 and the x axis is reversed (1
		// maps to 2.3).
		line.setFrontAligned(false);
		assertMaps(loc.getXform(), 0, 3.3, 1, 0);
		assertMaps(loc.getXform(), 1, 2.3, 1, 0);
		// Right-hand and not front-aligned: the offset becomes -1 and the x direction is kept.
		line.setLeftHand(false);
		assertMaps(loc.getXform(), 0, 3.3, -1, 0);
		assertMaps(loc.getXform(), 1, 4.3, -1, 0);
		// Right-hand and front-aligned: the y offset is 0 and the x axis is reversed.
		line.setFrontAligned(true);
		assertMaps(loc.getXform(), 0, 3.3, 0, 0);
		assertMaps(loc.getXform(), 1, 2.3, 0, 0);

		Plan plan = new Plan();
		Region room = new Region().with(1, 1);
		persist(plan, room);
		BaylineLocation onPlan = place(new BaylineLocation(), room, plan).with(5);
		// When the container is a plain Plan, 1 maps to 6, which fits a translation by 5 in x with
		// no turn and no offset.
		assertMaps(onPlan.getXform(), 1, 6, 0, 0);
	}

	@Test
	public void eachPlacementKindGivesItsTransformAndKeepsItsColumns() {
		Plan plan = new Plan();
		Region a = new Region().with(1, 1);
		persist(plan, a);
		// The frame placement translates by 1.5 in x and 0.25 in z, and the stack placement by 4
		// in z.
		FramePlacement frame = place(new FramePlacement(), a, plan).with(1.5, 0.25);
		StackPlacement stack = place(new StackPlacement(), a, plan).with(4);
		// The map location translates by (7, 8, 9); the second with sets the callout position and
		// text.
		MapLocation map = place(new MapLocation(), a, plan).with(7, 8, 9).with(0.5, 0.75, "note");
		BaylineLocation bay = place(new BaylineLocation(), a, plan).with(6);
		VfdItemContainment inside = place(new VfdItemContainment(), a, plan);
		// Cable and device placements have no transform: getXform returns null.
		assertNull(place(new CablePlacement(), a, plan).getXform());
		DevicePlacement device = place(new DevicePlacement(), a, plan);
		assertNull(device.getXform());
		flushAndClear();

		assertMaps(em.find(FramePlacement.class, frame.getId()).getXform(), 0, 1.5, 0, 0.25);
		assertMaps(em.find(StackPlacement.class, stack.getId()).getXform(), 0, 0, 0, 4);
		MapLocation m = em.find(MapLocation.class, map.getId());
		assertMaps(m.getXform(), 0, 7, 8, 9);
		assertEquals("note", m.getCalloutContent());
		assertEquals(0.75, m.getCalloutY(), EPS);
		assertEquals(6, em.find(BaylineLocation.class, bay.getId()).getX(), EPS);
		// A containment's transform equals the identity Transform3D.
		assertTrue(em.find(VfdItemContainment.class, inside.getId()).getXform().equals(new Transform3D()));

		SlotDescription s1 = new SlotDescription();
		SlotDescription s2 = new SlotDescription();
		// The second slot is optional and can be cleared with null; a missing first slot is
		// refused.
		device.with(s1, s2);
		assertSame(s2, device.getSecondSlot());
		device.with(s1, null);
		assertSame(s1, device.getFirstSlot());
		assertNull(device.getSecondSlot());
		for (SlotDescription[] bad : new SlotDescription[][] { { null, s2 }, { null, null } }) {
			try {
				device.with(bad[0], bad[1]);
				fail("a device placement needs a first slot");
			} catch (IllegalArgumentException expected) {
			}
		}
	}

	@Test
	public void aMapLocationCopiedFromAnotherMovesAlone() {
		Plan plan = new Plan();
		Region a = new Region().with(1, 1);
		persist(plan, a);
		MapLocation first = place(new MapLocation(), a, plan).with(7, 8, 9);
		// with(first) copies the other location, and with(1, 2, 3) then changes only the copy;
		// after reload the original still maps to (7, 8, 9).
		MapLocation copy = place(new MapLocation(), a, plan).with(first).with(1, 2, 3);
		flushAndClear();

		assertMaps(em.find(MapLocation.class, first.getId()).getXform(), 0, 7, 8, 9);
		assertMaps(em.find(MapLocation.class, copy.getId()).getXform(), 0, 1, 2, 3);
	}
}
