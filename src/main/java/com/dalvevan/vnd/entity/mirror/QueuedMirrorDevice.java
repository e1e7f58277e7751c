/*
 * A persistable record holding a generated id and a device key string, exposed as a typed Key,
 * with both fields written and read by hand for serialization. The named queries return every row,
 * only the key strings, or the rows matching one key. getKey and getRealmKey read id, so they
 * identify the row only once id has been assigned.
 */
package com.dalvevan.vnd.entity.mirror;

import com.dalvevan.api.RealmKey;
import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vnd.Key;
import com.dalvevan.api.vnd.Keyed;
import com.dalvevan.api.vnd.dto.mirror.DetachedQueuedMirrorDevice;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

import org.apache.log4j.Logger;

/**
 * No constructor is declared, so the implicit public no-argument constructor serves both JPA and
 * Externalizable deserialization.
 */
@Entity
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@NamedQueries({
	@NamedQuery(name = "QueuedMirrorDevice.getAll", query = "SELECT c FROM QueuedMirrorDevice c"),
	@NamedQuery(name = "QueuedMirrorDevice.getAllNcmDeviceKeys", query = "SELECT c.ncmDeviceKey FROM QueuedMirrorDevice c"),
	@NamedQuery(name = "QueuedMirrorDevice.findByNcmDeviceKey", query = "SELECT c FROM QueuedMirrorDevice c where c.ncmDeviceKey = :ncmDeviceKey"),
})
public class QueuedMirrorDevice implements Keyed, Externalizable, DetachedQueuedMirrorDevice {
	private static final Logger log = Logger.getLogger(QueuedMirrorDevice.class);
	private static final long serialVersionUID = 1L;
	
	// Paired with id in getKey to form the typed key.
	public static final String KEY_TYPE = "queued_mirror_dev";
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	protected Long id;
	protected String ncmDeviceKey;
	
	
	public Long getId() {
		return id;
	}
	
	public void setId(Long id) {
		this.id = id;
	}
	
	
	public String getNcmDeviceKey() {
		return ncmDeviceKey;
	}
	
	public void setNcmDeviceKey(String ncmDeviceKey) {
		this.ncmDeviceKey = ncmDeviceKey;
	}
	
	
	/* Keyed implementation */
	
	@Override
	public String getKeyType() {
		return KEY_TYPE;
	}
	
	@Override
	public Key getKey() {
		// Before id is generated, id is null and the resulting key carries that null.
		return new Key(getKeyType(), getId());
	}
	
	@Override
	public RealmKey getRealmKey() {
		return getKey().toRealmKey();
	}
	
	
	// Chainable setter returning this, as in new QueuedMirrorDevice().with(deviceKey).
	public QueuedMirrorDevice with(String ncmDeviceKey) {
		setNcmDeviceKey(ncmDeviceKey);
		return this;
	}
	
	
	@Override
	public void writeExternal(ObjectOutput o) throws IOException {
		// Write order must match readExternal (id, then ncmDeviceKey), or the stream is read into
		// the wrong fields.
		ExternalizeHelper.writeLong(o, id);
		ExternalizeHelper.writeString(o, ncmDeviceKey);
	}

	@Override
	public void readExternal(ObjectInput o) throws IOException {
		id = ExternalizeHelper.readLong(o);
		ncmDeviceKey = ExternalizeHelper.readString(o);
	}
}
