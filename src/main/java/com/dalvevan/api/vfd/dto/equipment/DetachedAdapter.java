package com.dalvevan.api.vfd.dto.equipment;

/**
 * An adapter as it travels detached.
 */
public interface DetachedAdapter extends DetachedJunctionArray {
}
