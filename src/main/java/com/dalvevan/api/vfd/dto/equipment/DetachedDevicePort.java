package com.dalvevan.api.vfd.dto.equipment;

import com.dalvevan.api.dto.DetachedEntity;
import com.dalvevan.api.vfd.dto.model.DetachedPortDescription;

/**
 * A port of a device (the device and one of its model's port descriptions) as it travels detached.
 */
public interface DetachedDevicePort extends DetachedEntity {

	DetachedDevice getDevice();

	DetachedPortDescription getPortDescription();
}
