package com.dalvevan.api.vnd.dto.graphic;

/**
 * An arc between two diagram elements as it travels detached.
 */
public interface DetachedArc extends DetachedGraphicElement {
}
