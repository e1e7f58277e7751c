/*
 * Persists a symbol that shows a rectangular clip of a library image, adding a clip rectangle and
 * an optional image link to the state inherited from VfdItem. The with(LibraryImage) method keeps
 * the image's own symbol set in step with this link. Externalization appends the clip to whatever
 * the superclass writes.
 */
package com.dalvevan.vfd.entity.facility;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vfd.dto.facility.ClipRect;
import com.dalvevan.api.vfd.dto.facility.DetachedImageSymbol;
import com.dalvevan.api.vnd.Cascade;
import com.dalvevan.api.vnd.DisplayEmbed;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size = 25)
@NamedQueries({ @NamedQuery(name = "ImageSymbol.getAll", query = "SELECT r FROM ImageSymbol r") })
public class ImageSymbol extends VfdItem implements DetachedImageSymbol {

	private static final long serialVersionUID = 1L;

	// Created with the object, so readExternal can fill it in place through its setters.
	private ClipRect clip = new ClipRect();

	@Cascade
	@ManyToOne(optional = true, fetch = FetchType.EAGER)
	@Fetch(FetchMode.SELECT)
	private LibraryImage image;

	public ImageSymbol() {

	}

	@DisplayEmbed
	public LibraryImage getImage() {
		return image;
	}

	public void setImage(LibraryImage image) {
		this.image = image;
	}

	public ClipRect getClip() {
		return clip;
	}

	public void setClip(ClipRect clip) {
		this.clip = clip;
	}

	@Override
	public List<String> getClassificationNames() {
		return super.getClassificationNames();
	}

	// Re-links both sides: moving a symbol from image A to image B first drops it from A's symbol
	// set, then sets the field, then adds it to B's set; passing null just detaches it.
	public ImageSymbol with(LibraryImage image) {
		if (this.image != null) {
			this.image.removeFromImageSymbols(this);
		}
		setImage(image);
		if (image != null)
			image.addToImageSymbols(this);
		return this;
	}

	public ImageSymbol with(DetachedImageSymbol item) {
		super.with(item);
		return this;
	}

	@Override
	public String getTreeIconUrl() {
		return "/CorePlugin/images/smallicons/unknown.png";
	}

	@Override
	public void accept(IVfdContainerVisitor visitor) {
		// No children are visited between the two calls, so the symbol acts as a leaf.
		visitor.preVisit(this);
		visitor.postVisit(this);
	}

	@Override
	public void writeExternal(ObjectOutput o) throws IOException {
		super.writeExternal(o);
		// Only the four clip values follow the superclass data, and the image link is not written
		// here; readExternal must read them back in this same x, y, width, height order.
		ExternalizeHelper.writeDouble(o, clip.getX());
		ExternalizeHelper.writeDouble(o, clip.getY());
		ExternalizeHelper.writeDouble(o, clip.getWidth());
		ExternalizeHelper.writeDouble(o, clip.getHeight());
	}

	@Override
	public void readExternal(ObjectInput o) throws IOException {
		super.readExternal(o);
		clip.setX(ExternalizeHelper.readDouble(o));
		clip.setY(ExternalizeHelper.readDouble(o));
		clip.setWidth(ExternalizeHelper.readDouble(o));
		clip.setHeight(ExternalizeHelper.readDouble(o));
	}
}
