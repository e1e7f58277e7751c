package com.dalvevan.api.vfd.dto.equipment;

import com.dalvevan.api.dto.DetachedEntity;

/**
 * A mating of two pieces of equipment on their connectors, as it travels detached.
 */
public interface DetachedMating extends DetachedEntity {
}
