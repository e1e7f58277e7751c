/*
 * Stores a raceway's route as a list of 3D points packed into one byte column, and links the
 * raceway to the RacewayPath rows that point at it. setPolygon checks the points and encodes them
 * as consecutive doubles. getPolygon decodes a fresh list from those bytes on each call, so the
 * byte array is the only stored form. Width and inner radius come from the attached RacewayModel.
 * Lifecycle checks use LifeCycleState's container/child compatibility rule and count each path's
 * cable as a dependent.
 */
package com.dalvevan.vfd.entity.equipment;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vfd.dto.equipment.DetachedRaceway;
import com.dalvevan.vfd.entity.facility.IRaceway;
import com.dalvevan.vfd.entity.facility.IVfdContainerVisitor;
import com.dalvevan.vfd.entity.model.RacewayModel;
import com.dalvevan.vnd.entity.lifecycle.LifeCycleObject;
import com.dalvevan.vnd.entity.lifecycle.LifeCycleState;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.vecmath.Point3d;

import org.apache.log4j.Logger;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size = 25)

@NamedQueries({
	// Name queries match the pattern with LIKE against either the auto or the user display name,
	// so callers supply any wildcards; the plan queries join through VfdItemPlacement to keep only
	// raceways placed in the given container.
	@NamedQuery(name = "Raceway.findByName", query = "SELECT r FROM Raceway r WHERE (r.autoDisplayName LIKE :name OR r.userDisplayName LIKE :name)"),
	@NamedQuery(name = "Raceway.findByNameIgnoreCase", query = "SELECT r FROM Raceway r WHERE (lower(r.autoDisplayName) LIKE lower(:name) OR lower(r.userDisplayName) LIKE lower(:name))"),
	@NamedQuery(name = "Raceway.findOnPlan", query = "SELECT r FROM Raceway r, VfdItemPlacement p WHERE r.id = p.item and p.container = :plan"),
	@NamedQuery(name = "Raceway.findOnPlanByNameIC", query = "SELECT r FROM Raceway r, VfdItemPlacement p WHERE (lower(r.autoDisplayName) LIKE lower(:name) OR lower(r.userDisplayName) LIKE lower(:name)) and r.id = p.item and p.container = :plan"),
	@NamedQuery(name = "Raceway.getAll", query = "SELECT r FROM Raceway r")
}) 

public class Raceway extends Equipment implements DetachedRaceway, IRaceway {
    private static final long serialVersionUID = 1L;
    private static final Logger log = Logger.getLogger(Raceway.class);
    
    // each point is stored as 3 coordinates of 8 bytes = 24 bytes per point
    @Column(name = "polygon", length = 2000)
    private byte[] polygon_internal;

    // RacewayPath's raceway field owns this link, so adding to or removing from this set changes
    // only the in-memory side.
    @OneToMany(mappedBy = "raceway")
    @Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
    @BatchSize(size = 25)
    private Set<RacewayPath> paths = new HashSet<RacewayPath>();

    public Set<RacewayPath> getPaths() {
	return paths;
    }

    public void setPaths(Set<RacewayPath> paths) {
	this.paths = paths;
    }

    public void addToPaths(RacewayPath path) {
	paths.add(path);
    }

    public void removeFromPaths(RacewayPath path) {
	paths.remove(path);
    }

    protected byte[] getPolygon_internal() {
	return polygon_internal;
    }

    protected void setPolygon_internal(byte[] polygonAsBytes) {
	polygon_internal = polygonAsBytes;
    }

    // Writes x, y and z of each point as 8-byte doubles in list order, so two points give a
    // 48-byte array; on IOException the bytes are set to null, which later decodes as an empty
    // list.
    private void polygonToByteArray(List<Point3d> polygon) {
	ByteArrayOutputStream bos = new ByteArrayOutputStream();
	DataOutputStream dos = new DataOutputStream(bos);
	try {
	    for (Point3d p : polygon) {
		dos.writeDouble(p.x);
		dos.writeDouble(p.y);
		dos.writeDouble(p.z);
	    }
	    dos.flush();
	    polygon_internal = bos.toByteArray();
	} catch (IOException e) {
	    log.error("polygonToByteArray: Got IOException");
	    e.printStackTrace();
	    polygon_internal = null;
	}
    }

    // Counts whole points from the byte length: 48 bytes gives 6 doubles and so 2 points, while 50
    // bytes also gives 2 because integer division drops the remainder; null gives 0.
    private int numPoints() {
	return (polygon_internal == null) ? 0 : (polygon_internal.length / 8) / 3;
    }

    // Reads only numPoints() triples, so trailing bytes are ignored and a null array yields an
    // empty list; if a read fails, the partial list is replaced by the fixed segment (0,0,0) to
    // (1,0,0).
    private List<Point3d> byteArrayToPolygon() {
	int num = numPoints();
	List<Point3d> polygon = new ArrayList<Point3d>(num);
	try {
	    ByteArrayInputStream bis = new ByteArrayInputStream(polygon_internal == null ? new byte[0] : polygon_internal);
	    DataInputStream dis = new DataInputStream(bis);
	    for (int i = 0; i < num; i++) {
		double x = dis.readDouble();
		double y = dis.readDouble();
		double z = dis.readDouble();
		polygon.add(new Point3d(x, y, z));
	    }
	} catch (IOException e) {
	    log.error("byteArrayToPolygon: Got IOException");
	    e.printStackTrace();
	    polygon = new ArrayList<Point3d>(num);
	    polygon.add(new Point3d(0, 0, 0));
	    polygon.add(new Point3d(1, 0, 0));
	}
	return polygon;
    }

    // Each call returns a new list, so editing it leaves the raceway unchanged until the list is
    // passed to setPolygon.
    @Override
    public List<Point3d> getPolygon() {
	return byteArrayToPolygon();
    }

    // Rejects null or fewer than two points before encoding; at 24 bytes per point the 2000-byte
    // column holds at most 83 points.
    public void setPolygon(List<Point3d> polygon) {
	if (polygon == null || polygon.size() < 2) {
	    log.error("setPolygon: Raceway's polygon must have at least 2 points");
	    throw new IllegalArgumentException(
		    "Raceway's polygon must have at least 2 points");
	}
	polygonToByteArray(polygon);
    }

    /**
     * Accept visitor for plan approach
     */
    @Override
    public void accept(IVfdContainerVisitor visitor) {
	// postVisit runs whether or not preVisit returned true; only the descent into content depends
	// on it.
	if (visitor.preVisit(this)) {
	    visitContent(visitor);
	}
	visitor.postVisit(this);
    }

    public String getLibraryReferenceType() {
	return "raceway";
    }

    @Override
    public String getTreeIconUrl() {
	return "/CorePlugin/images/smallicons/raceway.png";
    }

    @Override
    public boolean showInViewsTree() {
	return false;
    }

    @Override
    public boolean canDrillInto() {
	return false;
    }

    @Override
    public void writeExternal(ObjectOutput o) throws IOException {
	// The polygon bytes follow the superclass state, and readExternal reads them back in that same
	// order.
	super.writeExternal(o);
	ExternalizeHelper.writeByteArray(o, getPolygon_internal());
    }

    @Override
    public void readExternal(ObjectInput o) throws IOException {
	super.readExternal(o);
	setPolygon_internal(ExternalizeHelper.readByteArray(o));
    }

    public Raceway with(RacewayModel model, String name) {
	if (model == null) {
	    throw new IllegalArgumentException("Raceways must have a model.");
	}
	setModel(model);
	setAutoDisplayName(name);
	return this;
    }

    public Raceway with(DetachedRaceway item) {
	super.with(item);
	// Goes through setPolygon, so an item with a null or one-point polygon throws
	// IllegalArgumentException after super.with has already run.
	this.setPolygon(item.getPolygon());
	return this;
    }

    public double getWidth() {
	return ((RacewayModel) getModel()).getWidth();
    }

    public double getInnerRadius() {
		return ((RacewayModel) getModel()).getInnerRadius();
	}
    
	@Override
	public boolean isLifeCycleStatePromotion(LifeCycleState proposedState) {
  	   // A promotion is a proposed state that the current state, acting as container, cannot hold
  	   // as a child.
  	   return !LifeCycleState.isContainerStateCompatibleWithChildState(this.getLifeCycleState(),proposedState);
	}

	@Override
	public boolean isLifeCycleStateDemotion(LifeCycleState proposedState) {
  	   // A demotion is the reverse test: the proposed state, as container, would not accept the
  	   // current state as a child.
  	   return !LifeCycleState.isContainerStateCompatibleWithChildState(proposedState, this.getLifeCycleState());
	}
	
	@Override
	public Set<LifeCycleObject> getDependentLifeCycleContainees() {
		// Adds each path's cable to the superclass's dependents; because this is a Set, a cable
		// that appears on several paths is counted once.
		Set<LifeCycleObject> dependencies = super.getDependentLifeCycleContainees();
		for(RacewayPath path : paths) {
			dependencies.add(path.getCable());
		}
		return dependencies;
	}
}
