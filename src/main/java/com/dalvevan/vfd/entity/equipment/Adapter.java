/*
 * Models an adapter as a persistent, cached junction array whose height, width and depth come from
 * its AdapterModel. Named JPQL queries find adapters by display name, by placement on a plan, or
 * all of them. The builders set the model and name, or copy from a detached adapter. accept walks
 * container visitors, serialization adds nothing to the superclass, and the life-cycle checks
 * compare a proposed state with the adapter's own state, as container or as child.
 */
package com.dalvevan.vfd.entity.equipment;

import com.dalvevan.api.vfd.dto.equipment.DetachedAdapter;
import com.dalvevan.vfd.entity.facility.IVfdContainerVisitor;
import com.dalvevan.vfd.entity.facility.IVolumetric;
import com.dalvevan.vfd.entity.model.AdapterModel;
import com.dalvevan.vnd.entity.lifecycle.LifeCycleState;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.persistence.Entity;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.vecmath.Vector3d;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "dalvevanCache")
@BatchSize(size = 25)
@NamedQueries({ @NamedQuery(name = "Adapter.findByName", query = "SELECT c FROM Adapter c WHERE (c.autoDisplayName LIKE :name OR c.userDisplayName LIKE :name)"),
        @NamedQuery(name = "Adapter.findByNameIgnoreCase", query = "SELECT c FROM Adapter c WHERE (lower(c.autoDisplayName) LIKE lower(:name) OR lower(c.userDisplayName) LIKE lower(:name))"),

        @NamedQuery(name = "Adapter.findOnPlan", query = "SELECT r FROM Adapter r, VfdItemPlacement p WHERE r.id = p.item and p.container = :plan"),

        @NamedQuery(name = "Adapter.findOnPlanByNameIC", query = "SELECT r FROM Adapter r, VfdItemPlacement p WHERE (lower(r.autoDisplayName) LIKE lower(:name)"
                + " OR lower(r.userDisplayName) LIKE lower(:name)) and r.id = p.item and p.container = :plan"),

        @NamedQuery(name = "Adapter.getAll", query = "SELECT e FROM Adapter e") })
public class Adapter extends JunctionArray implements IVolumetric, DetachedAdapter {

    private static final long serialVersionUID = 1L;

    @Override
    public double getHeight() {
        // Each dimension getter casts the model to AdapterModel, so the model must be an
        // AdapterModel or these calls throw ClassCastException.
        return ((AdapterModel) getModel()).getHeight();
    }

    @Override
    public double getWidth() {
        return ((AdapterModel) getModel()).getWidth();
    }

    @Override
    public double getDepth() {
        return ((AdapterModel) getModel()).getDepth();
    }

    @Override
    public Vector3d getParametricAnchorPoint(double u, double v, double w) {
        // Centres x on the width and scales y and z from zero: width 0.4, depth 0.2, height 0.6
        // and (u, v, w) = (0.5, 1, 0.5) give (0, 0.2, 0.3), while u = 0 gives x = -0.2.
        return new Vector3d(getWidth() * (u - 0.5), getDepth() * v, getHeight() * w);
    }

    public Adapter with(AdapterModel model, String name) {
        // Rejects a null model before changing any state; the name goes to setAutoDisplayName as
        // given, with no default here, and this is returned so calls can be chained.
        if (model == null) {
            throw new IllegalArgumentException("Adapter must have a model.");
        }

        setModel(model);
        setAutoDisplayName(name);

        return this;
    }

    public Adapter with(DetachedAdapter item) {

        super.with(item);
        return this;
    }

    @Override
    public void accept(IVfdContainerVisitor v) {
        // postVisit runs even when preVisit returns false, which only skips the contents.
        if (v.preVisit(this)) {
            visitContent(v);
        }
        v.postVisit(this);
    }

    @Override
    public void writeExternal(ObjectOutput o) throws IOException {
        // Adds no fields of its own, so the stream layout is exactly the superclass's and
        // readExternal below must stay in step with it.
        super.writeExternal(o);

    }

    @Override
    public void readExternal(ObjectInput o) throws IOException {
        super.readExternal(o);

    }

    @Override
    public String getTreeIconUrl() {
        return "/CorePlugin/images/smallicons/adapter.png";
    }

    public String getLibraryReferenceType() {
        return "adapter";
    }

    @Override
    public boolean isLifeCycleStatePromotion(LifeCycleState proposedState) {

        // A promotion is any proposed state that the current state, acting as container, does not
        // accept as a child state; a compatible state returns false.
        if (LifeCycleState.isContainerStateCompatibleWithChildState(getLifeCycleState(), proposedState)) {
            return false;
        }

        return true;
    }

    @Override
    public boolean isLifeCycleStateDemotion(LifeCycleState proposedContaineeState) {
        // Roles are swapped from the promotion check: the proposed state acts as container for the
        // current state, and incompatibility counts as a demotion.
        if (LifeCycleState.isContainerStateCompatibleWithChildState(proposedContaineeState, getLifeCycleState())) {
            return false;
        }

        return true;
    }
}
