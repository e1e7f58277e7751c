package com.dalvevan.api.vfd.dto.model;

import com.dalvevan.api.dto.DetachedEntity;

/**
 * Detached view of a CableConnectorAsg.
 */
public interface DetachedCableConnectorAsg extends DetachedEntity
{
}
