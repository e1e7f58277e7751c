/*
 * Checks the equipment-model catalogue: device, card, cable, rack, frame and patch-panel models,
 * with slot and port descriptions and the connectors assigned to them. Relations are set through
 * fluent with(...) and addTo... methods that update the collections on both ends, so both sides
 * can be read before anything is saved. The first test persists everything, wires it, flushes, and
 * reads it back through em.find and named queries. The others check ordering rules, bookkeeping on
 * unsaved objects, and which arguments the with methods refuse with IllegalArgumentException.
 */
package com.dalvevan.vfd.entity.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;

import com.dalvevan.JpaTestSupport;
import com.dalvevan.api.vfd.dto.facility.Face;
import com.dalvevan.api.vfd.dto.facility.Gender;
import com.dalvevan.vfd.entity.equipment.Chassis;

/** The model catalogue: device, card, cable, rack, frame and junction-array models with slots, ports and connectors. */
public class ModelCatalogueTest extends JpaTestSupport {

	/**
	 * The connector type shared by the connectors built in a test; every test that uses it assigns
	 * a fresh one before using it.
	 */
	private ConnectorType lc;

	/**
	 * Persists a new PortType on every call, so two calls with "Ethernet" give two separate rows.
	 */
	private PortType portType(String name) {
		PortType t = new PortType();
		t.setName(name);
		persist(t);
		return t;
	}

	/**
	 * Sorts the labels so assertions do not depend on the order in which the connector collection
	 * iterates.
	 */
	private List<String> labels(Iterable<? extends Connector> connectors) {
		List<String> labels = new ArrayList<String>();
		for (Connector c : connectors) {
			labels.add(c.getLabel());
		}
		Collections.sort(labels);
		return labels;
	}

	@Test
	public void theCatalogueKeepsItsModelsSlotsPortsAndConnectors() {
		lc = new ConnectorType();
		lc.setName("LC");
		// The type string "router, switch" is later split into the names "router" and "switch",
		// with the space after the comma dropped.
		ChassisModel chassis = new ChassisModel().with("C-2000", 0.4, 0.5, 0.2).with("router, switch");
		chassis.setLibraryReference("lib/c2000");
		chassis.setVersion("1");
		CardModel card = new CardModel().with("LC-8", 0.1, 0.02).with("linecard", "PCI");
		FiberBundleCableModel bundle = new FiberBundleCableModel().with(12);
		bundle.with("FB-12", 0.01, 50, 1);
		RackModel rack = new RackModel().with("R-42", 0.6, 1.0, 2.0);
		// The fifth argument is the column count, which reads back as 3 after reload.
		FrameModel frame = new FrameModel().with("F-3", 1.2, 0.3, 2.2, 3, 40, 0.05, 0.1, 0.4, Boolean.TRUE);
		frame.setType("relay rack");
		// The last two arguments set the junction grid; the front connector array read back has 2
		// rows.
		PatchPanelModel panel = new PatchPanelModel().with("PP-4", 0.4, 0.1, 0.05, 2, 2);
		SlotType slotType = new SlotType().with("LC");
		SlotDescription s1 = new SlotDescription(), s2 = new SlotDescription();
		PortDescription p1 = new PortDescription(), p2 = new PortDescription();
		// The null label reads back as "N/A" on the reloaded port's connector.
		PortConnector pc = new PortConnector().with(lc, Gender.FEMALE, null, Face.FRONT);
		CableConnector ca = new CableConnector().with(lc, Gender.MALE, "A"), cz = new CableConnector().with(lc, Gender.MALE, "Z");
		Junction j00 = new Junction(), j11 = new Junction();
		JunctionConnector f00 = new JunctionConnector(), b00 = new JunctionConnector(), f11 = new JunctionConnector();
		PortConnectorAsg pca = new PortConnectorAsg();
		CableConnectorAsg caa = new CableConnectorAsg(), cza = new CableConnectorAsg();
		Chassis device = new Chassis().with(chassis, "c1");
		// Everything is persisted before any relation is set, so the entities are managed and the
		// links made below are saved by flushAndClear.
		persist(lc, chassis, card, bundle, rack, frame, panel, slotType, s1, s2, p1, p2, pc, ca, cz, j00, j11, f00, b00, f11, pca,
				caa, cza, device);
		// Both slots are attached to the chassis, one facing front and one back, which gives a
		// slot count of 2.
		s1.with(slotType, 1, "PCI", "slot 1", 0.1, 0.02, Face.FRONT).with(chassis);
		s2.with(slotType, 2, "PCI", "slot 2", 0.1, 0.02, Face.BACK).with(chassis);
		// Fiber is the port's first type and Ethernet is added to it; before the flush the joined
		// string is "Ethernet,Fiber", but after reload only the set of names is compared.
		p1.with(portType("Fiber"), 1, "uplink").with(chassis).addToPortTypes(portType("Ethernet"));
		p2.with(portType("Ethernet"), 2, null).with(chassis);
		pca.with(p1, pc, 0);
		caa.with(bundle, ca, 0);
		cza.with(bundle, cz, 1);
		// Junctions sit only at (0,0) and (1,1), so the cells (0,1) and (1,0) come back null from
		// the panel.
		j00.with(panel, 0, 0);
		j11.with(panel, 1, 1);
		// Junction (0,0) gets a front and a back connector; junction (1,1) gets only a front one.
		f00.with(j00, lc, Gender.FEMALE, "1F", Face.FRONT);
		b00.with(j00, lc, Gender.FEMALE, "1B", Face.BACK);
		f11.with(j11, lc, Gender.FEMALE, "4F", Face.FRONT);
		assertEquals("Ethernet,Fiber", p1.getTypesAsString());
		try {
			// The cast selects the PortType overload; a null type is refused.
			new PortDescription().with((PortType) null, 3, "eth3");
			fail("a port needs a type");
		} catch (IllegalArgumentException expected) {
		}
		flushAndClear();

		ChassisModel c = em.find(ChassisModel.class, chassis.getId());
		// "C-%" matches only the chassis model. The ignore-case query with "%" returns the chassis
		// and then the card, so rack, frame and panel models do not appear in DeviceModel results.
		assertEquals(Arrays.asList(c), em.createNamedQuery("DeviceModel.findByName").setParameter("name", "C-%").getResultList());
		List<?> devices = em.createNamedQuery("DeviceModel.findByNameIgnoreCase").setParameter("name", "%").getResultList();
		assertEquals(Arrays.asList(c, em.find(CardModel.class, card.getId())), devices);
		assertEquals(2, c.getSlotCount());
		assertEquals(2, c.getPortCount());
		assertArrayEquals(new String[] { "router", "switch" }, c.getTypeNames());
		assertTrue(c.hasTypeName("switch"));
		// Only whole type names match, so the prefix "rout" is false.
		assertFalse(c.hasTypeName("rout"));
		assertEquals("PCI", em.find(CardModel.class, card.getId()).getBusType());

		assertEquals(new HashSet<Object>(c.getPorts()), new HashSet<Object>(
				em.createNamedQuery("PortDescription.findByDevice").setParameter("deviceModel", c).getResultList()));
		PortDescription uplink = em.find(PortDescription.class, p1.getId());
		assertEquals(new HashSet<String>(Arrays.asList("Ethernet", "Fiber")), new HashSet<String>(Arrays.asList(uplink.getTypesAsString().split(","))));
		assertEquals(Arrays.asList("N/A"), labels(uplink.getPortConnectors()));
		// A port created with a null label also reads back as "N/A".
		assertEquals("N/A", em.find(PortDescription.class, p2.getId()).getLabel());
		List<?> slot2 = em.createNamedQuery("SlotDescription.findByTypeAndNumber")
				.setParameter("slotType", em.find(SlotType.class, slotType.getId())).setParameter("number", 2).getResultList();
		assertEquals(1, slot2.size());
		assertEquals("slot 2", ((SlotDescription) slot2.get(0)).getLabel());
		assertEquals(Face.BACK, ((SlotDescription) slot2.get(0)).getFace());

		// The CableModel query returns the FiberBundleCableModel subclass, so the cast holds and
		// the strand count is available.
		FiberBundleCableModel b = (FiberBundleCableModel) em.createNamedQuery("CableModel.findByName").setParameter("name", "FB%")
				.getSingleResult();
		assertEquals(12, b.getNumberStrands());
		assertEquals(Arrays.asList("A", "Z"), labels(b.getConnectors()));
		assertEquals(3, em.find(FrameModel.class, frame.getId()).getColumns());
		assertEquals(2.0, em.find(RackModel.class, rack.getId()).getHeight(), 0);

		PatchPanelModel pp = em.find(PatchPanelModel.class, panel.getId());
		// The indices are the ones given to the junctions, plus a face; (1,0) has no junction and
		// yields null.
		assertEquals("1B", pp.getConnector(0, 0, Face.BACK).getLabel());
		assertNull(pp.getConnector(1, 0, Face.FRONT));
		// The array for one face holds that face's connector at each junction position, and null
		// where there is no junction or no connector on that face.
		JunctionConnector[][] front = pp.getConnectorArray(Face.FRONT);
		assertEquals(2, front.length);
		assertEquals("1F", front[0][0].getLabel());
		assertNull(front[0][1]);
		assertEquals("4F", front[1][1].getLabel());

		Chassis d = em.find(Chassis.class, device.getId());
		// The chassis's model has library reference "lib/c2000" at version "1", so it shows up
		// both as a user of version "1" and as having a version different from "2".
		assertEquals(Arrays.asList(d), em.createNamedQuery("Equipment.findModelUsage").setParameter("libReference", "lib/c2000")
				.setParameter("version", "1").getResultList());
		assertEquals(Arrays.asList(d), em.createNamedQuery("Equipment.findHavingDifferentVersion")
				.setParameter("libReference", "lib/c2000").setParameter("version", "2").getResultList());

		// made from their detached views: the base's values come too, but not the connector type
		ChassisModel copy = new ChassisModel().with(c);
		assertEquals(Arrays.asList("C-2000", "1", "lib/c2000", "router, switch"),
				Arrays.asList(copy.getName(), copy.getVersion(), copy.getLibraryReference(), copy.getType()));
		// The copy keeps the label and gender, but its connector type is null.
		CableConnector a = new CableConnector().with(em.find(CableConnector.class, ca.getId()));
		assertEquals("A", a.getLabel());
		assertEquals(Gender.MALE, a.getGender());
		assertNull(a.getConnectorType());
		assertEquals("relay rack", new FrameModel().with(em.find(FrameModel.class, frame.getId())).getType());
	}

	@Test
	public void partsWiredTogetherBeforeTheyAreSavedAreAllKept() {
		lc = new ConnectorType();
		// Nothing here is persisted until the end of the test; the getters already see every link
		// made in memory.
		CableModel cable = new CableModel().with("cat6", 0.006, 100, 1);
		CableConnector ca = new CableConnector().with(lc, Gender.MALE, "A"), cz = new CableConnector().with(lc, Gender.MALE, "Z");
		CableConnectorAsg caa = new CableConnectorAsg().with(cable, ca, 0), cza = new CableConnectorAsg().with(cable, cz, 1);
		assertEquals(Arrays.asList("A", "Z"), labels(cable.getConnectors()));

		PortDescription port = new PortDescription().with(portType("Ethernet"), 1, "eth1");
		PortConnector pc = new PortConnector().with(lc, Gender.FEMALE, "RJ", Face.FRONT);
		// The same connector is assigned twice, at positions 0 and 1. The two assignments are not
		// merged: each appears on both the port and the connector.
		PortConnectorAsg first = new PortConnectorAsg().with(port, pc, 0), second = new PortConnectorAsg().with(port, pc, 1);
		assertEquals(2, port.getPortConnectorAsgs().size());
		assertEquals(2, pc.getPortConnectorAsgs().size());

		ChassisModel chassis = new ChassisModel().with("C-1", 0.4, 0.5, 0.2);
		// "PCI" and "pci" are two distinct entries in a TreeSet, and two slots that share a type
		// and number both count toward the slot count.
		SlotType pci = new SlotType().with("PCI"), pciAgain = new SlotType().with("pci");
		new SlotDescription().with(pci, 1, "PCI", "s1", 0, 0, Face.FRONT).with(chassis);
		new SlotDescription().with(pci, 1, "PCI", "s1'", 0, 0, Face.FRONT).with(chassis);
		assertEquals(2, chassis.getSlotCount());
		assertEquals(2, new TreeSet<SlotType>(Arrays.asList(pci, pciAgain)).size());

		MapModel building = new MapModel().with(false, true, true, false, "Building", "", "1");
		building.addToCanContain(new MapModel().with(false, true, false, false, "Floor", "", "1"));
		building.addToCanContain(new MapModel().with(false, true, false, false, "Roof", "", "1"));
		assertEquals(2, building.getCanContain().size());

		PatchPanelModel panel = new PatchPanelModel().with("PP-1", 0.4, 0.1, 0.05, 1, 1);
		Junction j = new Junction().with(panel, 0, 0);
		// The objects are persisted after wiring. removeFromJunctions then empties the panel's
		// collection.
		persist(lc, cable, ca, cz, caa, cza, pc, port, first, second, pci, pciAgain, chassis, panel, j);
		assertTrue(panel.getJunctions().contains(j));
		panel.removeFromJunctions(j);
		assertTrue(panel.getJunctions().isEmpty());
	}

	@Test
	public void portsSortByNumberThenTypesAsReadThenIdAndSlotsByTypeThenNumber() {
		// Ports order by number, then by type name, with "E9" before "E10", then by id. p3 and p4
		// tie on number and type, and their order is p3 then p4.
		PortDescription twoE10 = new PortDescription(), oneX = new PortDescription(), twoE9 = new PortDescription(),
				twoE9again = new PortDescription();
		// Slots order by type name first: "A" sorts before "b", and within type "A" the order is
		// by slot number.
		SlotType upper = new SlotType().with("b"), lower = new SlotType().with("A");
		SlotDescription b1 = new SlotDescription(), a2 = new SlotDescription(), a1 = new SlotDescription();
		// The objects are persisted before with(...), so they have ids for the tie-break.
		persist(twoE10, oneX, twoE9, twoE9again, upper, lower, b1, a2, a1);
		twoE10.with(portType("E10"), 2, "p1");
		oneX.with(portType("X"), 1, "p2");
		twoE9.with(portType("E9"), 2, "p3");
		twoE9again.with(portType("E9"), 2, "p4");
		List<String> order = new ArrayList<String>();
		for (PortDescription p : new TreeSet<PortDescription>(Arrays.asList(twoE9again, twoE10, oneX, twoE9))) {
			order.add(p.getLabel());
		}
		assertEquals(Arrays.asList("p2", "p3", "p4", "p1"), order);

		b1.with(upper, 1, "PCI", "b1", 0, 0, Face.FRONT);
		a2.with(lower, 2, "PCI", "a2", 0, 0, Face.FRONT);
		a1.with(lower, 1, "PCI", "a1", 0, 0, Face.FRONT);
		order.clear();
		for (SlotDescription d : new TreeSet<SlotDescription>(Arrays.asList(b1, a2, a1))) {
			order.add(d.getLabel());
		}
		assertEquals(Arrays.asList("a1", "a2", "b1"), order);
	}

	@Test
	public void connectorsAndAssignmentsNeedAllTheirParts() {
		lc = new ConnectorType();
		CableModel model = new CableModel().with("cat6", 0.006, 100, 1);
		CableConnector cc = new CableConnector();
		persist(lc, model, cc);
		// Each lambda leaves out one required part, and each must be refused.
		for (Runnable bad : Arrays.<Runnable>asList(
				() -> new PortConnector().with(null, Gender.MALE, "p", Face.FRONT),
				() -> new CableConnector().with(lc, null, "c"),
				() -> new JunctionConnector().with(null, lc, Gender.MALE, "j", Face.FRONT),
				() -> new CableConnectorAsg().with(model, null, 0),
				() -> new CableConnectorAsg().with(null, cc, 0),
				() -> new PortConnectorAsg().with(null, new PortConnector(), 0),
				() -> new SlotDescription().with((DeviceModel) null))) {
			try {
				bad.run();
				// fail throws an AssertionError, which the catch below does not take, so an
				// accepted call ends the test.
				fail("refused");
			} catch (IllegalArgumentException expected) {
			}
		}
		// The refused assignments left nothing behind on the model or on the connector.
		assertTrue(model.getConnectors().isEmpty());
		assertTrue(cc.getCableConnectorAsgs().isEmpty());

		ChassisModel untyped = new ChassisModel();
		// With no type string there are no type names, and even the empty name does not match.
		assertEquals(0, untyped.getTypeNames().length);
		assertFalse(untyped.hasTypeName(""));
		assertTrue(new OpticalPortDescription().isOptical());
		assertFalse(new PortDescription().isOptical());
	}
}
