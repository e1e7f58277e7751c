/*
 * Exercises cable entities between a chassis and a patch panel. buildEnds creates both ends and a
 * 4-strand bundle model, cable() persists a cable and fills the caller's array with male LC
 * connectors, and mating() persists a mating before its with(...) call links it. The assertions
 * cover the opposite mating on a strand (directly or through splices), unused strands and ends,
 * endpoint and connected equipment, ordered cable paths and attachments. Most tests call
 * flushAndClear and then fetch entities again through em.find, so those assertions run against
 * what was read back.
 */
package com.dalvevan.vfd.entity.equipment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.vecmath.Point3d;

import org.junit.Test;

import com.dalvevan.JpaTestSupport;
import com.dalvevan.api.vfd.dto.facility.Face;
import com.dalvevan.api.vfd.dto.facility.Gender;
import com.dalvevan.vfd.entity.model.BoundConnector;
import com.dalvevan.vfd.entity.model.CableConnector;
import com.dalvevan.vfd.entity.model.CableModel;
import com.dalvevan.vfd.entity.model.ChassisModel;
import com.dalvevan.vfd.entity.model.ConnectorType;
import com.dalvevan.vfd.entity.model.FiberBundleCableModel;
import com.dalvevan.vfd.entity.model.Junction;
import com.dalvevan.vfd.entity.model.JunctionConnector;
import com.dalvevan.vfd.entity.model.PatchPanelModel;
import com.dalvevan.vfd.entity.model.PortConnector;
import com.dalvevan.vfd.entity.model.PortDescription;
import com.dalvevan.vfd.entity.model.RacewayModel;
import com.dalvevan.vfd.entity.model.RackModel;
import com.dalvevan.vfd.entity.model.VerticalRacewayModel;

/** Cables with matings, attachments and paths; opposite matings, free strands and ends. */
public class CablingTest extends JpaTestSupport {

	/**
	 * Shared state filled by buildEnds. It stays null until buildEnds runs, and cable() reads lc,
	 * so every test that builds cables calls buildEnds first.
	 */
	private ConnectorType lc;
	private FiberBundleCableModel bundle;
	private Chassis device;
	private PortDescription port;
	private PortConnector pc;
	private PatchPanel panel;
	private JunctionConnector jc0, jc1;

	/** A chassis with one port connector and a 1x2 patch panel with front connectors; a 4-strand bundle model. */
	private void buildEnds() {
		lc = new ConnectorType();
		lc.setName("LC");
		bundle = new FiberBundleCableModel().with(4);
		bundle.setName("FB-4");
		ChassisModel cm = new ChassisModel().with("C-2000", 0.4, 0.5, 0.2);
		PatchPanelModel pm = new PatchPanelModel().with("PP-2", 0.4, 0.1, 0.05, 1, 2);
		Junction j0 = new Junction(), j1 = new Junction();
		port = new PortDescription().with(1, "eth1");
		pc = new PortConnector().with(lc, Gender.FEMALE, "p1", Face.FRONT);
		jc0 = new JunctionConnector();
		jc1 = new JunctionConnector();
		device = new Chassis().with(cm, "c1");
		panel = new PatchPanel().with(pm, "pp1");
		// Everything is persisted before any with(...) link is made; the rest of buildEnds only
		// links managed objects.
		persist(lc, bundle, cm, pm, j0, j1, port, pc, jc0, jc1, device, panel);
		port.with(cm);
		// The junctions sit at row 0, columns 0 and 1 of the 1x2 panel. jc0 (label "1") belongs to
		// j0 and jc1 (label "2") to j1, which is why a free-connector array later shows label "2"
		// at [0][1].
		j0.with(pm, 0, 0);
		j1.with(pm, 0, 1);
		jc0.with(j0, lc, Gender.FEMALE, "1", Face.FRONT);
		jc1.with(j1, lc, Gender.FEMALE, "2", Face.FRONT);
	}

	/**
	 * The connectors come back through the caller's array, which is filled in place, while the
	 * cable is the return value. For "k1" with a length-2 array the labels are "k1-0" and "k1-1".
	 * With no array, as for "drop", the cable has no connectors.
	 */
	private Cable cable(CableModel model, String name, CableConnector... connectors) {
		Cable c = new Cable().with(model, name);
		persist(c);
		for (int i = 0; i < connectors.length; i++) {
			connectors[i] = new CableConnector().with(lc, Gender.MALE, name + "-" + i);
			persist(connectors[i]);
		}
		return c;
	}

	/**
	 * Returns the persisted argument typed as its own subclass, so the subclass's with(...) can be
	 * chained right after it.
	 */
	private <M extends Mating> M mating(M m) {
		persist(m);
		return m;
	}

	@Test
	public void aBundleCableLeadsFromTheDeviceToThePanel() {
		buildEnds();
		CableConnector[] cc = new CableConnector[2];
		Cable cable = cable(bundle, "k1", cc);
		// The later assertions show where the two trailing numbers put this mating: cable end 0
		// and strand 1. m2 below uses end 1 and strand 1, so both matings share strand 1 and face
		// each other.
		DeviceCableMating m1 = mating(new DeviceCableMating()).with(device, cable, pc, cc[0], port, 0, 1);
		CableJunctionArrayMating m2 = mating(new CableJunctionArrayMating()).with(cable, panel, cc[1], jc0, 1, 1);
		try {
			// The instance is never persisted. Only the null cable connector is under test, and it
			// must be refused with IllegalArgumentException.
			new DeviceCableMating().with(device, cable, pc, null, port, 0, 1);
			fail("a mating without a cable connector is refused");
		} catch (IllegalArgumentException expected) {
		}
		RacewayModel rm = new RacewayModel().with("tray", 0.3, 0.1, 0.05, 20);
		persist(rm);
		Raceway tray = new Raceway().with(rm, "tray1");
		RacewayPath viaTray = new RacewayPath();
		PolygonPath start = new PolygonPath();
		persist(tray, viaTray, start);
		// The raceway path gets sequence 1 and is linked before the polygon path with sequence 0.
		// The ordered-paths check later shows that ordering follows the sequence, not the order in
		// which paths were linked.
		viaTray.with(1, cable, tray);
		start.with(cable, 0, Arrays.asList(new Point3d(1, 2, 3), new Point3d(4, 5, 6)));
		flushAndClear();

		Cable k = em.find(Cable.class, cable.getId());
		Chassis d = em.find(Chassis.class, device.getId());
		PatchPanel p = em.find(PatchPanel.class, panel.getId());
		Mating back = em.find(Mating.class, m2.getId());
		Mating front = em.find(Mating.class, m1.getId());
		// The flag makes no difference here because there is only one cable: from the end-0
		// mating, the opposite one on strand 1 is the end-1 mating, in either direction.
		assertSame(back, k.getOppositeMating(front, false));
		assertSame(front, k.getOppositeMating(back, true));
		// Called on a single mating, this goes through that mating's one cable to reach the far
		// side.
		assertSame(back, front.getOppositeMating(false));
		// Strands 0..3 minus the used strand 1 gives [0, 2, 3], and the first of these is 0. Ends
		// 0 and 1 are both mated, so the next free end is reported as 2.
		assertEquals(Arrays.asList(0, 2, 3), k.getUnusedCableStrands());
		assertEquals(0, k.getUnusedCableStrand());
		assertEquals(2, k.getUnusedCableEnd());
		Map<Integer, Equipment> ends = new HashMap<Integer, Equipment>();
		ends.put(0, d);
		ends.put(1, p);
		assertEquals(ends, k.getEndpointEquipment());
		assertEquals(new HashSet<Equipment>(Arrays.asList(d, p)), k.getConnectedEquipment());

		// Given the device side of the mating, this returns the other side: the cable bound to its
		// connector "k1-0".
		BoundConnector other = front.getMatingConnector(new BoundConnector(d, em.find(PortConnector.class, pc.getId())));
		assertSame(k, other.getEquipment());
		assertEquals("k1-0", other.getConnector().getLabel());
		assertTrue(d.isMatedWithConnector(front.getAConnector()));
		// The array is indexed [row][column] over the front face. jc0 at [0][0] is taken by m2 and
		// shows as null, while jc1 at [0][1] is still free.
		JunctionConnector[][] free = p.getAvailableConnectorArray(Face.FRONT);
		assertNull(free[0][0]);
		assertEquals("2", free[0][1].getLabel());

		List<Integer> sequences = new ArrayList<Integer>();
		// Collecting sequences from the ordered list gives [0, 1], so the polygon path comes
		// first.
		for (Path path : k.getOrderedCablePaths()) {
			sequences.add(path.getSequence());
		}
		assertEquals(Arrays.asList(0, 1), sequences);
		assertEquals(Arrays.asList(new Point3d(1, 2, 3), new Point3d(4, 5, 6)), ((PolygonPath) k.getOrderedCablePaths().get(0)).getPolygon());
		// The raceway's path set holds the very instance the cable lists second, not merely an
		// equal one.
		assertSame(k.getOrderedCablePaths().get(1), em.find(Raceway.class, tray.getId()).getPaths().iterator().next());
	}

	@Test
	public void matingsAreFollowedThroughSplicedCablesOnTheSameStrand() {
		buildEnds();
		CableConnector[] a = new CableConnector[2], b = new CableConnector[2];
		Cable ka = cable(bundle, "ka", a), kb = cable(bundle, "kb", b);
		// On ka, end 0 is used on strands 2 and 3. The splice joins ka end 1 to kb end 0 on strand
		// 2 of each cable, and kb end 1 goes to the panel on strand 2.
		DeviceCableMating fromDevice = mating(new DeviceCableMating()).with(device, ka, pc, a[0], port, 0, 2);
		DeviceCableMating otherStrand = mating(new DeviceCableMating()).with(device, ka, pc, a[0], port, 0, 3);
		CableCableMating splice = mating(new CableCableMating()).with(ka, kb, a[1], b[0], 1, 0, 2, 2);
		CableJunctionArrayMating toPanel = mating(new CableJunctionArrayMating()).with(kb, panel, b[1], jc0, 1, 2);

		// With false the search stops at the next mating on this cable, the splice. With true it
		// follows strand 2 through the splice and across kb to the panel mating.
		assertSame(splice, ka.getOppositeMating(fromDevice, false));
		assertSame(toPanel, ka.getOppositeMating(fromDevice, true));
		assertSame(splice, kb.getOppositeMating(toPanel, false));
		assertSame(fromDevice, kb.getOppositeMating(toPanel, true));
		// Strand 3 has nothing at ka's far end (the splice is on strand 2), so there is no
		// opposite mating.
		assertNull(ka.getOppositeMating(otherStrand, true));
		try {
			// A cable-cable mating sits between two cables, so asking it for the opposite mating
			// throws rather than picking one.
			splice.getOppositeMating(false);
			fail("a cable-cable mating has no single cable to go through");
		} catch (RuntimeException expected) {
		}

		// kb uses only strand 2, leaving [0, 1, 3]. ka uses strands 2 and 3, leaving [0, 1].
		assertEquals(Arrays.asList(0, 1, 3), kb.getUnusedCableStrands());
		assertEquals(Arrays.asList(0, 1), ka.getUnusedCableStrands());
		assertEquals(2, kb.getUnusedCableEnd());
		Map<Integer, Equipment> ends = new HashMap<Integer, Equipment>();
		// For kb, the equipment at end 0 is the other cable, ka, reached through the splice.
		ends.put(0, ka);
		ends.put(1, panel);
		assertEquals(ends, kb.getEndpointEquipment());
		assertEquals(2, ka.getMatingStrand(splice));
		assertEquals(2, kb.getMatingStrand(splice));

		// kb counts as mated only with its own connector b[0]. The splice is still found from
		// a[1], but pairing kb with a[1] matches neither side of the splice, so the result is
		// null.
		assertTrue(kb.isMatedWithConnector(b[0]));
		assertFalse(kb.isMatedWithConnector(a[1]));
		assertSame(splice, kb.getMatingOnConnector(a[1]));
		assertNull(splice.getMatingConnector(new BoundConnector(kb, a[1])));
	}

	@Test
	public void aPlainCableHasNoStrandsAndItsAttachmentsFaceEachOther() {
		buildEnds();
		CableModel plainModel = new CableModel().with("cat6", 0.006, 100, 1);
		RackModel rackModel = new RackModel().with("R-42", 0.6, 1.0, 2.0);
		persist(plainModel, rackModel);
		CableConnector[] c = new CableConnector[2];
		Cable plain = cable(plainModel, "patch", c);
		// The trailing numbers are end 0, strand 0 here and end 1, strand 7 for the second mating.
		// The two still pair up, so a plain cable matches its ends without regard to strand
		// numbers.
		DeviceCableMating one = mating(new DeviceCableMating()).with(device, plain, pc, c[0], port, 0, 0);
		// With only one end mated, there is nothing opposite yet.
		assertNull(plain.getOppositeMating(one, false));
		CableJunctionArrayMating two = mating(new CableJunctionArrayMating()).with(plain, panel, c[1], jc1, 1, 7);
		assertSame(two, plain.getOppositeMating(one, false));
		// A cable with no strands reports null for the strand list and -1 for a single free
		// strand.
		assertNull(plain.getUnusedCableStrands());
		assertEquals(-1, plain.getUnusedCableStrand());

		Rack rack = new Rack().with(rackModel, "r1");
		Cable drop = cable(plainModel, "drop");
		CableAttachment top = new CableAttachment(), bottom = new CableAttachment();
		persist(rack, top, bottom);
		// An attachment finds its opposite only after the cable's other end is attached as well.
		top.with(drop, rack, 0);
		assertNull(top.getOppositeAttachment());
		bottom.with(drop, device, 1);
		assertSame(bottom, top.getOppositeAttachment());
		assertSame(top, bottom.getOppositeAttachment());
		Map<Integer, Equipment> ends = new HashMap<Integer, Equipment>();
		ends.put(0, rack);
		ends.put(1, device);
		// Endpoint equipment is taken from the attachments here, but attachments alone leave the
		// connected-equipment set empty.
		assertEquals(ends, drop.getEndpointEquipment());
		assertTrue(drop.getConnectedEquipment().isEmpty());
		Cable loop = cable(plainModel, "loop");
		// These attachments are never persisted, yet they still find each other through the cable.
		CableAttachment up = new CableAttachment().with(loop, rack, 0), down = new CableAttachment().with(loop, device, 1);
		assertSame(down, up.getOppositeAttachment());

		try {
			// An empty point list is refused; a path polygon needs at least one point.
			new PolygonPath().with(drop, 0, new ArrayList<Point3d>());
			fail("a path polygon needs a point");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void racewaysWithoutAPolygonHaveAnEmptyOne() {
		// Neither raceway is given a polygon. After the reload, each reports an empty list rather
		// than null.
		RacewayModel rm = new RacewayModel().with("tray", 0.3, 0.1, 0.05, 20);
		VerticalRacewayModel vm = new VerticalRacewayModel().with("riser", 0.3, 0.3);
		Raceway tray = new Raceway().with(rm, "tray1");
		VerticalRaceway riser = new VerticalRaceway().with(vm, "riser1");
		persist(rm, vm, tray, riser);
		flushAndClear();

		assertTrue(em.find(Raceway.class, tray.getId()).getPolygon().isEmpty());
		assertTrue(em.find(VerticalRaceway.class, riser.getId()).getPolygon().isEmpty());
	}
}
