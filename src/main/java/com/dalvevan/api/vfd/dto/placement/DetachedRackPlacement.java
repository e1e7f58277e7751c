package com.dalvevan.api.vfd.dto.placement;

import com.dalvevan.api.vfd.dto.facility.DetachedVfdItemPlacement;

/**
 * The placement of an item in a rack, as it travels detached, with its height z.
 */
public interface DetachedRackPlacement extends DetachedVfdItemPlacement {

	double getZ();
}
