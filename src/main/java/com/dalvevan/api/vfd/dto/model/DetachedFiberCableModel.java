package com.dalvevan.api.vfd.dto.model;

/**
 * Detached view of a FiberCableModel.
 */
public interface DetachedFiberCableModel extends DetachedCableModel
{
	String getClassification();

	String getQualityStandard();
}
