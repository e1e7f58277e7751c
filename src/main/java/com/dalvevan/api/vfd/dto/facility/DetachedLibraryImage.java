/*
 * Declares getters for a library image's names, tile and pixel sizes and ClipRect bounds, adding
 * them to the id from DetachedEntity.
 */
package com.dalvevan.api.vfd.dto.facility;

import com.dalvevan.api.dto.DetachedEntity;

/**
 * Detached view of a LibraryImage.
 */
public interface DetachedLibraryImage extends DetachedEntity
{
	String getName();

	String getOriginalFileName();

	double getTileHeight();

	double getTileWidth();

	long getPixelHeight();

	long getPixelWidth();

	long getTileCols();

	long getTileRows();

	ClipRect getBounds();
}
