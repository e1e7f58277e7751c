package com.dalvevan.api.vfd.dto.model;

import com.dalvevan.api.dto.DetachedEntity;

/**
 * Detached view of a PortDescription.
 */
public interface DetachedPortDescription extends DetachedEntity
{
	String getLabel();

	int getNumber();
}
