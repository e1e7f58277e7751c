package com.dalvevan.api.vfd.dto.equipment;

/**
 * A cable as it travels detached.
 */
public interface DetachedCable extends DetachedEquipment {
}
