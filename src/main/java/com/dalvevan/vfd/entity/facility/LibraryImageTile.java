/*
 * Persists one tile of a library image, placed by its row and column within that image's tiles and
 * pointing at the stored file that holds the tile's data. Tiles are looked up by image, row and
 * column through the findByRowCol query. The class relies on default Java serialization rather
 * than custom externalizing.
 */
package com.dalvevan.vfd.entity.facility;

import com.dalvevan.api.vnd.Cascade;
import com.dalvevan.api.vnd.FileStoreRef;
import com.dalvevan.api.vnd.Key;
import com.dalvevan.api.vnd.Keyed;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.GenericGenerator;

@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size = 25)
@NamedQueries({ @NamedQuery(name = "LibraryImageTile.getAll", query = "SELECT r FROM LibraryImageTile r"),
		@NamedQuery(name = "LibraryImageTile.findByRowCol", query = "SELECT t FROM LibraryImageTile t WHERE image = :image AND rowNum = :rowNum AND colNum = :colNum") })
public class LibraryImageTile implements Serializable, Keyed {
	
	private static final long serialVersionUID = 1L;
	
	public static final String KEY_TYPE = "lib_image_tile";

	@Id
	@GeneratedValue(generator = "HS_SequenceStyleGenerator")
	@GenericGenerator(name = "HS_SequenceStyleGenerator", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator")
	private Long id;

	// number of the row in the provided tiles
	@Column(name = "rnum")
	private long rowNum;

	// number of the column in the provided tiles
	@Column(name = "cnum")
	private long colNum;

	// Loading a tile also loads its image by a separate select; setImage does not add the tile to
	// any collection on the image.
	@Cascade
	@ManyToOne(optional = true, fetch = FetchType.EAGER)
	@Fetch(FetchMode.SELECT)
	private LibraryImage image;
	
	// Primitive long, so an unset reference reads as 0 rather than null.
	@FileStoreRef(getter="getTileFileStoreId")
	@Column(nullable = true)
	private long tileFileStoreId;

	public LibraryImageTile() {

	}

	public long getColNum() {
		return colNum;
	}

	public void setColNum(long colNum) {
		this.colNum = colNum;
	}

	public LibraryImage getImage() {
		return image;
	}

	public void setImage(LibraryImage image) {
		this.image = image;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public long getRowNum() {
		return rowNum;
	}

	public void setRowNum(long rowNum) {
		this.rowNum = rowNum;
	}

	public String getKeyType() {
		return KEY_TYPE;
	}

	public Key getKey() {
		// Like the folder key, it is built from the current id, which is null before the tile is
		// persisted.
		return new Key(getKeyType(), getId());
	}

	public long getTileFileStoreId() {
		return tileFileStoreId;
	}

	public void setTileFileStoreId(long tileFileStoreId) {
		this.tileFileStoreId = tileFileStoreId;
	}

}
