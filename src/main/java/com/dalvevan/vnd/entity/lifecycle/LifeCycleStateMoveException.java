package com.dalvevan.vnd.entity.lifecycle;

import java.util.Set;

/*
 * General exception indicating that the attempted move operation cannot be executed due to life cycle state constraints
 */
public class LifeCycleStateMoveException extends Exception
{

   /*
    * The item that is being re-parented
    */
   private LifeCycleObject      child;

   private LifeCycleObject      parent;

   private Set<LifeCycleObject> impact;

   public LifeCycleStateMoveException(final String msg, final LifeCycleObject child, final LifeCycleObject parent,
         final Set<LifeCycleObject> impact)
   {
      super(msg);
      this.child = child;
      this.parent = parent;
      this.impact = impact;
   }

   public LifeCycleObject getChild()
   {
      return child;
   }

   public Set<LifeCycleObject> getImpact()
   {
      return impact;
   }

   public LifeCycleObject getParent()
   {
      return parent;
   }

   public void setChild(final LifeCycleObject child)
   {
      this.child = child;
   }

   public void setImpact(final Set<LifeCycleObject> impact)
   {
      this.impact = impact;
   }

   public void setParent(final LifeCycleObject parent)
   {
      this.parent = parent;
   }

}
