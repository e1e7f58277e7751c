package com.dalvevan.api.vnd.dto.graphic;

import com.dalvevan.api.dto.DetachedEntity;

/**
 * An element of a diagram as it travels detached.
 */
public interface DetachedGraphicElement extends DetachedEntity {
}
