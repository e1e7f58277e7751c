/*
 * Adds a junction array model's size, row and column counts and type to DetachedVfdModel's
 * getters.
 */
package com.dalvevan.api.vfd.dto.model;

/**
 * Detached view of a JunctionArrayModel.
 */
public interface DetachedJunctionArrayModel extends DetachedVfdModel
{
	double getHeight();

	double getWidth();

	double getDepth();

	int getNumRows();

	int getNumColumns();

	String getType();
}
