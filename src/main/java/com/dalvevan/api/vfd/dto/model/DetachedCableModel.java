package com.dalvevan.api.vfd.dto.model;

/**
 * Detached view of a CableModel.
 */
public interface DetachedCableModel extends DetachedVfdModel
{
	double getDiameter();

	double getDensity();

	double getLength();

	String getType();
}
