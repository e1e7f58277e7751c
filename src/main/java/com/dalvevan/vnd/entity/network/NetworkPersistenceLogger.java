package com.dalvevan.vnd.entity.network;

import com.dalvevan.api.vnd.OperationEnum;

import java.io.Serializable;

import javax.jms.ConnectionFactory;
import javax.jms.Topic;
import javax.naming.InitialContext;
import javax.persistence.PostPersist;
import javax.persistence.PostRemove;
import javax.persistence.PostUpdate;

import org.apache.log4j.Logger;

public class NetworkPersistenceLogger implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private static final Logger log = Logger.getLogger(NetworkPersistenceLogger.class);

	private static ConnectionFactory connectionFactory = null;
    private static Topic topic = null;
    private static InitialContext ic = null;
	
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
	}
}
