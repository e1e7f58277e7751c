/*
 * Models an antenna as a persistent, cached device that adds direction, tilt and twist to the
 * superclass state and takes its size and weight from its AntennaModel. Named JPQL queries find
 * antennas by display name, placed directly on a plan, nested one placement deeper inside an item
 * on a plan, or on a mast. The builders set the model and name or copy a detached antenna. The
 * three angles are written to and read from the external stream after the superclass fields, and
 * the life-cycle and visitor methods follow the same pattern as Adapter.
 */
package com.dalvevan.vfd.entity.equipment;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vfd.dto.equipment.DetachedAntenna;
import com.dalvevan.api.vnd.DisplayProperty;
import com.dalvevan.vfd.entity.facility.IVfdContainerVisitor;
import com.dalvevan.vfd.entity.facility.IVolumetric;
import com.dalvevan.vfd.entity.model.AntennaModel;
import com.dalvevan.vnd.entity.lifecycle.LifeCycleState;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.persistence.Entity;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.vecmath.Vector3d;

import org.apache.log4j.Logger;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "dalvevanCache")
@BatchSize(size = 25)
@NamedQueries({ @NamedQuery(name = "Antenna.findByName", query = "SELECT c FROM Antenna c WHERE (c.autoDisplayName LIKE :name OR c.userDisplayName LIKE :name)"),
        @NamedQuery(name = "Antenna.findByNameIgnoreCase", query = "SELECT c FROM Antenna c WHERE (lower(c.autoDisplayName) LIKE lower(:name) OR lower(c.userDisplayName) LIKE lower(:name))"),

        @NamedQuery(name = "Antenna.findOnPlan", query = "SELECT a FROM Antenna a, VfdItemPlacement p WHERE a.id = p.item and p.container = :plan"),
        @NamedQuery(name = "Antenna.findNestedInPlan", query = "SELECT a FROM Antenna a, VfdItemPlacement m, VfdItemPlacement p "
                + "WHERE  a.id = m.item and m.container = p.item and p.container = :plan"),
        @NamedQuery(name = "Antenna.findOnPlanByNameIC", query = "SELECT a FROM Antenna a, VfdItemPlacement p WHERE (lower(a.autoDisplayName) LIKE lower(:name)"
                + " OR lower(a.userDisplayName) LIKE lower(:name)) and a.id = p.item and p.container = :plan"),
        @NamedQuery(name = "Antenna.findNestedInPlanByNameIC", query = "SELECT a FROM Antenna a, VfdItemPlacement m, VfdItemPlacement p WHERE (lower(a.autoDisplayName) LIKE lower(:name)"
                + " OR lower(a.userDisplayName) LIKE lower(:name)) and a.id = m.item and m.container = p.item and p.container = :plan"),
        @NamedQuery(name = "Antenna.findOnMast", query = "SELECT a FROM Antenna a, VfdItemPlacement p WHERE a.id = p.item and  p.container = :mast"),
        @NamedQuery(name = "Antenna.findOnMastByNameIC", query = "SELECT a FROM Antenna a, VfdItemPlacement p WHERE (lower(a.autoDisplayName) LIKE lower(:name)"
                + " OR lower(a.userDisplayName) LIKE lower(:name)) and a.id = p.item and  p.container = :mast"),

        @NamedQuery(name = "Antenna.getAll", query = "SELECT e FROM Antenna e") })
public class Antenna extends Device implements IVolumetric, DetachedAntenna {

    @SuppressWarnings("unused")
    private static final Logger log = Logger.getLogger(Antenna.class);

    private static final long serialVersionUID = 1L;

    // No unit or range is enforced for the three orientation angles here; the getters'
    // DisplayProperty annotations name custom validators for them.
    private double direction;

    private double tilt;

    private double twist;

    public Antenna with(AntennaModel model, String name) {
        // A null model is rejected before any state changes.
        if (model == null) {
            throw new IllegalArgumentException("Antenna must have a model.");
        }

        setModel(model);

        // A null or empty name falls back to the id, so an antenna with id 42 becomes
        // "Antenna-42".
        if (name == null || name.isEmpty()) {
            name = "Antenna-" + getId();
        }

        this.setAutoDisplayName(name);

        return this;
    }

    public Antenna with(DetachedAntenna item) {

        // Copies the superclass fields first, then the three angles from the detached antenna.
        super.with(item);

        this.setDirection(item.getDirection());
        this.setTilt(item.getTilt());
        this.setTwist(item.getTwist());
        return this;
    }

    @Override
    @DisplayProperty(customValidator = "antennaDirectionValidator")
    public double getDirection() {
        return direction;
    }

    public void setDirection(double direction) {
        this.direction = direction;
    }

    @Override
    @DisplayProperty(customValidator = "antennaTiltValidator")
    public double getTilt() {
        return tilt;
    }

    public void setTilt(double tilt) {
        this.tilt = tilt;
    }

    @Override
    @DisplayProperty(customValidator = "antennaTwistValidator")
    public double getTwist() {
        return twist;
    }

    public void setTwist(double twist) {
        this.twist = twist;
    }

    @Override
    public void writeExternal(ObjectOutput o) throws IOException {
        super.writeExternal(o);

        // The write order direction, twist, tilt differs from the field order and defines the
        // stream format; readExternal reads in the same order, and changing one without the other
        // would swap tilt and twist.
        ExternalizeHelper.writeDouble(o, direction);
        ExternalizeHelper.writeDouble(o, twist);
        ExternalizeHelper.writeDouble(o, tilt);
    }

    @Override
    public void readExternal(ObjectInput o) throws IOException {
        super.readExternal(o);

        direction = ExternalizeHelper.readDouble(o);
        twist = ExternalizeHelper.readDouble(o);
        tilt = ExternalizeHelper.readDouble(o);
    }

    @Override
    public void accept(IVfdContainerVisitor v) {
        // postVisit is called whether or not preVisit lets the contents be visited.
        if (v.preVisit(this)) {
            visitContent(v);
        }
        v.postVisit(this);
    }

    @Override
    public String getTreeIconUrl() {
        return "/CorePlugin/images/smallicons/antenna.png";
    }

    @Override
    public double getHeight() {
        // The dimension and weight getters cast the model to AntennaModel, so any other model type
        // throws ClassCastException.
        return ((AntennaModel) getModel()).getHeight();
    }

    @Override
    public double getWidth() {
        return ((AntennaModel) getModel()).getWidth();
    }

    @Override
    public double getDepth() {
        return ((AntennaModel) getModel()).getDepth();
    }

    public double getWeight() {
        return ((AntennaModel) getModel()).getWeight();
    }

    @Override
    public Vector3d getParametricAnchorPoint(double u, double v, double w) {
        // Same parametric mapping as Adapter: x is centred on the width and y and z scale from
        // zero, so a width of 0.3 with u = 1 gives x = 0.15.
        return new Vector3d(getWidth() * (u - 0.5), getDepth() * v, getHeight() * w);
    }

    public String getLibraryReferenceType() {
        return "antenna";
    }

    @Override
    public boolean isLifeCycleStatePromotion(LifeCycleState proposedContaineeState) {

        // True when the current state, acting as container, does not accept the proposed state as
        // a child.
        return !LifeCycleState.isContainerStateCompatibleWithChildState(getLifeCycleState(), proposedContaineeState);
    }

    @Override
    public boolean isLifeCycleStateDemotion(LifeCycleState proposedState) {

        // Roles are reversed: true when the proposed state, acting as container, does not accept
        // the current state as a child.
        return !LifeCycleState.isContainerStateCompatibleWithChildState(proposedState, getLifeCycleState());
    }
}
