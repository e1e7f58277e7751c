package com.dalvevan.api.vnd;

import com.dalvevan.api.RealmKey;

import java.io.Serializable;
import java.util.Objects;

/**
 * Identifies a keyed object: its key type and its id. Two keys are equal when both parts are equal.
 */
public final class Key implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String keyType;
	private final Long id;

	public Key(String keyType, Long id) {
		this.keyType = keyType;
		this.id = id;
	}

	/** The same key in the form other realms know it by. */
	public RealmKey toRealmKey() {
		return new RealmKey(keyType, id);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Key)) {
			return false;
		}
		Key other = (Key) obj;
		return Objects.equals(keyType, other.keyType) && Objects.equals(id, other.id);
	}

	@Override
	public int hashCode() {
		return Objects.hash(keyType, id);
	}

	/** The key as "type:id". */
	@Override
	public String toString() {
		return keyType + ":" + id;
	}
}
