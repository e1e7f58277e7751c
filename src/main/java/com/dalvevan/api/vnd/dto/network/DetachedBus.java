package com.dalvevan.api.vnd.dto.network;

import com.dalvevan.api.dto.DetachedEntity;

/**
 * A bus on a node, as it travels detached.
 */
public interface DetachedBus extends DetachedEntity {
}
