/*
 * Persists a named folder in a tree of library images, where each folder may have a parent folder,
 * child folders and child images, and root folders are those with no parent. The parent field owns
 * the folder link in the database, while the child sets mirror it in memory, and
 * with(LibraryImageFolder) keeps the two consistent. Lookups go through named queries, and
 * externalization carries only the id and name.
 */
package com.dalvevan.vfd.entity.facility;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vfd.dto.facility.DetachedLibraryImageFolder;
import com.dalvevan.api.vnd.DisplayProperty;
import com.dalvevan.api.vnd.Key;
import com.dalvevan.api.vnd.Keyed;
import com.dalvevan.api.vnd.Named;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.GenericGenerator;

@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size = 25)
@NamedQueries({

// The name parameter goes straight into LIKE, so callers add any wildcards themselves; results are
// ordered by lowercased name, as in the other finders.
@NamedQuery(name = "LibraryImageFolder.findByName", query = "SELECT c FROM LibraryImageFolder c WHERE c.name LIKE :name  ORDER BY lower(c.name)")

, @NamedQuery(name = "LibraryImageFolder.findByNameIgnoreCase", query = "SELECT c FROM LibraryImageFolder c WHERE lower(c.name) LIKE lower(:name)  ORDER BY lower(c.name)")

, @NamedQuery(name = "LibraryImageFolder.getRootFolders", query = "SELECT c FROM LibraryImageFolder c WHERE c.parent IS NULL  ORDER BY lower(c.name)")
, @NamedQuery(name = "LibraryImageFolder.getAll", query = "SELECT r FROM LibraryImageFolder r") })
public class LibraryImageFolder implements Externalizable, Keyed, Named, DetachedLibraryImageFolder {

	private static final long serialVersionUID = 1L;
	
	public static final String KEY_TYPE = "lib_image_folder";
	@Id
	@GeneratedValue(generator = "HS_SequenceStyleGenerator")
	@GenericGenerator(name = "HS_SequenceStyleGenerator", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator")
	private Long id;
	private String name;

	// Inverse side of LibraryImage's folder link: changing this set alone does not change what is
	// stored, so the image's own folder field must be set as well.
	@OneToMany(mappedBy = "folder")
	@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
	@BatchSize(size = 25)
	private Set<LibraryImage> childImages = new HashSet<LibraryImage>();

	@ManyToOne(optional = true, fetch = FetchType.EAGER)
	@Fetch(FetchMode.SELECT)
	private LibraryImageFolder parent;

	// Mapped by parent, so only each child's parent field is persisted; since the class defines no
	// equals, adding to or removing from this set compares folders by identity.
	@OneToMany(mappedBy = "parent")
	@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
	@BatchSize(size = 25)
	private Set<LibraryImageFolder> childFolders = new HashSet<LibraryImageFolder>();

	public LibraryImageFolder() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
	

	@DisplayProperty(category="General")
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getKeyType() {
		return KEY_TYPE;
	}

	public Key getKey() {
		// The id stays null until the sequence generator assigns one on persist, so the key of an
		// unsaved folder carries a null id.
		return new Key(getKeyType(), getId());
	}

	public Set<LibraryImage> getChildImages() {
		return childImages;
	}

	public void setChildImages(Set<LibraryImage> libraryImages) {
		this.childImages = libraryImages;
	}

	public void addToChildImages(LibraryImage libraryImage) {
		this.childImages.add(libraryImage);
	}

	public void removeFromChildImages(LibraryImage libraryImage) {
		this.childImages.remove(libraryImage);
	}

	public LibraryImageFolder getParent() {
		return parent;
	}

	public void setParent(LibraryImageFolder parent) {
		this.parent = parent;
	}

	public Set<LibraryImageFolder> getChildFolders() {
		return childFolders;
	}

	public void setChildFolders(Set<LibraryImageFolder> childFolders) {
		this.childFolders = childFolders;
	}

	public void addToChildFolders(LibraryImageFolder imageFolder) {
		this.childFolders.add(imageFolder);
	}

	public void removeFromChildFolders(LibraryImageFolder imageFolder) {
		this.childFolders.remove(imageFolder);
	}

	public LibraryImageFolder with(DetachedLibraryImageFolder folder) {
		// Copies only the name; the source's parent and children are ignored.
		setName(folder.getName());
		return this;
	}

	public LibraryImageFolder with(String name) {
		setName(name);
		return this;
	}

	// Moves this folder: going from P1 to P2 removes it from P1's child set, sets the parent, then
	// adds it to P2's set; with null it becomes a root folder, as matched by getRootFolders.
	public LibraryImageFolder with(LibraryImageFolder parent) {
		if (this.parent != null) {
			this.parent.removeFromChildFolders(this);
		}
		setParent(parent);
		if (parent != null) 
			parent.addToChildFolders(this);
		return this;
	}


	@Override
	public void writeExternal(ObjectOutput o) throws IOException {		
		// Parent and child links are not written; readExternal reads id, then name, in this same
		// order.
		ExternalizeHelper.writeLong(o, id);
		ExternalizeHelper.writeString(o, name);
	}

	@Override
	public void readExternal(ObjectInput o) throws IOException {
		id = ExternalizeHelper.readLong(o);
		name = ExternalizeHelper.readString(o);
	}
}
