/*
 * Tests, against a JPA entity manager, the commands that take entities apart before deletion. They
 * cover nullifying each side of the tie-to-link relationship, the plan that records doomed
 * entities and hands back delete commands, and reflective lookup of removers and getters by field
 * name. They also cover taking a member out of one cloud and unlinking a mating from both cables.
 * Each test persists a small graph, runs commands with execute(em) and checks the objects in
 * memory. It then flushes and clears, so em.find reads the rows back from the database.
 */
package com.dalvevan.vnd.vinny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import com.dalvevan.JpaTestSupport;
import com.dalvevan.api.vnd.CascadeBehaviorEnum;
import com.dalvevan.vfd.entity.equipment.Cable;
import com.dalvevan.vfd.entity.equipment.CableCableMating;
import com.dalvevan.vfd.entity.model.CableConnector;
import com.dalvevan.vnd.entity.cloud.Cloud;
import com.dalvevan.vnd.entity.cloud.CloudMember;
import com.dalvevan.vnd.entity.network.Link;
import com.dalvevan.vnd.entity.network.Node;
import com.dalvevan.vnd.entity.network.Tie;

/** Vinny deletion — the plan context, the delete and nullify commands, the cloud-member and mating commands. */
public class VinnyDeletionTest extends JpaTestSupport {

	/**
	 * Set up by linkWithTwoTies; JUnit creates a new test instance for each test method, so no
	 * graph is shared between tests.
	 */
	private Link link;
	private Tie t1, t2;

	/**
	 * Persists a link and two ties, attaches the ties at positions 0 and 1, and flushes so that
	 * all three rows and ids exist.
	 */
	private void linkWithTwoTies() {
		link = new Link();
		t1 = new Tie();
		t2 = new Tie();
		persist(link, t1, t2);
		t1.with(link, 0);
		t2.with(link, 1);
		em.flush();
	}

	/**
	 * Tie.link is the mapping side, pointing at Link with cascade-delete behaviour, and Link.ties
	 * is registered as its non-mapping side.
	 */
	private static EntityRelationship tieLink() throws Exception {
		EntityRelationship r = new EntityRelationship(Tie.class.getDeclaredField("link"), Tie.class, false, Link.class,
				false, "reverseCascadeProcessLinkOnDoomedTie", CascadeBehaviorEnum.CASCADEDELETE, true, null, null);
		r.setNonmappingField(Link.class.getDeclaredField("ties"), true);
		return r;
	}

	@Test
	public void plannedDeletionClearsTheReferenceAndRemovesTheRowsChildrenFirst() throws Exception {
		linkWithTwoTies();
		EntityRelationship r = tieLink();
		// Both sides must be cleared: the tie's reference and the tie's entry in the link's list.
		// Afterwards t2 still sits in the list and still points at the link.
		new VinnyCommandNullifyMappingField(r, t1, link).execute(em);
		new VinnyCommandNullifyNonmappingField(r, link, t1).execute(em);
		assertNull(t1.getLink());
		assertEquals(Collections.singletonList(t2), link.getTies());
		assertSame(link, t2.getLink());

		// Only link and t2 are marked, and the isDeleted checks confirm that the detached t1 is
		// not doomed.
		DeletionPlanContext plan = new DeletionPlanContext();
		plan.markAsDeleted(link);
		plan.markAsDeleted(t2);
		assertTrue(plan.isDeleted(t2));
		assertFalse(plan.isDeleted(t1));
		List<Object> order = new ArrayList<Object>();
		for (VinnyCommand c : plan.getDeleteCommands()) {
			order.add(((VinnyCommandDelete) c).getEntity());
			c.execute(em);
		}
		// The link was marked before t2, yet its command comes after, so the plan orders deletes
		// children first rather than by marking order.
		assertEquals(Arrays.<Object>asList(t2, link), order);
		Long linkId = link.getId(), t1Id = t1.getId(), t2Id = t2.getId();
		flushAndClear(); // the tie must go before the link its foreign key points at

		assertNull(em.find(Link.class, linkId));
		assertNull(em.find(Tie.class, t2Id));
		// t1's row survives, with its link column now empty.
		assertNull(em.find(Tie.class, t1Id).getLink());
	}

	@Test
	public void relationshipLooksUpItsRemoversByFieldName() throws Exception {
		EntityRelationship r = tieLink();
		// For the single-valued Tie.link the remover resolves to the setter, while the collection
		// Link.ties gets a removeFrom method built from the capitalised field name.
		assertEquals("setLink", r.getMappingFieldRemover().getName());
		assertEquals("getLink", r.getMappingFieldGetter().getName());
		assertEquals("removeFromTies", r.getNonmappingFieldRemover().getName());
		assertEquals("getTies", r.getNonmappingFieldGetter().getName());

		// With Cloud.cloudMembers as the mapping field, both directions resolve to removeFrom
		// methods.
		EntityRelationship members = new EntityRelationship(Cloud.class.getDeclaredField("cloudMembers"), Cloud.class, true,
				CloudMember.class, false, null, null, false, null, null);
		members.setNonmappingField(CloudMember.class.getDeclaredField("clouds"), true);
		assertEquals("removeFromCloudMembers", members.getMappingFieldRemover().getName());
		assertEquals("removeFromClouds", members.getNonmappingFieldRemover().getName());

		// a relationship whose other side has no such remover: the command does nothing and throws nothing
		linkWithTwoTies();
		// Node has no remover matching Tie.link, so getMappingFieldRemover returns null and
		// executing the command leaves t1 attached.
		EntityRelationship wrong = new EntityRelationship(Tie.class.getDeclaredField("link"), Tie.class, false, Node.class,
				false, null, null, false, null, null);
		assertNull(wrong.getMappingFieldRemover());
		new VinnyCommandNullifyMappingField(wrong, t1, null).execute(em);
		assertSame(link, t1.getLink());
	}

	@Test
	public void cloudMemberCommandsTakeTheMemberOutOfOneCloud() {
		Cloud c1 = new Cloud(), c2 = new Cloud();
		CloudMember m = new CloudMember();
		persist(c1, c2, m);
		for (Cloud c : Arrays.asList(c1, c2)) {
			c.addToCloudMembers(m);
			m.addToClouds(c);
		}
		em.flush();
		// As asserted, the first cloud the member joined, c1, is its primary cloud.
		assertSame(c1, m.getPrimaryCloud());

		// Removing both directions clears the primary cloud and drops m from c1's primary members.
		new VinnyCommandRemoveCloudMemberFromCloud(m, c1).execute(em);
		new VinnyCommandRemoveCloudFromCloudMember(c1, m).execute(em);
		assertNull(m.getPrimaryCloud());
		assertFalse(c1.getPrimaryCloudMembers().contains(m));
		Long id = m.getId();
		flushAndClear();

		CloudMember back = em.find(CloudMember.class, id);
		// After reloading, only c2 is left and no new primary cloud was chosen.
		assertEquals(Collections.singleton(em.find(Cloud.class, c2.getId())), back.getClouds());
		assertNull(back.getPrimaryCloud());
		assertTrue(em.find(Cloud.class, c1.getId()).getCloudMembers().isEmpty());
	}

	@Test
	public void matingCommandUnlinksBothEquipmentsBeforeTheMatingIsDeleted() {
		Cable a = new Cable(), z = new Cable();
		CableConnector ka = new CableConnector(), kz = new CableConnector();
		CableCableMating doomed = new CableCableMating(), kept = new CableCableMating();
		persist(a, z, ka, kz, doomed, kept);
		// Two matings join the same cables and connectors, with the two numbers swapped, so that
		// removing one must leave the other in each cable's set.
		doomed.with(a, z, ka, kz, 1, 2);
		kept.with(a, z, ka, kz, 2, 1);
		em.flush();

		VinnyCommand nullify = new VinnyCommandNullifyReferencesToMating(doomed);
		nullify.execute(em);
		nullify.execute(em); // a second run finds no equipment left to unlink
		assertNull(doomed.getAEquipment());
		assertNull(doomed.getZEquipment());
		// Each cable keeps only the surviving mating on its own side: A for cable a and Z for
		// cable z.
		assertEquals(Collections.singleton(kept), a.getAMatings());
		assertEquals(Collections.singleton(kept), z.getZMatings());
		// The row is deleted only after both cables have dropped it from their sets.
		new VinnyCommandDelete(doomed).execute(em);
		Long doomedId = doomed.getId();
		flushAndClear();

		assertNull(em.find(CableCableMating.class, doomedId));
		assertEquals(Collections.singleton(kept), em.find(Cable.class, a.getId()).getAMatings());
		assertEquals(Collections.singleton(kept), em.find(Cable.class, z.getId()).getZMatings());
	}
}
