package com.dalvevan.api.vnd.dto.graphic;

/**
 * An icon on a diagram as it travels detached.
 */
public interface DetachedIcon extends DetachedGraphicElement {
}
