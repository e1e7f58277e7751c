/*
 * Checks Task and its ChangeImpacts against the named queries that find tasks by what they touch.
 * Each test persists its objects first and links them with with(...) afterwards, so ids exist
 * before objects go into sets. flushAndClear then makes every query read the database. The tasks
 * helper turns a result into sorted task ids so a whole result is checked in one assertion. The
 * tests cover cloud element, item and port impacts, the layout and container queries that reach
 * tasks through them, and the checks with(...) makes on a missing project or element.
 */
package com.dalvevan.project.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

import com.dalvevan.JpaTestSupport;
import com.dalvevan.api.project.dto.TaskStatus;
import com.dalvevan.vfd.entity.equipment.Chassis;
import com.dalvevan.vfd.entity.equipment.Rack;
import com.dalvevan.vfd.entity.model.ChassisModel;
import com.dalvevan.vfd.entity.model.PortDescription;
import com.dalvevan.vfd.entity.model.RackModel;
import com.dalvevan.vfd.entity.placement.RackPlacement;
import com.dalvevan.vnd.entity.graphic.Icon;
import com.dalvevan.vnd.entity.graphic.Layout;
import com.dalvevan.vnd.entity.network.Node;

/** Task with ChangeImpacts on cloud elements, items and ports; the "which task touches X" queries. */
public class TaskChangeImpactTest extends JpaTestSupport {

	/** The taskIds of the tasks the named query finds for the given id, sorted. */
	private List<String> tasks(String query, String parameter, Long id) {
		// Duplicates are kept, so a query returning one task twice would show it twice; sorting
		// removes any dependence on row order.
		List<String> ids = new ArrayList<String>();
		for (Object t : em.createNamedQuery(query).setParameter(parameter, id).getResultList()) {
			ids.add(((Task) t).getTaskId());
		}
		Collections.sort(ids);
		return ids;
	}

	/**
	 * Persists the task before with(...) ties it to the project. The name is "task " plus the id,
	 * the status null and the seq 1.
	 */
	private Task task(Project project, String taskId) {
		Task task = new Task();
		persist(task);
		return task.with(project, "task " + taskId, taskId, null, 1);
	}

	@Test
	public void tasksAreFoundByWhatTheyTouch() {
		Project project = new Project();
		project.setProjectId("PRJ-7");
		Node node = new Node();
		Layout layout = new Layout();
		Icon icon = new Icon();
		ChassisModel chassisModel = new ChassisModel().with("switch", 0.44, 0.4, 0.044);
		PortDescription port = new PortDescription().with(1, "ge-0/0/1");
		Chassis chassis = new Chassis().with(chassisModel, "sw1");
		RackModel rackModel = new RackModel().with("19in", 0.6, 1.0, 2.0);
		Rack rack = new Rack().with(rackModel, "Rack 1");
		RackPlacement placement = new RackPlacement();
		CloudElementCI reroute = new CloudElementCI();
		VfdItemCI move = new VfdItemCI();
		PortCI repatch = new PortCI();
		// Everything is persisted before the wiring below, which needs the ids.
		persist(project, node, layout, icon, chassisModel, port, chassis, rackModel, rack, placement, reroute, move, repatch);
		port.with(chassisModel);
		node.with("r1");
		// The icon places the node on the layout; the layout query reaches T-1 through the node's
		// reroute impact.
		icon.with("r1", layout, node, null);
		// The placement puts the chassis in the rack, which is how the container queries reach
		// tasks touching the chassis.
		placement.with(chassis, rack);
		Task wiring = task(project, "T-1");
		Task moving = task(project, "T-2");
		reroute.with(wiring, node, "reroute");
		// T-1 holds two impacts, the node and a port of the chassis; T-2 holds one, the chassis
		// itself. Both touch the same chassis through different impact kinds.
		repatch.with(wiring, chassis, port, "repatch");
		move.with(moving, chassis, "move");
		try {
			// A null element is refused with IllegalArgumentException carrying the message checked
			// below.
			new CloudElementCI().with(wiring, null, "nothing");
			fail("change impact without an element accepted");
		} catch (IllegalArgumentException e) {
			assertEquals("CloudElement Change Impact must have a cloudElement.", e.getMessage());
		}
		flushAndClear();

		List<String> t1 = Arrays.asList("T-1");
		List<String> t2 = Arrays.asList("T-2");
		// Each query goes through one impact kind: for the same chassis and rack the port queries
		// find only T-1 and the item queries only T-2.
		assertEquals(t1, tasks("Task.findByCloudElementIdFromCloudElementCI", "cloudElementId", node.getId()));
		assertEquals(t1, tasks("Task.findByLayoutIdFromCloudElementCI", "layoutId", layout.getId()));
		assertEquals(t1, tasks("Task.findByVfdItemIdFromPortCI", "vfdItemId", chassis.getId()));
		assertEquals(t1, tasks("Task.findByVfdContainerIdFromPortCI", "vfdContainerId", rack.getId()));
		assertEquals(t2, tasks("Task.findByVfdItemIdFromVfdItemCI", "vfdItemId", chassis.getId()));
		assertEquals(t2, tasks("Task.findByVfdContainerIdFromVfdItemCI", "vfdContainerId", rack.getId()));

		Task wiring2 = em.find(Task.class, wiring.getId());
		// The task was given a null status and reads back PENDING.
		assertEquals(TaskStatus.PENDING, wiring2.getStatus());
		// Tasks and impacts are compared as sets against instances found in this same context
		// after the clear.
		assertEquals(new HashSet<Task>(Arrays.asList(wiring2, em.find(Task.class, moving.getId()))),
				em.find(Project.class, project.getId()).getTasks());
		assertEquals(new HashSet<ChangeImpact>(Arrays.asList(em.find(CloudElementCI.class, reroute.getId()),
				em.find(PortCI.class, repatch.getId()))), wiring2.getChangeImpacts());
		// The node's only impact is the reroute. Its name is built from project id, task id and
		// purpose.
		CloudElementCI reroute2 = (CloudElementCI) em.find(Node.class, node.getId()).getChangeImpacts().iterator().next();
		assertEquals("Project:PRJ-7, Task:T-1, Purpose = reroute", reroute2.getName());
		assertEquals("ge-0/0/1", ((PortCI) em.createNamedQuery("PortCI.findByDevice")
				.setParameter("device", em.find(Chassis.class, chassis.getId())).getSingleResult()).getPortDescription().getLabel());
	}

	@Test
	public void theQueriesFindOnlyTheTasksThatTouchTheGivenThing() {
		Project project = new Project();
		Node touched = new Node();
		Node untouched = new Node();
		Layout layout = new Layout();
		Layout elsewhere = new Layout();
		Icon onLayout = new Icon();
		Icon onElsewhere = new Icon();
		ChassisModel model = new ChassisModel().with("switch", 0.44, 0.4, 0.044);
		Chassis sw1 = new Chassis().with(model, "sw1");
		Chassis sw2 = new Chassis().with(model, "sw2");
		RackModel rackModel = new RackModel().with("19in", 0.6, 1.0, 2.0);
		Rack rack = new Rack().with(rackModel, "Rack 1");
		Rack emptyRack = new Rack().with(rackModel, "Rack 2");
		RackPlacement p1 = new RackPlacement();
		RackPlacement p2 = new RackPlacement();
		CloudElementCI ciA = new CloudElementCI();
		CloudElementCI ciB = new CloudElementCI();
		VfdItemCI vi1 = new VfdItemCI();
		VfdItemCI vi2 = new VfdItemCI();
		// vi1 and vi2 are left out here and persisted only after being wired to task A.
		persist(project, touched, untouched, layout, elsewhere, onLayout, onElsewhere, model, sw1, sw2, rackModel, rack,
				emptyRack, p1, p2, ciA, ciB);
		onLayout.with("t", layout, touched, null);
		onElsewhere.with("u", elsewhere, untouched, null);
		p1.with(sw1, rack);
		p2.with(sw2, rack);
		Task a = task(project, "A");
		Task b = task(project, "B");
		ciA.with(a, touched, "x");
		ciB.with(b, touched, "y");
		vi1.with(a, sw1, "move");
		vi2.with(a, sw2, "move");
		// The three are ciA, vi1 and vi2. The last two have no ids yet and both stay, so the set
		// does not merge unsaved impacts.
		assertEquals("two unsaved change impacts of one type are both kept", 3, a.getChangeImpacts().size());
		persist(vi1, vi2);
		flushAndClear();

		// Both tasks touch the same node and both are found, sorted A then B.
		assertEquals(Arrays.asList("A", "B"), tasks("Task.findByCloudElementIdFromCloudElementCI", "cloudElementId", touched.getId()));
		assertTrue(tasks("Task.findByCloudElementIdFromCloudElementCI", "cloudElementId", untouched.getId()).isEmpty());
		assertEquals(Arrays.asList("A", "B"), tasks("Task.findByLayoutIdFromCloudElementCI", "layoutId", layout.getId()));
		assertTrue(tasks("Task.findByLayoutIdFromCloudElementCI", "layoutId", elsewhere.getId()).isEmpty());
		// Task A touches both switches in the rack yet appears once, so the container query
		// returns each task only once.
		assertEquals("once, though it touches two items in the rack", Arrays.asList("A"),
				tasks("Task.findByVfdContainerIdFromVfdItemCI", "vfdContainerId", rack.getId()));
		assertTrue(tasks("Task.findByVfdContainerIdFromVfdItemCI", "vfdContainerId", emptyRack.getId()).isEmpty());
		assertEquals(Arrays.asList("A"), tasks("Task.findByVfdItemIdFromVfdItemCI", "vfdItemId", sw2.getId()));
		// sw2 is touched only by an item impact, so the port query finds nothing for it.
		assertTrue(tasks("Task.findByVfdItemIdFromPortCI", "vfdItemId", sw2.getId()).isEmpty());
	}

	@Test
	public void aTaskNeedsAProjectAndIsFoundByItsIdsIgnoringCase() {
		Project project = new Project();
		Task task = new Task();
		persist(project, task);
		try {
			// A null project is refused with IllegalArgumentException.
			task.with(null, "n", "T-9", null, 1);
			fail("task without a project accepted");
		} catch (IllegalArgumentException e) {
			assertEquals("Task must be on a project", e.getMessage());
		}
		task.setName("kept");
		task.with(project, null, "T-9", TaskStatus.PENDING, 4);
		task.setAssignedTo("Alice");
		// The null name passed to with(...) left the earlier name in place; seq takes the 4 given.
		assertEquals("kept", task.getName());
		assertEquals(Integer.valueOf(4), task.getSeq());
		flushAndClear();

		// The IgnoreCase queries match "t-9" and "ALICE" against stored values in another case.
		// The plain findByAssignedTo finds nothing for the same input.
		assertEquals(Arrays.asList("T-9"), taskIds(em.createNamedQuery("Task.findByTaskIdIgnoreCase").setParameter("taskId", "t-9").getResultList()));
		assertEquals(Arrays.asList("T-9"), taskIds(em.createNamedQuery("Task.findByAssignedToIgnoreCase").setParameter("assignedTo", "ALICE").getResultList()));
		assertTrue(em.createNamedQuery("Task.findByAssignedTo").setParameter("assignedTo", "ALICE").getResultList().isEmpty());
	}

	/**
	 * Keeps the query's own order, unlike tasks(), which sorts.
	 */
	private static List<String> taskIds(List<?> tasks) {
		List<String> ids = new ArrayList<String>();
		for (Object t : tasks) {
			ids.add(((Task) t).getTaskId());
		}
		return ids;
	}
}
