/*
 * Life cycle move failure for putting a card into a device slot. It carries the key of the target
 * slot, set through addCardToSlot or setSlotKey.
 */
package com.dalvevan.vnd.entity.lifecycle;

import com.dalvevan.api.vnd.Key;

import java.util.Set;

public class LifeCycleStateMoveIntoSlotException extends LifeCycleStateMoveException
{

   /**
    * Package-private, so code in this package can set it directly as well as through the setter.
    */
   Key slotKey;

   public LifeCycleStateMoveIntoSlotException(final LifeCycleObject child, final LifeCycleObject parent,
         final Set<LifeCycleObject> impact)
   {
      super("The card cannot be placed in the device due to life cycle state constraints.", child, parent, impact);
   }

   public LifeCycleStateMoveIntoSlotException addCardToSlot(final Key slotKey)
   {
      this.slotKey = slotKey;
      return this;
   }

   public Key getSlotKey()
   {
      return slotKey;
   }

   public void setSlotKey(final Key slotKey)
   {
      this.slotKey = slotKey;
   }

}
