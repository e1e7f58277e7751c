package com.dalvevan.api.vnd.dto.network;

import com.dalvevan.api.dto.DetachedEntity;

/**
 * A tie of a network interface to a link, as it travels detached.
 */
public interface DetachedTie extends DetachedEntity {

	Long getInboundBandwidth();

	Long getOutboundBandwidth();

	Double getOversubscription();

	String getTag();
}
