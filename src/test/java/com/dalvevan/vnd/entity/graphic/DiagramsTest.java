/*
 * Tests the diagram entities by building layouts of icons, texts and arcs, persisting them through
 * the shared JPA support, and reloading them with flushAndClear and em.find, so the assertions
 * read stored relations rather than objects in memory. Positions are checked as sums along anchor
 * chains. A text on an arc is placed by a fraction along the arc. A text's default alignment is
 * checked against where it sits beside its anchor. A recording visitor checks the order in which a
 * Node, its interfaces and their links are visited.
 */
package com.dalvevan.vnd.entity.graphic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

import com.dalvevan.JpaTestSupport;
import com.dalvevan.api.vnd.reference.text.HorizontalAlignment;
import com.dalvevan.api.vnd.reference.text.HorizontalJustification;
import com.dalvevan.api.vnd.reference.text.VerticalAlignment;
import com.dalvevan.vnd.entity.cloud.Cloud;
import com.dalvevan.vnd.entity.network.Link;
import com.dalvevan.vnd.entity.network.NetworkInterface;
import com.dalvevan.vnd.entity.network.Node;
import com.dalvevan.vnd.entity.network.Tie;

/** Layout with Icons, Texts and Arcs; positions, anchors, text alignment; a LayoutMapperVisitor over a Node. */
public class DiagramsTest extends JpaTestSupport {

	/**
	 * Tolerance for double coordinates, so derived values such as 10 + 100 * 0.1 compare equal
	 * despite rounding.
	 */
	private static final double EPS = 1e-9;

	/**
	 * Builds an unsaved Icon at (x, y) with width w and height h; callers persist it themselves.
	 */
	private static Icon icon(double x, double y, double w, double h) {
		Icon icon = new Icon();
		icon.setX(x);
		icon.setY(y);
		icon.setW(w);
		icon.setH(h);
		return icon;
	}

	@Test
	public void aLayoutKeepsItsElementsAndTheirPositions() {
		Cloud cloud = new Cloud();
		Node a = new Node();
		Node b = new Node();
		Layout layout = new Layout();
		Icon iconA = icon(0, 0, 40, 20);
		Icon iconB = icon(100, 0, 40, 20);
		Arc arc = new Arc();
		Text onArc = new Text();
		Text label = new Text();
		// Everything is persisted before the with(...) calls wire it together; the wiring is
		// written at the flush further down.
		persist(cloud, a, b, layout, iconA, iconB, arc, onArc, label);
		layout.with("main", cloud, null);
		iconA.with("a", layout, a, null);
		iconB.with("b", layout, b, null);
		// iconA is passed as the first end and iconB as the second; the arc checks below take the
		// tail from the arc's own iteration order.
		arc.with(layout, null, iconA, iconB, null);
		onArc.with("10G", layout, null, arc);
		// On the arc, x 0.25 means a quarter of the way from tail to head, and y 0.1 is scaled by
		// the arc's x span, as the last two assertions compute.
		onArc.setX(0.25);
		onArc.setY(0.1);
		// The label is anchored to iconA and keeps x 0, so its absolute x equals iconA's 0, and
		// its y 30 becomes an absolute y of 30.
		label.with("router-a", layout, a, iconA);
		label.setY(30);
		label.setW(80);
		label.setH(14);
		try {
			// An Icon with a null layout must be refused with exactly this message, before
			// anything is flushed.
			new Icon().with("orphan", null, a, null);
			fail("icon without a parent accepted");
		} catch (IllegalArgumentException e) {
			assertEquals("Icons require a graphic parent.", e.getMessage());
		}
		// Detaches every entity so that each find below reloads from the database.
		flushAndClear();

		Layout layout2 = em.find(Layout.class, layout.getId());
		Icon iconA2 = em.find(Icon.class, iconA.getId());
		Text label2 = em.find(Text.class, label.getId());
		Text onArc2 = em.find(Text.class, onArc.getId());
		Arc arc2 = em.find(Arc.class, arc.getId());
		// Five elements: two icons, the arc and two texts.
		assertEquals(5, layout2.getGraphicElements().size());
		assertEquals(new HashSet<Layout>(Arrays.asList(layout2)), em.find(Cloud.class, cloud.getId()).getLayouts());
		assertEquals(new HashSet<GraphicElement>(Arrays.asList(iconA2, label2)), em.find(Node.class, a.getId()).getGraphicElements());
		assertEquals(new HashSet<GraphicElement>(Arrays.asList(label2)), iconA2.getAnchoredElements());
		assertEquals(new HashSet<Arc>(Arrays.asList(arc2)), iconA2.getArcs());
		assertEquals(layout2, label2.getLayout());
		// The label's alignments were never set, so these are the stored defaults for a text at x
		// 0, y 30 below its anchor.
		assertEquals(HorizontalAlignment.ALIGN_CENTER, label2.getHorizontalAlignment());
		assertEquals(VerticalAlignment.ALIGN_MIDDLE, label2.getVerticalAlignment());

		assertEquals(0, label2.getAbsoluteX(), EPS);
		assertEquals(30, label2.getAbsoluteY(), EPS);
		// Worked bounds: the label is 80 wide and centred on x 0, giving -40..40. It is
		// middle-aligned at y 30 with height 14, reaching 30 + 7 = 37. The -10 is half of iconA's
		// height of 20.
		assertEquals(-40, iconA2.getAbsoluteMinXIncludingAnnotations(), EPS);
		assertEquals(40, iconA2.getAbsoluteMaxXIncludingAnnotations(), EPS);
		assertEquals(-10, iconA2.getAbsoluteMinYIncludingAnnotations(), EPS);
		assertEquals(37, iconA2.getAbsoluteMaxYIncludingAnnotations(), EPS);

		// on an arc, x is the fraction from the tail (the first end) to the head, y the offset across it
		Iterator<GraphicElement> ends = arc2.getGraphicElements().iterator();
		// The ends are read in the arc's iteration order, not assumed, so the expectations follow
		// whichever end is the tail; with tail 0 and head 100 they give x 25 and y 10 + 10 = 20.
		double tailX = ends.next().getX();
		double headX = ends.next().getX();
		assertEquals(tailX + (headX - tailX) * 0.25, onArc2.getAbsoluteX(), EPS);
		assertEquals(10 + (headX - tailX) * 0.1, onArc2.getAbsoluteY(), EPS);
	}

	/**
	 * Checks that several unsaved elements added to one set all stay in it, both before and after
	 * persisting.
	 */
	@Test
	public void unsavedGraphicsInALayoutAreAllKept() {
		Layout layout = new Layout();
		Graphic g1 = new Graphic();
		Graphic g2 = new Graphic();
		// Both sides of the parent relation are set by hand here, instead of through with(...).
		g1.setGraphic(layout);
		layout.addToGraphicElements(g1);
		g2.setGraphic(layout);
		layout.addToGraphicElements(g2);
		assertEquals(2, layout.getGraphicElements().size());
		// with(...) on two new Icons must put both into the arc's set of ends, even though neither
		// is persisted.
		Arc arc = new Arc().with(layout, null, new Icon(), new Icon(), null);
		new Text().with("a", layout, null, arc);
		new Text().with("b", layout, null, arc);
		assertEquals("both unsaved ends", 2, arc.getGraphicElements().size());
		assertEquals("both unsaved labels", 2, arc.getAnchoredElements().size());
		// Only the layout and the two Graphics are persisted, and after reloading the layout holds
		// exactly those two.
		persist(layout, g1, g2);
		flushAndClear();
		assertEquals(2, em.find(Layout.class, layout.getId()).getGraphicElements().size());
	}

	/**
	 * Exercises relative and absolute coordinates for an anchored icon and for a text on an arc,
	 * plus a guard against anchor cycles.
	 */
	@Test
	public void anchoredPositionsAddUpAndCanBeSetBack() {
		Icon base = icon(10, 20, 0, 0);
		Icon child = icon(5, 5, 0, 0);
		Icon left = icon(0, 0, 0, 0);
		Icon right = icon(100, 0, 0, 0);
		Arc arc = new Arc();
		Text onArc = new Text();
		Layout layout = new Layout();
		persist(base, child, left, right, arc, onArc, layout);
		// Worked: the child's absolute position is its own plus the anchor's, 5 + 10 = 15 and 5 +
		// 20 = 25.
		child.setAnchor(base);
		assertEquals(15, child.getAbsoluteX(), EPS);
		assertEquals(25, child.getAbsoluteY(), EPS);
		// Setting an absolute value stores it relative to the anchor: 100 - 10 = 90 and 0 - 20 =
		// -20.
		child.setAbsoluteX(100);
		child.setAbsoluteY(0);
		assertEquals(90, child.getX(), EPS);
		assertEquals(-20, child.getY(), EPS);

		arc.with(layout, null, left, right, null);
		onArc.with("label", layout, null, arc);
		// The arc runs from x 0 to x 100, so an absolute x of 50 is stored as the fraction 0.5.
		onArc.setAbsoluteX(50);
		assertEquals(0.5, onArc.getX(), EPS);
		// Setting y afterwards must leave the absolute x at 50, so each setter changes only its
		// own axis.
		onArc.setAbsoluteY(20);
		assertEquals(50, onArc.getAbsoluteX(), EPS);
		assertEquals(20, onArc.getAbsoluteY(), EPS);

		// This makes the cycle base -> child -> base; getAbsoluteX must stop with
		// IllegalStateException instead of recursing indefinitely.
		base.setAnchor(child);
		try {
			child.getAbsoluteX();
			fail("an anchor cycle was followed for ever");
		} catch (IllegalStateException e) {
			assertEquals("The anchor depth is too deep", e.getMessage());
		}
	}

	@Test
	public void textsAlignByWhereTheySit() {
		Icon anchor = icon(0, 0, 40, 20);
		Text text = new Text();
		persist(anchor, text);
		text.setAnchor(anchor);
		text.setW(30);
		text.setH(10);
		// Each pair is (x, y) relative to the 40 by 20 anchor. A negative x gives ALIGN_RIGHT and
		// a positive one ALIGN_LEFT. A negative y gives ALIGN_BOTTOM and a positive one ALIGN_TOP.
		// Zero gives centre or middle.
		double[][] places = { { -0.5, 0 }, { 0, -0.5 }, { 0, 0 }, { 0, 0.5 }, { 0.5, 0 } };
		String[] expected = { "ALIGN_RIGHT ALIGN_MIDDLE", "ALIGN_CENTER ALIGN_BOTTOM", "ALIGN_CENTER ALIGN_MIDDLE",
				"ALIGN_CENTER ALIGN_TOP", "ALIGN_LEFT ALIGN_MIDDLE" };
		for (int i = 0; i < places.length; i++) {
			text.setX(places[i][0]);
			text.setY(places[i][1]);
			text.useDefaultAlignments();
			assertEquals(expected[i], text.getHorizontalAlignment() + " " + text.getVerticalAlignment());
			// After useDefaultAlignments, the horizontal justification must have the same enum
			// name as the horizontal alignment.
			assertEquals(text.getHorizontalAlignment().name(), text.getHorizontalJustification().name());
		}

		// Worked for width 30 and height 10 at (5, 5) on an anchor at the origin. Left/top spans x
		// 5..35 and y 5..15, with adjustments 0 and 10. Right/bottom spans x -25..5 and y -5..5,
		// with adjustments -30 and 0.
		text.setX(5);
		text.setY(5);
		text.setHorizontalAlignment(HorizontalAlignment.ALIGN_LEFT);
		text.setVerticalAlignment(VerticalAlignment.ALIGN_TOP);
		assertEquals(5, text.getAbsoluteMinX(), EPS);
		assertEquals(35, text.getAbsoluteMaxX(), EPS);
		assertEquals(5, text.getAbsoluteMinY(), EPS);
		assertEquals(15, text.getAbsoluteMaxY(), EPS);
		assertEquals(0, text.getHorizontalAlignmentAjustment(), EPS);
		assertEquals(10, text.getVerticalAlignmentAjustment(), EPS);
		text.setHorizontalAlignment(HorizontalAlignment.ALIGN_RIGHT);
		text.setVerticalAlignment(VerticalAlignment.ALIGN_BOTTOM);
		assertEquals(-25, text.getAbsoluteMinX(), EPS);
		assertEquals(5, text.getAbsoluteMaxX(), EPS);
		assertEquals(-5, text.getAbsoluteMinY(), EPS);
		assertEquals(5, text.getAbsoluteMaxY(), EPS);
		assertEquals(-30, text.getHorizontalAlignmentAjustment(), EPS);
		assertEquals(0, text.getVerticalAlignmentAjustment(), EPS);

		// Without an anchor, x 0.5 yields centre justification, whereas the anchored case at x 0.5
		// gave left.
		text.setAnchor(null);
		text.setX(0.5);
		text.useDefaultAlignments();
		assertEquals(HorizontalJustification.ALIGN_CENTER, text.getHorizontalJustification());
	}

	/** Records each visit as "pre/post name". */
	private static class Recorder implements LayoutMapperVisitor {
		/**
		 * Visit strings, in the order the callbacks arrive.
		 */
		final List<String> visits = new ArrayList<String>();

		public void visit(Layout layout) { visits.add("layout " + layout.getName()); }
		public void preVisit(Node node) { visits.add("pre " + node.getName()); }
		public void postVisit(Node node) { visits.add("post " + node.getName()); }
		public void preVisit(NetworkInterface networkInterface) { visits.add("pre " + networkInterface.getName()); }
		public void postVisit(NetworkInterface networkInterface) { visits.add("post " + networkInterface.getName()); }
		public void preVisit(Link link) { visits.add("pre " + link.getName()); }
		public void postVisit(Link link) { visits.add("post " + link.getName()); }
	}

	/**
	 * Checks that accept on a Node walks its interfaces and, inside each, the links tied to it,
	 * reaching nothing of the far node.
	 */
	@Test
	public void aLayoutMapperVisitsANodeItsInterfacesAndTheirLinks() {
		Node a = new Node();
		Node b = new Node();
		NetworkInterface eth0 = new NetworkInterface();
		NetworkInterface eth1 = new NetworkInterface();
		NetworkInterface peer = new NetworkInterface();
		Link uplink = new Link();
		Tie t0 = new Tie();
		Tie t1 = new Tie();
		persist(a, b, eth0, eth1, peer, uplink, t0, t1);
		a.with("a");
		b.with("b");
		eth0.with("eth0", null, a, 1L);
		eth1.with("eth1", null, a, 2L);
		peer.with("peer", null, b, 1L);
		uplink.with("uplink", 0);
		// t0 ties a's eth0 to the uplink at end 0, and t1 ties b's peer to end 1, so the uplink
		// joins the two nodes.
		t0.with(eth0, "a").with(uplink, 0);
		t1.with(peer, "b").with(uplink, 1);
		flushAndClear();

		Recorder recorder = new Recorder();
		// Expected 8 visits: pre and post for a, eth0, eth1 and the uplink, with the uplink nested
		// inside eth0 and nothing recorded for b or peer.
		em.find(Node.class, a.getId()).accept(recorder);
		List<String> v = recorder.visits;
		assertEquals(8, v.size());
		assertEquals("pre a", v.get(0));
		assertEquals("post a", v.get(7));
		List<String> eth0Visits = Arrays.asList("pre eth0", "pre uplink", "post uplink", "post eth0");
		List<String> eth1Visits = Arrays.asList("pre eth1", "post eth1");
		// Either interface may come first, so both orders are accepted; the list is printed if
		// neither matches.
		assertTrue(v.toString(), v.subList(1, 5).equals(eth0Visits) && v.subList(5, 7).equals(eth1Visits)
				|| v.subList(1, 3).equals(eth1Visits) && v.subList(3, 7).equals(eth0Visits));
	}
}
