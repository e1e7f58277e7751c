/*
 * Persists an IPv4 address as an unsigned 32-bit number held in a long, with a mask length, and
 * converts it to and from dotted text with a "/length" suffix. setDisplayString parses text into
 * address and maskLength, and getDisplayString rebuilds the text from those two fields. Equality
 * and hashing rest only on the inherited id. Externalized state writes address and then maskLength
 * after the superclass fields.
 */
package com.dalvevan.vnd.entity.network;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vnd.dto.network.DetachedIpv4Address;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.persistence.Entity;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

import org.apache.log4j.Logger;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size = 25)
@NamedQueries({
    @NamedQuery(name = "Ipv4Address.findInRange",
        query =
        "select object(a) from Ipv4Address as a where a.address" +
        " between :a1 and :a2"),
    @NamedQuery(
        name = "Ipv4Address.findByValue",
        query = "SELECT a FROM Ipv4Address a" +
        " WHERE a.address = :addr AND a.maskLength = :masklen"),
    @NamedQuery(
        name = "Ipv4Address.getAll",
        query = "SELECT r FROM Ipv4Address r")
})
public class Ipv4Address extends Address
    implements Externalizable, DetachedIpv4Address 
{
    private static final Logger log = Logger.getLogger(Ipv4Address.class);

    private static final long serialVersionUID = 1;
    private long address;
    private int maskLength;

    // Accepts only four dot-separated parts that each parse as a short within 0 to 255. "300" or
    // "-1" fails the range test, and "x" or "40000" fails the parse itself.
    public static boolean isValid(String ip) {
        String[] parts = ip.split("\\.");
        if (parts.length != 4) {
            return false;
        }
        for (String part : parts) {
            try {
                Short value = Short.parseShort(part);
                if (value < 0 || value > 255) {
                    return false;
                }
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return true;
    }
    
    public long getAddress() { return this.address; }
    public void setAddress(long address) { this.address = address; }
    public int getMaskLength() { return this.maskLength; }
    public void setMaskLength(int maskLength) { this.maskLength = maskLength; }
    
    @Override
    public String getDisplayString() {
        int addr[] = new int[4];
        addr[0] = (int)((address>>24) & 0xff);
        addr[1] = (int)((address>>16) & 0xff);
        addr[2] = (int)((address>>8) & 0xff);
        addr[3] = (int)(address & 0xff);
        return String.format("%d.%d.%d.%d/%d",
            addr[0], addr[1], addr[2], addr[3], maskLength);
    }
    
    @Override
    public void setDisplayString(String displayString) {
        // Kept so that a parse failure part way through leaves the previous address; maskLength
        // needs no copy because it is assigned only after its own parse succeeds.
        long oldAddress = address;
        try {
            String[] segments = displayString.split("/");
            // Set address
            if (!segments[0].equals("")){
                long addr = 0;
                String[] octets = segments[0].split("\\.");
                if (octets.length >= 4) {
                    addr |= ((Long.parseLong(octets[0]))&0xff)<<24;
                    addr |= ((Long.parseLong(octets[1]))&0xff)<<16;
                    addr |= ((Long.parseLong(octets[2]))&0xff)<<8;
                    addr |=  (Long.parseLong(octets[3]))&0xff;
                } 
                else if ( octets.length == 3) {
                    addr |= ((Long.parseLong(octets[0]))&0xff)<<24;
                    addr |= ((Long.parseLong(octets[1]))&0xff)<<16;
                    addr |=  (Long.parseLong(octets[2]))&0xffff;
                } 
                else if ( octets.length == 2) {
                    addr |= ((Long.parseLong(octets[0]))&0xff)<<24;
                    addr |=  (Long.parseLong(octets[1]))&0xffffff;
                } 
                else if ( octets.length == 1 ) {
                    addr |= Long.parseLong(octets[0]);
                }
                
                // Changes made, save to ip
                this.address = addr;
            }
            // check for mask length
            if (segments.length > 1 && !segments[1].equals("")) {
                this.maskLength = Integer.parseInt(segments[1]);
            }
            
        } catch (RuntimeException ex){
            // Reset and ignore exception
            address = oldAddress;
            // Bad input is logged rather than thrown, so callers get no signal that the text was
            // not applied.
            log.warn("Invalid IPV4 address: "+displayString);
        }
    }

    @Override
    public int hashCode() {
        // Only id counts, so unsaved instances with a null id all hash to 0 and equal only
        // themselves, while equal addresses with different ids are unequal.
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof Ipv4Address)) {
            return false;
        }
        Ipv4Address other = (Ipv4Address) object;
        if (this.id == null || !this.id.equals(other.id)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "Ipv4Address[id=" + id + ",ip=" +
            getDisplayString() + "]";
    }
    
    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        // This write order must match readExternal: superclass state, then address, then
        // maskLength.
        super.writeExternal(out);
        ExternalizeHelper.writeLong(out, address);
        ExternalizeHelper.writeInt(out, maskLength);
    }
    
    @Override
    public void readExternal(ObjectInput in) throws IOException {
        super.readExternal(in);
        address = ExternalizeHelper.readLong(in);
        maskLength = ExternalizeHelper.readInt(in);
    }

}
