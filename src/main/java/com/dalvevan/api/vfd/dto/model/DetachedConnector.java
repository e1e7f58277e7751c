package com.dalvevan.api.vfd.dto.model;

import com.dalvevan.api.dto.DetachedEntity;

/**
 * Detached view of a Connector, the base of cable, port and junction connectors.
 */
public interface DetachedConnector extends DetachedEntity
{
}
