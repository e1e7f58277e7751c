package com.dalvevan.api.vnd.dto.routingconfiguration;

/**
 * An OSPF network as it travels detached.
 */
public interface DetachedOspfNetwork extends DetachedRoutingConfiguration {

	String getPrefix();

	Long getArea();

	Long getProcess();
}
