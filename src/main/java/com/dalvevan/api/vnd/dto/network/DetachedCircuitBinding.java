package com.dalvevan.api.vnd.dto.network;

import java.io.Serializable;

/**
 * Where a circuit path ends: the site, node, interface, plan, device, card and port it is bound to (a plain DTO).
 */
public interface DetachedCircuitBinding extends Serializable {
}
