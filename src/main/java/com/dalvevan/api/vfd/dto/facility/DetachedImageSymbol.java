package com.dalvevan.api.vfd.dto.facility;

/**
 * Detached view of an ImageSymbol.
 */
public interface DetachedImageSymbol extends DetachedVfdItem
{
}
