package com.dalvevan.api.vfd.dto.equipment;

/**
 * A stack as it travels detached, with its outer dimensions.
 */
public interface DetachedStack extends DetachedDevice {

	double getHeight();

	double getWidth();

	double getDepth();
}
