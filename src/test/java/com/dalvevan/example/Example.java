/*
 * Runs the persistence unit end to end outside JUnit. It boots its own factory on an in-memory H2
 * database named "example" and saves a two-node network and a rack placement in one transaction. A
 * flush and clear make the named queries read the database, and their names are printed. One node
 * is then copied through writeExternal and readExternal. The transaction is rolled back, then the
 * factory is closed, which under create-drop drops the schema.
 */
package com.dalvevan.example;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

import com.dalvevan.JpaTestSupport;
import com.dalvevan.api.vnd.Named;
import com.dalvevan.vfd.entity.equipment.Chassis;
import com.dalvevan.vfd.entity.equipment.Rack;
import com.dalvevan.vfd.entity.facility.Plan;
import com.dalvevan.vfd.entity.facility.VfdItemLocation;
import com.dalvevan.vfd.entity.model.ChassisModel;
import com.dalvevan.vfd.entity.model.RackModel;
import com.dalvevan.vfd.entity.placement.RackPlacement;
import com.dalvevan.vnd.entity.network.Link;
import com.dalvevan.vnd.entity.network.NetworkInterface;
import com.dalvevan.vnd.entity.network.Node;
import com.dalvevan.vnd.entity.network.Site;
import com.dalvevan.vnd.entity.network.Tie;

/**
 * The README's example: the caller's part of using the unit. It boots the unit on an in-memory H2 database,
 * persists a small network and a device in a rack on a plan, queries them back and ships one node over the wire.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		// A database name other than the tests' "test", so the example does not share their
		// in-memory database.
		EntityManagerFactory emf = Persistence.createEntityManagerFactory(JpaTestSupport.UNIT, JpaTestSupport.h2Properties("example"));
		EntityManager em = emf.createEntityManager();
		em.getTransaction().begin();

		// a site with two nodes, an interface on each and a link between them (persisted before they are wired)
		Site site = new Site();
		Node a = new Node();
		Node b = new Node();
		NetworkInterface ifA = new NetworkInterface();
		NetworkInterface ifB = new NetworkInterface();
		Link link = new Link();
		Tie tieA = new Tie();
		Tie tieB = new Tie();
		// Every object is persisted before any with(...) call links them, so each has its id when
		// wired. Being managed, the links set afterwards are still written at the flush.
		for (Object o : new Object[] { site, a, b, ifA, ifB, link, tieA, tieB }) {
			em.persist(o);
		}
		site.with("Headquarters");
		a.with("router-a").with(site);
		b.with("router-b").with(site);
		ifA.with("eth0", null, a, 1L);
		ifB.with("eth0", null, b, 1L);
		link.with("ethernet");
		tieA.with(ifA, "a").with(link, 0);
		tieB.with(ifB, "b").with(link, 1);

		// a chassis in a rack on a plan
		Plan plan = new Plan().with("Floor 1");
		RackModel rackModel = new RackModel().with("19in rack", 0.6, 1.0, 2.0);
		ChassisModel chassisModel = new ChassisModel().with("48-port switch", 0.44, 0.4, 0.044);
		Rack rack = new Rack().with(rackModel, "Rack 1");
		Chassis chassis = new Chassis().with(chassisModel, "switch-1");
		VfdItemLocation onPlan = new VfdItemLocation();
		RackPlacement inRack = new RackPlacement();
		for (Object o : new Object[] { plan, rackModel, chassisModel, rack, chassis, onPlan, inRack }) {
			em.persist(o);
		}
		onPlan.with(rack, plan);
		inRack.with(chassis, rack);
		inRack.with(1.5);

		// Flush writes the rows; clear empties the context so the queries and finds below build
		// fresh instances from the rows rather than returning those created above.
		em.flush();
		em.clear();

		System.out.println("Sites:   " + names(em.createNamedQuery("Site.findByName").setParameter("siteName", "%").getResultList()));
		System.out.println("Nodes:   " + names(em.createNamedQuery("Node.getAll").getResultList()));
		// getSingleResult needs exactly one link, and this database holds only the one persisted
		// above.
		Link found = (Link) em.createNamedQuery("Link.getAll").getSingleResult();
		System.out.println("Link:    " + found.getName() + " from " + found.getFirstNode().getName() + " to " + found.getLastNode().getName());
		System.out.println("Plans:   " + names(em.createNamedQuery("Plan.findByName").setParameter("name", "Floor%").getResultList()));
		// The plan parameter is found again in the cleared context rather than the earlier
		// instance being passed.
		System.out.println("Racks on the plan: " + names(em.createNamedQuery("Rack.findOnPlan").setParameter("plan", em.find(Plan.class, plan.getId())).getResultList()));
		System.out.println("Devices: " + names(em.createNamedQuery("Device.findByName").setParameter("name", "switch%").getResultList()));

		// the wire form: write a node with writeExternal, read it into a new one
		Node original = em.find(Node.class, a.getId());
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			// writeExternal writes straight onto the stream, with no class descriptor as
			// writeObject would add. So the reader must supply the instance itself and call
			// readExternal on it, as below.
			original.writeExternal(out);
		}
		// A blank node made by the no-arg constructor, which readExternal then fills from the
		// bytes.
		Node copy = new Node();
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
			copy.readExternal(in);
		}
		System.out.println("Node over the wire: " + copy.getName() + " (id " + copy.getId() + ", equal: " + copy.equals(original) + ")");

		// Rolling back leaves none of the saved rows in the database.
		em.getTransaction().rollback();
		em.close();
		emf.close();
	}

	/**
	 * Joins the names with ", ", adding the separator before every item but the first. Each item
	 * is cast to Named, so a query returning anything else fails with ClassCastException.
	 */
	private static String names(List<?> items) {
		StringBuilder s = new StringBuilder();
		for (Object item : items) {
			s.append(s.length() == 0 ? "" : ", ").append(((Named) item).getName());
		}
		return s.toString();
	}
}
