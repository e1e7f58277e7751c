/*
 * Declares a slot description's bus type, face, width, height, label and number, beside the id
 * from DetachedEntity.
 */
package com.dalvevan.api.vfd.dto.model;

import com.dalvevan.api.dto.DetachedEntity;
import com.dalvevan.api.vfd.dto.facility.Face;

/**
 * Detached view of a SlotDescription.
 */
public interface DetachedSlotDescription extends DetachedEntity
{
	String getBusType();

	Face getFace();

	double getWidth();

	double getHeight();

	String getLabel();

	int getNumber();
}
