package com.dalvevan.api.vfd.dto.facility;

/**
 * Detached view of a VfdItemLocation.
 */
public interface DetachedVfdItemLocation extends DetachedVfdItemPlacement
{
	Vector3D getPosition();
}
