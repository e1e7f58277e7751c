package com.dalvevan.api.vnd.dto.network;

import com.dalvevan.api.dto.DetachedEntity;

/**
 * A tie between a site and a plan, as it travels detached.
 */
public interface DetachedSitePlanTie extends DetachedEntity {
}
