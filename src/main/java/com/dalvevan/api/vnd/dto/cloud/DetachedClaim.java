package com.dalvevan.api.vnd.dto.cloud;

import com.dalvevan.api.dto.DetachedEntity;

/**
 * A claim on cloud elements as it travels detached.
 */
public interface DetachedClaim extends DetachedEntity {
}
