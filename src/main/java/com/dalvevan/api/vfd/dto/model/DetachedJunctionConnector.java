package com.dalvevan.api.vfd.dto.model;

import com.dalvevan.api.vfd.dto.facility.Face;

/**
 * Detached view of a JunctionConnector.
 */
public interface DetachedJunctionConnector extends DetachedConnector
{
	Face getFace();
}
