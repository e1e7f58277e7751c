/*
 * Contract for a persisted item that has a life cycle state and an out-of-service flag, can test
 * whether a new state promotes or demotes it, and can report the dependent items it contains and
 * the dependent items that contain it.
 */
package com.dalvevan.vnd.entity.lifecycle;

import com.dalvevan.api.vfd.dto.equipment.DetachedLifeCycleObject;

import java.util.Set;

public interface LifeCycleObject extends DetachedLifeCycleObject
{

   public Set<LifeCycleObject> getDependentLifeCycleContainees();

   public Set<LifeCycleObject> getDependentLifeCycleContainers();

   public LifeCycleState getLifeCycleState();

   public boolean isLifeCycleStateDemotion(final LifeCycleState newState);

   public boolean isLifeCycleStatePromotion(final LifeCycleState newState);

   public boolean isOutOfService();

   public void setLifeCycleState(LifeCycleState lifeCycleState);

   public void setOutOfService(boolean outOfService);
}
