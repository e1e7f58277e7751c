package com.dalvevan.api.vnd.dto.network;

/**
 * A connection point on a device port, as it travels detached.
 */
public interface DetachedDevicePortConnectionPoint extends DetachedConnectionPoint {
}
