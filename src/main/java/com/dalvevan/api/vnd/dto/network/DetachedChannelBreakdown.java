package com.dalvevan.api.vnd.dto.network;

import com.dalvevan.api.dto.DetachedEntity;

/**
 * The breakdown of a channel into a sub-channel, as it travels detached.
 */
public interface DetachedChannelBreakdown extends DetachedEntity {
}
