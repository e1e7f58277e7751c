package com.dalvevan.api.vfd.dto.equipment;

/**
 * A card as it travels detached, with its NCM correlation key.
 */
public interface DetachedCard extends DetachedDevice {

	String getNcmElementKey();
}
