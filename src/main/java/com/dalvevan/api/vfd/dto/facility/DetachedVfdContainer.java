package com.dalvevan.api.vfd.dto.facility;

/**
 * Detached view of a VfdContainer, an item that holds other items.
 */
public interface DetachedVfdContainer extends DetachedVfdItem
{
}
