package com.dalvevan.api;

import java.io.Serializable;
import java.util.Objects;

/**
 * The key of an object in the form other realms know it by: its key type and id as one value.
 */
public final class RealmKey implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String keyType;
	private final Long id;

	public RealmKey(String keyType, Long id) {
		this.keyType = keyType;
		this.id = id;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof RealmKey)) {
			return false;
		}
		RealmKey other = (RealmKey) obj;
		return Objects.equals(keyType, other.keyType) && Objects.equals(id, other.id);
	}

	@Override
	public int hashCode() {
		return Objects.hash(keyType, id);
	}

	@Override
	public String toString() {
		return keyType + ":" + id;
	}
}
