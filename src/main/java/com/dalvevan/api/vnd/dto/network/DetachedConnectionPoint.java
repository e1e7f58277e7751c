package com.dalvevan.api.vnd.dto.network;

import com.dalvevan.api.dto.DetachedEntity;

/**
 * A connection point inside a sublink, as it travels detached.
 */
public interface DetachedConnectionPoint extends DetachedEntity {
}
