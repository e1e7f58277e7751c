package com.dalvevan.api.vfd.dto.model;

import com.dalvevan.api.dto.DetachedEntity;

/**
 * Detached view of a MapModel, a map type of the catalogue.
 */
public interface DetachedMapModel extends DetachedEntity
{
	String getType();

	boolean isBackdropAllowed();

	boolean isIndependent();

	boolean getContainEquipment();

	boolean getContainPlan();

	String getIconURL();
}
