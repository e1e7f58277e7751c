package com.dalvevan.api.security.dto;

import com.dalvevan.api.dto.DetachedEntity;

/**
 * An object that can carry security classifications, as it travels detached.
 */
public interface DetachedSecurityObject extends DetachedEntity {
}
