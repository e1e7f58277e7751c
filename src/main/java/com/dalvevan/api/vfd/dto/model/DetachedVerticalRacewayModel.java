package com.dalvevan.api.vfd.dto.model;

/**
 * Detached view of a VerticalRacewayModel.
 */
public interface DetachedVerticalRacewayModel extends DetachedVfdModel
{
	double getWidth();

	double getDepth();
}
