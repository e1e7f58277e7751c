package com.dalvevan.api.vfd.dto.equipment;

/**
 * A chassis as it travels detached, with its NCM correlation keys.
 */
public interface DetachedChassis extends DetachedDevice {

	String getNcmDeviceKey();

	String getNcmElementKeyForStackable();
}
