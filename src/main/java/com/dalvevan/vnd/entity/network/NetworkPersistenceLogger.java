package com.dalvevan.vnd.entity.network;

import com.dalvevan.api.vnd.Keyed;
import com.dalvevan.api.vnd.OperationEnum;

import java.io.Serializable;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.MapMessage;
import javax.jms.Session;
import javax.jms.Topic;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.persistence.PostPersist;
import javax.persistence.PostRemove;
import javax.persistence.PostUpdate;

import org.apache.log4j.Logger;

public class NetworkPersistenceLogger implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private static final Logger log = Logger.getLogger(NetworkPersistenceLogger.class);

	/** JNDI name of the JMS connection factory the notices are sent through. */
	public static final String CONNECTION_FACTORY_NAME = "jms/VndConnectionFactory";
	/** JNDI name of the topic the notices are published to. */
	public static final String TOPIC_NAME = "jms/VndChangeTopic";
	/** MapMessage entries of a notice: the OperationEnum name, and the entity's Key ("type:id") or, when not Keyed, its toString. */
	public static final String OPERATION = "operation";
	public static final String ENTITY = "entity";

	private static ConnectionFactory connectionFactory = null;
    private static Topic topic = null;
    private static InitialContext ic = null;
    /** Set after a failure is logged at WARN; the next failures go to DEBUG until a send succeeds. */
    private static boolean failing = false;
	
	@PostPersist
	public void postInsert(Object obj) {
		sendVndMessage(OperationEnum.CREATE, obj);
	}
	
	@PostUpdate
	public void postUpdate(Object obj) {
		sendVndMessage(OperationEnum.CHANGE, obj);
	}
	
	@PostRemove
	public void postDelete(Object obj) {
		sendVndMessage(OperationEnum.DELETE, obj);
	}
	
	private void sendVndMessage(OperationEnum operation, Object obj) {
		String entity = (obj instanceof Keyed) ? String.valueOf(((Keyed) obj).getKey()) : String.valueOf(obj);
		Connection connection = null;
		try {
			connection = lookup().createConnection();
			Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
			MapMessage message = session.createMapMessage();
			message.setString(OPERATION, operation.name());
			message.setString(ENTITY, entity);
			session.createProducer(topic).send(message);
			failing = false;
		} catch (Exception e) {
			// the persistence goes on: a lookup that failed is tried again on the next notice
			String text = String.format("sendVndMessage: could not send %s %s: %s", operation, entity, e);
			if (failing) {
				log.debug(text);
			} else {
				log.warn(text + " (further failures are logged at DEBUG until a send succeeds)");
				failing = true;
			}
		} finally {
			if (connection != null) {
				try {
					connection.close();
				} catch (Exception e) {
					log.debug("sendVndMessage: close failed: " + e);
				}
			}
		}
	}

	private static synchronized ConnectionFactory lookup() throws NamingException {
		if (connectionFactory == null || topic == null) {
			if (ic == null) {
				ic = new InitialContext();
			}
			connectionFactory = (ConnectionFactory) ic.lookup(CONNECTION_FACTORY_NAME);
			topic = (Topic) ic.lookup(TOPIC_NAME);
		}
		return connectionFactory;
	}
}
