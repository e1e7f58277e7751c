package com.dalvevan.api.vfd.dto.facility;

/**
 * Detached view of a GlobalCoordinate (latitude, longitude, altitude).
 */
public interface DetachedGlobalCoordinate extends DetachedVfdContainer
{
	double getLatitude();

	double getLongitude();

	double getAltitude();
}
