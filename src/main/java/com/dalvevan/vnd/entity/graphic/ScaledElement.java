/*
 * Contract for elements holding a double scale and an integer scale index, with default and
 * maximum indexes.
 */
package com.dalvevan.vnd.entity.graphic;

public interface ScaledElement {

    public double getScale();

    public void setScale(double scale);

    public int getScaleIndex();

    public void setScaleIndex(int scaleIndex);

    public int getScaleIndexDefault();

    public int getScaleIndexMax();

}
