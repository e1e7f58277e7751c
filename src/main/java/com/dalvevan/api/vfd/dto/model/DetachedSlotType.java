package com.dalvevan.api.vfd.dto.model;

import com.dalvevan.api.dto.DetachedEntity;

/**
 * Detached view of a SlotType.
 */
public interface DetachedSlotType extends DetachedEntity
{
	/**
	 * Declared here directly, since this type does not extend Named.
	 */
	String getName();
}
