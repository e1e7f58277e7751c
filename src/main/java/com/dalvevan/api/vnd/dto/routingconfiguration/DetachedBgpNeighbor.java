package com.dalvevan.api.vnd.dto.routingconfiguration;

/**
 * A BGP neighbour as it travels detached.
 */
public interface DetachedBgpNeighbor extends DetachedRoutingConfiguration {

	String getPeerAddress();

	Long getPeerAs();
}
