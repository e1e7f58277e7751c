/*
 * Persists a bayline: a container with a length, a width, a spacing and two orientation flags. The
 * bayline can be copied from a detached form, written to and read from an externalized stream, and
 * walked by container visitors. The named queries find baylines by either display name or by the
 * plan that places them, and list the locations a bayline holds, ordered by their x position.
 * Width is kept positive: both the setter and the getter replace zero or negative values with the
 * 1.0 default.
 */
package com.dalvevan.vfd.entity.facility;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vfd.dto.facility.DetachedBayline;
import com.dalvevan.api.vnd.DisplayProperty;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.persistence.Entity;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Cache ( usage = CacheConcurrencyStrategy.READ_WRITE, region = "dalvevanCache")
@BatchSize(size = 25)
@NamedQueries ({
    // Callers supply the LIKE wildcards in :name themselves. A match on either the automatic or
    // the user display name is enough.
    @NamedQuery(name="Bayline.findByName", query="SELECT c FROM Bayline c WHERE (c.autoDisplayName LIKE :name OR c.userDisplayName LIKE :name)"),
    @NamedQuery(name="Bayline.findByNameIgnoreCase", query="SELECT c FROM Bayline c WHERE (lower(c.autoDisplayName) LIKE lower(:name) OR lower(c.userDisplayName) LIKE lower(:name))"),
    @NamedQuery(name="Bayline.getAll", query="SELECT r FROM Bayline r"),
    @NamedQuery(name="Bayline.findOnPlan", query="SELECT r FROM Bayline r, VfdItemPlacement p WHERE r.id = p.item and p.container = :plan"),
    @NamedQuery(name="Bayline.findOnPlanByNameIC", query="SELECT r FROM Bayline r, VfdItemPlacement p WHERE (lower(r.autoDisplayName) LIKE lower(:name) OR lower(r.userDisplayName) LIKE lower(:name)) and r.id = p.item and p.container = :plan"),  
    @NamedQuery(name="Bayline.listItemsInOrder", query="SELECT loc.item FROM BaylineLocation loc WHERE loc.container = :bayline ORDER BY loc.x"),
    @NamedQuery(name="Bayline.listLocationsInOrder", query="SELECT loc FROM BaylineLocation loc WHERE loc.container = :bayline ORDER BY loc.x")
})
public class Bayline extends VfdContainer implements DetachedBayline {
   // Replaces any width that is set or found to be non-positive, so a width of 0.0 or -2.5 becomes
   // 1.0.
   public static final double SWEET_LINE_WIDTH = 1.0;
   private static final long serialVersionUID = 1L;
   
   /** Whether bay is defined with equipment hanging left, or right. */
   private boolean leftHand = true;
   
   /** should the baseline be built with fronts facing? */
   private boolean frontAligned = true;
      
   private double length;
   private double width;
   private double spacing;
    
   public Bayline() {
      super();
   }
   
   /** Whether bay is defined with frames hanging left, or right. */
   @DisplayProperty(
         name        = "Rack Position",
         values      = { "Racks to left", "Racks to right" }
   )
   public boolean isLeftHand() {
      return leftHand;
   }
   
   public void setLeftHand( boolean leftSide ) {
      leftHand = leftSide;
   }
   
   /**
    * The minimum amount of spacing in meters to allow on either side of 
    * each frame when using auto equipment placement. */
   public double getSpacing() {
      return spacing;
   }
   
   public void setSpacing( double spacing ) {
      this.spacing = spacing;
   }
   
   
   @DisplayProperty ( customValidator = "mediumDistanceValidator" )
   public double getLength() {
      return length;
   }
   
   /** should the baseline be built with fronts facing? */
   @DisplayProperty(
         name        = "Rack Orientation",
         values      = { "Front facing", "Back facing" }
   )
   public boolean isFrontAligned() {
      return frontAligned;
   }

   public void setFrontAligned(boolean frontAligned) {
      this.frontAligned = frontAligned;
   }
   
   public void setLength(double length) {
      this.length = length;
   }
   
   public Bayline with(double length) {
      setLength(length);
      return this; 
   }
   
   // Copies inherited state first, then every bayline field. Width goes through setWidth, so a
   // source width of 0.0 arrives as 1.0.
   public Bayline with(DetachedBayline item) {
      super.with(item);
      setLength(item.getLength());
      setSpacing(item.getSpacing());
      setFrontAligned(item.isFrontAligned());
      setLeftHand(item.isLeftHand());
      setWidth(item.getWidth());
      return this; 
   }
   
   public void setWidth(double width) {
      this.width = (width <= 0.0) ? SWEET_LINE_WIDTH : width;
   }
   
   @DisplayProperty ( customValidator = "mediumDistanceValidator" )
   public double getWidth() {
      // readExternal assigns the field without setWidth, so a streamed 0.0 is repaired here on
      // first read, and the field itself is updated as a side effect.
      if (width <= 0.0) {
         width = SWEET_LINE_WIDTH;
      }
      return width;
   }
   
   @Override
   public void accept(IVfdContainerVisitor visitor) {
      // A false preVisit skips the contents, but postVisit for this bayline still runs, so the
      // visitor always gets both calls.
      if (visitor.preVisit(this)) {
         visitContent(visitor);
      }
      visitor.postVisit(this); 
   }
   
   @Override
   public String getTreeIconUrl() {
      return "/CorePlugin/images/smallicons/bayline.png";
   }
   
   // Field order must match readExternal and follow the superclass fields; reordering either side
   // shifts every later value.
   public void writeExternal(ObjectOutput o) throws IOException {
      super.writeExternal(o);
      ExternalizeHelper.writeDouble(o, length);
      ExternalizeHelper.writeDouble(o, width);
      ExternalizeHelper.writeDouble(o, spacing);
      ExternalizeHelper.writeBoolean(o, leftHand);
      ExternalizeHelper.writeBoolean(o, frontAligned);
   }
   
   public void readExternal(ObjectInput o) throws IOException {
      super.readExternal(o);      
      length = ExternalizeHelper.readDouble(o);
      width = ExternalizeHelper.readDouble(o);
      spacing = ExternalizeHelper.readDouble(o);
      leftHand = ExternalizeHelper.readBoolean(o);
      frontAligned = ExternalizeHelper.readBoolean(o);
   }
   
   public boolean showInViewsTree() {
      return true;
   }

   // Baylines appear in the views tree but report that they cannot be drilled into.
   public boolean canDrillInto() {
      return false;
   }

}
