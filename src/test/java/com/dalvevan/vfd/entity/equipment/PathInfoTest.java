/*
 * Tests optical path infos, each of which records a dB loss between an A end and a Z end, given
 * either as equipment and connector or as two BoundConnectors. The tests run both named queries,
 * the PathInfo one and the OpticalPathInfo one, and expect the same answer whichever end is named
 * first, and nothing when connectors are matched to the wrong ends. Each Chassis keeps separate
 * collections for paths where it is the A end and where it is the Z end.
 */
package com.dalvevan.vfd.entity.equipment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

import com.dalvevan.JpaTestSupport;
import com.dalvevan.api.vfd.dto.facility.Face;
import com.dalvevan.api.vfd.dto.facility.Gender;
import com.dalvevan.vfd.entity.model.BoundConnector;
import com.dalvevan.vfd.entity.model.ChassisModel;
import com.dalvevan.vfd.entity.model.Connector;
import com.dalvevan.vfd.entity.model.ConnectorType;
import com.dalvevan.vfd.entity.model.PortConnector;

/** Path infos with their loss, found by their ends whichever end is named first. */
public class PathInfoTest extends JpaTestSupport {

	/**
	 * Chassis a carries connectors a1 and a2, and chassis z carries z1 on its back face.
	 */
	private Chassis a, z;
	private PortConnector a1, a2, z1;

	private void buildEnds() {
		ConnectorType lc = new ConnectorType();
		lc.setName("LC");
		ChassisModel cm = new ChassisModel().with("C-2000", 0.4, 0.5, 0.2);
		a = new Chassis().with(cm, "a");
		z = new Chassis().with(cm, "z");
		a1 = new PortConnector().with(lc, Gender.FEMALE, "a1", Face.FRONT);
		a2 = new PortConnector().with(lc, Gender.FEMALE, "a2", Face.FRONT);
		z1 = new PortConnector().with(lc, Gender.FEMALE, "z1", Face.BACK);
		persist(lc, cm, a, z, a1, a2, z1);
	}

	/**
	 * Binds the four end parameters that both findByEnds queries take.
	 */
	private List<?> findByEnds(String query, Equipment ae, Connector ac, Equipment ze, Connector zc) {
		return em.createNamedQuery(query).setParameter("aEquipment", ae).setParameter("aConnector", ac)
				.setParameter("zEquipment", ze).setParameter("zConnector", zc).getResultList();
	}

	@Test
	public void aPathIsFoundByItsEndsEitherWayRound() {
		buildEnds();
		// The two construction styles, either in one call or as the loss first and then two bound
		// connectors, must yield equivalent rows.
		OpticalPathInfo first = new OpticalPathInfo().with(2.5, a, a1, z, z1);
		OpticalPathInfo second = new OpticalPathInfo().with(1.25);
		second.with(new BoundConnector(a, a2), new BoundConnector(z, z1));
		persist(first, second);
		flushAndClear();

		// The same checks run against both the PathInfo and the OpticalPathInfo query.
		for (String query : Arrays.asList("PathInfo.findByEnds", "OpticalPathInfo.findByEnds")) {
			List<?> found = findByEnds(query, a, a1, z, z1);
			assertEquals(1, found.size());
			assertEquals(2.5, ((OpticalPathInfo) found.get(0)).getDbLoss(), 0);
			// Swapping the ends gives the same one-row result, so the query matches either
			// orientation.
			assertEquals(found, findByEnds(query, z, z1, a, a1));
			List<?> other = findByEnds(query, z, z1, a, a2);
			assertEquals(1, other.size());
			assertEquals(1.25, ((OpticalPathInfo) other.get(0)).getDbLoss(), 0);
			// Putting a2 on z, or z1 on a, pairs equipment with a connector it does not have at
			// that end, so nothing matches.
			assertTrue(findByEnds(query, a, a1, z, a2).isEmpty());
			assertTrue(findByEnds(query, a, z1, z, a1).isEmpty());
		}

		Chassis za = em.find(Chassis.class, z.getId());
		// z is the Z end of both paths, so it has two Z infos and no A infos. Its combined set
		// equals the A infos of a.
		assertEquals(2, za.getZPathInfos().size());
		assertTrue(za.getAPathInfos().isEmpty());
		assertEquals(new HashSet<PathInfo>(em.find(Chassis.class, a.getId()).getAPathInfos()), za.getAllPathInfos());
	}
}
