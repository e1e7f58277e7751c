package com.dalvevan.api.vfd.dto.equipment;

/**
 * A rack as it travels detached.
 */
public interface DetachedRack extends DetachedEquipment {
}
