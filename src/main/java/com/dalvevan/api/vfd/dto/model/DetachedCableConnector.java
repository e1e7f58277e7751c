package com.dalvevan.api.vfd.dto.model;

/**
 * Detached view of a CableConnector.
 */
public interface DetachedCableConnector extends DetachedConnector
{
}
