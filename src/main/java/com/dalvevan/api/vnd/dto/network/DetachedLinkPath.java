package com.dalvevan.api.vnd.dto.network;

import com.dalvevan.api.dto.DetachedEntity;

/**
 * A path of sublinks that a link takes, as it travels detached.
 */
public interface DetachedLinkPath extends DetachedEntity {

	/**
	 * Typed as String, so this interface itself limits no purpose values.
	 */
	String getPurpose();
}
