package com.dalvevan.api.vnd.dto.routingconfiguration;

/**
 * A static route as it travels detached.
 */
public interface DetachedStaticRoute extends DetachedRoutingConfiguration {

	/**
	 * Prefix and next hop are plain strings; this interface parses neither.
	 */
	String getPrefix();

	String getNextHop();
}
