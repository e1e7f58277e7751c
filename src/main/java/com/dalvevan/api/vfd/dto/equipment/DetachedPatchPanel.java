package com.dalvevan.api.vfd.dto.equipment;

/**
 * A patch panel as it travels detached.
 */
public interface DetachedPatchPanel extends DetachedJunctionArray {
}
