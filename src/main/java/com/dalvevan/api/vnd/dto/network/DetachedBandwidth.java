package com.dalvevan.api.vnd.dto.network;

import com.dalvevan.api.dto.DetachedEntity;

/**
 * A named bandwidth value, as it travels detached.
 */
public interface DetachedBandwidth extends DetachedEntity {
}
