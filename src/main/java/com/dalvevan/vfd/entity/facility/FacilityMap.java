/*
 * Persistent map container that builds on `VfdContainer` and may link one `MapModel`. The model
 * supplies the subtype label and, when set, a custom tree icon. The `with` overloads set the
 * display name and the model and return `this` for chaining. Visitors walk its contents through
 * `accept`. The named queries find maps by either display name, by placement on another map, or by
 * model.
 */
package com.dalvevan.vfd.entity.facility;

import com.dalvevan.api.vfd.dto.facility.DetachedFacilityMap;
import com.dalvevan.api.vnd.Cascade;
import com.dalvevan.api.vnd.DisplayProperty;
import com.dalvevan.vfd.entity.model.MapModel;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToOne;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

@Entity
@Cache ( usage = CacheConcurrencyStrategy.READ_WRITE, region = "dalvevanCache")
@BatchSize(size = 25)
@NamedQueries ({
    // A row matches when either the auto or the user display name fits `:name`; callers supply the
    // wildcards.
    @NamedQuery(name="FacilityMap.findByName", query="SELECT c FROM FacilityMap c WHERE (c.autoDisplayName LIKE :name OR c.userDisplayName LIKE :name)"),
    @NamedQuery(name="FacilityMap.findByNameIgnoreCase", query="SELECT c FROM FacilityMap c WHERE (lower(c.autoDisplayName) LIKE lower(:name) OR lower(c.userDisplayName) LIKE lower(:name))"),
    @NamedQuery(name="FacilityMap.getAllUnplaced", query="SELECT c FROM FacilityMap c WHERE c.containers IS EMPTY"),
    @NamedQuery(name="FacilityMap.findOnMap", query="SELECT r FROM FacilityMap r, VfdItemPlacement p WHERE r.id = p.item and p.container = :map"),
    @NamedQuery(name="FacilityMap.findOnMapByNameIC", query="SELECT r FROM FacilityMap r, VfdItemPlacement p WHERE (lower(r.autoDisplayName) LIKE lower(:name) OR lower(r.userDisplayName) LIKE lower(:name)) and r.id = p.item and p.container = :map"),
    @NamedQuery(name="FacilityMap.findByMapModel", query="SELECT r FROM FacilityMap r where r.mapModel = :mapModel"),
    @NamedQuery(name="FacilityMap.getAll", query="SELECT r FROM FacilityMap r")
})
public class FacilityMap extends VfdContainer implements DetachedFacilityMap {
    
   // Loaded eagerly, but in its own `SELECT` rather than a join.
   @Cascade
   @OneToOne (fetch=FetchType.EAGER)
   @Fetch(FetchMode.SELECT)
   private MapModel mapModel;
   
   private static final long serialVersionUID = 1L;
    
   @Override
   public String getDisplayLabel() {
      return "Map";
   }
   
   public FacilityMap() {}
   
   // Sets only the auto display name; the user display name is left unchanged.
   public FacilityMap with(String name) {
      setAutoDisplayName(name);
      return this;
   }
   
   public FacilityMap with(MapModel mapModel){
      setMapModel(mapModel);
      return this;
   }
   
   // Delegates to the superclass copy and returns the narrower type so chaining keeps
   // `FacilityMap` methods.
   public FacilityMap with(DetachedFacilityMap item) {
      super.with(item);
      return this;
   }

   public FacilityMap with(String name, MapModel mapModel) {
      setAutoDisplayName(name);
      setMapModel(mapModel);
      return this;
   }
   
   @DisplayProperty ( category = "General", name="Subtype", label = "Subtype" )
   public String getMapModelType() {
      // Shows "Not Defined" instead of failing when no model is linked.
      return (mapModel == null) ? "Not Defined" : mapModel.getType();
   }
   
   public MapModel getMapModel() {
      return mapModel;
   }

   public void setMapModel(MapModel mapModel) {
      this.mapModel = mapModel;
   }
   
   @Override
   public String getIconSymbolName() {
      return "Map";
   }
   
   @Override
   public void accept(IVfdContainerVisitor visitor) {
      // The `preVisit` result decides whether contents are walked. `postVisit` runs in both cases.
      if (visitor.preVisit(this)) {
         visitContent(visitor);
      }
      visitor.postVisit(this);
   }
   
   @Override
   public boolean showInViewsTree() {
      return true;
   }

   @Override
   public boolean canDrillInto() {
      return true;
   }
   
   // Uses the model's icon only when it is non-null and non-empty. Otherwise it falls back to
   // map.png, whether the model is missing or its icon is blank.
   public String getTreeIconUrl() {
      if (mapModel != null) {
         if (mapModel.getIconURL() != null && !mapModel.getIconURL().isEmpty()) {
            return mapModel.getIconURL();
         }
         return "/CorePlugin/images/smallicons/map.png";
      }
      else {
         return "/CorePlugin/images/smallicons/map.png";
      }
   }
   
   // Writes only superclass state; this class adds nothing for `mapModel` to the stream.
   public void writeExternal(ObjectOutput o) throws IOException {
      super.writeExternal(o);
   }
   
   public void readExternal(ObjectInput o) throws IOException {
      super.readExternal(o);
   }
}
