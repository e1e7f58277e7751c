/*
 * RegistrationMark is a persisted container that records a ray direction as an embedded Vector3D,
 * starting as (1, 0, 0). The horizontal and vertical tests on that vector choose both the default
 * display name and the tree icon. Externalized form is the superclass state followed by the x, y
 * and z components as doubles. readExternal must consume them in that same order and writes them
 * into the existing vector.
 */
package com.dalvevan.vfd.entity.facility;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vfd.dto.facility.DetachedRegistrationMark;
import com.dalvevan.api.vfd.dto.facility.Vector3D;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.List;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

import org.apache.log4j.Logger;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size = 25)
@NamedQueries({
    @NamedQuery(name = "RegistrationMark.findByName", query = "SELECT c FROM RegistrationMark c WHERE (c.autoDisplayName LIKE :name OR c.userDisplayName LIKE :name)"),
    @NamedQuery(name = "RegistrationMark.findByNameIgnoreCase", query = "SELECT c FROM RegistrationMark c WHERE (lower(c.autoDisplayName) LIKE lower(:name) OR lower(c.userDisplayName) LIKE lower(:name))"),
    @NamedQuery(name = "RegistrationMark.findOnPlan", query = "SELECT r FROM RegistrationMark r, VfdItemPlacement p WHERE r.id = p.item and p.container = :plan"),
    @NamedQuery(name = "RegistrationMark.findOnPlanByNameIC", query = "SELECT r FROM RegistrationMark r, VfdItemPlacement p WHERE (lower(r.autoDisplayName) LIKE lower(:name) OR lower(r.userDisplayName) LIKE lower(:name)) and r.id = p.item and p.container = :plan"),
    @NamedQuery(name = "RegistrationMark.getAll", query = "SELECT r FROM RegistrationMark r")
})
public class RegistrationMark extends VfdContainer implements DetachedRegistrationMark
{
    private static final long serialVersionUID = 1L;
    private static final Logger log = Logger.getLogger(RegistrationMark.class);

    /**
     * The ray orientation of the registration mark. The registration mark starts
     * at a given point on the plan (its origin) and extends along this ray.
     */
    @Embedded
    @AttributeOverrides({
            // Maps the embedded vector's components to nullable columns named x, y and z on this
            // entity's table.
            @AttributeOverride(name = "x", column = @Column(name = "x", nullable = true)),
            @AttributeOverride(name = "y", column = @Column(name = "y", nullable = true)),
            @AttributeOverride(name = "z", column = @Column(name = "z", nullable = true)) })            
    private Vector3D orientation = new Vector3D(1, 0, 0);
    
    /* (non-Javadoc)
     * @see com.dalvevan.api.vfd.dto.facility.DetachedRegistrationMark#getOrientation()
     */
    @Override
    public Vector3D getOrientation()
    {
        return orientation;
    }

    /**
     * @param orientation The orientation to set.
     */
    public void setOrientation(Vector3D orientation)
    {
        this.orientation = orientation;
    }
    
    /**
     * @return True if horizontal (i.e., normally east-west).
     */
    public boolean isHorizontal()
    {
        // Horizontal needs |x| > 0.5 and |y| < 1e-5, with z ignored. (1, 0, 0) passes, but (0.7,
        // 0.7, 0) fails both this test and isVertical. The two tests can never both be true, since
        // |x| cannot be both above 0.5 and below 1e-5.
        return ((Math.abs(orientation.getX()) > 0.5) && (Math.abs(orientation.getY()) < 1e-5));
    } 
    
    /**
     * @return True if vertical (i.e., normally north-south).
     */    
    public boolean isVertical()
    {
        // Mirror of isHorizontal with the roles of x and y swapped: (0, -1, 0) is vertical.
        return ((Math.abs(orientation.getY()) > 0.5) && (Math.abs(orientation.getX()) < 1e-5));
    } 
    /* (non-Javadoc)
     * @see com.dalvevan.vfd.entity.facility.VfdContainer#getClassificationNames()
     */
    @Override
    public List<String> getClassificationNames() 
    {
        return super.getClassificationNames();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void accept(IVfdContainerVisitor visitor)
    {
        // preVisit decides whether the contents are walked, but postVisit runs in either case.
        if (visitor.preVisit(this))
        {
            visitContent(visitor);
        }
        visitor.postVisit(this);
    }
    
    /**
     * For chaining along...
     * 
     * @param orientation
     * 
     * @return This object.
     */
    public RegistrationMark with(Vector3D orientation)
    {
        this.orientation = orientation;
        
        return this;
    }

    /**
     * For chaining along...
     * 
     * @param name
     * 
     * @return This object.
     */
    public RegistrationMark with(String name)
    {
        // With a null name, any mark that is not horizontal is named "Vertical", including
        // diagonal ones. The orientation should therefore be set before this call. Before an id is
        // assigned, getId() is null, and %d then formats it as "null".
        if (name == null)
            name = (isHorizontal()) ? String.format("Horizontal %d", getId()) : String.format("Vertical %d", getId());
        setAutoDisplayName(name);
        return this;
    }
    
    /**
     * For chaining along...
     * 
     * @param item
     * 
     * @return This object.
     */
    public RegistrationMark with(DetachedRegistrationMark item)
    {
        super.with(item);
        // Superclass state is copied first, then the orientation is taken from the item.
        setOrientation(item.getOrientation());
        
        return this;
    }
    
    /**
     * Points this mark horizontally.
     * 
     * @return This object.
     */
    public RegistrationMark toHorizontal()
    {
        // Assigns a fresh vector instead of changing the current one, so a vector object passed in
        // earlier through setOrientation or with is left as it was.
        orientation = new Vector3D(1, 0, 0);
        
        return this;
    }

    /**
     * Points this mark vertically.
     * 
     * @return This object.
     */
    public RegistrationMark toVertical()
    {
        orientation = new Vector3D(0, 1, 0);
        
        return this;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void writeExternal(ObjectOutput o) throws IOException
    {
        super.writeExternal(o);
        // The order x, y, z here must match the reads in readExternal, or the components end up
        // swapped.
        ExternalizeHelper.writeDouble(o, orientation.getX());
        ExternalizeHelper.writeDouble(o, orientation.getY());
        ExternalizeHelper.writeDouble(o, orientation.getZ());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void readExternal(ObjectInput o) throws IOException
    {
        super.readExternal(o);
        // Fills the existing orientation object in place, which relies on the field being non-null
        // (the field initializer provides one).
        orientation.setX(ExternalizeHelper.readDouble(o));
        orientation.setY(ExternalizeHelper.readDouble(o));
        orientation.setZ(ExternalizeHelper.readDouble(o));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getTreeIconUrl()
    {
        // Any mark that is not horizontal, diagonal ones included, falls through to the vertical
        // icon.
        if (isHorizontal())
        {
            return "/CorePlugin/images/smallicons/hregmark.png";
        }
    
        return "/CorePlugin/images/smallicons/vregmark.png";
    }
}
