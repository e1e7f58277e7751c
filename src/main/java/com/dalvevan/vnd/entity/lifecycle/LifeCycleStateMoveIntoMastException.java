/*
 * Life cycle move failure for placing equipment into a mast. It carries the requested height z,
 * set through addEquipmentToMast or setZ, for callers to read after catching it.
 */
package com.dalvevan.vnd.entity.lifecycle;

import com.dalvevan.api.vnd.Key;

import java.util.Set;

public class LifeCycleStateMoveIntoMastException extends LifeCycleStateMoveException
{

   private double z;

   public LifeCycleStateMoveIntoMastException(final LifeCycleObject child, final LifeCycleObject parent,
         final Set<LifeCycleObject> impact)
   {
      super("The equipment cannot be placed in the mast due to life cycle state constraints.", child, parent, impact);
   }

   /**
    * Stores z and returns this, so the exception can be built and thrown in one expression.
    */
   public LifeCycleStateMoveIntoMastException addEquipmentToMast(final Key equipmentKey, final Key parentKey,
         final double x, final double y, final double z)
   {
      this.z = z;
      return this;
   }

   public double getZ()
   {
      return z;
   }

   public void setZ(final double z)
   {
      this.z = z;
   }

}
