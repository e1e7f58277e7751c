package com.dalvevan.api.vfd.dto.model;

import com.dalvevan.api.dto.DetachedEntity;

/**
 * Detached view of a PortConnectorAsg.
 */
public interface DetachedPortConnectorAsg extends DetachedEntity
{
}
