package com.dalvevan.api.vfd.dto.model;

/**
 * Detached view of an OpticalChassisModel.
 */
public interface DetachedOpticalChassisModel extends DetachedChassisModel
{
	double getDbLoss();
}
