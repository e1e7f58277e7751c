package com.dalvevan.api.vfd.dto.equipment;

import com.dalvevan.api.vnd.Named;

/**
 * A device (chassis, card, stack or antenna) as it travels detached.
 */
public interface DetachedDevice extends DetachedEquipment, Named {

	double getLeftClearance();

	double getRightClearance();

	double getTopClearance();

	double getBottomClearance();
}
