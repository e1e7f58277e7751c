package com.dalvevan.api.security.dto;

import com.dalvevan.api.dto.DetachedEntity;

/**
 * A security classification as it travels detached.
 */
public interface DetachedClassification extends DetachedEntity {

	String getName();
}
