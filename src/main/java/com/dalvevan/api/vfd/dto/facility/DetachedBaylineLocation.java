package com.dalvevan.api.vfd.dto.facility;

/**
 * Detached view of a BaylineLocation, an item's place along a bayline.
 */
public interface DetachedBaylineLocation extends DetachedVfdItemPlacement
{
	double getX();
}
