/*
 * Tests ClaimItem, which ties a Claim to a CloudElement with a role and a claim type, and the rule
 * that an exclusive claim must stand alone on an element. The helper claim persists the item
 * before with(...) links it. assertRefused checks that a refused claim throws
 * IllegalArgumentException with the exact message. Accepted items appear at once in the item sets
 * of both the claim and the element, and the claim state is checked again after reload.
 */
package com.dalvevan.vnd.entity.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

import com.dalvevan.JpaTestSupport;
import com.dalvevan.api.vnd.reference.claim.ClaimType;
import com.dalvevan.vnd.entity.network.Node;

/** Shared and exclusive claims on cloud elements. */
public class ClaimsTest extends JpaTestSupport {

	/**
	 * The item is persisted before with runs, so a refused claim still leaves a persisted but
	 * unlinked ClaimItem.
	 */
	private ClaimItem claim(Claim claim, CloudElement element, String role, ClaimType type) {
		ClaimItem item = new ClaimItem();
		persist(item);
		return item.with(claim, element, role, type);
	}

	private void assertRefused(Claim claim, CloudElement element, ClaimType type, String message) {
		try {
			claim(claim, element, "refused", type);
			fail("claim accepted: " + type);
		} catch (IllegalArgumentException e) {
			assertEquals(message, e.getMessage());
		}
	}

	@Test
	public void claimsAreStoredAndExclusiveClaimsRefusedOnClaimedElements() {
		Claim order = new Claim().with("crm", "ORD-1", "order 1");
		Claim other = new Claim().with("crm", "ORD-2", "order 2");
		Node shared = new Node();
		Node free = new Node();
		persist(order, other, shared, free);
		shared.with("shared");
		free.with("free");

		ClaimItem a = claim(order, shared, "access", ClaimType.SHARED).with(100L);
		// A null claim type is stored as SHARED, as the reloaded item shows.
		ClaimItem b = claim(other, shared, "transit", null);
		ClaimItem c = claim(order, free, "core", ClaimType.EXCLUSIVE);
		// An exclusive claim on an element that already holds any claim is refused.
		assertRefused(other, shared, ClaimType.EXCLUSIVE, "Can't add exclusive claim since cloud element is already claimed.");
		try {
			// A missing Claim is refused with its own message.
			new ClaimItem().with(null, free, "x", ClaimType.SHARED);
			fail("claim without a Claim accepted");
		} catch (IllegalArgumentException e) {
			assertEquals("ClaimItems must be for a claim.", e.getMessage());
		}
		assertEquals(new HashSet<ClaimItem>(Arrays.asList(a, c)), order.getClaimItems());
		assertEquals(new HashSet<ClaimItem>(Arrays.asList(a, b)), shared.getClaimItems());
		assertEquals(new HashSet<ClaimItem>(Arrays.asList(b)), other.getClaimItems());
		flushAndClear();

		CloudElement sharedAgain = em.find(CloudElement.class, shared.getId());
		CloudElement freeAgain = em.find(CloudElement.class, free.getId());
		assertTrue(sharedAgain.isClaimed());
		assertFalse(sharedAgain.isExclusivelyClaimed());
		assertTrue(freeAgain.isExclusivelyClaimed());
		assertEquals(2, em.find(Claim.class, order.getId()).getClaimItems().size());
		@SuppressWarnings("unchecked")
		List<ClaimItem> items = em.createNamedQuery("ClaimItem.getAll").getResultList();
		// ClaimItem.getAll can also return the unlinked items left by refused claims, so only
		// items that have an element are counted.
		int linked = 0;
		for (ClaimItem item : items) {
			if (item.getCloudElement() != null) {
				linked++;
			}
		}
		assertEquals("only the three accepted items are linked", 3, linked);
		ClaimItem stored = em.find(ClaimItem.class, a.getId());
		assertEquals(Long.valueOf(100L), stored.getBandwidth());
		assertEquals(ClaimType.SHARED, stored.getClaimType());
		assertEquals("access", stored.getRole());
		assertEquals(ClaimType.SHARED, em.find(ClaimItem.class, b.getId()).getClaimType());
		assertEquals(ClaimType.EXCLUSIVE, em.find(ClaimItem.class, c.getId()).getClaimType());
	}

	@Test
	public void anExclusivelyClaimedElementTakesNoFurtherClaim() {
		Claim first = new Claim().with("crm", "1", "first");
		Claim second = new Claim().with("crm", "2", "second");
		Node node = new Node();
		persist(first, second, node);

		claim(first, node, "r", ClaimType.EXCLUSIVE);
		// Once an element is exclusively claimed, both a shared claim and a second exclusive one
		// from the same Claim are refused, with a message that differs from the already-claimed
		// case.
		assertRefused(second, node, ClaimType.SHARED, "Cloud element is already exclusively claimed.");
		assertRefused(first, node, ClaimType.EXCLUSIVE, "Cloud element is already exclusively claimed.");
		// The refused calls added no item to the node or to either claim.
		assertEquals(1, node.getClaimItems().size());
		assertEquals(1, first.getClaimItems().size());
		assertEquals(0, second.getClaimItems().size());
	}
}
