/*
 * Base persisted entity for everything placed on a layout. It holds a position, size, pin flag and
 * tooltip, plus links to a parent Graphic, a CloudElement, connecting arcs, and an anchor element
 * with its anchored children. Stored x and y are absolute when there is no anchor. Under an
 * ordinary anchor they are offsets summed along the anchor chain. Under an Arc anchor they are arc
 * coordinates, a fraction along the arc and a perpendicular offset, which the absolute getters and
 * setters convert to and from. Bounding helpers treat the absolute point as the centre, and
 * subclasses append their own fields after those written here.
 */
package com.dalvevan.vnd.entity.graphic;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vnd.Cascade;
import com.dalvevan.api.vnd.DisplayProperty;
import com.dalvevan.api.vnd.Key;
import com.dalvevan.api.vnd.Keyed;
import com.dalvevan.api.vnd.dto.graphic.DetachedGraphicElement;
import com.dalvevan.api.vnd.relationship.QueryableRelationship;
import com.dalvevan.vnd.entity.cloud.CloudElement;
import com.dalvevan.vnd.entity.plugin.PluginPreference;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import org.apache.log4j.Logger;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.GenericGenerator;

/**
 * Every subclass is stored in one table, so GraphicElement.getAll returns elements of every
 * subtype.
 */
@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@org.hibernate.annotations.BatchSize(size=25)
@NamedQueries({ @NamedQuery(name = "GraphicElement.getAll", query = "SELECT r FROM GraphicElement r") })
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
public abstract class GraphicElement implements Externalizable, Keyed, DetachedGraphicElement {

    private static final Logger log = Logger.getLogger(GraphicElement.class);

    public static final String KEY_TYPE = "graphic_element";

    private static final long serialVersionUID = 1L;

    // PIXELS_PER_METER follows from 96 pixels per inch as 96 / 0.0254, about 3779.5.
    public static final double PIXELS_PER_INCH = 96.0;
    public static final double PIXELS_PER_METER = PIXELS_PER_INCH / 0.0254;

    @Id
    @GeneratedValue(generator = "HS_SequenceStyleGenerator")
    @GenericGenerator(name = "HS_SequenceStyleGenerator", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator")
    protected Long id;

    // Parent graphic, which getLayout climbs until it reaches a Layout.
    @Cascade
    @ManyToOne(optional = true, fetch = FetchType.EAGER)
    @Fetch(value = FetchMode.SELECT)
    @QueryableRelationship(direction = QueryableRelationship.Direction.PARENT)
    private Graphic graphic;

    @Cascade
    @ManyToOne(optional = true, fetch = FetchType.EAGER)
    @Fetch(value = FetchMode.SELECT)
    @QueryableRelationship(direction = QueryableRelationship.Direction.PARENT)
    private CloudElement cloudElement;

    // TODO: Reevaluate whether this should have cascade persist and all of the
    // references are valid
    @ManyToMany(mappedBy = "graphicElements")
    @Cache(region = "dalvevanCache", usage=CacheConcurrencyStrategy.READ_WRITE)
    @org.hibernate.annotations.BatchSize(size=25)
    private Set<Arc> arcs = new HashSet<>();

    // Element this one is positioned against; whether it is an Arc decides how x and y are read by
    // the absolute coordinate methods.
    @Cascade
    @ManyToOne(optional = true, fetch = FetchType.EAGER)
    @Fetch(value = FetchMode.SELECT)
    @QueryableRelationship(direction = QueryableRelationship.Direction.PARENT)
    private GraphicElement anchor;

    // Inverse of anchor: the elements positioned relative to this one. Text entries here widen the
    // IncludingAnnotations bounds.
    @OneToMany(mappedBy = "anchor")
    @Cache(region = "dalvevanCache", usage=CacheConcurrencyStrategy.READ_WRITE)
    @org.hibernate.annotations.BatchSize(size=25)
    @QueryableRelationship(direction = QueryableRelationship.Direction.CHILDREN)
    private Set<GraphicElement> anchoredElements = new HashSet<GraphicElement>();

    // Offsets from the anchor, arc coordinates under an Arc anchor, or absolute values with no
    // anchor.
    private double x = 0;
    private double y = 0;

    // dimensions
    private double w = 0;
    // Width and height are full extents centred on the absolute point, so the box reaches half of
    // each to either side.
    private double h = 0;

    @Override
    public String getKeyType() {
        return GraphicElement.KEY_TYPE;
    }

    // The key pairs KEY_TYPE with the id, so every subclass shares one key type; an unsaved
    // element passes a null id.
    @Override
    public Key getKey() {
        return new Key(getKeyType(), getId());
    }

    private boolean pinned = false;

    // Updates only this side. Arc.with pairs it with the arc's own endpoint set, which is the
    // mapped owner.
    public void addToArcs(final Arc arc) {
        arcs.add(arc);
    }

    public void removeFromArcs(final Arc arc) {
        arcs.remove(arc);
    }

    public Set<Arc> getArcs() {
        return arcs;
    }

    public void setArcs(final Set<Arc> arcs) {
        this.arcs = arcs;
    }

    public CloudElement getCloudElement() {
        return cloudElement;
    }

    public void setCloudElement(final CloudElement cloudElement) {
        this.cloudElement = cloudElement;
    }

    public void setGraphic(final Graphic graphic) {
        this.graphic = graphic;
    }

    public Graphic getGraphic() {
        return graphic;
    }

    public abstract void accept(ILayoutVisitor visitor);

    public GraphicElement getAnchor() {
        return anchor;
    }

    public void setAnchor(final GraphicElement anchor) {
        this.anchor = anchor;
    }

    // Updates only the in-memory inverse; the added element's own anchor field is the mapped side.
    public void addToAnchoredElements(final GraphicElement graphicElement) {
        anchoredElements.add(graphicElement);
    }

    public void removeFromAnchoredElements(final GraphicElement graphicElement) {
        anchoredElements.remove(graphicElement);
    }

    public Set<GraphicElement> getAnchoredElements() {
        return anchoredElements;
    }

    public void setAnchoredElements(final Set<GraphicElement> anchoredElements) {
        this.anchoredElements = anchoredElements;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public boolean isPinned() {
        return this.pinned;
    }

    public void setPinned(final boolean pinned) {
        this.pinned = pinned;
    }

    public double getX() {
        return x;
    }

    public void setX(final double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(final double y) {
        this.y = y;
    }

    // x and y mark the centre: for an absolute x of 100 and width 40, the box runs from 80 to 120.
    public double getAbsoluteMinX() {
        return getAbsoluteX() - getW() / 2;
    }

    public double getAbsoluteMaxX() {
        return getAbsoluteX() + getW() / 2;
    }
    
    public double getAbsoluteMinY() {
        return getAbsoluteY() - getH() / 2;
    }    

    public double getAbsoluteMaxY() {
        return getAbsoluteY() + getH() / 2;
    }   
    
    
    /*
     * Return getAbsoluteMinX including the Annotation ajustment. Note, the
     * annotations are typically left-aligned with the box. i.e., the annotation
     * may extend over the min if its longer than the box.
     */
    public double getAbsoluteMinXIncludingAnnotations() {
        // Only Text elements anchored here are counted, and each can push the bound outward but
        // never inside the element's own box.
        double x = getAbsoluteMinX();
        for (GraphicElement annotation : getAnchoredElements()) {
            if (annotation instanceof Text) {
                x = Math.min(x, annotation.getAbsoluteMinX());
            }
        }
        return x;
    }

    /*
     * Return getAbsoluteMaxX including the Annotation ajustment. Note, the
     * annotations are typically left-aligned with the box. i.e., the annotation
     * may extend over the max if its longer than the box.
     */
    public double getAbsoluteMaxXIncludingAnnotations() {
        double x = getAbsoluteMaxX();
        for (GraphicElement annotation : getAnchoredElements()) {
            if (annotation instanceof Text) {
                x = Math.max(x, annotation.getAbsoluteMaxX());
            }
        }
        return x;
    }


    /*
     * Return getAbsoluteMinY including the Annotation ajustment.
    */
   public double getAbsoluteMinYIncludingAnnotations() {
       // Same rule as the x bounds: only anchored Text can extend the vertical range.
       double y = getAbsoluteMinY();
       for (GraphicElement annotation : getAnchoredElements()) {
           if (annotation instanceof Text) {
               y = Math.min(y, annotation.getAbsoluteMinY());
           }
       }
       return y;
   }

   /*
    * Return getAbsoluteMaxY including the Annotation ajustment.
    */
   public double getAbsoluteMaxYIncludingAnnotations() {
       double y = getAbsoluteMaxY();
       for (GraphicElement annotation : getAnchoredElements()) {
           if (annotation instanceof Text) {
               y = Math.max(y, annotation.getAbsoluteMaxY());
           }
       }
       return y;
   }
      
    // Arc-anchored elements are placed by arc coordinates; otherwise the offsets along the anchor
    // chain are summed.
    public double getAbsoluteX() {
        GraphicElement base = getAnchor();

        double ans = 0.0;

        if (base != null && base instanceof Arc) {
            // Relative to an arc, x is the fraction along the arc from tail to
            // head and y the perpendicular offset, both scaled by the arc.

            Arc arc = (Arc) base;
            // Tail and head are the first and second elements in the set's iteration order.
            Set<GraphicElement> ges = arc.getGraphicElements();
            GraphicElement aGraphicElement = null;
            GraphicElement zGraphicElement = null;
            if (ges.size() == 2) {
                Iterator<GraphicElement> iterator = ges.iterator();
                aGraphicElement = iterator.next();
                zGraphicElement = iterator.next();
            }

            double tailX = aGraphicElement.getAbsoluteX();
            // Each arc end sits at its endpoint's absolute x and at its absolute y plus half its
            // height.
            double tailY = aGraphicElement.getAbsoluteY() + aGraphicElement.getH() / 2.0;
            double headX = zGraphicElement.getAbsoluteX();
            double headY = zGraphicElement.getAbsoluteY() + zGraphicElement.getH() / 2.0;

            double u = getX();
            double v = getY();

            // Example: tail (0,0), head (10,0), u 0.5 and v 0.2 give x = 0 + 10*0.5 - 0*0.2 = 5.
            // getAbsoluteY gives 0 + 0 + 10*0.2 = 2, so v moves along the arc direction turned a
            // quarter turn and scaled by the arc's length.
            ans = tailX + (headX - tailX) * u - (headY - tailY) * v;

        } else {
            // Own x plus every ancestor's x: 5 on an anchor at 20, whose own anchor sits at 100
            // with none above, gives 125.
            ans = getX();
            int count = 0;
            while (base != null) {
                // A cyclic anchor chain would otherwise loop forever. Up to eleven ancestors are
                // summed, and reaching a twelfth throws.
                if (count++ > GraphicElement.ANCHOR_DEPTH_LIMIT) {
                    
                    throw new IllegalStateException("The anchor depth is too deep");
                }
                ans += base.getX();
                base = base.getAnchor();
            }
        }

        return ans;
    }

    public void setAbsoluteX(final double newAbsoluteX) {    
        GraphicElement base = getAnchor();

        if (base != null && base instanceof Arc) {
            // Project the new position onto the arc's coordinate system.

            Arc arc = (Arc) base;
            Set<GraphicElement> ges = arc.getGraphicElements();
            GraphicElement aGraphicElement = null;
            GraphicElement zGraphicElement = null;
            if (ges.size() == 2) {
                Iterator<GraphicElement> iterator = ges.iterator();
                aGraphicElement = iterator.next();
                zGraphicElement = iterator.next();
            }

            double tailX = aGraphicElement.getAbsoluteX();
            double tailY = aGraphicElement.getAbsoluteY() + aGraphicElement.getH() / 2.0;
            double headX = zGraphicElement.getAbsoluteX();
            double headY = zGraphicElement.getAbsoluteY() + zGraphicElement.getH() / 2.0;
 

            // x1,y1 is the arc vector, and x2,y2 is the target point relative to the tail, keeping
            // the current absolute y.
            double x1 = headX - tailX;
            double y1 = headY - tailY;
            double x2 = newAbsoluteX - tailX;
            double y2 = getAbsoluteY() - tailY;

            double arcLenSquared = x1 * x1 + y1 * y1;
            
            // Dot and cross products divided by the squared length invert the getter formulas.
            // With tail (0,0), head (10,0) and target (5,2), u = 50/100 = 0.5 and v = 20/100 =
            // 0.2. Coincident endpoints make the divisor zero, so u and v become NaN or infinite.
            double u = (x1 * x2 + y1 * y2) / arcLenSquared;
            double v = (x1 * y2 - x2 * y1) / arcLenSquared;
            
            
            // Both stored values are replaced, because a horizontal move changes the position both
            // along and across the arc.
            x = u;
            y = v;

        } else {
        
            // Absolute x is linear in own x, so shifting by the difference lands exactly: x 5 with
            // absolute 25 and target 30 becomes 10.
            x = x + newAbsoluteX - getAbsoluteX();
        }
    }

    public double getAbsoluteY() {
        GraphicElement base = getAnchor();

        double ans = 0.0;
        if (base != null && base instanceof Arc) {
            // Relative to an arc, x is the fraction along the arc from tail to
            // head and y the perpendicular offset, both scaled by the arc.

            Arc arc = (Arc) base;
            Set<GraphicElement> ges = arc.getGraphicElements();
            GraphicElement aGraphicElement = null;
            GraphicElement zGraphicElement = null;
            if (ges.size() == 2) {
                Iterator<GraphicElement> iterator = ges.iterator();
                aGraphicElement = iterator.next();
                zGraphicElement = iterator.next();
            }

            double tailX = aGraphicElement.getAbsoluteX();
            double tailY = aGraphicElement.getAbsoluteY() + aGraphicElement.getH() / 2.0;
            double headX = zGraphicElement.getAbsoluteX();
            double headY = zGraphicElement.getAbsoluteY() + zGraphicElement.getH() / 2.0;

            double u = getX();
            double v = getY();

            // Mirror of the x formula: the perpendicular term uses the arc's x extent, giving the
            // quarter-turn offset.
            ans = tailY + (headY - tailY) * u + (headX - tailX) * v;

        } else {
            ans = getY();
            int count = 0;
            // Same chain sum and depth limit as getAbsoluteX.
            while (base != null) {
                if (count++ > GraphicElement.ANCHOR_DEPTH_LIMIT) {
                        
                    throw new IllegalStateException("The anchor depth is too deep");
                }
                ans += base.getY();
                base = base.getAnchor();
            }
        }

        return ans;
    }

    public void setAbsoluteY(final double newAbsoluteY) {
        GraphicElement base = getAnchor();


        if (base != null && base instanceof Arc) {
            // Project the new position onto the arc's coordinate system.

            Arc arc = (Arc) base;
            Set<GraphicElement> ges = arc.getGraphicElements();
            GraphicElement aGraphicElement = null;
            GraphicElement zGraphicElement = null;
            if (ges.size() == 2) {
                Iterator<GraphicElement> iterator = ges.iterator();
                aGraphicElement = iterator.next();
                zGraphicElement = iterator.next();
            }

            double tailX = aGraphicElement.getAbsoluteX();
            double tailY = aGraphicElement.getAbsoluteY() + aGraphicElement.getH() / 2.0;
            double headX = zGraphicElement.getAbsoluteX();
            double headY = zGraphicElement.getAbsoluteY() + zGraphicElement.getH() / 2.0;
 

            double x1 = headX - tailX;
            double y1 = headY - tailY;
            // Combines the current absolute x with the new y, then projects exactly as
            // setAbsoluteX does.
            double x2 = getAbsoluteX() - tailX;
            double y2 = newAbsoluteY - tailY;

            double arcLenSquared = x1 * x1 + y1 * y1;
            
            double u = (x1 * x2 + y1 * y2) / arcLenSquared;
            double v = (x1 * y2 - x2 * y1) / arcLenSquared;
            
            
            x = u;
            y = v;


        } else {
            // Same shift-by-difference as setAbsoluteX, applied to y.
            y = y + newAbsoluteY - getAbsoluteY();
        }
    }

    // Base elements apply no alignment correction, so both adjustment methods return 0 here.
    public double getHorizontalAlignmentAjustment() {
        return 0;
    }

    public double getVerticalAlignmentAjustment() {
        return 0;
    }

    public double getH() {
        return h;
    }

    public void setH(final double h) {
        this.h = h;
    }

    public double getW() {
        return w;
    }

    public void setW(final double w) {
        this.w = w;
    }

    // Chain depth limit shared by getAbsoluteX and getAbsoluteY. Being static, it is never mapped
    // as a column.
    @Transient
    public static final int ANCHOR_DEPTH_LIMIT = 10;

    // Identity is the id alone. Null ids hash to 0 and equal only themselves, and any two
    // GraphicElement instances with the same id count as equal here.
    @Override
    public int hashCode() {

        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;

    }

    @Override
    public boolean equals(final Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof GraphicElement)) {
            return false;
        }
        GraphicElement other = (GraphicElement) object;
        if (id == null || !id.equals(other.id)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Renders as, for example, Icon[id=7]<...>, with empty angle brackets when there is no
        // cloud element.
        return String.format("%s[id=%d]<%s>", getClass().getSimpleName(), getId(), 
                             cloudElement == null ? "" : cloudElement.toString());
    }
    
    // Starts with this element itself and follows the graphic links upward, returning the first
    // Layout met, or null when the chain ends without one.
    public Layout getLayout() {
        GraphicElement father = this;
        while (father != null) {
            if (father instanceof Layout) {
                return (Layout)father;
            }
            father = father.getGraphic();
        }
        return null;
    }
    
    // Preferences come from the enclosing layout found by getLayout.
    public List<PluginPreference> getPluginPreferences() {
        return getLayout().getPluginPreferences();
    }
    
    // Tooltip text column sized to 2000 characters.
    @Column(length = 2000)
    private String tooltipContent;
    
    @DisplayProperty(name = "Tooltip", type = "multiline", category = "Display", advanced = true, inputType = "TEXTAREA")
    public String getTooltipContent() {
        return tooltipContent;
    }

    public void setTooltipContent(final String tooltipContent) {
        log.debug("setTooltipContent("  + tooltipContent + ")");
        this.tooltipContent = tooltipContent;
    }

    // The stream order is id, x, y, w, h, pinned, tooltip, and readExternal must match it.
    // Subclasses append after these fields. Relations such as graphic, anchor and arcs are not
    // written.
    @Override
    public void writeExternal(final ObjectOutput o) throws IOException {
        ExternalizeHelper.writeLong(o, id);

        // dimensions
        ExternalizeHelper.writeDouble(o, x);
        ExternalizeHelper.writeDouble(o, y);
        ExternalizeHelper.writeDouble(o, w);
        ExternalizeHelper.writeDouble(o, h);
        ExternalizeHelper.writeBoolean(o, pinned);
        
        ExternalizeHelper.writeString(o, tooltipContent);
    }

    @Override
    public void readExternal(final ObjectInput o) throws IOException {
        id = ExternalizeHelper.readLong(o);

        // dimensions
        x = ExternalizeHelper.readDouble(o);
        y = ExternalizeHelper.readDouble(o);
        w = ExternalizeHelper.readDouble(o);
        h = ExternalizeHelper.readDouble(o);
        pinned = ExternalizeHelper.readBoolean(o);

        tooltipContent = ExternalizeHelper.readString(o);
    }

}
