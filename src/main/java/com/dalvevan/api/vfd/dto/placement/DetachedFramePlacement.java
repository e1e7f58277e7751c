package com.dalvevan.api.vfd.dto.placement;

import com.dalvevan.api.vfd.dto.facility.DetachedVfdItemPlacement;

/**
 * The placement of an item in a frame, as it travels detached, with its column offset x and height z.
 */
public interface DetachedFramePlacement extends DetachedVfdItemPlacement {

	double getX();

	double getZ();
}
