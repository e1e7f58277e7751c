package com.dalvevan.api.vfd.dto.facility;

/**
 * Detached view of a RegistrationMark.
 */
public interface DetachedRegistrationMark extends DetachedVfdContainer
{
	Vector3D getOrientation();
}
