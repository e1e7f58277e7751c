package com.dalvevan.api.vfd.dto.facility;

import com.dalvevan.api.dto.DetachedEntity;

/**
 * Detached view of a LibraryImageFolder.
 */
public interface DetachedLibraryImageFolder extends DetachedEntity
{
	String getName();
}
