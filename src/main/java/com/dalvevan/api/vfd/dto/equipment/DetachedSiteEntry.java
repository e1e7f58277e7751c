package com.dalvevan.api.vfd.dto.equipment;

/**
 * A site entry as it travels detached.
 */
public interface DetachedSiteEntry extends DetachedEquipment {
}
