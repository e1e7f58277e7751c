package com.dalvevan.api.vfd.dto.facility;

/**
 * Detached view of a Bayline.
 */
public interface DetachedBayline extends DetachedVfdContainer
{
	double getLength();

	double getSpacing();

	double getWidth();

	boolean isFrontAligned();

	boolean isLeftHand();
}
