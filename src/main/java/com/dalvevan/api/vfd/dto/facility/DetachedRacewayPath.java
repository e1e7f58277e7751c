package com.dalvevan.api.vfd.dto.facility;

import com.dalvevan.api.dto.DetachedEntity;

/**
 * Detached view of a RacewayPath (a cable path segment through a raceway).
 */
public interface DetachedRacewayPath extends DetachedEntity
{
}
