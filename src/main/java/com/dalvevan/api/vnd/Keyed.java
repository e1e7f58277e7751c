package com.dalvevan.api.vnd;

import com.dalvevan.api.RealmKey;

/**
 * An object known by a {@link Key}: its key type plus its id.
 */
public interface Keyed {

	String getKeyType();

	Key getKey();

	/** The key in the form other realms know it by. */
	default RealmKey getRealmKey() {
		return getKey().toRealmKey();
	}
}
