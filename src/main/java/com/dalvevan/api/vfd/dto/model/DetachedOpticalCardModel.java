package com.dalvevan.api.vfd.dto.model;

/**
 * Detached view of an OpticalCardModel.
 */
public interface DetachedOpticalCardModel extends DetachedCardModel
{
	double getDbLoss();
}
