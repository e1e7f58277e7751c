/*
 * Tests the facility entities. Maps, plans, regions, registration marks and a global coordinate
 * are placed into one another through VfdItemLocation, then found again through their named
 * queries after a reload. A region's polygon is either stored as given or expanded into four
 * rectangle corners, and a location's transform keeps the rotation while taking its translation
 * from the position. Marks, maps and plans derive names, icon URLs and defaults from their current
 * state.
 */
package com.dalvevan.vfd.entity.facility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dalvevan.JpaTestSupport;
import com.dalvevan.api.vfd.dto.facility.Vector3D;
import com.dalvevan.vfd.entity.model.MapModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.media.j3d.Transform3D;
import javax.vecmath.Matrix3d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import org.junit.Test;

/** Facility maps, plans, regions, elevations, registration marks, global coordinates and item locations. */
public class FacilityTest extends JpaTestSupport {

	/**
	 * Tolerance for floating-point comparisons of coordinates and transform entries.
	 */
	private static final double EPS = 1e-9;

	/**
	 * The location is persisted before it links the item into the container, and it is returned so
	 * the caller can set its transform.
	 */
	private VfdItemLocation place(VfdItem item, VfdContainer container) {
		VfdItemLocation loc = new VfdItemLocation();
		persist(loc);
		loc.with(item, container);
		return loc;
	}

	/**
	 * The names are sorted, so these assertions do not depend on the order a query returns rows
	 * in.
	 */
	private static List<String> names(List<? extends VfdItem> items) {
		List<String> names = new ArrayList<String>();
		for (VfdItem i : items) {
			names.add(i.getName());
		}
		Collections.sort(names);
		return names;
	}

	private static void assertPoint(double x, double y, double z, Point3d p) {
		assertEquals(x, p.x, EPS);
		assertEquals(y, p.y, EPS);
		assertEquals(z, p.z, EPS);
	}

	@Test
	public void facilityIsStoredPlacedAndFoundByItsQueries() {
		MapModel campusModel = new MapModel().with(true, true, true, true, "Campus", "/icons/campus.png", "1");
		FacilityMap campus = new FacilityMap().with("Campus", campusModel);
		FacilityMap spare = new FacilityMap().with("Spare");
		Plan floor = new Plan().with("Floor 1");
		// A 2 x 3 region stored as a rectangle, which later reads back as corners (0,0,0),
		// (2,0,0), (2,3,0) and (0,3,0).
		Region roomA = new Region().with("Room A", 2, 3);
		Region roomB = new Region().with("Room B", Arrays.asList(new Point3d(0, 0, 1), new Point3d(4, 0, 1), new Point3d(2, 5, 1)));
		RegistrationMark mark = new RegistrationMark().toVertical();
		GlobalCoordinate origin = new GlobalCoordinate().with("Origin", 45.5, -73.6, 30);
		persist(campusModel, campus, spare, floor, roomA, roomB, mark, origin);
		mark.with("North line");
		place(floor, campus);
		place(roomA, floor);
		place(roomB, floor);
		place(mark, floor);
		// A 90-degree rotation about Z plus a position of (3,4,0). Later, the point (1,0,0) is
		// rotated to (0,1,0) and moved to (3,5,0).
		VfdItemLocation originLoc = place(origin, floor);
		Transform3D rot = new Transform3D();
		rot.rotZ(Math.PI / 2);
		originLoc.setXform(rot);
		originLoc.setPosition(new Vector3D(3, 4, 0));
		persist(new Elevation().with("Roof", floor, 9), new Elevation().with("Ground", floor, 0));
		try {
			// An elevation without a plan is refused.
			new Elevation().with("Nowhere", null, 1);
			fail("an elevation needs a plan");
		} catch (IllegalArgumentException expected) {
		}
		flushAndClear();

		List<Region> onFloor = em.createNamedQuery("Region.findOnPlan", Region.class).setParameter("plan", floor).getResultList();
		assertEquals(Arrays.asList("Room A", "Room B"), names(onFloor));
		// The case-insensitive query with the pattern "%ROOM b%" still matches "Room B".
		List<Region> roomsB = em.createNamedQuery("Region.findOnPlanByNameIC", Region.class)
				.setParameter("plan", floor).setParameter("name", "%ROOM b%").getResultList();
		assertEquals(Arrays.asList("Room B"), names(roomsB));
		assertEquals(Arrays.asList("Floor 1"), names(em.createNamedQuery("Plan.findOnMap", Plan.class).setParameter("map", campus).getResultList()));
		// Neither map has a location, so both count as unplaced. The plan is placed on campus, so
		// no plan is unplaced.
		assertEquals(Arrays.asList("Campus", "Spare"), names(em.createNamedQuery("FacilityMap.getAllUnplaced", FacilityMap.class).getResultList()));
		assertTrue(em.createNamedQuery("Plan.getAllUnplaced", Plan.class).getResultList().isEmpty());
		assertEquals(Arrays.asList("Campus"), names(em.createNamedQuery("FacilityMap.findByMapModel", FacilityMap.class)
				.setParameter("mapModel", em.find(MapModel.class, campusModel.getId())).getResultList()));

		Region a = em.find(Region.class, roomA.getId());
		assertTrue(a.isRectangle());
		List<Point3d> corners = a.getPolygon();
		assertEquals(4, corners.size());
		assertPoint(0, 0, 0, corners.get(0));
		assertPoint(2, 0, 0, corners.get(1));
		assertPoint(2, 3, 0, corners.get(2));
		assertPoint(0, 3, 0, corners.get(3));
		assertEquals(Arrays.asList(new Point3d(0, 0, 1), new Point3d(4, 0, 1), new Point3d(2, 5, 1)),
				em.find(Region.class, roomB.getId()).getPolygon());

		RegistrationMark m = em.createNamedQuery("RegistrationMark.findOnPlan", RegistrationMark.class).setParameter("plan", floor).getSingleResult();
		assertTrue(m.isVertical());
		assertEquals("North line", m.getName());

		Plan f = em.find(Plan.class, floor.getId());
		GlobalCoordinate g = f.getGlobalCoordinate();
		assertEquals("Origin", g.getName());
		assertEquals(45.5, g.getLatitude(), EPS);
		assertEquals(-73.6, g.getLongitude(), EPS);
		assertEquals(30, g.getAltitude(), EPS);
		assertEquals(g, em.createNamedQuery("GlobalCoordinate.findOnPlan", GlobalCoordinate.class).setParameter("plan", floor).getSingleResult());

		// Sorting by Elevation's own ordering puts Ground (z 0) ahead of Roof (z 9).
		List<Elevation> elevations = new ArrayList<Elevation>(f.getElevations());
		Collections.sort(elevations);
		assertEquals("Ground", elevations.get(0).getName());
		assertEquals("Roof", elevations.get(1).getName());
		assertEquals(9, elevations.get(1).getZ(), EPS);

		Point3d p = new Point3d(1, 0, 0);
		((VfdItemLocation) g.getSingleContainer()).getXform().transform(p);
		assertPoint(3, 5, 0, p);
	}

	@Test
	public void regionPolygonRules() {
		Region r = new Region();
		// Only the far corner keeps the second z. From (1,2,5) to (4,7,8) the corners are (1,2,5),
		// (4,2,5), (4,7,8) and (1,7,5).
		r.setRectangle(new Point3d(1, 2, 5), new Point3d(4, 7, 8));
		assertEquals(Arrays.asList(new Point3d(1, 2, 5), new Point3d(4, 2, 5), new Point3d(4, 7, 8), new Point3d(1, 7, 5)), r.getPolygon());

		List<Point3d> square = Arrays.asList(new Point3d(0, 0, 0), new Point3d(1, 0, 0), new Point3d(1, 1, 0), new Point3d(0, 1, 0));
		// Four or more points are kept exactly as given and do not mark the region as a rectangle.
		r.with("Square", square);
		assertFalse(r.isRectangle());
		assertEquals(square, r.getPolygon());

		List<Point3d> two = Arrays.asList(new Point3d(0, 0, 0), new Point3d(6, 2, 0));
		// Two points are read as opposite corners, which are expanded to four and mark the region
		// as a rectangle.
		r.setPolygon(two);
		assertTrue(r.isRectangle());
		assertEquals(4, r.getPolygon().size());

		// Null and a single point are both refused, and the earlier 4-point polygon stays in
		// place.
		for (List<Point3d> bad : Arrays.<List<Point3d>>asList(null, Arrays.asList(new Point3d(1, 1, 1)))) {
			try {
				r.setPolygon(bad);
				fail("a polygon needs two points: " + bad);
			} catch (IllegalArgumentException expected) {
			}
		}
		assertEquals(4, r.getPolygon().size());
	}

	@Test
	public void locationTransformKeepsOnlyTheNormalizedRotationAndUsesThePosition() {
		VfdItemLocation loc = new VfdItemLocation();
		// A fresh location's transform carries the translation (1,1,0).
		Transform3D identity = loc.getXform();
		Vector3d t = new Vector3d();
		identity.get(t);
		assertEquals(new Vector3d(1, 1, 0), t);

		Transform3D scaled = new Transform3D();
		scaled.rotZ(Math.PI / 2);
		scaled.setScale(2);
		scaled.setTranslation(new Vector3d(5, 5, 5));
		// The scale of 2 and the translation (5,5,5) do not survive. Reading back gives scale 1,
		// the position (-1,0,2) as translation, and the 90-degree Z rotation (m00 0, m01 -1, m10
		// 1, m22 1).
		loc.setXform(scaled);
		loc.setPosition(new Vector3D(-1, 0, 2));

		Transform3D x = loc.getXform();
		assertEquals(1, x.getScale(), EPS);
		x.get(t);
		assertEquals(new Vector3d(-1, 0, 2), t);
		Matrix3d m = new Matrix3d();
		x.get(m);
		assertEquals(0, m.m00, EPS);
		assertEquals(-1, m.m01, EPS);
		assertEquals(1, m.m10, EPS);
		assertEquals(1, m.m22, EPS);
	}

	@Test
	public void marksMapsAndPlansAnswerFromTheirState() {
		RegistrationMark mark = new RegistrationMark();
		// A new mark is horizontal. The direction (0.6, 1e-6, 0) still counts as horizontal, while
		// (0.7, 0.7, 0) is neither horizontal nor vertical.
		assertTrue(mark.isHorizontal());
		assertEquals("/CorePlugin/images/smallicons/hregmark.png", mark.getTreeIconUrl());
		mark.with(new Vector3D(0.6, 1e-6, 0));
		assertTrue(mark.isHorizontal());
		mark.with(new Vector3D(0.7, 0.7, 0));
		assertFalse(mark.isHorizontal());
		assertFalse(mark.isVertical());
		// A null name is replaced with a generated one; here it starts with "Vertical " even
		// though the mark is neither horizontal nor vertical.
		assertTrue(mark.with((String) null).getName().startsWith("Vertical "));
		mark.toVertical();
		assertTrue(mark.isVertical());
		assertFalse(mark.isHorizontal());
		assertEquals("/CorePlugin/images/smallicons/vregmark.png", mark.getTreeIconUrl());
		mark.toHorizontal();
		assertTrue(mark.with((String) null).getName().startsWith("Horizontal "));

		FacilityMap map = new FacilityMap().with("M");
		// With no model the type is "Not Defined" and the default map icon is used. An empty model
		// icon URL keeps that default, and a set one replaces it.
		assertEquals("Not Defined", map.getMapModelType());
		assertEquals("/CorePlugin/images/smallicons/map.png", map.getTreeIconUrl());
		MapModel model = new MapModel().with(false, false, true, false, "Building", "", "2");
		map.with(model);
		assertEquals("Building", map.getMapModelType());
		assertEquals("/CorePlugin/images/smallicons/map.png", map.getTreeIconUrl());
		model.setIconURL("/icons/bldg.png");
		assertEquals("/icons/bldg.png", map.getTreeIconUrl());

		Plan plan = new Plan();
		assertNull(plan.getGlobalCoordinate());
		// A new plan has no global coordinate and uses 12 meters per page.
		assertEquals(12.0, plan.getMetersPerPage(), EPS);
	}
}
