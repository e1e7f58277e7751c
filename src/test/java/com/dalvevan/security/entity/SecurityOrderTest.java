/*
 * Checks how classifications and classified objects are sorted and found. Classification's natural
 * order puts a null name first, then compares names ignoring case and reading numbers by value,
 * then by case, then by id. SecurityObjectComparator groups by type and then orders by name in the
 * same way. The first test saves and classifies objects and reads them back through named queries;
 * the second sorts unsaved objects in memory.
 */
package com.dalvevan.security.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import com.dalvevan.JpaTestSupport;
import com.dalvevan.api.vnd.Named;
import com.dalvevan.vfd.entity.equipment.Rack;
import com.dalvevan.vfd.entity.model.RackModel;
import com.dalvevan.vnd.entity.network.Link;
import com.dalvevan.vnd.entity.network.Node;

/** Classification and SecurityObject ordering. */
public class SecurityOrderTest extends JpaTestSupport {

	/**
	 * Gives the names in List.toString form, so a whole order is checked as one string; each item
	 * is cast to Named.
	 */
	private static String names(List<?> named) {
		List<String> names = new ArrayList<String>();
		for (Object n : named) {
			names.add(((Named) n).getName());
		}
		return names.toString();
	}

	@Test
	public void classifiedObjectsAreFoundAndSorted() {
		Classification secret10 = new Classification().with("Secret 10");
		Classification secret2 = new Classification().with("Secret 2");
		Classification confidential = new Classification().with("confidential");
		Classification restricted = new Classification().with("Restricted");
		Classification restrictedToo = new Classification().with("Restricted");
		Classification unnamed = new Classification();
		Node r10 = new Node();
		Node r2 = new Node();
		Node open = new Node();
		Link link = new Link();
		RackModel model = new RackModel().with("19in", 0.6, 1.0, 2.0);
		Rack rack = new Rack().with(model, "Rack 1");
		persist(secret10, secret2, confidential, restricted, restrictedToo, unnamed, r10, r2, open, link, model, rack);
		r10.with("r10");
		r2.with("R2");
		open.with("open");
		link.with("l1", 0);
		// secret2 goes on four objects of three types, and r10 also gets two more classifications.
		for (SecurityObject o : new SecurityObject[] { r10, r2, link, rack }) {
			o.addToClassifications(secret2);
		}
		r10.addToClassifications(secret10);
		r10.addToClassifications(confidential);
		flushAndClear();

		@SuppressWarnings("unchecked")
		List<Classification> all = em.createNamedQuery("Classification.getAll").getResultList();
		Collections.sort(all);
		// The unnamed one sorts first. "Secret 2" before "Secret 10" shows numbers read by value,
		// and "confidential" before "Restricted" shows case ignored.
		assertEquals("[null, confidential, Restricted, Restricted, Secret 2, Secret 10]", names(all));
		// The two "Restricted" classifications tie on name and fall back to id, with restricted,
		// persisted first, ahead of restrictedToo.
		assertEquals(restricted.getId(), all.get(2).getId());
		assertEquals(restrictedToo.getId(), all.get(3).getId());

		// The lower-case "secret 2" finds the classification named "Secret 2".
		Classification secret = (Classification) em.createNamedQuery("Classification.findByNameIgnoreCase")
				.setParameter("name", "secret 2").getSingleResult();
		@SuppressWarnings("unchecked")
		List<SecurityObject> found = em.createNamedQuery("CloudElement.findByClassification")
				.setParameter("classification", secret).getResultList();
		// Cloud elements and items come from separate queries and are merged before the one sort.
		found.addAll(em.createNamedQuery("VfdItem.findByClassification").setParameter("classification", secret).getResultList());
		Collections.sort(found, new SecurityObjectComparator());
		// The link comes first, then the nodes with R2 before r10, then the rack.
		assertEquals("[l1, R2, r10, Rack 1]", names(found));
		// The names come back in the classifications' natural order.
		assertEquals(Arrays.asList("confidential", "Secret 2", "Secret 10"), em.find(Node.class, r10.getId()).getClassificationNames());
	}

	@Test
	public void orderingIsByTypeThenNameReadAsPeopleDo() {
		Node b = new Node();
		b.setName("b");
		Node a10 = new Node();
		a10.setName("A10");
		Node a9 = new Node();
		a9.setName("a9");
		Rack rack = new Rack();
		// The rack's name here comes from userDisplayName.
		rack.setUserDisplayName("a1");
		Link link = new Link();
		link.setName("z");
		List<SecurityObject> objects = new ArrayList<SecurityObject>(Arrays.asList(rack, b, a10, link, a9));
		Collections.sort(objects, new SecurityObjectComparator());
		// Type outranks name: the link z comes first and the rack named a1 last, while the nodes
		// read a9, A10, b.
		assertEquals("[z, a9, A10, b, a1]", names(objects));

		Classification upper = new Classification().with("TOP");
		Classification lower = new Classification().with("top");
		upper.setId(2L);
		lower.setId(1L);
		// The names differ only in case, and the upper case sorts first even though its id is
		// larger.
		assertTrue("the name comes before the id", upper.compareTo(lower) < 0 && lower.compareTo(upper) > 0);

		Node classified = new Node();
		classified.addToClassifications(new Classification().with("Restricted"));
		classified.addToClassifications(new Classification().with("Restricted"));
		// Two unsaved classifications with the same name are both kept in the set.
		assertEquals("two unsaved classifications are both kept", 2, classified.getClassifications().size());
	}
}
