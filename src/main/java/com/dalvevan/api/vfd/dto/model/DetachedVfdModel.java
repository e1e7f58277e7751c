package com.dalvevan.api.vfd.dto.model;

import com.dalvevan.api.dto.DetachedEntity;

/**
 * Detached view of a VfdModel, the base of the equipment model catalogue.
 */
public interface DetachedVfdModel extends DetachedEntity
{
	String getName();

	String getVersion();

	String getLibraryReference();
}
