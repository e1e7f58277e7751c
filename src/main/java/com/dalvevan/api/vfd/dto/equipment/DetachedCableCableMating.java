package com.dalvevan.api.vfd.dto.equipment;

/**
 * A mating of two cables as it travels detached, with the end and strand on each side.
 */
public interface DetachedCableCableMating extends DetachedMating {

	int getACableEnd();

	int getZCableEnd();

	int getACableStrand();

	int getZCableStrand();
}
