package com.dalvevan.api.vfd.dto.model;

import com.dalvevan.api.vfd.dto.facility.Face;

/**
 * Detached view of a PortConnector.
 */
public interface DetachedPortConnector extends DetachedConnector
{
	Face getFace();
}
