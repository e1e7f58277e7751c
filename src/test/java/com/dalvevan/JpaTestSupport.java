package com.dalvevan;

import java.util.HashMap;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

import org.junit.After;
import org.junit.Before;

/**
 * Boots the persistence unit once on an in-memory H2 database; each test runs in its own transaction,
 * rolled back at the end.
 */
public abstract class JpaTestSupport {

	public static final String UNIT = "dalvevan";

	private static EntityManagerFactory emf;

	protected EntityManager em;

	public static Map<String, String> h2Properties(String database) {
		Map<String, String> p = new HashMap<String, String>();
		p.put("javax.persistence.jdbc.driver", "org.h2.Driver");
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections, until the JVM
		// exits.
		p.put("javax.persistence.jdbc.url", "jdbc:h2:mem:" + database + ";DB_CLOSE_DELAY=-1");
		p.put("javax.persistence.jdbc.user", "sa");
		p.put("javax.persistence.jdbc.password", "");
		p.put("hibernate.dialect", "org.hibernate.dialect.H2Dialect");
		// The schema is built when the factory starts and dropped when it closes.
		p.put("hibernate.hbm2ddl.auto", "create-drop");
		return p;
	}

	/**
	 * synchronized so the one shared factory is built only once, even if tests run in parallel.
	 */
	public static synchronized EntityManagerFactory factory() {
		if (emf == null) {
			emf = Persistence.createEntityManagerFactory(UNIT, h2Properties("test"));
		}
		return emf;
	}

	@Before
	public void begin() {
		em = factory().createEntityManager();
		em.getTransaction().begin();
	}

	@After
	public void rollback() {
		// A test may have ended the transaction itself; rolling back an inactive one would throw.
		if (em.getTransaction().isActive()) {
			em.getTransaction().rollback();
		}
		em.close();
	}

	/** Persists each object in turn, so that ids are set before the objects are wired into sets. */
	protected void persist(Object... objects) {
		for (Object o : objects) {
			em.persist(o);
		}
	}

	/** Writes the pending changes and empties the context, so that the next finds read the database. */
	protected void flushAndClear() {
		em.flush();
		em.clear();
	}
}
