package com.dalvevan.api.vfd.dto.facility;

/**
 * Detached view of a Region.
 */
public interface DetachedRegion extends DetachedVfdContainer
{
}
