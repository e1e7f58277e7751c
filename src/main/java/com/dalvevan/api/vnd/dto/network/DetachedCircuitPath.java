package com.dalvevan.api.vnd.dto.network;

import java.io.Serializable;

/**
 * A segment of a circuit between two bindings, with its carrier and channel assignments (a plain DTO).
 */
public interface DetachedCircuitPath extends Serializable {
}
