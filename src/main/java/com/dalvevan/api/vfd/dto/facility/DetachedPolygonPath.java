package com.dalvevan.api.vfd.dto.facility;

import com.dalvevan.api.dto.DetachedEntity;

/**
 * Detached view of a PolygonPath (a cable path segment stored as a polygon).
 */
public interface DetachedPolygonPath extends DetachedEntity
{
}
