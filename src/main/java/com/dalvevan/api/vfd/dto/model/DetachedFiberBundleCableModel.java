package com.dalvevan.api.vfd.dto.model;

/**
 * Detached view of a FiberBundleCableModel.
 */
public interface DetachedFiberBundleCableModel extends DetachedFiberCableModel
{
	int getNumberStrands();
}
