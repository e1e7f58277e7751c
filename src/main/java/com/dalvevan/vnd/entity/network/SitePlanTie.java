/*
 * JPA entity that links one Site to one Plan, cached in a shared read-write region and fetchable
 * by site, by plan or by both through the named queries. The `with` method fills both links and
 * registers the tie on each end. Equality, hashing and the Key all rest on the generated id alone,
 * and externalization writes only that id.
 */
package com.dalvevan.vnd.entity.network;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vnd.Cascade;
import com.dalvevan.api.vnd.Key;
import com.dalvevan.api.vnd.Keyed;
import com.dalvevan.api.vnd.dto.network.DetachedSitePlanTie;
import com.dalvevan.vfd.entity.facility.Plan;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.persistence.Entity;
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
@NamedQueries({
    // The findBy queries return ties in descending id order; getAll sets no order.
    @NamedQuery(name = "SitePlanTie.getAll", query = "SELECT r FROM SitePlanTie r"),
    @NamedQuery(name = "SitePlanTie.findBySite", query = "SELECT r FROM SitePlanTie r where r.site = :site ORDER BY id DESC"),
    @NamedQuery(name = "SitePlanTie.findBySitePlan", query = "SELECT r FROM SitePlanTie r where r.site = :site AND r.plan = :plan ORDER BY id DESC"),
    @NamedQuery(name = "SitePlanTie.findByPlan", query = "SELECT r FROM SitePlanTie r where r.plan = :plan ORDER BY id DESC")})
public class SitePlanTie implements Keyed, Externalizable, DetachedSitePlanTie {
    private static final long serialVersionUID = 1L;
    public static final String KEY_TYPE = "SitePlanTie";
    
    // Filled by the sequence-style generator on persist, so it stays null for a tie that was never
    // saved.
    @Id
    @GeneratedValue(generator = "HS_SequenceStyleGenerator")
    @GenericGenerator(name = "HS_SequenceStyleGenerator", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator")
    private Long id;
    
    // Optional at the mapping level and loaded by a separate SELECT when accessed.
    @Cascade
    @ManyToOne(optional = true)
    @Fetch(FetchMode.SELECT)
    private Site site;

    @Cascade
    @ManyToOne(optional = true)
    @Fetch(FetchMode.SELECT)
    private Plan plan;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Site getSite() {
        return site;
    }

    public void setSite(Site site) {
        this.site = site;
    }

    public Plan getPlan() {
        return plan;
    }

    public void setPlan(Plan plan) {
        this.plan = plan;
    }

    @Override
    public int hashCode() {
        // The hash depends only on id, so every tie with a null id hashes to 0.
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof SitePlanTie)) {
            return false;
        }
        SitePlanTie other = (SitePlanTie) object;
        // Ties are equal when their ids are equal or both null; site and plan are not compared.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "SitePlanTie [id=" + id + ", site=" + site + ", plan=" + plan + "]";
    }

    // Both arguments are checked before anything is assigned, so an IllegalArgumentException
    // leaves the tie, site and plan unchanged. Each end then gets this tie added to its own
    // collection, keeping both sides of the link in step.
    public SitePlanTie with(Site site, Plan plan) {
        if (site == null) {
            throw new IllegalArgumentException("SitePlanTie must specify the site.");
        }
        if (plan == null) {
            throw new IllegalArgumentException("SitePlanTie must specify the plan.");
        }

        this.setSite(site);
        site.addToSitePlanTies(this);

        this.setPlan(plan);
        plan.addToSitePlanTies(this);

        return this;
    }

    @Override
    public String getKeyType() {
        return KEY_TYPE;
    }

    // Pairs KEY_TYPE with the id, which is null before persist.
    public Key getKey() {
    	return new Key(getKeyType(), getId());
    }

	@Override
	public void writeExternal(final ObjectOutput out) throws IOException {
		// Only the id is written, so a tie read back by readExternal has null site and plan.
		ExternalizeHelper.writeLong(out, this.id);
	}

	@Override
	public void readExternal(final ObjectInput in) throws IOException {
		this.id = ExternalizeHelper.readLong(in);
	}    
}
