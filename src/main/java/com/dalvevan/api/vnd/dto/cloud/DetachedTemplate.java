package com.dalvevan.api.vnd.dto.cloud;

import com.dalvevan.api.dto.DetachedEntity;

/**
 * A cloud template as it travels detached.
 */
public interface DetachedTemplate extends DetachedEntity {
}
