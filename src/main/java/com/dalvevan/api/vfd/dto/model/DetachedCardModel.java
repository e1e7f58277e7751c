package com.dalvevan.api.vfd.dto.model;

/**
 * Detached view of a CardModel.
 */
public interface DetachedCardModel extends DetachedDeviceModel
{
	String getBusType();

	boolean isTwoSlotsRequired();
}
