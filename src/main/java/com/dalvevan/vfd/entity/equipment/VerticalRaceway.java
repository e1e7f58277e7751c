/*
 * Persisted entity for a vertical raceway whose outline is a list of 3D points, packed into a byte
 * column. Each point is stored as three 8-byte doubles: setPolygon encodes the list and getPolygon
 * decodes a fresh one on every call. Width and depth are not stored but read from the
 * VerticalRacewayModel. The raceway keeps the set of RacewayPath objects that run through it and
 * reports their cables as dependent life-cycle containees. Externalization appends the raw polygon
 * bytes after the superclass fields.
 */
package com.dalvevan.vfd.entity.equipment;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vfd.dto.equipment.DetachedVerticalRaceway;
import com.dalvevan.api.vnd.DisplayProperty;
import com.dalvevan.vfd.entity.facility.IRaceway;
import com.dalvevan.vfd.entity.facility.IVfdContainerVisitor;
import com.dalvevan.vfd.entity.model.VerticalRacewayModel;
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
@NamedQueries( {
		@NamedQuery(name = "VerticalRaceway.findByName", query = "SELECT r FROM VerticalRaceway r WHERE (r.autoDisplayName LIKE :name OR r.userDisplayName LIKE :name)"),
		@NamedQuery(name = "VerticalRaceway.findByNameIgnoreCase", query = "SELECT r FROM VerticalRaceway r WHERE (lower(r.autoDisplayName) LIKE lower(:name) OR lower(r.userDisplayName) LIKE lower(:name))"),
		@NamedQuery(name = "VerticalRaceway.findOnPlan", query = "SELECT r FROM VerticalRaceway r, VfdItemPlacement p WHERE r.id = p.item and p.container = :plan"),
		@NamedQuery(name = "VerticalRaceway.findOnPlanByNameIC", query = "SELECT r FROM VerticalRaceway r, VfdItemPlacement p WHERE (lower(r.autoDisplayName) LIKE lower(:name) OR lower(r.userDisplayName) LIKE lower(:name)) and r.id = p.item and p.container = :plan"),
		@NamedQuery( name = "VerticalRaceway.getAll", query = "SELECT r FROM VerticalRaceway r" ),
} )
public class VerticalRaceway extends Equipment implements DetachedVerticalRaceway, IRaceway {

	private static final long serialVersionUID = 0x01L;

	/** Log4j Logger */
	private static final Logger log = Logger.getLogger(VerticalRaceway.class);

	// At 24 bytes per point, the 2000-byte column holds at most 83 points (2000 / 24 = 83.3).
	@Column(name = "polygon", length = 2000)
	private byte[] polygon_internal;

	// Raceway paths running through this vertical raceway
	@OneToMany(mappedBy = "verticalRaceway")
	@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
	@BatchSize(size = 25)
	private Set<RacewayPath> paths = new HashSet<RacewayPath>();

	
	/**
	 * @return the paths
	 */
	public Set<RacewayPath> getPaths() {
		return paths;
	}

	/**
	 * @param paths the paths to set
	 */
	public void setPaths(Set<RacewayPath> paths) {
		this.paths = paths;
	}

	/**
	 * @param path
	 */
	public void addToPaths( RacewayPath path ) {
		// Updates the in-memory set only; the persisted relation follows each path's own
		// verticalRaceway field.
		paths.add( path );
	}

	public void removeFromPaths( RacewayPath path ) {
		paths.remove( path );
	}

	// range property for the property editor; the value itself is handled by the editor class
	@DisplayProperty(
			type = "rangeDescription",
			name = "Range",
			category = "General",
			editorClass = "com.dalvevan.vnd.plugin.core.propertyInspector.VerticalRacewayElevationEditor"
			)
	public String getRange() {
		// Always empty; the editor class named in the annotation supplies and handles the actual
		// value.
		return "";
	}

	public void setRange(String names) {
		// not used here - range get/set is handled differently
	}
	
	
	
	// **************************************************************************
	//        polygon persistence mapping
	// **************************************************************************

	protected byte[] getPolygon_internal() {
		return this.polygon_internal;
	}
	
	protected void setPolygon_internal(byte[] polygonAsBytes) {
		this.polygon_internal = polygonAsBytes;
	}
	

	// Writes x, y and z of each point in list order as big-endian doubles. If an IOException
	// occurs, the stored bytes become null, which later decodes as an empty polygon.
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
			this.polygon_internal = bos.toByteArray();
		} catch (IOException e) {
			log.error("polygonToByteArray: Got IOException");
			e.printStackTrace();
			this.polygon_internal = null;
		}
	}
	
	private int numPoints() {
		// Integer division drops any trailing bytes that do not form a whole point, e.g. 50 bytes
		// give 2 points and ignore 2 bytes.
		return (this.polygon_internal == null ? 0 : this.polygon_internal.length/(8*3));		// 8 bytes per double, 3 doubles per point (x, y, z)
	}
	
	
	// Decodes exactly numPoints() points, so a null array yields an empty list. If a read fails, a
	// fixed two-point line from (0,0,0) to (1,0,0) is returned instead, which keeps the two-point
	// minimum that setPolygon demands.
	private List<Point3d> byteArrayToPolygon() {
		int num = this.numPoints();
		List<Point3d> polygon = new ArrayList<Point3d>(num);
		try {
			ByteArrayInputStream bis = new ByteArrayInputStream(polygon_internal == null ? new byte[0] : polygon_internal);
			DataInputStream dis = new DataInputStream(bis);
			for (int i = 0; i < num; i++) {
				double x = dis.readDouble();
				double y = dis.readDouble();
				double z = dis.readDouble();
				polygon.add( new Point3d( x, y, z ) );
			}
		} catch (IOException e) {
			log.error("byteArrayToPolygon: Got IOException");
			e.printStackTrace();
			polygon = new ArrayList<Point3d>(num);
			polygon.add(new Point3d(0.0d, 0.0d, 0.0d));
			polygon.add(new Point3d(1.0d, 0.0d, 0.0d));
		}
		return polygon;
	}
	
	
	
	@Override
	public List<Point3d> getPolygon() {
		// The list is rebuilt on each call, so editing it does not change the stored outline; pass
		// it back through setPolygon for that.
		return this.byteArrayToPolygon();
	}
	
	
	
	public void setPolygon( List<Point3d> polygon ) {
		// The check runs before encoding, so a rejected list leaves the stored bytes untouched.
		if ( polygon == null || polygon.size() < 2 ) {
			log.error("setPolygon: Raceway's polygon must have at least 2 points");
			throw new IllegalArgumentException( "Raceway's polygon must have at least 2 points" );
		}
		this.polygonToByteArray(polygon);
	}

	
	@Override
	public void accept(IVfdContainerVisitor visitor) {
		// A false from preVisit skips the contents, but postVisit is still called in either case.
		if (visitor.preVisit(this)) {
			this.visitContent(visitor);
		}
		visitor.postVisit(this);
	}
	

	public String getLibraryReferenceType() {
		return "raceway";
	}
	
	
	@Override
	public String getTreeIconUrl()
	{
		return ("/CorePlugin/images/smallicons/raceway.png");
	}


	@Override
	public boolean showInViewsTree()
	{
		return ( false );
	}


	@Override
	public boolean canDrillInto()
	{
		return ( false );
	}


	// The byte array must be written last and read last, to match readExternal.
	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		ExternalizeHelper.writeByteArray(out, this.getPolygon_internal());
	}

	public void readExternal(ObjectInput in) throws IOException {
		super.readExternal(in);
		this.setPolygon_internal(ExternalizeHelper.readByteArray(in));
	}
	
	
	
	// No polygon is set here, so getPolygon returns an empty list until setPolygon is called.
	public VerticalRaceway with( VerticalRacewayModel model, String name ) {
		if ( model == null ) {
			throw new IllegalArgumentException( "VerticalRaceways must have a model." );
		}
		setModel( model );
		setAutoDisplayName( name );
		return this;
	}
	
	
	public VerticalRaceway with( DetachedVerticalRaceway item ) {
		super.with( item );
		// The item's outline goes through setPolygon, so this throws IllegalArgumentException if
		// it has fewer than two points.
		this.setPolygon(item.getPolygon());
		return this;
	}
	
	
	public double getWidth() {
		// The model must be a VerticalRacewayModel, or this cast fails.
		return ((VerticalRacewayModel)getModel()).getWidth();
	}
	

	public double getDepth() {
		return ((VerticalRacewayModel)getModel()).getDepth();
	}
	
	
	@Override
	public boolean isLifeCycleStatePromotion(LifeCycleState proposedState) {
		// A promotion is reported when this raceway's current state, acting as container, is not
		// compatible with the proposed state for a child.
		return !LifeCycleState.isContainerStateCompatibleWithChildState( getLifeCycleState(), proposedState );
	}


	
	@Override
	public boolean isLifeCycleStateDemotion(LifeCycleState proposedState) {
		// Here the proposed state plays the container role and this raceway's current state plays
		// the child role.
		return !LifeCycleState.isContainerStateCompatibleWithChildState( proposedState, getLifeCycleState() );
	}
	
	
	
	
	@Override
	public Set<LifeCycleObject> getDependentLifeCycleContainees() {
		// The cable of each path is added to the set returned by the superclass, so that set must
		// be mutable. A cable shared by several paths appears once.
		Set<LifeCycleObject> dependencies = super.getDependentLifeCycleContainees();
		// add the cables of all paths running through this raceway
		for ( RacewayPath path : paths ) {
			dependencies.add( path.getCable() );
		}
		return dependencies;
	}
}
