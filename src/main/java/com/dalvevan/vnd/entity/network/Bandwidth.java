/*
 * Persists a single bandwidth figure, held as a whole count in the base unit, together with an
 * active flag. It also provides static helpers that turn text like "1.5Mbps" into that count and
 * format a count back into text with a unit suffix. The with methods feed setBandwidth, and the
 * String variant goes through parseBandwidth first; toString formats through asString. Identity
 * rests only on the database id. The id, bandwidth and active fields travel through writeExternal
 * and readExternal in one fixed order.
 */
package com.dalvevan.vnd.entity.network;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vnd.dto.network.DetachedBandwidth;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.GenericGenerator;

@Entity
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "dalvevanCache")
@org.hibernate.annotations.BatchSize(size = 25)
@NamedQueries({
    // Returns every stored Bandwidth row, with no filter.
    @NamedQuery(name = "Bandwidth.getAll", query = "SELECT r FROM Bandwidth r")
, })
public class Bandwidth implements Externalizable, DetachedBandwidth {
    private static final long serialVersionUID = 1L;

    // Filled in by Hibernate's enhanced sequence-style generator on persist, so it stays null on a
    // new object unless setId is called.
    @Id
    @GeneratedValue(generator = "HS_SequenceStyleGenerator")
    @GenericGenerator(
        name = "HS_SequenceStyleGenerator", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator"
    )
    private Long id;

    // Whole count in the base unit; parseBandwidth rounds to it, so "1.5Mbps" is held as 1500000.
    // It may be null, which toString prints as null.
    private Long bandwidth;

    private boolean active;

    public boolean isActive() {
        return active;
    }

    public void setActive(final boolean active) {
        this.active = active;
    }

    public Long getBandwidth() {
        return bandwidth;
    }

    public void setBandwidth(final Long value) {
        this.bandwidth = value;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        hash += (this.id != null ? this.id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(final Object object) {
        // Bandwidth objects are not equal except for the same database record.
        if (this == object) {
            return true;
        }
        if (!(object instanceof Bandwidth)) {
            return false;
        }
        final Bandwidth other = (Bandwidth) object;
        // An unsaved object (null id) equals only itself, through the identity check above, and
        // never another unsaved one.
        if (this.id == null || !this.id.equals(other.id)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.dalvevan.vnd.entity.network.Bandwidth[id=" + this.id + ", bandwidth="
            + (this.bandwidth == null ? null : asString(this.bandwidth.longValue())) + "]";
    }

    // Lower-cases and trims the text, then scales the number in front of the first unit marker
    // found: kb by 1E3, mb by 1E6, gb by 1E9, tb by 1E12 and bare bps by 1. For example "1.5Mbps"
    // becomes "1.5mbps", mpos is 3, and "1.5" times 1E6 rounds to 1500000. Text with no marker is
    // read as a plain number. A null argument throws NullPointerException, and a non-numeric
    // prefix throws NumberFormatException from Double.parseDouble.
    public static long parseBandwidth(String bandwidthString) {
        long value = 0;
        bandwidthString = bandwidthString.toLowerCase().trim();
        final int kpos = bandwidthString.indexOf("kb");
        final int mpos = bandwidthString.indexOf("mb");
        final int gpos = bandwidthString.indexOf("gb");
        final int tpos = bandwidthString.indexOf("tb");
        // Every prefixed unit also contains "bps", so the prefix tests must come before the bpos
        // test; otherwise "10kbps" would try to parse "10k".
        final int bpos = bandwidthString.indexOf("bps");
        // Only positions above 0 count, so a marker at the very start, as in "mbps" with no
        // number, falls through to the plain-number branch and then fails to parse.
        if (kpos > 0) {
            value = Math.round(Double.parseDouble(bandwidthString.substring(0, kpos).trim()) * 1E3);
        } else if (mpos > 0) {
            value = Math.round(Double.parseDouble(bandwidthString.substring(0, mpos).trim()) * 1E6);
        } else if (gpos > 0) {
            value = Math.round(Double.parseDouble(bandwidthString.substring(0, gpos).trim()) * 1E9);
        } else if (tpos > 0) {
            value = Math.round(Double.parseDouble(bandwidthString.substring(0, tpos).trim()) * 1E12);
        } else if (bpos > 0) {
            value = Math.round(Double.parseDouble(bandwidthString.substring(0, bpos).trim()));
        } else {
            value = Math.round(Double.parseDouble(bandwidthString.trim()));
        }
        return value;
    }

    public static String asString(final long value) {
        return asString(value, null);
    }

    // Matches unit case-insensitively against bps, Kbps, Mbps, Gbps and Tbps, and echoes it back
    // exactly as given. A null or unrecognised unit leaves factor at 0, which picks the largest
    // unit not exceeding the value instead.
    public static String asString(final long value, final String unit) {
        String outputUnit = unit;
        double factor = 0;
        if (unit != null) {
            if (unit.equalsIgnoreCase("bps")) {
                factor = 1;
            } else if (unit.equalsIgnoreCase("Kbps")) {
                factor = 1E3;
            } else if (unit.equalsIgnoreCase("Mbps")) {
                factor = 1E6;
            } else if (unit.equalsIgnoreCase("Gbps")) {
                factor = 1E9;
            } else if (unit.equalsIgnoreCase("Tbps")) {
                factor = 1E12;
            }
        }
        if (factor == 0) {
            // Auto-selection example: 40000000000 is at least 1E9 but under 1E12, so factor 1E9
            // and unit "Gbps" give "40Gbps". Values below 1000, including zero and negatives, get
            // the suffix "Bps".
            if (value < 1000) {
                factor = 1;
                outputUnit = "Bps";
            } else if (value < 1000000) {
                factor = 1E3;
                outputUnit = "Kbps";
            } else if (value < 1000000000) {
                factor = 1E6;
                outputUnit = "Mbps";
            } else if (value < 1000000000000L) {
                factor = 1E9;
                outputUnit = "Gbps";
            } else {
                factor = 1E12;
                outputUnit = "Tbps";
            }
        }
        // Rounds to the nearest whole number of units, then checks whether that whole number
        // converts back to exactly value; if it does, the count is printed without decimals.
        final Long longVal = Math.round(value / factor);
        // Both sides are longs, so the difference is a whole number, and each of these tolerance
        // tests passes only on an exact match.
        if (Math.abs(Math.round(longVal * factor) - value) < 1e-6) {
            return String.valueOf(longVal) + outputUnit;
        } else if (Math.abs(Math.round(longVal * factor) - value) < 1e-9) {
            return String.valueOf(longVal) + outputUnit;
        } else if (Math.abs(Math.round(longVal * factor) - value) < 1e-12) {
            return String.valueOf(longVal) + outputUnit;
        } else {
            // A count that is not whole is printed as a double. For example, 10050000 auto-scaled
            // gives longVal 10, and 10 times 1E6 is not 10050000, so the result is "10.05Mbps".
            return String.valueOf(value / factor) + outputUnit;
        }
    }

    // Prints sample parses and formats to standard output, covering auto, Mbps and Gbps units and
    // fractional cases; nothing else in this file calls it.
    public static void main(final String[] args) {
        System.out.println("Parsing:");
        System.out.println("1.5Mbps  = " + parseBandwidth("1.5Mbps"));
        System.out.println("10Mbps   = " + parseBandwidth("10Mbps"));
        System.out.println("100Mbps  = " + parseBandwidth("100Mbps"));
        System.out.println("1Gbps    = " + parseBandwidth("1Gbps"));
        System.out.println("10Gbps   = " + parseBandwidth("10Gbps"));
        System.out.println("40Gbps   = " + parseBandwidth("40Gbps"));
        System.out.println("1000bps  = " + parseBandwidth("1000bps"));
        System.out.println("1000000  = " + parseBandwidth("1000000"));
        System.out.println("25000000 = " + parseBandwidth("25000000"));

        System.out.println("AsString (any unit):");
        System.out.println("100         = " + asString(100));
        System.out.println("100000      = " + asString(100000));
        System.out.println("10000000    = " + asString(10000000));
        System.out.println("100000000   = " + asString(100000000));
        System.out.println("1500000000  = " + asString(1500000000));
        System.out.println("10000000000 = " + asString(10000000000L));
        System.out.println("40000000000 = " + asString(40000000000L));

        System.out.println("AsString (Mbps):");
        System.out.println("100         = " + asString(100, "Mbps"));
        System.out.println("100000      = " + asString(100000, "Mbps"));
        System.out.println("10000000    = " + asString(10000000, "Mbps"));
        System.out.println("100000000   = " + asString(100000000, "Mbps"));
        System.out.println("1000000000  = " + asString(1000000000, "Mbps"));
        System.out.println("10000000000 = " + asString(10000000000L, "Mbps"));
        System.out.println("40000000000 = " + asString(40000000000L, "Mbps"));

        System.out.println("AsString (Gbps):");
        System.out.println("100         = " + asString(100, "Gbps"));
        System.out.println("100000      = " + asString(100000, "Gbps"));
        System.out.println("10000000    = " + asString(10000000, "Gbps"));
        System.out.println("100000000   = " + asString(100000000, "Gbps"));
        System.out.println("1000000000  = " + asString(1000000000, "Gbps"));
        System.out.println("10000000000 = " + asString(10000000000L, "Gbps"));
        System.out.println("40000000000 = " + asString(40000000000L, "Gbps"));

        System.out.println("AsString (checking fractions):");
        System.out.println("10050000    = " + asString(10050000));
        System.out.println("10050000000 = " + asString(10050000000L));
        System.out.println("10050000    = " + asString(10050000, "Mbps"));
        System.out.println("10050000000 = " + asString(10050000000L, "Gbps"));
    }

    // Fluent setter for chaining after construction; it returns this same object.
    public Bandwidth with(final long value) {
        this.setBandwidth(value);
        return this;
    }

    // Parses the text with parseBandwidth, so it throws on the same inputs.
    public Bandwidth with(final String value) {
        this.setBandwidth(parseBandwidth(value));
        return this;
    }

    @Override
    public void writeExternal(final ObjectOutput o) throws IOException {
        // Writes id, bandwidth, active in that order; readExternal must read them back in this
        // exact order.
        ExternalizeHelper.writeLong(o, id);
        ExternalizeHelper.writeLong(o, bandwidth);
        ExternalizeHelper.writeBoolean(o, active);
    }

    @Override
    public void readExternal(final ObjectInput o) throws IOException {
        id = ExternalizeHelper.readLong(o);
        bandwidth = ExternalizeHelper.readLong(o);
        active = ExternalizeHelper.readBoolean(o);
    }
}
