package com.dalvevan.api.vnd.dto.network;

import com.dalvevan.api.dto.DetachedEntity;

/**
 * A channel, as it travels detached.
 */
public interface DetachedChannel extends DetachedEntity {
}
