/*
 * Life cycle move failure raised when equipment cannot go into a frame. The constructor fixes the
 * message and hands the child, parent and impacted objects to LifeCycleStateMoveException. One
 * insertItem overload then records the requested frame position, the adjust flag and, optionally,
 * a preferred Z, and returns the same exception so it can be built and thrown in one expression.
 * Callers read the placement back through the getters.
 */
package com.dalvevan.vnd.entity.lifecycle;

import com.dalvevan.api.vfd.dto.equipment.FramePosition;
import com.dalvevan.vfd.entity.equipment.Frame;
import com.dalvevan.vfd.entity.facility.VfdItem;

import java.util.Set;

public class LifeCycleStateMoveIntoFrameException extends LifeCycleStateMoveException
{

   private static final long serialVersionUID = 1L;

   /**
    * True only after the overload that takes a preferred Z; check it before trusting
    * getPreferredZ.
    */
   private boolean           hasPrefferedZ;

   private FramePosition     pos;

   private double            preferredZ;

   private boolean           adjust;

   public LifeCycleStateMoveIntoFrameException(final LifeCycleObject child, final LifeCycleObject parent,
         final Set<LifeCycleObject> impact)
   {
      super("The equipment cannot be placed in the frame due to life cycle state constraints.", child, parent, impact);
   }

   public LifeCycleStateMoveIntoFrameException insertItem(final Frame frame, final VfdItem item,
         final FramePosition pos, final double preferredZ, final boolean adjust)
   {
      hasPrefferedZ = true;
      this.pos = pos;
      this.preferredZ = preferredZ;
      this.adjust = adjust;
      return this;
   }

   /**
    * Leaves preferredZ at its previous value, 0.0 on a new exception, so it is meaningless while
    * hasPrefferedZ is false.
    */
   public LifeCycleStateMoveIntoFrameException insertItem(final Frame frame, final VfdItem item,
         final FramePosition pos, final boolean adjust)
   {
      hasPrefferedZ = false;
      this.pos = pos;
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

   public FramePosition getPos()
   {
      return pos;
   }

   public double getPreferredZ()
   {
      return preferredZ;
   }

}
