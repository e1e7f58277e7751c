/*
 * Tests the image library: folders nest through with(parent), images sit in a folder or at the
 * root, and tiles and symbols hang off an image. Re-homing an image, folder or symbol with
 * with(...) updates both the new owner and the old one, and passing null makes it a root or
 * detaches it. The named queries find roots, match names with or without case, look up a tile by
 * row and column, and return images ordered by name.
 */
package com.dalvevan.vfd.entity.facility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dalvevan.JpaTestSupport;
import com.dalvevan.api.vfd.dto.facility.ClipRect;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The image library (folders, images, tiles) and the image symbols, found by their queries. */
public class ImageLibraryTest extends JpaTestSupport {

	/**
	 * Keeps the query's order without sorting, so the assertions below also check how each query
	 * orders its rows.
	 */
	private static List<String> names(List<LibraryImage> images) {
		List<String> names = new ArrayList<String>();
		for (LibraryImage i : images) {
			names.add(i.getName());
		}
		return names;
	}

	/**
	 * The tile is persisted and added to the image's own collection, so both sides of the link are
	 * set.
	 */
	private LibraryImageTile tile(LibraryImage image, long row, long col, long fileId) {
		LibraryImageTile t = new LibraryImageTile();
		t.setImage(image);
		t.setRowNum(row);
		t.setColNum(col);
		t.setTileFileStoreId(fileId);
		persist(t);
		image.addToTiles(t);
		return t;
	}

	@Test
	public void libraryIsStoredAndFoundByItsQueries() {
		LibraryImageFolder icons = new LibraryImageFolder().with("Icons");
		LibraryImageFolder racks = new LibraryImageFolder().with("Racks");
		LibraryImage front = new LibraryImage().with("rack-front");
		LibraryImage back = new LibraryImage().with("Rack-back");
		LibraryImage logo = new LibraryImage().with("logo");
		ClipRect bounds = new ClipRect();
		bounds.setWidth(640);
		bounds.setHeight(480);
		front.setBounds(bounds);
		front.setTileRows(1);
		front.setTileCols(2);
		ImageSymbol symbol = new ImageSymbol();
		symbol.setAutoDisplayName("Front view");
		persist(icons, racks, front, back, logo, symbol);
		racks.with(icons);
		front.with(racks);
		back.with(racks);
		logo.with(icons);
		// Passing null moves logo from Icons back to the root, which is why it is the only root
		// image.
		logo.with((LibraryImageFolder) null);
		symbol.with(front);
		tile(front, 0, 0, 100);
		tile(front, 0, 1, 101);
		flushAndClear();

		List<LibraryImageFolder> roots = em.createNamedQuery("LibraryImageFolder.getRootFolders", LibraryImageFolder.class).getResultList();
		assertEquals(1, roots.size());
		assertEquals("Icons", roots.get(0).getName());
		assertEquals("Racks", roots.get(0).getChildFolders().iterator().next().getName());
		assertTrue(roots.get(0).getChildImages().isEmpty());

		assertEquals(Arrays.asList("logo"), names(em.createNamedQuery("LibraryImage.getRootImages", LibraryImage.class).getResultList()));
		LibraryImageFolder r = em.find(LibraryImageFolder.class, racks.getId());
		// The case-sensitive "rack%" matches only "rack-front". The case-insensitive "RACK%"
		// matches both images, with "Rack-back" listed first.
		assertEquals(Arrays.asList("rack-front"), names(em.createNamedQuery("LibraryImage.findByNameInFolder", LibraryImage.class)
				.setParameter("folder", r).setParameter("name", "rack%").getResultList()));
		assertEquals(Arrays.asList("Rack-back", "rack-front"), names(em.createNamedQuery("LibraryImage.findByNameICInFolder", LibraryImage.class)
				.setParameter("folder", r).setParameter("name", "RACK%").getResultList()));
		// The root holds only logo, so no root image matches.
		assertTrue(em.createNamedQuery("LibraryImage.findByNameICInRoot", LibraryImage.class)
				.setParameter("name", "rack%").getResultList().isEmpty());

		LibraryImage image = em.find(LibraryImage.class, front.getId());
		assertEquals(640, image.getBounds().getWidth(), 0);
		assertEquals(2, image.getTiles().size());
		// The row and column parameters are passed as long values (0L, 1L).
		LibraryImageTile t = em.createNamedQuery("LibraryImageTile.findByRowCol", LibraryImageTile.class)
				.setParameter("image", image).setParameter("rowNum", 0L).setParameter("colNum", 1L).getSingleResult();
		assertEquals(101, t.getTileFileStoreId());

		// The symbol's name is the auto display name set before persist.
		ImageSymbol s = em.createNamedQuery("ImageSymbol.getAll", ImageSymbol.class).getSingleResult();
		assertEquals("Front view", s.getName());
		assertSame(image, s.getImage());
		assertEquals(1, image.getImageSymbols().size());
	}

	@Test
	public void reHomingKeepsBothSidesAndQueriesOrderByName() {
		LibraryImageFolder f1 = new LibraryImageFolder().with("f1");
		LibraryImageFolder f2 = new LibraryImageFolder().with("f2");
		LibraryImage gamma = new LibraryImage().with("gamma");
		LibraryImage beta = new LibraryImage().with("Beta");
		LibraryImage alpha = new LibraryImage().with("alpha");
		ImageSymbol symbol = new ImageSymbol();
		persist(f1, f2, gamma, beta, alpha, symbol);
		// Moving gamma to f2 also removes it from f1, so f1 is left with no child images.
		gamma.with(f1);
		gamma.with(f2);
		assertTrue(f1.getChildImages().isEmpty());
		assertEquals(1, f2.getChildImages().size());
		assertSame(f2, gamma.getFolder());

		f2.with(f1);
		f2.with((LibraryImageFolder) null);
		assertTrue(f1.getChildFolders().isEmpty());
		assertNull(f2.getParent());

		symbol.with(alpha);
		symbol.with(beta);
		assertTrue(alpha.getImageSymbols().isEmpty());
		assertEquals(1, beta.getImageSymbols().size());
		// A null image detaches the symbol from beta as well.
		symbol.with((LibraryImage) null);
		assertTrue(beta.getImageSymbols().isEmpty());
		assertNull(symbol.getImage());
		flushAndClear();

		// Root images come back in case-insensitive name order: "alpha" before "Beta".
		assertEquals(Arrays.asList("alpha", "Beta"), names(em.createNamedQuery("LibraryImage.getRootImages", LibraryImage.class).getResultList()));
		assertEquals(Arrays.asList("alpha", "Beta", "gamma"), names(em.createNamedQuery("LibraryImage.findByNameIgnoreCase", LibraryImage.class)
				.setParameter("name", "%A%").getResultList()));
		// The plain findByName is case-sensitive, so "beta" does not find "Beta".
		assertTrue(em.createNamedQuery("LibraryImage.findByName", LibraryImage.class).setParameter("name", "beta").getResultList().isEmpty());
		// f2 was detached from f1, so both folders are now roots.
		assertEquals(2, em.createNamedQuery("LibraryImageFolder.getRootFolders", LibraryImageFolder.class).getResultList().size());
	}
}
