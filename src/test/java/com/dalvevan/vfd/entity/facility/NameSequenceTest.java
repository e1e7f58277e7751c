/*
 * Exercises NameSequence, which turns a running counter into a label in one of several alphabets
 * and then advances it by its increment. The helper take draws successive values, and autoName
 * writes one value into an item's naming fields. The first test persists the objects, wires them,
 * names two regions and flushes, then reloads through named queries and em.find. The other two
 * tests work on unsaved sequences and pin down formatting, parsing, padding and increment.
 */
package com.dalvevan.vfd.entity.facility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dalvevan.JpaTestSupport;
import com.dalvevan.vfd.entity.AutoNameable;
import com.dalvevan.vfd.entity.facility.NameSequence.SequenceType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Name sequences in their alphabets, with padding and increment, naming items in order. */
public class NameSequenceTest extends JpaTestSupport {

	/**
	 * Each call both returns the current value and advances the sequence, so after n calls the
	 * next value is n increments further on; n of zero returns an empty list and leaves the
	 * sequence unchanged.
	 */
	private static List<String> take(NameSequence s, int n) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < n; i++) {
			out.add(s.getSequenceAndIncrementValue());
		}
		return out;
	}

	/**
	 * Draws exactly one value and stores it bare as partial name and sequence value, and with the
	 * prefix as display name; the reloaded region's getName then reads "Room 001".
	 */
	private static void autoName(AutoNameable item, NameSequence s, String prefix) {
		String value = s.getSequenceAndIncrementValue();
		item.setAutoDisplayName(prefix + value);
		item.setAutoPartialName(value);
		item.setNamedWithSequence(s);
		item.setNamedWithSequenceValue(value);
	}

	@Test
	public void sequencesAreFoundAndNameItemsInOrder() {
		Plan plan = new Plan().with("Floor 1");
		// The boolean chooses upper case, as the lower-case "ab" in the alphabet test shows; '0'
		// pads to width 3, giving "001". The scope string is what the named queries filter on.
		NameSequence rooms = new NameSequence().with(SequenceType.BASE10, '0', 3, true, "Region");
		NameSequence marks = new NameSequence().with(SequenceType.ALPHA, null, 1, true, "RegistrationMark");
		Region r1 = new Region().with(1, 1);
		Region r2 = new Region().with(1, 1);
		persist(plan, rooms, marks, r1, r2);
		rooms.setContainer(plan);
		plan.addToNameSequences(rooms);
		// A new sequence starts at 1, so r1 gets "001" and r2 gets "002".
		autoName(r1, rooms, "Room ");
		autoName(r2, rooms, "Room ");
		try {
			// A character outside the decimal alphabet is refused, and the counter is left as it
			// was: the reloaded next value is still 3.
			rooms.setSequence("12x");
			fail("x is no decimal digit");
		} catch (IllegalArgumentException expected) {
		}
		flushAndClear();

		NameSequence found = em.createNamedQuery("NameSequence.findByScopeAndContainer", NameSequence.class)
				.setParameter("scope", "Region").setParameter("container", plan).getSingleResult();
		assertEquals(rooms, found);
		// Scope matching is case-sensitive in this query, so "region" finds nothing; the
		// IgnoreCase query below finds the sequence with the same string.
		assertTrue(em.createNamedQuery("NameSequence.findByScopeAndContainer", NameSequence.class)
				.setParameter("scope", "region").setParameter("container", plan).getResultList().isEmpty());
		assertEquals(found, em.createNamedQuery("NameSequence.findByScopeAndContainerIgnoreCase", NameSequence.class)
				.setParameter("scope", "region").setParameter("container", plan).getSingleResult());
		// The scope parameter works as a pattern here: "Registration%" matches the container-less
		// "RegistrationMark" sequence.
		assertEquals(marks, em.createNamedQuery("NameSequence.findByScopeAndNullContainer", NameSequence.class)
				.setParameter("scope", "Registration%").getSingleResult());
		assertEquals(Arrays.asList(found), new ArrayList<NameSequence>(em.find(Plan.class, plan.getId()).getNameSequences()));

		Region a = em.find(Region.class, r1.getId());
		Region b = em.find(Region.class, r2.getId());
		assertEquals("Room 001", a.getName());
		assertEquals("Room 002", b.getName());
		assertEquals("002", b.getPartialName());
		assertEquals(found, b.getNamedWithSequence());
		assertEquals("002", b.getNamedWithSequenceValue());
		assertEquals(3, found.getNextValue());
		assertEquals(Arrays.asList("003", "004"), take(found, 2));
		// marks never drew a value, yet its first value here is "B": ALPHA maps 0 to "A", and a
		// fresh sequence starts at 1.
		assertEquals(Arrays.asList("B", "C"), take(em.find(NameSequence.class, marks.getId()), 2));
	}

	@Test
	public void eachAlphabetFormatsAndParses() {
		NameSequence s = new NameSequence();
		// with(value, increment) resets the counter. In BASE2, 5 is 101, padded to "0101", and 6
		// is "0110".
		s.with(SequenceType.BASE2, '0', 4, true, "x").with(5, 1);
		assertEquals(Arrays.asList("0101", "0110"), take(s, 2));
		// With no pad char there is no padding despite width 3: octal 7 is "7", and 8 is "10".
		s.with(SequenceType.BASE8, null, 3, true, "x").with(7, 1);
		assertEquals(Arrays.asList("7", "10"), take(s, 2));
		s.with(SequenceType.BASE16, null, 3, true, "x").with(255, 1);
		assertEquals(Arrays.asList("FF", "100"), take(s, 2));
		s.with(SequenceType.BASE16, null, 3, false, "x").with(171, 1);
		assertEquals(Arrays.asList("ab"), take(s, 1));
		// ALPHANUMERIC has 36 digits: 35 is "Z" and 36 is "10".
		s.with(SequenceType.ALPHANUMERIC, null, 3, true, "x").with(35, 1);
		assertEquals(Arrays.asList("Z", "10"), take(s, 2));
		s.with(SequenceType.ALPHA, null, 3, true, "x").with(0, 1);
		assertEquals(Arrays.asList("A", "B"), take(s, 2));
		s.with(25, 1);
		// In ALPHA, "A" is the zero digit, so 26 is "BA" rather than "AA".
		assertEquals(Arrays.asList("Z", "BA"), take(s, 2));

		// Parsing ignores case and inverts the formatting above: "ba" reads as 1×26 + 0 = 26.
		s.setSequence("ba");
		assertEquals(26, s.getNextValue());
		s.with(SequenceType.BASE16, null, 3, true, "x");
		// Leading zeros are accepted: "00FF" parses to 255.
		s.setSequence("00FF");
		assertEquals(255, s.getNextValue());
		s.with(SequenceType.BASE2, null, 3, true, "x");
		s.setSequence("1010");
		assertEquals(10, s.getNextValue());
		try {
			s.setSequence("102");
			fail("2 is no binary digit");
		} catch (IllegalArgumentException expected) {
		}
		// The failed parse left the counter at 10, the value from the last successful parse.
		assertEquals(10, s.getNextValue());
	}

	@Test
	public void paddingAndIncrement() {
		// Starting at 1 with increment 5 gives 1, 6 and 11, which leaves 16 as the next value.
		NameSequence s = new NameSequence().with(SequenceType.BASE10, '0', 3, true, "x").with(1, 5);
		assertEquals(Arrays.asList("001", "006", "011"), take(s, 3));
		assertEquals(16, s.getNextValue());
		s.with(1234, 1);
		// Width is only a minimum: 1234 already has four digits and is printed whole.
		assertEquals("1234", s.getSequenceAndIncrementValue());
		s.with(0, 1);
		assertEquals("000", s.getSequenceAndIncrementValue());
		s.with(SequenceType.BASE10, null, 3, true, "x").with(0, 1);
		assertEquals(Arrays.asList("0", "1"), take(s, 2));

		NameSequence byDefault = new NameSequence();
		assertNull(byDefault.getPadChar());
		// A default-constructed sequence has no pad char, starts at 1 and steps by 1.
		assertEquals(Arrays.asList("1", "2"), take(byDefault, 2));
	}
}
