/*
 * Persists a library image as a JPA/Hibernate entity holding its name, original file name,
 * optional folder, tile grid geometry, pixel size, bounds and two file store ids, and implements
 * the detached image view. Named queries look images up by name pattern, either anywhere, inside
 * one folder or at the root (no folder). The with methods copy state in from a detached view or a
 * folder and return this for chaining. Java externalization writes a fixed subset of fields in a
 * fixed order, and readExternal must read them back in that same order.
 */
package com.dalvevan.vfd.entity.facility;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vfd.dto.facility.ClipRect;
import com.dalvevan.api.vfd.dto.facility.DetachedLibraryImage;
import com.dalvevan.api.vnd.DisplayProperty;
import com.dalvevan.api.vnd.FileStoreRef;
import com.dalvevan.api.vnd.Key;
import com.dalvevan.api.vnd.Keyed;
import com.dalvevan.api.vnd.Named;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;

import org.apache.log4j.Logger;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.GenericGenerator;

/**
 * Instances and their symbol and tile collections share the read-write second-level cache region,
 * and lazy loads are batched up to 25 at a time.
 */
@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size = 25)
@NamedQueries({

// The name parameter goes to LIKE as given, so callers supply their own wildcards. The IC variants
// lowercase both sides, so "tree%" matches "Tree01" only there. InRoot means folder is null, and
// every result is ordered by lowercased name.
@NamedQuery(name = "LibraryImage.findByName", query = "SELECT c FROM LibraryImage c WHERE c.name LIKE :name  ORDER BY lower(c.name)")

, @NamedQuery(name = "LibraryImage.findByNameIgnoreCase", query = "SELECT c FROM LibraryImage c WHERE lower(c.name) LIKE lower(:name)  ORDER BY lower(c.name)")

, @NamedQuery(name = "LibraryImage.findByNameInFolder", query = "SELECT c FROM LibraryImage c WHERE c.folder = :folder AND c.name LIKE :name  ORDER BY lower(c.name)")

, @NamedQuery(name = "LibraryImage.findByNameICInFolder", query = "SELECT c FROM LibraryImage c WHERE c.folder = :folder AND lower(c.name) LIKE lower(:name)  ORDER BY lower(c.name)")

, @NamedQuery(name = "LibraryImage.findByNameInRoot", query = "SELECT c FROM LibraryImage c WHERE c.folder IS NULL AND c.name LIKE :name  ORDER BY lower(c.name)")

, @NamedQuery(name = "LibraryImage.findByNameICInRoot", query = "SELECT c FROM LibraryImage c WHERE c.folder IS NULL AND lower(c.name) LIKE lower(:name)  ORDER BY lower(c.name)")

, @NamedQuery(name = "LibraryImage.getRootImages", query = "SELECT c FROM LibraryImage c WHERE c.folder IS NULL  ORDER BY lower(c.name)")
, @NamedQuery(name = "LibraryImage.getAll", query = "SELECT r FROM LibraryImage r") })
public class LibraryImage implements Externalizable, Keyed, Named, DetachedLibraryImage {
	
	// Used only when reading bounds fails during readExternal.
	private final static Logger log = Logger.getLogger(LibraryImage.class);

	private static final long serialVersionUID = 1L;
	// Paired with id in getKey to form this entity's key.
	public static final String KEY_TYPE = "lib_image";
	// Assigned by the enhanced sequence generator when the entity is persisted, so it stays null
	// on a new unsaved instance.
	@Id
	@GeneratedValue(generator = "HS_SequenceStyleGenerator")
	@GenericGenerator(name = "HS_SequenceStyleGenerator", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator")
	private Long id;
	private String name;
	private String originalFileName;
	// Optional; null places the image at the root, where the InRoot queries find it. The folder is
	// loaded eagerly through a separate select.
	@ManyToOne(optional = true, fetch = FetchType.EAGER)
	@Fetch(FetchMode.SELECT)
	private LibraryImageFolder folder;

	// Inverse side of ImageSymbol.image; the symbol's own image reference decides what is
	// persisted, not this set.
	@OneToMany(mappedBy = "image")
	@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
	@BatchSize(size = 25)
	private Set<ImageSymbol> imageSymbols = new HashSet<ImageSymbol>();

	// Inverse side of LibraryImageTile.image, so changes to this set alone are not persisted.
	@OneToMany(mappedBy = "image")
	@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
	@BatchSize(size = 25)
	private Set<LibraryImageTile> tiles = new HashSet<LibraryImageTile>();

	// The embedded rectangle's x, y, w and h are stored in the columns boundsX, boundsY, boundsW
	// and boundsH.
	@Embedded
	@AttributeOverrides({ 
		@AttributeOverride(name = "x", column = @Column(name = "boundsX")),
		@AttributeOverride(name = "y", column = @Column(name = "boundsY")),
		@AttributeOverride(name = "w", column = @Column(name = "boundsW")),
		@AttributeOverride(name = "h", column = @Column(name = "boundsH")) })
	private ClipRect bounds;
	private double tileWidth;
	private double tileHeight;
	private long tileRows;
	private long tileCols;
	private long pixelWidth;
	private long pixelHeight;

	// The annotation names the getter that exposes this id. Neither file store id is externalized
	// or copied by with(DetachedLibraryImage).
	@FileStoreRef(getter = "getIconFileStoreId")
	@Column(nullable = true)
	private long iconFileStoreId;

	@FileStoreRef(getter = "getOriginalImageFileStoreId")
	@Column(nullable = true)
	private long originalImageFileStoreId;

	// A public no-arg constructor is required both by JPA and by Externalizable, which constructs
	// an empty instance before calling readExternal.
	public LibraryImage() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}	

	@Override
	@DisplayProperty(category = "General")
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getKeyType() {
		return KEY_TYPE;
	}

	// Built from KEY_TYPE and the current id, so an unsaved image gives a key with a null id.
	public Key getKey() {
		return new Key(getKeyType(), getId());
	}

	public LibraryImageFolder getFolder() {
		return folder;
	}

	public void setFolder(LibraryImageFolder folder) {
		this.folder = folder;
	}

	public Set<ImageSymbol> getImageSymbols() {
		return imageSymbols;
	}

	public void setImageSymbols(Set<ImageSymbol> imageSymbols) {
		this.imageSymbols = imageSymbols;
	}

	// Changes only this in-memory set; the symbol's image must also point here for the link to be
	// stored.
	public void addToImageSymbols(ImageSymbol imageSymbol) {
		this.imageSymbols.add(imageSymbol);
	}

	public void removeFromImageSymbols(ImageSymbol imageSymbol) {
		this.imageSymbols.remove(imageSymbol);
	}

	@Override
	@DisplayProperty(readonly = true, category = "Library Image", name = "Original File Name")
	public String getOriginalFileName() {
		return originalFileName;
	}

	public void setOriginalFileName(String originalFileName) {
		this.originalFileName = originalFileName;
	}

	@Override
	public double getTileHeight() {
		return tileHeight;
	}

	public void setTileHeight(double tileHeight) {
		this.tileHeight = tileHeight;
	}

	@Override
	public double getTileWidth() {
		return tileWidth;
	}

	public void setTileWidth(double tileWidth) {
		this.tileWidth = tileWidth;
	}

	@Override
	@DisplayProperty(readonly = true, category = "Library Image", name = "Pixel Height")
	public long getPixelHeight() {
		return pixelHeight;
	}

	public void setPixelHeight(long pixelHeight) {
		this.pixelHeight = pixelHeight;
	}

	@Override
	@DisplayProperty(readonly = true, category = "Library Image", name = "Pixel Width")
	public long getPixelWidth() {
		return pixelWidth;
	}

	public void setPixelWidth(long pixelWidth) {
		this.pixelWidth = pixelWidth;
	}

	@Override
	public ClipRect getBounds() {
		return bounds;
	}

	public void setBounds(ClipRect bounds) {
		this.bounds = bounds;
	}

	@Override
	public long getTileCols() {
		return tileCols;
	}

	public void setTileCols(long tileCols) {
		this.tileCols = tileCols;
	}

	@Override
	public long getTileRows() {
		return tileRows;
	}

	public void setTileRows(long tileRows) {
		this.tileRows = tileRows;
	}

	public Set<LibraryImageTile> getTiles() {
		return tiles;
	}

	public void setTiles(Set<LibraryImageTile> tiles) {
		this.tiles = tiles;
	}

	// Like addToImageSymbols, this updates only the inverse side.
	public void addToTiles(LibraryImageTile tile) {
		this.tiles.add(tile);
	}

	public void removeFromTiles(LibraryImageTile tile) {
		this.tiles.remove(tile);
	}

	public long getIconFileStoreId() {
		return iconFileStoreId;
	}

	public void setIconFileStoreId(long iconId) {
		this.iconFileStoreId = iconId;
	}

	public long getOriginalImageFileStoreId() {
		return originalImageFileStoreId;
	}

	public void setOriginalImageFileStoreId(long originalImageFileStoreId) {
		this.originalImageFileStoreId = originalImageFileStoreId;
	}

	// Overwrites the name, original file name, tile grid, pixel size and bounds with the view's
	// values. Id, folder, symbols, tiles and file store ids stay as they are.
	public LibraryImage with(DetachedLibraryImage image) {		
		setName(image.getName());
		setOriginalFileName(image.getOriginalFileName());
		
		setTileRows(image.getTileRows());
		setTileCols(image.getTileCols());
		setTileHeight(image.getTileHeight());
		setTileWidth(image.getTileWidth());
		setPixelHeight(image.getPixelHeight());
		setPixelWidth(image.getPixelWidth());
		setBounds(image.getBounds());
		return this;
	}
	
	public LibraryImage with(String name) {
		setName(name);
		return this;
	}

	// Moves the image between folders and keeps both folders' child image lists in step. The old
	// folder is detached before setFolder, because afterwards the reference to it is gone. Null
	// moves the image to the root, and passing the current folder removes the image and then adds
	// it back.
	public LibraryImage with(LibraryImageFolder folder) {
		if (this.folder != null) {
			this.folder.removeFromChildImages(this);
		}
		setFolder(folder);
		if (folder != null) 
			folder.addToChildImages(this);
		return this;
	}

	// Writes id, name, originalFileName, tileRows, tileCols, tileHeight, tileWidth, pixelHeight,
	// pixelWidth and then bounds. Folder, collections and file store ids are not written.
	@Override
	public void writeExternal(ObjectOutput o) throws IOException {		
		ExternalizeHelper.writeLong(o, id);
		ExternalizeHelper.writeString(o, name);
		ExternalizeHelper.writeString(o, originalFileName);
		ExternalizeHelper.writeLong(o, tileRows);
		ExternalizeHelper.writeLong(o, tileCols);
		ExternalizeHelper.writeDouble(o, tileHeight);
		ExternalizeHelper.writeDouble(o, tileWidth);
		ExternalizeHelper.writeLong(o, pixelHeight);
		ExternalizeHelper.writeLong(o, pixelWidth);		
		ExternalizeHelper.writeObject(o, bounds);
	}

	@Override
	public void readExternal(ObjectInput o) throws IOException {
		// Reads the fields in exactly the order writeExternal wrote them; reordering either method
		// corrupts every field after the change.
		id = ExternalizeHelper.readLong(o);
		name = ExternalizeHelper.readString(o);
		originalFileName  = ExternalizeHelper.readString(o);
		tileRows = ExternalizeHelper.readLong(o);
		tileCols = ExternalizeHelper.readLong(o);
		tileHeight = ExternalizeHelper.readDouble(o);
		tileWidth = ExternalizeHelper.readDouble(o);
		pixelHeight = ExternalizeHelper.readLong(o);
		pixelWidth = ExternalizeHelper.readLong(o);		
		// If the bounds class cannot be resolved, the error is logged as fatal and bounds keeps
		// its prior value, which is null on a freshly constructed instance.
		try {
			bounds = ExternalizeHelper.readObject(o, ClipRect.class);
		} catch (ClassNotFoundException e) {
			log.fatal(null, e);
		}	
	}
}
