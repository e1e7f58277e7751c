package com.dalvevan.api.vfd.dto.equipment;

/**
 * A frame as it travels detached.
 */
public interface DetachedFrame extends DetachedEquipment {
}
