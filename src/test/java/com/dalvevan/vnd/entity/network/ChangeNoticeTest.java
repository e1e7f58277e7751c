/*
 * Starts an in-memory broker before each test and subscribes to the change topic that JNDI names,
 * then drives JPA persist, flush and remove and reads each published MapMessage back as "OPERATION
 * key". The broker must be running before the subscription is made, because the subscription opens
 * its connection through the looked-up factory. The second test stops the broker partway through
 * and collects log4j warnings while it is down. It then starts the broker again and subscribes
 * again to show that sending resumes.
 */
package com.dalvevan.vnd.entity.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.MapMessage;
import javax.jms.MessageConsumer;
import javax.jms.Session;
import javax.jms.Topic;
import javax.naming.InitialContext;

import org.apache.activemq.broker.BrokerService;
import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.dalvevan.JpaTestSupport;

/** Change notices of NetworkPersistenceLogger on the JMS topic found through JNDI (test jndi.properties). */
public class ChangeNoticeTest extends JpaTestSupport {

	private BrokerService broker;
	private Connection subscriber;
	private MessageConsumer consumer;

	@Before
	public void startBrokerAndSubscribe() throws Exception {
		// The order is fixed: subscribe connects through the factory, so the broker has to be up
		// first.
		startBroker();
		subscribe();
	}

	@After
	public void stopBroker() throws Exception {
		// Each resource is nulled after closing, so a second call skips what the first call
		// already released.
		if (subscriber != null) {
			subscriber.close();
			subscriber = null;
		}
		if (broker != null) {
			broker.stop();
			// Blocks until shutdown is complete, so a later startBroker under the same name does
			// not overlap the old instance.
			broker.waitUntilStopped();
			broker = null;
		}
	}

	private void startBroker() throws Exception {
		broker = new BrokerService();
		broker.setBrokerName("dalvevan");
		// No persistence, no JMX and no shutdown hook: the broker lives only in memory and ends
		// only through stopBroker.
		broker.setPersistent(false);
		broker.setUseJmx(false);
		broker.setUseShutdownHook(false);
		broker.start();
		broker.waitUntilStarted();
	}

	private void subscribe() throws Exception {
		InitialContext ic = new InitialContext();
		ConnectionFactory cf = (ConnectionFactory) ic.lookup(NetworkPersistenceLogger.CONNECTION_FACTORY_NAME);
		Topic topic = (Topic) ic.lookup(NetworkPersistenceLogger.TOPIC_NAME);
		subscriber = cf.createConnection();
		// A non-durable topic consumer only receives messages published after it exists, so it is
		// created before any entity is persisted.
		consumer = subscriber.createSession(false, Session.AUTO_ACKNOWLEDGE).createConsumer(topic);
		// Without start the connection delivers nothing, and every receive would time out.
		subscriber.start();
	}

	/** The next notice as "OPERATION key", or null when none comes. */
	private String next() throws Exception {
		// Waits up to two seconds and yields null on timeout; a message of any other type would
		// fail the cast.
		MapMessage m = (MapMessage) consumer.receive(2000);
		return m == null ? null : m.getString(NetworkPersistenceLogger.OPERATION) + " " + m.getString(NetworkPersistenceLogger.ENTITY);
	}

	@Test
	public void createChangeAndDeleteOfNodesArriveWithTheirKeys() throws Exception {
		Node core = new Node().with("core-1");
		Node edge = new Node().with("edge-1");
		// Each step is flushed on its own, so the notices arrive in the order CREATE core, CREATE
		// edge, CHANGE core, DELETE edge.
		persist(core, edge);
		em.flush();
		core.with("core-2");
		em.flush();
		em.remove(edge);
		em.flush();

		assertEquals("CREATE cloud_element:" + core.getId(), next());
		assertEquals("CREATE cloud_element:" + edge.getId(), next());
		assertEquals("CHANGE cloud_element:" + core.getId(), next());
		assertEquals("DELETE cloud_element:" + edge.getId(), next());
		// A short wait that should find nothing, proving no extra notice was sent.
		assertNull(consumer.receive(200));
	}

	@Test
	public void unreachableBrokerIsLoggedOnceAndPersistenceGoesOnAndSendingResumes() throws Exception {
		Node first = new Node().with("n-1");
		persist(first);
		em.flush();
		// The notice sent while the broker is up is consumed first, so it cannot be mistaken for a
		// later one.
		assertEquals("CREATE cloud_element:" + first.getId(), next());

		// Closes the subscriber and stops the broker; both fields become null, so @After has
		// nothing left to do.
		stopBroker();
		final List<String> warnings = new ArrayList<String>();
		AppenderSkeleton appender = new AppenderSkeleton() {
			@Override
			protected void append(LoggingEvent event) {
				// Only WARN and above are kept, so debug or info output from the logger does not
				// change the count.
				if (event.getLevel().isGreaterOrEqual(Level.WARN)) {
					warnings.add(event.getRenderedMessage());
				}
			}
			public void close() {
			}
			public boolean requiresLayout() {
				return false;
			}
		};
		Logger log = Logger.getLogger(NetworkPersistenceLogger.class);
		log.addAppender(appender);
		Node second = new Node().with("n-2");
		Node third = new Node().with("n-3");
		try {
			persist(second, third);
			// Both creates are flushed with the broker down. Exactly one warning is expected,
			// naming the first node, and the rows are still written.
			flushAndClear();
		} finally {
			log.removeAppender(appender);
		}
		assertEquals(1, warnings.size());
		assertTrue(warnings.get(0).startsWith("sendVndMessage: could not send CREATE cloud_element:" + second.getId()));
		// The context was cleared, so find reads from the database and shows that persistence was
		// not rolled back by the failed send.
		second = em.find(Node.class, second.getId());
		assertNotNull(em.find(Node.class, third.getId()));
		assertEquals("n-2", second.getName());

		// A new broker and a new subscription; the next flushed change must arrive as a normal
		// CHANGE notice.
		startBroker();
		subscribe();
		second.with("n-2b");
		em.flush();
		assertEquals("CHANGE cloud_element:" + second.getId(), next());
	}
}
