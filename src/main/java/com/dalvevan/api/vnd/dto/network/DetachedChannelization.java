package com.dalvevan.api.vnd.dto.network;

import com.dalvevan.api.dto.DetachedEntity;

/**
 * A channel assigned to a sublink at a depth, as it travels detached.
 */
public interface DetachedChannelization extends DetachedEntity {
}
