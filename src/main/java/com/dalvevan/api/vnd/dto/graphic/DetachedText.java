package com.dalvevan.api.vnd.dto.graphic;

/**
 * A text on a diagram as it travels detached.
 */
public interface DetachedText extends DetachedGraphicElement {
}
