/*
 * Persistent site entry model that adds no fields of its own to VfdModel. It uses the same cache
 * region, batch size and three name queries as the rack model, reports no subtype, and
 * externalizes only the superclass state.
 */
package com.dalvevan.vfd.entity.model;

import com.dalvevan.api.vfd.dto.model.CommonModelProperties;
import com.dalvevan.api.vfd.dto.model.DetachedSiteEntryModel;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.persistence.Entity;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@org.hibernate.annotations.BatchSize(size = 25)
@NamedQueries({
    // The name argument is a LIKE pattern, and results are sorted by lowercased name.
    @NamedQuery(name = "SiteEntryModel.findByName",
        query = "SELECT c FROM SiteEntryModel c WHERE c.name LIKE :name ORDER BY lower(c.name)"),
    @NamedQuery(name = "SiteEntryModel.findByNameIgnoreCase",
        query = "SELECT c FROM SiteEntryModel c WHERE lower(c.name) LIKE lower(:name) ORDER BY lower(c.name)"),
    @NamedQuery(name = "SiteEntryModel.getAll", query = "SELECT m FROM SiteEntryModel m")})
public class SiteEntryModel extends VfdModel implements DetachedSiteEntryModel, CommonModelProperties {
	private static final long serialVersionUID = 1L;

	@Override
    public String getType() {
        // site entry models have no subtype
        return null;
    }

    // Only superclass state is written, so the serialized form is the same as VfdModel's, and
    // readExternal below reads nothing more.
    @Override
    public void writeExternal(ObjectOutput o) throws IOException {
        super.writeExternal(o);
    }

    @Override
    public void readExternal(ObjectInput o) throws IOException {
        super.readExternal(o);
    }
}
