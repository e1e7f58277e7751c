package com.dalvevan.api.vnd.dto.network;

/**
 * A connection point on a junction array, as it travels detached.
 */
public interface DetachedJunctionArrayConnectionPoint extends DetachedConnectionPoint {
}
