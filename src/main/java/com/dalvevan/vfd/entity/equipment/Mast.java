/*
 * Persistent container for a mast whose height, width and depth are stored on the mast itself and
 * edited through validated display properties. It carries a life-cycle state and an out-of-service
 * flag, streams them after the superclass fields, and supports visitor traversal of its placed
 * content. Life-cycle checks compare states with LifeCycleState's container-to-child compatibility
 * rule. Dependency sets are built from the containers the mast is placed in and the items placed
 * in it, keeping only those that are LifeCycleObjects, and the named queries find masts by display
 * name, optionally limited to those placed on one plan.
 */
package com.dalvevan.vfd.entity.equipment;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vfd.dto.equipment.DetachedMast;
import com.dalvevan.api.vnd.DisplayProperty;
import com.dalvevan.vfd.entity.facility.IVfdContainerVisitor;
import com.dalvevan.vfd.entity.facility.IVolumetric;
import com.dalvevan.vfd.entity.facility.VfdContainer;
import com.dalvevan.vfd.entity.facility.VfdItem;
import com.dalvevan.vfd.entity.placement.VfdItemPlacement;
import com.dalvevan.vnd.entity.lifecycle.LifeCycleObject;
import com.dalvevan.vnd.entity.lifecycle.LifeCycleState;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.vecmath.Vector3d;

import org.apache.log4j.Logger;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size = 25)
@NamedQueries({
    @NamedQuery(name = "Mast.findByName", query = "SELECT c FROM Mast c WHERE (c.autoDisplayName LIKE :name OR c.userDisplayName LIKE :name)"),
    @NamedQuery(name = "Mast.findByNameIgnoreCase", query = "SELECT c FROM Mast c WHERE (lower(c.autoDisplayName) LIKE lower(:name) OR lower(c.userDisplayName) LIKE lower(:name))"),
    @NamedQuery(name = "Mast.findOnPlan", query = "SELECT m FROM Mast m, VfdItemPlacement p WHERE m.id = p.item and p.container = :plan"),
    @NamedQuery(name = "Mast.findOnPlanByNameIC", query = "SELECT m FROM Mast m, VfdItemPlacement p WHERE (lower(m.autoDisplayName) LIKE lower(:name) OR lower(m.userDisplayName) LIKE lower(:name)) and m.id = p.item and p.container = :plan"),
    @NamedQuery(name = "Mast.getAll", query = "SELECT e FROM Mast e") }
)
public class Mast extends VfdContainer implements IVolumetric, LifeCycleObject, DetachedMast {
    private static final Logger log = Logger.getLogger(Mast.class);

    private static final long serialVersionUID = 1L;

    // The dimensions are stored on the mast rather than read from a model, and their getters name
    // distance validators for editing.
    private double height;

    private double width;

    private double depth;

    // Optional, so a mast may have no state at all; getLifeCycleToolTipString handles the null
    // case.
    @ManyToOne(optional = true, fetch = FetchType.EAGER)
    @Fetch(FetchMode.SELECT)
    private LifeCycleState lifeCycleState;

    private boolean outOfService;

    //#####################################
    // Properties
    //#####################################

    @Override
    @DisplayProperty(customValidator = "mediumDistanceValidator")
    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    @Override
    @DisplayProperty(name="Base Width", customValidator = "shortDistanceValidator")
    public double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    @Override
    @DisplayProperty(name="Base Depth", customValidator = "shortDistanceValidator")
    public double getDepth() {
        return depth;
    }

    public void setDepth(double depth) {
        this.depth = depth;
    }


    //#####################################
    // DetachedEntity with (utility method)
    //#####################################

    public Mast with(DetachedMast item) {
        // Copies the superclass properties first, then the three dimensions. The life-cycle state
        // and out-of-service flag are not copied here.
        super.with(item);
        this.setHeight(item.getHeight());
        this.setWidth(item.getWidth());
        this.setDepth(item.getDepth());
        return this;
    }

    public Mast with(String name) {
        // A null or empty name falls back to one built from the id; for example, id 42 gives
        // "Mast-42".
        if (name == null || name.isEmpty()) {
            name = "Mast-" + getId();
        }
        this.setAutoDisplayName(name);
        return this;
    }

    //#####################################
    // ICatalogItem Methods
    //#####################################

    @Override
    public void writeExternal(ObjectOutput o) throws IOException {
        super.writeExternal(o);
        // The field order here defines the stream format: superclass data, height, width, depth,
        // out-of-service flag, then life-cycle state. readExternal must read in the same order.
        ExternalizeHelper.writeDouble(o, height);
        ExternalizeHelper.writeDouble(o, width);
        ExternalizeHelper.writeDouble(o, depth);
        ExternalizeHelper.writeBoolean(o, outOfService);
        ExternalizeHelper.writeObject(o, lifeCycleState);
    }

    @Override
    public void readExternal(ObjectInput o) throws IOException {
        super.readExternal(o);
        height = ExternalizeHelper.readDouble(o);
        width = ExternalizeHelper.readDouble(o);
        depth = ExternalizeHelper.readDouble(o);
        outOfService = ExternalizeHelper.readBoolean(o);
        // ClassNotFoundException is logged rather than rethrown, because this signature declares
        // only IOException. In that case lifeCycleState keeps its previous value.
        try {
            lifeCycleState = ExternalizeHelper.readObject(o, LifeCycleState.class);
        } catch (ClassNotFoundException e) {
            log.fatal(null,e);
        }
    }

    @Override
    public void accept(IVfdContainerVisitor visitor) {
        // A false result from preVisit skips only the content; postVisit still runs for this mast.
        if (visitor.preVisit(this)) {
            visitContent(visitor);
        }
        visitor.postVisit(this);
    }

    //##################################################
    //Semi-Smart Scene placement methods
    //##################################################

    @Override
    public Vector3d getParametricAnchorPoint(double u, double v, double w) {
        // Uses the same centring as the junction array: u = 0.5 puts the anchor at mid-width,
        // while v and w scale from zero.
        return new Vector3d(getWidth() * (u - 0.5), getDepth() * v, getHeight() * w);
    }

    // ###############################
    // IPlaceableGadget Methods
    // ###############################
    @Override
    public String getTreeIconUrl() {
        return "/CorePlugin/images/smallicons/mast.png";
    }

    @Override
    public boolean showInViewsTree() {
        return true;
    }

    @Override
    public boolean canDrillInto() {
        return true;
    }

    // Life Cycle Methods

    @Override
    public boolean isLifeCycleStatePromotion(LifeCycleState proposedContaineeState) {
        // A proposed child state counts as a promotion when this mast's current state, acting as
        // the container, is not compatible with it.
        return !LifeCycleState.isContainerStateCompatibleWithChildState(
            getLifeCycleState(), proposedContaineeState);
    }

    @Override
    public boolean isLifeCycleStateDemotion(LifeCycleState proposedState) {
        // The roles are reversed here: the proposed mast state acts as the container and the
        // current state as the child, and incompatibility marks a demotion.
        return !LifeCycleState.isContainerStateCompatibleWithChildState(
            proposedState, getLifeCycleState());
    }

    @Override
    public LifeCycleState getLifeCycleState() {
        return lifeCycleState;
    }

    @DisplayProperty(category="Life Cycle", name="State", readonly=true, advanced=true)
    public String getLifeCycleToolTipString() {
        // Builds an HTML img tag from the state's icon URL, followed by the state's full name;
        // returns an empty string when no state is set.
        return lifeCycleState == null ? "" : "<img src='" + lifeCycleState.getIconUrl() + "' style='border:0; vertical-align:bottom;'/>" + lifeCycleState.getFullName();
    }

    @Override
    public void setLifeCycleState(LifeCycleState state) {
        this.lifeCycleState = state;
    }

    @Override
    @DisplayProperty(category="Life Cycle", name="Out of Service", readonly=true, advanced=true)
    public boolean isOutOfService() {
        return outOfService;
    }

    @Override
    public void setOutOfService(boolean isOutOfService) {
        this.outOfService = isOutOfService;
    }

    @Override
    public Set<LifeCycleObject> getDependentLifeCycleContainers() {
        Set<LifeCycleObject> dependencies = new HashSet<>();
        // A mast placed in the same container more than once contributes that container only once,
        // since the result is a set. Containers that are not LifeCycleObjects are skipped.
        for (VfdItemPlacement placement : getContainers()) {
            VfdContainer container = placement.getContainer();
            if (container instanceof LifeCycleObject) {
                dependencies.add((LifeCycleObject)container);
            }
        }
        return dependencies;
    }

    @Override
    public Set<LifeCycleObject> getDependentLifeCycleContainees() {
        Set<LifeCycleObject> dependencies = new HashSet<>();
        // Mirrors the method above, but walks the items placed in this mast and keeps only those
        // that are LifeCycleObjects.
        for (VfdItemPlacement placement : getContent()) {
            VfdItem item = placement.getItem();
            if (item instanceof LifeCycleObject) {
                dependencies.add((LifeCycleObject)item);
            }
        }
        return dependencies;
    }
}
