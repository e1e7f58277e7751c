package com.dalvevan.api.vfd.dto.facility;

import com.dalvevan.api.dto.DetachedEntity;

/**
 * Detached view of a VfdItem: the user-given names copied by VfdItem.with.
 */
public interface DetachedVfdItem extends DetachedEntity
{
	String getUserDisplayName();

	String getUserPartialName();
}
