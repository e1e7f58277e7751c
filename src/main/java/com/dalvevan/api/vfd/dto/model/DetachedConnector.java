package com.dalvevan.api.vfd.dto.model;

import com.dalvevan.api.dto.DetachedEntity;
import com.dalvevan.api.vfd.dto.facility.Gender;

/**
 * Detached view of a Connector, the base of cable, port and junction connectors.
 */
public interface DetachedConnector extends DetachedEntity
{
	String getLabel();

	Gender getGender();
}
