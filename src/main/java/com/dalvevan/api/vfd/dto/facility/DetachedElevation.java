package com.dalvevan.api.vfd.dto.facility;

import com.dalvevan.api.dto.DetachedEntity;

/**
 * Detached view of an Elevation.
 */
public interface DetachedElevation extends DetachedEntity
{
}
