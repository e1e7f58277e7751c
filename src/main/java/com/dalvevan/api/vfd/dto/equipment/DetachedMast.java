package com.dalvevan.api.vfd.dto.equipment;

import com.dalvevan.api.vfd.dto.facility.DetachedVfdContainer;

/**
 * A mast as it travels detached, with its dimensions.
 */
public interface DetachedMast extends DetachedVfdContainer {

	double getHeight();

	double getWidth();

	double getDepth();
}
