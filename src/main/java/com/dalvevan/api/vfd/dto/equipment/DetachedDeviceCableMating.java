package com.dalvevan.api.vfd.dto.equipment;

/**
 * A mating of a device and a cable as it travels detached, with the cable end and strand.
 */
public interface DetachedDeviceCableMating extends DetachedMating {

	int getCableEnd();

	int getCableStrand();
}
