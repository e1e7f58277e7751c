/*
 * Abstract persistent equipment for a junction array. Its size comes from its catalog model, and
 * it tracks connection points and per-junction operational status overrides. The dimension getters
 * read the model, and getParametricAnchorPoint builds placement offsets from those dimensions. A
 * junction's out-of-service flag is resolved by searching the override set, falling back to the
 * array's own flag when no override exists. For life-cycle cascades, the dependents inherited from
 * Equipment are extended with the equipment at the other end of each mating, and the named queries
 * match display names with LIKE, either as written or through lower().
 */
package com.dalvevan.vfd.entity.equipment;

import com.dalvevan.api.vfd.dto.equipment.DetachedJunctionArray;
import com.dalvevan.api.vnd.DisplayProperty;
import com.dalvevan.vfd.entity.facility.IVolumetric;
import com.dalvevan.vfd.entity.model.Junction;
import com.dalvevan.vfd.entity.model.JunctionArrayModel;
import com.dalvevan.vnd.entity.lifecycle.LifeCycleObject;
import com.dalvevan.vnd.entity.network.JunctionArrayConnectionPoint;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.vecmath.Vector3d;

import org.apache.log4j.Logger;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@NamedQueries({
    // The :name parameter is used directly as a LIKE pattern, so any wildcards must be in the
    // value passed. A row matches if either its automatic display name or its user display name
    // matches.
    @NamedQuery(name = "JunctionArray.findByName", query = "SELECT c FROM JunctionArray c WHERE (c.autoDisplayName LIKE :name OR c.userDisplayName LIKE :name)"),
    @NamedQuery(name = "JunctionArray.findByNameIgnoreCase", query = "SELECT c FROM JunctionArray c WHERE (lower(c.autoDisplayName) LIKE lower(:name) OR lower(c.userDisplayName) LIKE lower(:name))"),
    @NamedQuery(name = "JunctionArray.getAll", query = "SELECT e FROM JunctionArray e") }
)
@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size = 25)
public abstract class JunctionArray extends Equipment implements IVolumetric, DetachedJunctionArray {
    private static final long serialVersionUID = 1L;
    private static final Logger log = Logger.getLogger(JunctionArray.class);

    //##################################################
    // Properties
    //##################################################
    @OneToMany(mappedBy = "junctionArray")
    @Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
    @BatchSize(size = 25)
    private Set<JunctionArrayConnectionPoint> junctionArrayConnectionPoints = new HashSet<>();

    // This is the inverse side of a mapping owned by each status's junctionArray field. Each entry
    // overrides the array-wide out-of-service flag for one junction.
    @OneToMany(mappedBy = "junctionArray")
    @Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
    @BatchSize(size = 25)
    private Set<JunctionOperationalStatus> junctionOperationalStatuses = new HashSet<>();

    //##################################################
    //ICatalogItem Properties
    //##################################################

    @Override
    public double getHeight() {
        // Assumes getModel() returns a JunctionArrayModel; any other model type makes this cast
        // throw ClassCastException. The width and depth getters below rely on the same assumption.
        return ((JunctionArrayModel)getModel()).getHeight();
    }

    @Override
    public double getWidth() {
        return ((JunctionArrayModel)getModel()).getWidth();
    }

    @Override
    public double getDepth() {
        return ((JunctionArrayModel)getModel()).getDepth();
    }

    @DisplayProperty(name="JunctionArrayUtilizationSummary", type="JunctionArrayUtilizationSummary", readonly=true, advanced=true)
    public String getJunctionArrayUtilizationSummary() {
        //This doesn't do anything; always returns an empty summary
        return "";
    }

    //##################################################
    //Semi-Smart plan placement methods
    //##################################################

    @Override
    public Vector3d getParametricAnchorPoint(double u, double v, double w) {
        // u is centred, so 0.5 maps to mid-width, while v and w scale from zero. With width 2,
        // depth 1 and height 3, (u, v, w) = (0, 1, 0.5) gives (-1, 1, 1.5).
        return new Vector3d(getWidth() * (u - 0.5), getDepth() * v, getHeight() * w);
    }

    //##################################################
    // ICatalogItem Methods
    //##################################################

    @Override
    public void writeExternal(ObjectOutput o) throws IOException {
        // Adds no fields of its own, so the stream layout is exactly that of Equipment, and
        // readExternal below must stay symmetric with it.
        super.writeExternal(o);
    }

    @Override
    public void readExternal(ObjectInput o) throws IOException {
        super.readExternal(o);
    }

    //###################################################
    // IPlaceableGadget Methods
    //###################################################

    @Override
    public boolean showInViewsTree() {
        return true;
    }

    @Override
    public boolean canDrillInto() {
        return true;
    }

    // #######################################################
    // Relationships (with cascade-related methods)
    // #######################################################

    public Set<JunctionArrayConnectionPoint> getJunctionArrayConnectionPoints() {
        return junctionArrayConnectionPoints;
    }

    public void setJunctionArrayConnectionPoints(Set<JunctionArrayConnectionPoint> junctionArrayConnectionPoints) {
        // Replaces the collection reference itself, so the add and remove helpers afterwards
        // mutate whatever set was passed in here.
        this.junctionArrayConnectionPoints = junctionArrayConnectionPoints;
    }

    // Only updates this side of the relation. With mappedBy, the persisted link is held by the
    // connection point's junctionArray field, which this method does not set.
    public void addToJunctionArrayConnectionPoints(JunctionArrayConnectionPoint junctionArrayConnectionPoint) {
        this.junctionArrayConnectionPoints.add(junctionArrayConnectionPoint);
    }

    public void removeFromJunctionArrayConnectionPoints(JunctionArrayConnectionPoint junctionArrayConnectionPoint) {
        this.junctionArrayConnectionPoints.remove(junctionArrayConnectionPoint);
    }

    public Set<JunctionOperationalStatus> getJunctionOperationalStatuses() {
        return junctionOperationalStatuses;
    }

    public void setJunctionOperationalStatuses(
            Set<JunctionOperationalStatus> junctionOperationalStatuses) {
        this.junctionOperationalStatuses = junctionOperationalStatuses;
    }

    public void addToJunctionOperationalStatuses(JunctionOperationalStatus junctionOperationalStatus) {
        this.junctionOperationalStatuses.add(junctionOperationalStatus);
    }

    public void removeFromJunctionOperationalStatuses(JunctionOperationalStatus junctionOperationalStatus) {
    	this.junctionOperationalStatuses.remove(junctionOperationalStatus);
    }

    // Linear scan that returns the first status whose junction equals the argument. The junction
    // must be non-null because equals is called on it. If several statuses name the same junction,
    // the one returned depends on HashSet iteration order.
    public JunctionOperationalStatus getJunctionOperationalStatusOverride(Junction junction) {
    	for (JunctionOperationalStatus t : junctionOperationalStatuses) {
    		if (junction.equals(t.getJunction())) {
    			return t;
    		}
    	}
    	return null; // no override
    }

    public boolean isJunctionOutOfService(Junction junction) {
    	// When an override is present it takes precedence, even if it says the junction is in
    	// service while the array itself is out of service.
    	JunctionOperationalStatus junctionOperationalStatus = getJunctionOperationalStatusOverride(junction);
    	if (junctionOperationalStatus != null) {
    		return junctionOperationalStatus.isOutOfService();
    	} else {
    		// With no override, the junction inherits the array's own flag from the superclass.
    		return isOutOfService();
    	}
    }

    // #######################################################
    // DetachedEntity methods and utility methods
    // #######################################################

    public JunctionArray with(DetachedJunctionArray item) {
        super.with(item);
        // no JunctionArray-specific properties to copy
        return this;
    }

    // #######################################################
    // Cascade methods
    // #######################################################
    @Override
    public Set<LifeCycleObject> getDependentLifeCycleContainees() {
        // Starts from the dependents that Equipment reports and adds to that same set.
        Set<LifeCycleObject> dependencies = super.getDependentLifeCycleContainees();

        // Each mating has two ends, and whichever end is not this array becomes a dependent. A
        // mating whose A end is this array contributes its Z end; otherwise it contributes its A
        // end, so getAEquipment must not return null.
        for (Mating mating: getAllMatings()) {
            if (mating.getAEquipment().equals(this)) {
                dependencies.add(mating.getZEquipment());
            } else {
                dependencies.add(mating.getAEquipment());
            }
        }
        return dependencies;
    }

}
