package com.dalvevan;

import static org.junit.Assert.assertEquals;

import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.metamodel.EntityType;

import org.junit.Test;

/** The unit boots with every entity mapped, and every named query is there to be run. */
public class PersistenceUnitTest extends JpaTestSupport {

	@Test
	public void everyEntityMapsAndEveryNamedQueryIsRegistered() {
		int queries = 0;
		for (EntityType<?> type : em.getMetamodel().getEntities()) {
			NamedQueries named = type.getJavaType().getAnnotation(NamedQueries.class);
			for (NamedQuery query : named == null ? new NamedQuery[0] : named.value()) {
				// createNamedQuery throws when a query is not defined or does not parse, so
				// creating each one checks every query without running it.
				em.createNamedQuery(query.name());
				queries++;
			}
		}
		// The counts are fixed so that an entity or named query that leaves the unit fails this
		// test.
		assertEquals(158, em.getMetamodel().getEntities().size());
		assertEquals(414, queries);
	}
}
