/*
 * Read-only accessors for a frame model's size, mounting grid and type, as it travels detached.
 */
package com.dalvevan.api.vfd.dto.model;

/**
 * Detached view of a FrameModel.
 */
public interface DetachedFrameModel extends DetachedVfdModel
{
	/**
	 * Unlike the other getters, this returns a boxed Boolean, so callers must allow for null.
	 */
	Boolean isMeasuredUpward();

	double getHeight();

	double getWidth();

	double getDepth();

	int getColumns();

	int getMountPositionsPerColumn();

	double getVerticalSpacing();

	double getVerticalDisplacement();

	double getMountWidth();

	String getType();
}
