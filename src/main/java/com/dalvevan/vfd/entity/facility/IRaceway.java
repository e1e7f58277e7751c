package com.dalvevan.vfd.entity.facility;

/**
 * Interface to mark things consisting of Raceways and Racks
 */
public interface IRaceway {
    
}
