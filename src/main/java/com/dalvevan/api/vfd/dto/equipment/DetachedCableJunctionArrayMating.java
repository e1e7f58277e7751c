package com.dalvevan.api.vfd.dto.equipment;

/**
 * A mating of a cable and a junction array as it travels detached, with the cable end and strand.
 */
public interface DetachedCableJunctionArrayMating extends DetachedMating {

	int getCableEnd();

	int getCableStrand();
}
