/*
 * Creates two plugins, a layout, three preferences linked to the layout at requested positions,
 * and two queued mirror devices. It flushes, reloads and checks the preference order, the plugin
 * lookups and the queued-device queries. The second test works in memory and shows that a negative
 * position goes to the front and that re-adding a preference leaves it where it was.
 */
package com.dalvevan.vnd.entity.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

import com.dalvevan.JpaTestSupport;
import com.dalvevan.api.vnd.Key;
import com.dalvevan.vnd.entity.graphic.Layout;
import com.dalvevan.vnd.entity.mirror.QueuedMirrorDevice;

/** Plugin with preferences in position order; QueuedMirrorDevice queries. */
public class PluginsAndMirrorQueueTest extends JpaTestSupport {

	@Test
	public void preferencesComeBackInPositionOrderAndQueuedDevicesByKey() {
		Plugin core = new Plugin().with("com.dalvevan.vnd.plugin.core", "core");
		Plugin ospf = new Plugin().with("com.dalvevan.vnd.plugin.ospf", "ospf");
		Layout layout = new Layout().with("main", null, null);
		PluginPreference a = new PluginPreference();
		PluginPreference b = new PluginPreference();
		PluginPreference c = new PluginPreference();
		QueuedMirrorDevice q1 = new QueuedMirrorDevice().with("ncm-1");
		QueuedMirrorDevice q2 = new QueuedMirrorDevice().with("ncm-2");
		// Everything is persisted before the with calls link preferences to plugins and the
		// layout.
		persist(core, ospf, layout, a, b, c, q1, q2);
		a.with(core, layout, 0);
		b.with(ospf, layout, 0); // goes before a
		c.with(core, layout, 9); // past the end: goes last
		flushAndClear();

		List<PluginPreference> prefs = em.find(Layout.class, layout.getId()).getPluginPreferences();
		assertEquals(Arrays.asList(b.getId(), a.getId(), c.getId()),
				Arrays.asList(prefs.get(0).getId(), prefs.get(1).getId(), prefs.get(2).getId()));
		// Positions are renumbered without gaps, 0 to 2, whatever was requested.
		assertEquals(Arrays.asList(0, 1, 2), Arrays.asList(prefs.get(0).getPosition(), prefs.get(1).getPosition(), prefs.get(2).getPosition()));
		assertEquals("ospf", prefs.get(0).getPlugin().getShortName());

		Plugin byName = (Plugin) em.createNamedQuery("Plugin.findByName").setParameter("shortname", "core").getSingleResult();
		assertEquals("com.dalvevan.vnd.plugin.core", byName.getFullName());
		HashSet<Long> ofCore = new HashSet<Long>();
		for (PluginPreference pp : byName.getPluginPreferences()) {
			ofCore.add(pp.getId());
		}
		// Collected into a set because the plugin's own order is not checked.
		assertEquals(new HashSet<Long>(Arrays.asList(a.getId(), c.getId())), ofCore);
		Plugin byUid = (Plugin) em.createNamedQuery("Plugin.findByUid").setParameter("fullname", "com.dalvevan.vnd.plugin.ospf").getSingleResult();
		assertEquals("ospf", byUid.getShortName());

		assertEquals(new HashSet<Object>(Arrays.asList("ncm-1", "ncm-2")),
				new HashSet<Object>(em.createNamedQuery("QueuedMirrorDevice.getAllNcmDeviceKeys").getResultList()));
		QueuedMirrorDevice found = (QueuedMirrorDevice) em.createNamedQuery("QueuedMirrorDevice.findByNcmDeviceKey")
				.setParameter("ncmDeviceKey", "ncm-2").getSingleResult();
		// The key pairs the type name "queued_mirror_dev" with the entity id.
		assertEquals(new Key("queued_mirror_dev", q2.getId()), found.getKey());
		// An unknown key gives an empty result list, not an exception.
		assertTrue(em.createNamedQuery("QueuedMirrorDevice.findByNcmDeviceKey").setParameter("ncmDeviceKey", "ncm-3").getResultList().isEmpty());

		// a preference without a plugin is refused and the layout keeps its three
		Layout l = em.find(Layout.class, layout.getId());
		try {
			new PluginPreference().with(null, l, 0);
			fail("a preference needs a plugin");
		} catch (IllegalArgumentException expected) {
			// The layout still holds three preferences, so the plugin check runs before the
			// preference is added.
			assertEquals(3, l.getPluginPreferences().size());
		}
	}

	@Test
	public void aPreferenceAddedTwiceKeepsItsPlaceAndALowPositionGoesFirst() {
		Plugin p = new Plugin().with("full", "short");
		Layout layout = new Layout().with("l", null, null);
		PluginPreference a = new PluginPreference();
		PluginPreference b = new PluginPreference();
		persist(p, layout, a, b);
		a.with(p, layout, 0);
		// A negative position puts b in front: b ends at 0 and a shifts to 1.
		b.with(p, layout, -3);
		a.with(p, layout, 5); // already there: left where it is
		assertEquals(Arrays.asList(b, a), layout.getPluginPreferences());
		assertEquals(0, b.getPosition());
		assertEquals(1, a.getPosition());
	}
}
