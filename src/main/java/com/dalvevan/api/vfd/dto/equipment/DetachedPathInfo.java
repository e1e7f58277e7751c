package com.dalvevan.api.vfd.dto.equipment;

import com.dalvevan.api.dto.DetachedEntity;

/**
 * A path between two bound connectors as it travels detached.
 */
public interface DetachedPathInfo extends DetachedEntity {
}
