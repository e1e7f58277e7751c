/*
 * Checks how a Chassis's ports take their values. buildDevice makes a chassis of a two-port,
 * two-slot model, in Production and classified red, and addOverrides attaches per-port life-cycle,
 * operational-status and classification override entities to the device. A DevicePort built from a
 * device and a port description reports the override where one exists and otherwise the device's
 * own value. It keeps the values it read first until asked to recompute, and it refuses setters.
 * Further tests cover cards placed in slots, patch-panel junction status and empty display values
 * when optional relations are unset.
 */
package com.dalvevan.vfd.entity.equipment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

import com.dalvevan.JpaTestSupport;
import com.dalvevan.api.vfd.dto.facility.Face;
import com.dalvevan.security.entity.Classification;
import com.dalvevan.vfd.entity.model.CardModel;
import com.dalvevan.vfd.entity.model.ChassisModel;
import com.dalvevan.vfd.entity.model.Junction;
import com.dalvevan.vfd.entity.model.PatchPanelModel;
import com.dalvevan.vfd.entity.model.PortDescription;
import com.dalvevan.vfd.entity.model.SlotDescription;
import com.dalvevan.vfd.entity.model.SlotType;
import com.dalvevan.vfd.entity.placement.DevicePlacement;
import com.dalvevan.vnd.entity.lifecycle.LifeCycleState;

/** A Device with slots, cards and DevicePorts; per-port life-cycle, operational and classification overrides. */
public class EquipmentTest extends JpaTestSupport {

	/**
	 * Filled by buildDevice, which every test except the last two calls first.
	 */
	private ChassisModel model;
	private PortDescription p1, p2;
	private SlotDescription s1, s2;
	private LifeCycleState production, planned;
	private Classification red, blue;
	private Chassis device;

	/** A chassis of a two-port, two-slot model, in Production and classified red. */
	private void buildDevice() {
		model = new ChassisModel().with("C-2000", 0.4, 0.5, 0.2);
		p1 = new PortDescription().with(1, "eth1");
		p2 = new PortDescription().with(2, "eth2");
		SlotType lc = new SlotType().with("LC");
		s1 = new SlotDescription();
		s2 = new SlotDescription();
		production = new LifeCycleState().with("Production", "live", false);
		planned = new LifeCycleState().with("Planned", "next", false);
		red = new Classification().with("Red");
		blue = new Classification().with("Blue");
		device = new Chassis().with(model, "c1");
		persist(model, p1, p2, lc, s1, s2, production, planned, red, blue, device);
		p1.with(model);
		p2.with(model);
		// Slot descriptions are linked to the model only after persist, the same order used for
		// ports.
		s1.with(lc, 1, "PCI", "slot 1", 0.1, 0.02, Face.FRONT).with(model);
		s2.with(lc, 2, "PCI", "slot 2", 0.1, 0.02, Face.FRONT).with(model);
		// These device-level values are what a port without an override falls back to.
		device.setLifeCycleState(production);
		device.addToClassifications(red);
	}

	/**
	 * A null state or a null outOfService skips that override. A classification override is always
	 * added, even for a null c, which is how a port ends up with an empty classification set. Each
	 * override is persisted and then added to the device's collection.
	 */
	private void addOverrides(Device d, PortDescription pd, LifeCycleState state, Boolean outOfService, Classification c) {
		if (state != null) {
			PortLifeCycleState pls = new PortLifeCycleState();
			pls.setDevice(d);
			pls.setPortDescription(pd);
			pls.setLifeCycleState(state);
			persist(pls);
			d.addToPortLifeCycleStates(pls);
		}
		if (outOfService != null) {
			PortOperationalStatus pos = new PortOperationalStatus().with(d, pd, outOfService);
			persist(pos);
			d.addToPortOperationalStatuses(pos);
		}
		PortClassification pc = new PortClassification();
		pc.setDevice(d);
		pc.setPortDescription(pd);
		pc.setClassification(c);
		persist(pc);
		d.addToPortClassifications(pc);
	}

	@Test
	public void portsTakeTheirOverridesAndOtherwiseTheDevice() {
		buildDevice();
		// Only p2 gets overrides: Planned, out of service and blue. p1 keeps the device's values.
		addOverrides(device, p2, planned, true, blue);
		CardModel cardModel = new CardModel().with("LC-8", 0.1, 0.02);
		persist(cardModel);
		Card card = new Card().with(cardModel, "card1");
		DevicePlacement placement = new DevicePlacement();
		// Persisting a DeviceSlot with the name "upper" gives s1 a user display name; s2 gets
		// none.
		persist(card, placement, new DeviceSlot().with(device, s1, "upper"));
		placement.with(card, device);
		placement.with(s1);
		try {
			// A card with no model is refused even before it is persisted.
			new Card().with(null, "card2");
			fail("a card without a model is refused");
		} catch (IllegalArgumentException expected) {
		}
		flushAndClear();

		Chassis d = em.find(Chassis.class, device.getId());
		PortDescription q1 = em.find(PortDescription.class, p1.getId());
		PortDescription q2 = em.find(PortDescription.class, p2.getId());
		DevicePort port1 = new DevicePort(d, q1);
		DevicePort port2 = new DevicePort(d, q2);

		// The state's first constructor argument comes back as the primary state name and its
		// second as the name, so p1 reports Production/"live" and is flagged as inherited.
		LifeCycleState inherited = port1.getLifeCycleState();
		assertEquals("Production", inherited.getPrimaryStateName());
		assertEquals("live", inherited.getName());
		assertTrue(inherited.isInherited());
		assertEquals("Planned", port2.getLifeCycleState().getPrimaryStateName());
		assertFalse(port2.getLifeCycleState().isInherited());

		assertFalse(port1.isOutOfService());
		assertTrue(port2.isOutOfService());

		assertEquals(Collections.singleton(em.find(Classification.class, red.getId())), port1.getClassifications());
		assertEquals(Collections.singleton(em.find(Classification.class, blue.getId())), port2.getClassifications());

		assertEquals("eth2", port2.getName());
		assertEquals("upper", d.getSlotUserDisplayName(em.find(SlotDescription.class, s1.getId())));
		// s2 has no DeviceSlot, so its display name is the empty string and the slot lookup
		// returns null.
		assertEquals("", d.getSlotUserDisplayName(em.find(SlotDescription.class, s2.getId())));
		assertNull(d.getDeviceSlot(em.find(SlotDescription.class, s2.getId())));

		List<?> cards = em.createNamedQuery("Card.findOnDevice").setParameter("device", d).getResultList();
		assertEquals(Arrays.asList(em.find(Card.class, card.getId())), cards);
		// These are fresh DevicePort instances, so containsAll succeeds only because DevicePort
		// equality matches instances built from the same device and description.
		assertTrue(d.getDependentLifeCycleContainees().containsAll(Arrays.asList(port1, port2)));
	}

	@Test
	public void classificationOverridesOfAPortAllApplyAndAnEmptyOneClearsIt() {
		buildDevice();
		Classification green = new Classification().with("Green");
		persist(green);
		// Two classification overrides on p2 both apply, giving {blue, green}. p1's null override
		// empties its set instead of inheriting red, while its state and status still come from
		// the device.
		addOverrides(device, p2, null, null, blue);
		addOverrides(device, p2, null, null, green);
		addOverrides(device, p1, null, null, null);

		assertEquals(new HashSet<Classification>(Arrays.asList(blue, green)), new DevicePort(device, p2).getClassifications());
		assertEquals(2, device.getPortClassificationOverrides(p2).size());
		assertTrue(new DevicePort(device, p1).getClassifications().isEmpty());
		assertEquals("Production", new DevicePort(device, p1).getLifeCycleState().getPrimaryStateName());
		assertFalse(new DevicePort(device, p1).isOutOfService());

		// With the override collection set to null, the lookup returns null and p2 falls back to
		// the device's red.
		device.setPortClassifications(null);
		assertNull(device.getPortClassificationOverrides(p2));
		assertEquals(Collections.singleton(red), new DevicePort(device, p2).getClassifications());
	}

	@Test
	public void portValuesAreComputedOnceAndCannotBeSet() {
		buildDevice();
		flushAndClear();
		Chassis d = em.find(Chassis.class, device.getId());
		PortDescription q2 = em.find(PortDescription.class, p2.getId());
		DevicePort port = new DevicePort(d, q2);
		assertEquals("Production", port.getLifeCycleState().getPrimaryStateName());
		assertFalse(port.isOutOfService());

		// The overrides are added after this port has already been read.
		addOverrides(d, q2, em.find(LifeCycleState.class, planned.getId()), true, null);
		// The port still reports its first values, Production and in service. Passing true
		// recomputes and yields Planned, and a newly built port sees the out-of-service override.
		assertEquals("Production", port.getLifeCycleState().getPrimaryStateName());
		assertFalse(port.isOutOfService());
		assertEquals("Planned", port.getLifeCycleState(true).getPrimaryStateName());
		assertTrue(new DevicePort(d, q2).isOutOfService());
		// After the recompute, the plain getter returns the override's state instance itself.
		assertSame(d.getPortLifeCycleStateOverride(q2).getLifeCycleState(), port.getLifeCycleState());

		// Both setters throw an Error, which is why Error rather than an exception type is caught.
		try {
			port.setLifeCycleState(planned);
			fail("a port's state comes from its device");
		} catch (Error expected) {
		}
		try {
			port.setOutOfService(true);
			fail("a port's status comes from its device");
		} catch (Error expected) {
		}
	}

	@Test
	public void aNewPatchPanelTakesJunctionOverridesAndOtherwiseItsOwnStatus() {
		PatchPanelModel pm = new PatchPanelModel().with("PP-2", 0.4, 0.1, 0.05, 1, 2);
		Junction j0 = new Junction(), j1 = new Junction();
		PatchPanel panel = new PatchPanel().with(pm, "pp1");
		persist(pm, j0, j1, panel);
		j0.with(pm, 0, 0);
		j1.with(pm, 0, 1);
		// j0 never gets an override, so its lookup is null and the panel reports it in service.
		// j1's override marks it out of service.
		assertNull(panel.getJunctionOperationalStatusOverride(j0));
		JunctionOperationalStatus down = new JunctionOperationalStatus().with(panel, j1, true);
		persist(down);
		panel.addToJunctionOperationalStatuses(down);
		flushAndClear();

		PatchPanel p = em.find(PatchPanel.class, panel.getId());
		assertTrue(p.isJunctionOutOfService(em.find(Junction.class, j1.getId())));
		assertFalse(p.isJunctionOutOfService(em.find(Junction.class, j0.getId())));
	}

	@Test
	public void displayValuesOfUnsetOptionalRelationsAreEmpty() {
		Mast mast = new Mast().with("m1");
		Chassis bare = new Chassis();
		persist(mast, bare);
		flushAndClear();

		// With no life-cycle state the tooltip is empty, and with no model the model documents are
		// an empty collection; neither is null.
		assertEquals("", em.find(Mast.class, mast.getId()).getLifeCycleToolTipString());
		assertTrue(em.find(Chassis.class, bare.getId()).getModelDocuments().isEmpty());
	}
}
