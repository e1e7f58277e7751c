package com.dalvevan.api.vfd.dto.facility;

import com.dalvevan.api.dto.DetachedEntity;

/**
 * Detached view of a VfdItemPlacement, the placement of an item in a container.
 */
public interface DetachedVfdItemPlacement extends DetachedEntity
{
}
