/*
 * Persistent entity for a named vertical level with a height `z` that belongs to a `Plan`. `with`
 * fills it in and registers it on the plan. Identity comes from the database id alone, which
 * drives `equals`, `hashCode` and `getKey`. Sorting uses `z`. Java serialization carries only id,
 * name and `z`.
 */
package com.dalvevan.vfd.entity.facility;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vfd.dto.facility.DetachedElevation;
import com.dalvevan.api.vnd.Cascade;
import com.dalvevan.api.vnd.DisplayProperty;
import com.dalvevan.api.vnd.Key;
import com.dalvevan.api.vnd.Keyed;
import com.dalvevan.api.vnd.Named;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.GenericGenerator;

@Entity
@Cache ( usage = CacheConcurrencyStrategy.READ_WRITE, region = "dalvevanCache")
@BatchSize(size = 25)
@NamedQueries ({
    // Uses `LIKE`, so callers put any wildcards in `:name` themselves; the ignore-case variant
    // below lowercases both sides.
    @NamedQuery(name="Elevation.findByName", query="SELECT c FROM Elevation c WHERE c.name LIKE :name"),
    @NamedQuery(name="Elevation.findByNameIgnoreCase", query="SELECT c FROM Elevation c WHERE lower(c.name) LIKE lower(:name)"),
    @NamedQuery(name="Elevation.getAll", query="SELECT r FROM Elevation r")
})
public class Elevation implements Externalizable, Keyed, Named, DetachedElevation, Comparable<Elevation> {

   private static final long serialVersionUID = 1L;
   // Paired with the id in `getKey`; for example, id 12 gives a key of type "elevation" and id 12.
   public static final String KEY_TYPE = "elevation";   

   // Stays null until the generator assigns a value on persist, and `equals` and `hashCode` see
   // that null.
   @Id @GeneratedValue(generator="HS_SequenceStyleGenerator") @GenericGenerator(name="HS_SequenceStyleGenerator", strategy="org.hibernate.id.enhanced.SequenceStyleGenerator")
   private Long id;
   private String name;
   
   /** Vertical position in meters relative to facility origin. */
   @Column (nullable=true)
   private double z;
   
   @Cascade 
   @ManyToOne
   @Fetch(FetchMode.SELECT)
   private Plan plan;
   
   public Elevation() {
   }

   public Plan getPlan() {
      return plan;
   }


   public void setPlan(Plan plan) {
      this.plan = plan;
   }
   
   @DisplayProperty(
         customValidator = "mediumDistanceValidator",
         name = "Height"
   )
   public double getZ() {
      return z;
   }

   public void setZ(double z) {
      this.z = z;
   }
   
   public Long getId() {
      return id;
   }
   
   public void setId(Long id) {
      this.id = id;
   }
   
   @DisplayProperty (
         category = "General",
         name  = "Name"
   )
   public String getName() {
      return name;
   }
   
   public void setName( String name ) {
      this.name = name;
   }
   
   
   public String getKeyType() {
      return KEY_TYPE;
   }
   
   
   public Key getKey() {
      return new Key( getKeyType(), getId() );
   }
   
   // Checks the plan before any setter runs, so a null plan throws and leaves the object
   // untouched. `addToElevations` then links the plan back to this elevation, so both sides of the
   // association are set.
   public Elevation with(String name, Plan plan, double z) {
      if (plan == null) {
         throw new IllegalArgumentException("Elevation must have a plan.");
      }
      setName(name);
      setPlan(plan);
      plan.addToElevations(this);
      setZ(z);
      return this;
   }
   
   
   public String getTreeIconUrl() {
      return "/CorePlugin/images/smallicons/elev.png";
   }
   

   // Sorts ascending by `z`; for example, 3.0 against 5.5 gives a negative result. Two elevations
   // at the same height compare as 0 even when their ids differ.
   public int compareTo(Elevation o) {
      return Double.valueOf(getZ()).compareTo(o.getZ());
   }
   
   // Writes id, name and then `z`; `readExternal` must read them in the same order. The plan is
   // not part of the stream.
   public void writeExternal(ObjectOutput o) throws IOException {
      ExternalizeHelper.writeLong(o, id);
      ExternalizeHelper.writeString(o, name);
      ExternalizeHelper.writeDouble(o, z);
   }
   
   public void readExternal(ObjectInput o) throws IOException {
      id = ExternalizeHelper.readLong(o);
      name = ExternalizeHelper.readString(o);
      z = ExternalizeHelper.readDouble(o);
   }
   
 
   // Hashes the id only; for example, id 7 gives 31 + 7 = 38 and a null id gives 31.
   public int hashCode() {
      final int prime = 31;
      int result = 1;
      result = prime * result + ((id == null) ? 0 : id.hashCode());
      return result;
   }

 
   // Requires the exact same class and equal ids. Two unsaved instances with null ids count as
   // equal.
   public boolean equals(Object obj) {
      if (this == obj)
         return true;
      if (obj == null)
         return false;
      if (getClass() != obj.getClass())
         return false;
      Elevation other = (Elevation) obj;
      if (id == null) {
         if (other.id != null)
            return false;
      } else if (!id.equals(other.id))
         return false;
      return true;
   }

   // For example, name "Roof", id 4 and z 12.5 give "Elevation 'Roof' [id=4], z 12.500000". The
   // quoted name is left out when the name is null.
   public String toString() {
      return String.format("%s%s [id=%d], z %f",
                           this.getClass().getSimpleName(),
                           (getName() == null ? "" : " '" + getName() + "'"),
                           getId(),
                           getZ()
                           );
   }
}
