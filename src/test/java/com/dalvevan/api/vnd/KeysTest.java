/*
 * Checks that Keyed entities report a key type and build Key and RealmKey from that type and an
 * id. The first test saves one entity of four kinds, clears the context and reads them back by
 * find or named query, so the keys come from loaded rows. The second builds ports and junction
 * connectors in memory. For these the key type is a prefix that the holder's id completes, and the
 * key id is the description's or connector's id.
 */
package com.dalvevan.api.vnd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import com.dalvevan.JpaTestSupport;
import com.dalvevan.api.RealmKey;
import com.dalvevan.api.vfd.dto.facility.Face;
import com.dalvevan.api.vfd.dto.facility.Gender;
import com.dalvevan.vfd.entity.equipment.Chassis;
import com.dalvevan.vfd.entity.equipment.DevicePort;
import com.dalvevan.vfd.entity.equipment.JunctionArrayConnector;
import com.dalvevan.vfd.entity.equipment.PatchPanel;
import com.dalvevan.vfd.entity.model.ChassisModel;
import com.dalvevan.vfd.entity.model.ConnectorType;
import com.dalvevan.vfd.entity.model.Junction;
import com.dalvevan.vfd.entity.model.JunctionConnector;
import com.dalvevan.vfd.entity.model.PatchPanelModel;
import com.dalvevan.vfd.entity.model.PortDescription;
import com.dalvevan.vnd.entity.mirror.QueuedMirrorDevice;
import com.dalvevan.vnd.entity.network.Node;
import com.dalvevan.vnd.entity.routingconfiguration.StaticRoute;

/** Keyed getKey() and getRealmKey() give the key type and id, across entity kinds and for two-id keys. */
public class KeysTest extends JpaTestSupport {

	@Test
	public void savedEntitiesOfEachKindAreKeyedByTheirTypeAndId() {
		Node node = new Node();
		ChassisModel model = new ChassisModel().with("switch", 0.44, 0.4, 0.044);
		Chassis chassis = new Chassis().with(model, "sw-1");
		QueuedMirrorDevice queued = new QueuedMirrorDevice().with("ncm-7");
		StaticRoute route = new StaticRoute().with("0.0.0.0/0", "10.0.0.1");
		persist(node, model, chassis, queued, route);
		// The name is set after persist, once the node has its id; the node is managed, so the
		// flush still writes it.
		node.with("R1");
		flushAndClear();

		// Each query is run with getSingleResult, which needs exactly one match.
		// StaticRoute.getAll yields one because each test's rows are rolled back when it ends.
		Keyed[] found = { em.find(Node.class, node.getId()), em.find(Chassis.class, chassis.getId()),
				(Keyed) em.createNamedQuery("QueuedMirrorDevice.findByNcmDeviceKey").setParameter("ncmDeviceKey", "ncm-7").getSingleResult(),
				(Keyed) em.createNamedQuery("StaticRoute.getAll").getSingleResult() };
		// The expected types follow the order of found. A node reports cloud_element and a chassis
		// vfd_item, so the type names a family rather than the concrete class.
		String[] types = { "cloud_element", "vfd_item", "queued_mirror_dev", "routing_configuration" };
		Long[] ids = { node.getId(), chassis.getId(), queued.getId(), route.getId() };
		for (int i = 0; i < found.length; i++) {
			assertEquals(types[i], found[i].getKeyType());
			assertEquals(new Key(types[i], ids[i]), found[i].getKey());
			assertEquals(new RealmKey(types[i], ids[i]), found[i].getRealmKey());
		}
		// Keys compare by type as well as id: the same id under another type is a different key.
		assertFalse(found[0].getKey().equals(new Key("vfd_item", node.getId())));

		// an unsaved entity has no id yet: its key says so instead of failing
		QueuedMirrorDevice fresh = new QueuedMirrorDevice().with("ncm-8");
		// Key and RealmKey take a null id, so an unsaved entity's key equals one built with null.
		assertEquals(new Key("queued_mirror_dev", null), fresh.getKey());
		assertEquals(new RealmKey("queued_mirror_dev", null), fresh.getRealmKey());
	}

	@Test
	public void portsAndConnectorsAreKeyedByTheirHolderAndTheirDescription() {
		ChassisModel model = new ChassisModel().with("switch", 0.44, 0.4, 0.044);
		Chassis a = new Chassis().with(model, "sw-a");
		Chassis b = new Chassis().with(model, "sw-b");
		PortDescription gi1 = new PortDescription().with(1, "Gi0/1");
		PatchPanelModel ppm = new PatchPanelModel().with("24 port", 0.48, 0.1, 0.044, 1, 24);
		PatchPanel panel = new PatchPanel().with(ppm, "pp-1");
		Junction junction = new Junction();
		ConnectorType lc = new ConnectorType();
		JunctionConnector front = new JunctionConnector();
		persist(model, a, b, gi1, ppm, panel, junction, lc, front);
		// Wired only after persist, so every object already has the id the keys below are built
		// from.
		gi1.with(model);
		junction.with(ppm, 0, 3);
		front.with(junction, lc, Gender.FEMALE, "3F", Face.FRONT);

		DevicePort onA = new DevicePort(a, gi1);
		DevicePort onB = new DevicePort(b, gi1);
		// The key type is only the prefix. getKey appends the chassis id and takes the port
		// description's id as the key id, so chassis 5 with description 9 gives Key("devport-5",
		// 9).
		assertEquals("devport-", onA.getKeyType());
		assertEquals(new Key("devport-" + a.getId(), gi1.getId()), onA.getKey());
		// A second port built for the same pair gives an equal key, so the key follows the pair
		// and not object identity.
		assertEquals(new Key("devport-" + a.getId(), gi1.getId()), new DevicePort(a, gi1).getKey());
		// The same description on another chassis differs, because the prefix carries the chassis
		// id.
		assertFalse(onA.getKey().equals(onB.getKey()));
		assertEquals(new RealmKey("devport-" + b.getId(), gi1.getId()), onB.getRealmKey());

		JunctionArrayConnector jac = new JunctionArrayConnector(panel, front);
		assertEquals("jarraycon-", jac.getKeyType());
		assertEquals(new Key("jarraycon-" + panel.getId(), front.getId()), jac.getKey());
		assertEquals(new RealmKey("jarraycon-" + panel.getId(), front.getId()), jac.getRealmKey());
		// The connector's name comes from the junction connector's "3F".
		assertEquals("3F", jac.getName());
	}
}
