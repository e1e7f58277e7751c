package com.dalvevan.api.vfd.dto.facility;

/**
 * Detached view of a FacilityMap.
 */
public interface DetachedFacilityMap extends DetachedVfdContainer
{
}
