package com.dalvevan.api.vfd.dto.placement;

import com.dalvevan.api.vfd.dto.facility.DetachedVfdItemPlacement;

/**
 * The placement of a cable in a container, as it travels detached.
 */
public interface DetachedCablePlacement extends DetachedVfdItemPlacement {
}
