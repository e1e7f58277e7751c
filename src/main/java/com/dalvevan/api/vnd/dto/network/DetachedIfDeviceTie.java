package com.dalvevan.api.vnd.dto.network;

import com.dalvevan.api.dto.DetachedEntity;

/**
 * A tie between a network interface and a device port, as it travels detached.
 */
public interface DetachedIfDeviceTie extends DetachedEntity {
}
