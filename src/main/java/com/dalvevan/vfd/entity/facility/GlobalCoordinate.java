/*
 * Persists a named point given by latitude, longitude and altitude, each edited under the Global
 * Coordinate category with its own validator. Instances are filled either field by field through
 * the four-argument with, or from a detached copy. They are saved to and restored from an
 * externalized stream in a fixed order, and they join container visitor traversal. The named
 * queries look coordinates up by either display name or by the plan that places them.
 */
package com.dalvevan.vfd.entity.facility;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vfd.dto.facility.DetachedGlobalCoordinate;
import com.dalvevan.api.vnd.DisplayProperty;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

import org.apache.log4j.Logger;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Cache ( usage = CacheConcurrencyStrategy.READ_WRITE, region = "dalvevanCache")
@BatchSize(size = 25)
@NamedQueries ({
    @NamedQuery(name="GlobalCoordinate.findByName", query="SELECT c FROM GlobalCoordinate c WHERE (c.autoDisplayName LIKE :name OR c.userDisplayName LIKE :name)"),
    @NamedQuery(name="GlobalCoordinate.findByNameIgnoreCase", query="SELECT c FROM GlobalCoordinate c WHERE (lower(c.autoDisplayName) LIKE lower(:name) OR lower(c.userDisplayName) LIKE lower(:name))"),
    @NamedQuery(name="GlobalCoordinate.findOnPlan", query="SELECT r FROM GlobalCoordinate r, VfdItemPlacement p WHERE r.id = p.item and p.container = :plan"),
    @NamedQuery(name="GlobalCoordinate.getAll", query="SELECT r FROM GlobalCoordinate r") ,
  })
public class GlobalCoordinate extends VfdContainer implements DetachedGlobalCoordinate {
   private static final long serialVersionUID = 1L;
   private static final Logger log = Logger.getLogger(GlobalCoordinate.class);
   
   private double latitude;
   private double longitude;
   private double altitude;
   
   public GlobalCoordinate() {
      super();
   }
   
   @Override
   public String getDisplayLabel() {
      // The label is the same fixed text for every instance; the point's own name is held in the
      // display name fields.
      return "Global Coordinate";
   }

   @Override
   @DisplayProperty ( 
         category = "Global Coordinate", 
         customValidator="latitudeValidator"
   )
   public double getLatitude() {
      return latitude;
   }
   
   public void setLatitude(double latitude) {
      this.latitude = latitude;
   }
   
   @Override
   @DisplayProperty ( 
         category = "Global Coordinate", 
         customValidator="longitudeValidator"
   )
   public double getLongitude() {
      return longitude;
   }
   
   public void setLongitude(double longitude) {
      this.longitude = longitude;
   }
   
   @Override
   @DisplayProperty (
         category = "Global Coordinate", 
         customValidator="mediumDistanceValidator"
   )
   public double getAltitude() {
      return altitude;
   }
   
   public void setAltitude(double altitude) {
      this.altitude = altitude;
   }
   
   
   @Override
   public List<String> getClassificationNames() {
      return super.getClassificationNames(); 
   }
   
   @Override
   public void accept(IVfdContainerVisitor visitor) {
      // A false preVisit skips the contents, yet postVisit still follows for this coordinate.
      if (visitor.preVisit(this)) {
         visitContent(visitor);
      }
      visitor.postVisit(this); 
   }
   
   
   public GlobalCoordinate with(String name, double latitude, double longitude, double altitude) {
      // Sets the automatic display name, not the user one, and assigns the three values directly
      // rather than through the setters.
      setAutoDisplayName(name);
      this.latitude = latitude;
      this.longitude = longitude;
      this.altitude = altitude;
      return this; 
   }
   
   
   public GlobalCoordinate with(DetachedGlobalCoordinate item) {
      // Copies inherited state first, then the three coordinate values through their setters.
      super.with(item);
      setLatitude(item.getLatitude());
      setLongitude(item.getLongitude());
      setAltitude(item.getAltitude());
      return this;
   }
   
   
   // Writes latitude, longitude and altitude after the superclass fields; readExternal must read
   // them back in that same order.
   public void writeExternal(ObjectOutput o) throws IOException {
      super.writeExternal(o);      
      ExternalizeHelper.writeDouble(o, latitude);
      ExternalizeHelper.writeDouble(o, longitude);
      ExternalizeHelper.writeDouble(o, altitude);
   }
   
   public void readExternal(ObjectInput o) throws IOException {
      super.readExternal(o);      
      latitude = ExternalizeHelper.readDouble(o);
      longitude = ExternalizeHelper.readDouble(o);
      altitude = ExternalizeHelper.readDouble(o);
   }
   
   public String getTreeIconUrl() {
      return "/CorePlugin/images/smallicons/gnomon.png";
   }

}
