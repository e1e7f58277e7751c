package com.dalvevan.api.vfd.dto.model;

/**
 * Detached view of a RacewayModel.
 */
public interface DetachedRacewayModel extends DetachedVfdModel
{
	/**
	 * Primitive returns, so callers never get null for an unknown measure.
	 */
	double getWidth();

	double getDepth();

	double getInnerRadius();

	double getWeightCapacity();

	String getType();
}
