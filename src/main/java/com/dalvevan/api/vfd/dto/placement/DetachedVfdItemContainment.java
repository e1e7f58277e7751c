package com.dalvevan.api.vfd.dto.placement;

import com.dalvevan.api.vfd.dto.facility.DetachedVfdItemPlacement;

/**
 * The plain containment of an item in a container, as it travels detached.
 */
public interface DetachedVfdItemContainment extends DetachedVfdItemPlacement {
}
