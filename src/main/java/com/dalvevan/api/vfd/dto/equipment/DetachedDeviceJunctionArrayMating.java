package com.dalvevan.api.vfd.dto.equipment;

/**
 * A mating of a device and a junction array as it travels detached.
 */
public interface DetachedDeviceJunctionArrayMating extends DetachedMating {
}
