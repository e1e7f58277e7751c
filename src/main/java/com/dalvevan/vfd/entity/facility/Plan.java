/*
 * Persistent plan container that adds a view width (metersPerPage) and a bearing to the inherited
 * container state, and links to elevations and to site ties. The named queries look plans up by
 * display name, by lack of any container, or by placement on a given map. The global coordinate is
 * not stored as a field: it is found by scanning the plan's placed content. Externalized form is
 * the superclass data followed by the view width and then the bearing, so writeExternal and
 * readExternal must keep the same order.
 */
package com.dalvevan.vfd.entity.facility;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vfd.dto.facility.DetachedPlan;
import com.dalvevan.api.vnd.DisplayProperty;
import com.dalvevan.api.vnd.DisplayRelation;
import com.dalvevan.vfd.entity.placement.VfdItemPlacement;
import com.dalvevan.vnd.entity.network.Site;
import com.dalvevan.vnd.entity.network.SitePlanTie;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * Models a plan.
 */
@DisplayRelation(value="Plan", order=1)
@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size = 25)
@NamedQueries({
        // Each name query matches the :name pattern with LIKE against either the automatic or the
        // user display name, so callers supply any wildcards; the IgnoreCase and IC variants
        // lowercase both sides.
        @NamedQuery(name = "Plan.findByName", query = "SELECT c FROM Plan c WHERE (c.autoDisplayName LIKE :name OR c.userDisplayName LIKE :name)"),
        @NamedQuery(name = "Plan.findByNameIgnoreCase", query = "SELECT c FROM Plan c WHERE (lower(c.autoDisplayName) LIKE lower(:name) OR lower(c.userDisplayName) LIKE lower(:name))"),
        @NamedQuery(name = "Plan.getAllUnplaced", query = "SELECT c FROM Plan c WHERE c.containers IS EMPTY"),
        @NamedQuery(name = "Plan.findOnMap", query = "SELECT r FROM Plan r, VfdItemPlacement p WHERE r.id = p.item and p.container = :map"),
        @NamedQuery(name = "Plan.findOnMapByNameIC", query = "SELECT r FROM Plan r, VfdItemPlacement p WHERE (lower(r.autoDisplayName) LIKE lower(:name) OR lower(r.userDisplayName) LIKE lower(:name)) and r.id = p.item and p.container = :map"),
        @NamedQuery(name = "Plan.getAll", query = "SELECT r FROM Plan r")
})
public class Plan extends VfdContainer implements DetachedPlan
{
    private static final long serialVersionUID = 1L;

    // Defaults to 12.0 and is shown to users as the advanced "View Width" property.
    private double metersPerPage = 12.0;
    
    // With mappedBy, the plan field on Elevation owns this relation in JPA, so changing only this
    // set does not change the stored link.
    @OneToMany(mappedBy = "plan")
    @Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
    @BatchSize(size = 25)
    private Set<Elevation> elevations = new HashSet<Elevation>();

    // Shown as "Bearing to True North"; defaults to 0.0.
    private double bearing = 0.0;
    
    @OneToMany(mappedBy = "plan")
    @Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
    @BatchSize(size = 25)
    private Set<SitePlanTie> sitePlanTies = new HashSet<SitePlanTie>();
    
    /**
     * Set the elevations on this plan
     * 
     * @param elevations the elevations to set
     */
    public void setElevations(Set<Elevation> elevations)
    {
        // Keeps the given set itself as the field, so later changes through either reference are
        // shared.
        this.elevations = elevations;
    }

    /**
     * Get the elevations on this plan
     * 
     * @return the elevations
     */
    public Set<Elevation> getElevations()        
    {
        return elevations;
    }
    
    /**
     * Add an elevation to list of elevations
     * 
     * @param elevation the single elevation to add
     */
    public void addToElevations(Elevation elevation)
    {
        // As a HashSet, adding an elevation already present by equals leaves the set unchanged.
        elevations.add(elevation);
    }

    /**
     * Remove the elevation from list of elevations
     * 
     * @param elevation the elevation to remove
     */
    public void removeFromElevations(Elevation elevation)
    {
        elevations.remove(elevation);
    }    
    
    @Override
    @DisplayProperty(customValidator = "mediumDistanceValidator", name = "View Width", advanced = true)
    public double getMetersPerPage()
    {
        return metersPerPage;
    }
    public void setMetersPerPage(double metersPerPage)
    {
        this.metersPerPage = metersPerPage;
    }
    
    @DisplayProperty(name = "Bearing to True North", customValidator = "bearingValidator")
    public double getBearing()
    {
        return bearing;
    }
    public void setBearing(double bearing)
    {
        this.bearing = bearing;
    }

    /**
     * @return The global coordinate for this plan.
     */
    @DisplayRelation(value="Global Coordinate", order=2)
    public GlobalCoordinate getGlobalCoordinate()
    {
        // Returns the first placed item that is a GlobalCoordinate, in the content's iteration
        // order.
        for (VfdItemPlacement c : getContent())
        {
            if (c.getItem() instanceof GlobalCoordinate)
            {
                return (GlobalCoordinate) c.getItem();
            }
        }
        
        // Null when no GlobalCoordinate is placed on this plan.
        return null;
    }    
    
    /**
     * For chaining along...
     * 
     * @param name
     * 
     * @return This object.
     */
    public Plan with(String name)
    {
        // Only the automatic display name is set; the user display name is left as it was.
        setAutoDisplayName(name);
        
        return this;
    }

    /**
     * Chain along.
     * 
     * @param item
     * 
     * @return This object.
     */
    public Plan with(DetachedPlan item)
    {
        // The superclass copies its own fields first; only the view width is then copied from the
        // given plan.
        super.with(item);
        setMetersPerPage(item.getMetersPerPage());
        
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void accept(IVfdContainerVisitor visitor)
    {
        // When preVisit returns false, only the content is skipped; postVisit still runs for this
        // plan.
        if (visitor.preVisit(this))
        {
            visitContent(visitor);
        }
        visitor.postVisit(this);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean showInViewsTree()
    {
        return true;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean canDrillInto()
    {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getTreeIconUrl()
    {
        return "/CorePlugin/images/smallicons/plan.png";
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void writeExternal(ObjectOutput o) throws IOException
    {
        // Superclass state must come first so that readExternal can restore it before reading the
        // two doubles.
        super.writeExternal(o);
        ExternalizeHelper.writeDouble(o, metersPerPage);
        ExternalizeHelper.writeDouble(o, bearing);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void readExternal(ObjectInput o) throws IOException
    {
        // Reads back in the exact order writeExternal wrote: superclass state, view width, then
        // bearing.
        super.readExternal(o);
        this.metersPerPage = ExternalizeHelper.readDouble(o);
        this.bearing = ExternalizeHelper.readDouble(o);
    }
    
    public void addToSitePlanTies(SitePlanTie sitePlanTie)
    {
        // Like elevations, this set is the inverse side of the tie's plan field, so the tie must
        // also point at this plan for the link to be stored.
        sitePlanTies.add(sitePlanTie);
    }
    
    public void removeFromSitePlanTies(SitePlanTie sitePlanTie)
    {
        sitePlanTies.remove(sitePlanTie);
    }
    
    public void setSitePlanTies(Set<SitePlanTie> sitePlanTies)
    {
        this.sitePlanTies = sitePlanTies;
    }

    public Set<SitePlanTie> getSitePlanTies()
    {
        return sitePlanTies;
    }
    
    public List<Site> getTiedSites()
    {
        // Sized to the number of ties, since each tie contributes exactly one site.
        List<Site> sites = new ArrayList<Site>(sitePlanTies.size());
        
        for (SitePlanTie tie : sitePlanTies)
        {
            // A site tied through two ties appears twice; the order follows the set's iteration
            // order.
            sites.add(tie.getSite());
        }
        
        return sites;
    }
}
