/*
 * Declares a visitor over the facility and equipment model, with one preVisit and postVisit
 * overload per element type. Bayline and GlobalCoordinate call preVisit from accept. A true result
 * lets the element visit its contents, and postVisit runs afterwards in either case, so a visitor
 * can prune a subtree by returning false and still receive the closing call. The overload is
 * chosen from the static type passed in accept, so adding an element type needs a new pair here
 * and in every implementation.
 */
package com.dalvevan.vfd.entity.facility;

import com.dalvevan.vfd.entity.equipment.Adapter;
import com.dalvevan.vfd.entity.equipment.Antenna;
import com.dalvevan.vfd.entity.equipment.Cable;
import com.dalvevan.vfd.entity.equipment.CableJunctionArrayMating;
import com.dalvevan.vfd.entity.equipment.Card;
import com.dalvevan.vfd.entity.equipment.Chassis;
import com.dalvevan.vfd.entity.equipment.DeviceCableMating;
import com.dalvevan.vfd.entity.equipment.Frame;
import com.dalvevan.vfd.entity.equipment.Mast;
import com.dalvevan.vfd.entity.equipment.PatchPanel;
import com.dalvevan.vfd.entity.equipment.Raceway;
import com.dalvevan.vfd.entity.equipment.Rack;
import com.dalvevan.vfd.entity.equipment.SiteEntry;
import com.dalvevan.vfd.entity.equipment.Stack;
import com.dalvevan.vfd.entity.equipment.VerticalRaceway;
import com.dalvevan.vfd.entity.equipment.Wallplate;
import com.dalvevan.vfd.entity.placement.BaylineLocation;
import com.dalvevan.vfd.entity.placement.CablePlacement;
import com.dalvevan.vfd.entity.placement.DevicePlacement;
import com.dalvevan.vfd.entity.placement.FramePlacement;
import com.dalvevan.vfd.entity.placement.MapLocation;
import com.dalvevan.vfd.entity.placement.RackPlacement;
import com.dalvevan.vfd.entity.placement.StackPlacement;
import com.dalvevan.vfd.entity.placement.VfdItemContainment;

/**
 * None of the pairs has a default body, so every implementation must supply all of them, even one
 * that cares about only a few element types.
 */
public interface IVfdContainerVisitor {
   
   public boolean preVisit(VfdItemLocation item);
   public void postVisit(VfdItemLocation item);

   public boolean preVisit(BaylineLocation item);
   public void postVisit(BaylineLocation item);
   
   public boolean preVisit(ImageSymbol item);
   public void postVisit(ImageSymbol item);
   
   /**
    * Bayline.accept passes this with static type Bayline, so a subclass that inherits that accept
    * is reported through this pair, not a pair of its own.
    */
   public boolean preVisit(Bayline item);
   public void postVisit(Bayline item);

   public boolean preVisit(Region item);
   public void postVisit(Region item);
   
   public boolean preVisit(DevicePlacement item);
   public void postVisit(DevicePlacement item);
   
   public boolean preVisit(RackPlacement item);
   public void postVisit(RackPlacement item);
   
   public boolean preVisit(FramePlacement item);
   public void postVisit(FramePlacement item);
  
   public boolean preVisit(Plan item);
   public void postVisit(Plan item);
   
   public boolean preVisit(FacilityMap item);
   public void postVisit(FacilityMap item);

   
   public boolean preVisit(Chassis item);
   public void postVisit(Chassis item);
   
   public boolean preVisit(Card item);
   public void postVisit(Card item);
   
   public boolean preVisit(Cable item);
   public void postVisit(Cable item);
   
   public boolean preVisit(CablePlacement item);
   public void postVisit(CablePlacement item);
   
   public boolean preVisit(Wallplate item);
   public void postVisit(Wallplate item);
   
   public boolean preVisit(PatchPanel item);
   public void postVisit(PatchPanel item);
  
   public boolean preVisit(Adapter item);
   public void postVisit(Adapter item);
   
   public boolean preVisit(Rack item);
   public void postVisit(Rack item);
   
   public boolean preVisit(Frame item);
   public void postVisit(Frame item);
   
   public boolean preVisit(RegistrationMark item);
   public void postVisit(RegistrationMark item);
   
   public boolean preVisit(Raceway item);
   public void postVisit(Raceway item);
   
   public boolean preVisit(VerticalRaceway item);
   public void postVisit(VerticalRaceway item);
   
   public boolean preVisit(DeviceCableMating item);
   public void postVisit(DeviceCableMating item);

   public boolean preVisit(CableJunctionArrayMating item);
   public void postVisit(CableJunctionArrayMating item);
    
   public boolean preVisit(SiteEntry item);
   public void postVisit(SiteEntry item);

   public boolean preVisit(Antenna item);
   public void postVisit(Antenna item);

   public boolean preVisit(Mast item);
   public void postVisit(Mast item);

   public boolean preVisit(MapLocation item);
   public void postVisit(MapLocation item);

   /**
    * GlobalCoordinate.accept reaches this pair. Returning false skips visitContent for the
    * coordinate, and postVisit still runs.
    */
   public boolean preVisit(GlobalCoordinate item);
   public void postVisit(GlobalCoordinate item);

   public boolean preVisit(StackPlacement item);
   public void postVisit(StackPlacement item);

   public boolean preVisit(Stack item);
   public void postVisit(Stack item);
   
   public boolean preVisit(VfdItemContainment item);
   public void postVisit(VfdItemContainment item);
}
