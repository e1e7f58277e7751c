/*
 * Life cycle move failure for placing equipment into a rack. It records the requested integer rack
 * position, the adjust flag and, when one of the insertItem overloads supplies it, a preferred Z.
 * Each overload returns this for chaining before throwing.
 */
package com.dalvevan.vnd.entity.lifecycle;

import com.dalvevan.vfd.entity.equipment.Rack;
import com.dalvevan.vfd.entity.facility.VfdItem;

import java.util.Set;

public class LifeCycleStateMoveIntoRackException extends LifeCycleStateMoveException
{

   /**
    * Set true only by the overload that takes preferredZ; otherwise getPreferredZ has no meaning.
    */
   private boolean hasPrefferedZ;

   /**
    * Rack position as an integer, unlike the frame variant, which stores a FramePosition.
    */
   private int     pos;

   private double  preferredZ;

   private boolean adjust;

   public LifeCycleStateMoveIntoRackException(final LifeCycleObject child, final LifeCycleObject parent,
         final Set<LifeCycleObject> impact)
   {
      super("The equipment cannot be placed in the rack due to life cycle state constraints.", child, parent, impact);
   }

   public LifeCycleStateMoveIntoRackException insertItem(final Rack rack, final VfdItem item, final int pos,
         final double preferredZ, final boolean adjust)
   {
      hasPrefferedZ = true;
      this.pos = pos;
      this.preferredZ = preferredZ;
      this.adjust = adjust;
      return this;
   }

   /**
    * Clears hasPrefferedZ, so readers should ignore getPreferredZ after this overload.
    */
   public LifeCycleStateMoveIntoRackException insertItem(final Rack rack, final VfdItem item, final int pos,
         final boolean adjust)
   {
      hasPrefferedZ = false;
      this.pos = pos;
      preferredZ = preferredZ;
      this.adjust = adjust;
      return this;
   }

   public boolean getAdjust()
   {
      return adjust;
   }

   public boolean getHasPrefferedZ()
   {
      return hasPrefferedZ;
   }

   public int getPos()
   {
      return pos;
   }

   public double getPreferredZ()
   {
      return preferredZ;
   }

}
