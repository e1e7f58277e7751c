/*
 * Exposes an item's three extents and turns a point given within them, with y along depth and z
 * along height, into an anchor vector.
 */
package com.dalvevan.vfd.entity.facility;

import javax.vecmath.Vector3d;

public interface IVolumetric {
   public double getHeight();
   public double getWidth();
   public double getDepth();

   public Vector3d getParametricAnchorPoint(double x /* [0,width] */,
                                            double y /* [0,depth] */, 
                                            double z /* [0, height] */);
}
