package com.dalvevan.api.vfd.dto.equipment;

import com.dalvevan.api.dto.DetachedEntity;

/**
 * A slot of a device as it travels detached.
 */
public interface DetachedDeviceSlot extends DetachedEntity {
}
