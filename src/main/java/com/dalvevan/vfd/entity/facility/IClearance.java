/*
 * Lets an item report and set a separate clearance distance for each of its left, right, top and
 * bottom sides.
 */
package com.dalvevan.vfd.entity.facility;

public interface IClearance {
    public double getLeftClearance();
    public double getRightClearance();
    public double getTopClearance();
    public double getBottomClearance();
    
    public void setLeftClearance(double clearance);
    public void setRightClearance(double clearance);
    public void setTopClearance(double clearance);
    public void setBottomClearance(double clearance);
}
