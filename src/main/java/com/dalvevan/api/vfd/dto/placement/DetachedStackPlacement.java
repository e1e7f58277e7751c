package com.dalvevan.api.vfd.dto.placement;

import com.dalvevan.api.vfd.dto.facility.DetachedVfdItemPlacement;

/**
 * The placement of an item in a stack, as it travels detached, with its height z.
 */
public interface DetachedStackPlacement extends DetachedVfdItemPlacement {

	double getZ();
}
