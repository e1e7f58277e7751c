package com.dalvevan.api.vfd.dto.equipment;

/**
 * A junction array (patch panel, wallplate or adapter) as it travels detached.
 */
public interface DetachedJunctionArray extends DetachedEquipment {
}
