package com.dalvevan.api.vnd.dto.network;

import java.io.Serializable;

/**
 * The channel a circuit path uses at a depth (a plain DTO).
 */
public interface DetachedCircuitPathChannelAssignment extends Serializable {
}
