/*
 * Holds the state shared by catalogue model types mapped into one table: a generated id, a name, a
 * version, a library reference and a many-to-many set of documents. It builds a key from a fixed
 * key type and the id, and copies the three text fields from a detached model. It externalizes
 * those three fields after the id and leaves the documents out. Equality and hashing follow the id
 * once saved and object identity before.
 */
package com.dalvevan.vfd.entity.model;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vfd.dto.model.DetachedVfdModel;
import com.dalvevan.api.vnd.Key;
import com.dalvevan.api.vnd.Keyed;
import com.dalvevan.api.vnd.Named;
import com.dalvevan.document.entity.Document;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.ManyToMany;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.GenericGenerator;

/**
 * The base of the equipment model catalogue (device, cable, frame, junction
 * array, rack, raceway and site entry models): a named, versioned model that
 * may come from a library and may carry documents.
 */
@Entity
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size = 25)
public abstract class VfdModel implements Externalizable, Keyed, Named, DetachedVfdModel {

	private static final long serialVersionUID = 1L;

	/** vfd_model */
	public static final String KEY_TYPE = "vfd_model";

	@Id
	@GeneratedValue(generator = "HS_SequenceStyleGenerator")
	@GenericGenerator(name = "HS_SequenceStyleGenerator", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator")
	private Long id;

	private String name;

	private String version;

	/** The reference of the library entry this model was taken from, if any. */
	private String libraryReference;

	/**
	 * This is the owning side of a many-to-many with Document, so this set is what gets stored.
	 * Membership uses Document.equals, so two unsaved documents of the same subclass count as one,
	 * and adding the second leaves the set unchanged.
	 */
	@ManyToMany
	@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
	@BatchSize(size = 25)
	private Set<Document> documents = new HashSet<Document>();

	@Override
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getLibraryReference() {
		return libraryReference;
	}

	public void setLibraryReference(String libraryReference) {
		this.libraryReference = libraryReference;
	}

	public Set<Document> getDocuments() {
		return documents;
	}

	/**
	 * Replaces the set object itself, so the caller's set becomes the live collection that later
	 * add and remove calls change.
	 */
	public void setDocuments(Set<Document> documents) {
		this.documents = documents;
	}

	public void addToDocuments(Document document) {
		documents.add(document);
	}

	/**
	 * Removing a document that is not in the set does nothing. Removing one drops only the link to
	 * this model and leaves the document row in place.
	 */
	public void removeFromDocuments(Document document) {
		documents.remove(document);
	}

	// Keyed

	@Override
	public String getKeyType() {
		return KEY_TYPE;
	}

	@Override
	public Key getKey() {
		// An unsaved model gets a key with a null id.
		return new Key(getKeyType(), getId());
	}

	// Builders

	/**
	 * Replace the name, version and library reference from a detached model;
	 * the subclasses copy theirs.
	 */
	public VfdModel with(DetachedVfdModel model) {
		// Copies straight across, so a null in the detached model clears the matching field here.
		// The id and the documents are kept.
		setName(model.getName());
		setVersion(model.getVersion());
		setLibraryReference(model.getLibraryReference());
		return this;
	}

	// Externalizable

	@Override
	public void writeExternal(ObjectOutput o) throws IOException {
		// The documents are not written, so a model read back from a stream starts with the empty
		// set from the field initializer. readExternal must follow this same order of id, name,
		// version and library reference.
		ExternalizeHelper.writeLong(o, id);
		ExternalizeHelper.writeString(o, name);
		ExternalizeHelper.writeString(o, version);
		ExternalizeHelper.writeString(o, libraryReference);
	}

	@Override
	public void readExternal(ObjectInput o) throws IOException {
		id = ExternalizeHelper.readLong(o);
		name = ExternalizeHelper.readString(o);
		version = ExternalizeHelper.readString(o);
		libraryReference = ExternalizeHelper.readString(o);
	}

	// Object

	/** By id; an unsaved model (no id yet) is equal only to itself. */
	@Override
	public int hashCode() {
		// The hash changes from the identity hash to the id's hash on save, so a model held in a
		// hash set across the save may not be found there.
		return (id == null) ? System.identityHashCode(this) : id.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof VfdModel))
			return false;
		// instanceof lets models of different subclasses that share an id compare equal. A null id
		// on this side always gives false.
		return id != null && id.equals(((VfdModel) obj).getId());
	}

	@Override
	public String toString() {
		// A model with id 7 and name Core prints as its simple class name followed by [id=7] name
		// = Core. An unsaved model prints id=null.
		return String.format("%s[id=%d] name = %s", getClass().getSimpleName(), getId(), getName());
	}
}
