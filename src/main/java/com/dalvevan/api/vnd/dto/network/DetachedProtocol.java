package com.dalvevan.api.vnd.dto.network;

import com.dalvevan.api.dto.DetachedEntity;

/**
 * A protocol as it travels detached.
 */
public interface DetachedProtocol extends DetachedEntity {

	String getName();

	boolean isCanBeCabled();

	boolean isMultiPoint();

	Long getDefaultBandwidth();
}
