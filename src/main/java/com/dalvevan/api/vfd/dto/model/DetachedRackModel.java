package com.dalvevan.api.vfd.dto.model;

/**
 * Detached view of a RackModel.
 */
public interface DetachedRackModel extends DetachedVfdModel
{
	double getHeight();

	double getWidth();

	double getDepth();
}
