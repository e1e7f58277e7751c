package com.dalvevan.vnd.entity.graphic;

/** A graphic element which can be colored.
 */
public interface ColoredElement {
    public long getColor();
    public void setColor(long color);
}
