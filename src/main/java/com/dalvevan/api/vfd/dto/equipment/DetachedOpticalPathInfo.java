package com.dalvevan.api.vfd.dto.equipment;

/**
 * An optical path as it travels detached, with its loss in dB.
 */
public interface DetachedOpticalPathInfo extends DetachedPathInfo {

	double getDbLoss();
}
