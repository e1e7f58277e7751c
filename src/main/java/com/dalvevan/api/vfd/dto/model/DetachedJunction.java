package com.dalvevan.api.vfd.dto.model;

import com.dalvevan.api.dto.DetachedEntity;

/**
 * Detached view of a Junction, one cell of a junction array model.
 */
public interface DetachedJunction extends DetachedEntity
{
	int getRow();

	int getColumn();
}
