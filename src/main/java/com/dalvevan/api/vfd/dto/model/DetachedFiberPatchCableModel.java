package com.dalvevan.api.vfd.dto.model;

/**
 * Detached view of a FiberPatchCableModel.
 */
public interface DetachedFiberPatchCableModel extends DetachedFiberCableModel
{
	double getDbLoss();
}
