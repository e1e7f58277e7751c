package com.dalvevan.api.vfd.dto.placement;

import com.dalvevan.api.vfd.dto.facility.DetachedVfdItemPlacement;

/**
 * The placement of an item in the slots of a device, as it travels detached.
 */
public interface DetachedDevicePlacement extends DetachedVfdItemPlacement {
}
