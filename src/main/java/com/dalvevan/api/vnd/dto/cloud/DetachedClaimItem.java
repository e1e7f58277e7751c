package com.dalvevan.api.vnd.dto.cloud;

import com.dalvevan.api.dto.DetachedEntity;

/**
 * One cloud element of a claim as it travels detached.
 */
public interface DetachedClaimItem extends DetachedEntity {
}
