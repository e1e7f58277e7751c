/*
 * Life cycle move failure for placing equipment into a stack. It carries only the requested Z
 * height, recorded by insertItem, which returns this for chaining.
 */
package com.dalvevan.vnd.entity.lifecycle;

import com.dalvevan.vfd.entity.equipment.Stack;
import com.dalvevan.vfd.entity.facility.VfdItem;

import java.util.Set;

public class LifeCycleStateMoveIntoStackException extends LifeCycleStateMoveException
{

   private double Z;

   public LifeCycleStateMoveIntoStackException(final LifeCycleObject child, final LifeCycleObject parent,
         final Set<LifeCycleObject> impact)
   {
      super("The equipment cannot be placed in the stack due to life cycle state constraints.", child, parent, impact);
   }

   public LifeCycleStateMoveIntoStackException insertItem(final Stack stack, final VfdItem item, final double Z)
   {
      this.Z = Z;
      return this;
   }

   public double getZ()
   {
      return Z;
   }

}
