package com.dalvevan.api.vfd.dto.equipment;

/**
 * A wallplate as it travels detached.
 */
public interface DetachedWallplate extends DetachedJunctionArray {
}
