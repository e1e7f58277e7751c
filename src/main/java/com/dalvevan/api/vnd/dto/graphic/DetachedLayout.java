package com.dalvevan.api.vnd.dto.graphic;

/**
 * A diagram layout as it travels detached.
 */
public interface DetachedLayout extends DetachedGraphicElement {
}
