/*
 * Persists an IPv6 address both as the text it was given and as a 128-bit BigInteger, together
 * with a prefix length. setAddressStr stores the text and derives the number from it.
 * setDisplayString passes the part before "/" to setAddressStr and restores both fields if parsing
 * throws. getDisplayString returns the stored text rather than rebuilding it from the number, and
 * identity rests only on the inherited id.
 */
package com.dalvevan.vnd.entity.network;

import com.dalvevan.api.util.ExternalizeHelper;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.math.BigInteger;
import java.util.logging.Level;

import javax.persistence.Column;
import javax.persistence.Entity;

import org.apache.log4j.Logger;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size = 25)
public class Ipv6Address extends Address
 implements Externalizable
 {
    private static final Logger log = Logger.getLogger(Ipv6Address.class);

    private static final long serialVersionUID = 1;
    private String addressStr;
    /**
     * Precision 39 fits the largest 128-bit value, which has 39 decimal digits.
     */
    @Column(name = "ipv6Address", precision = 39)
    private BigInteger address;
    private int prefix;
    
    public String getAddressStr(){
        return this.addressStr;
    }
    public void setAddressStr(String s)
    {
        // Stored before parsing, so if a group fails to parse, the caller must restore both
        // fields, as setDisplayString does.
        this.addressStr = s;
        
        // "::" stands for the run of zero groups that makes eight groups in all
        String full = (s.startsWith("::") ? "0" : "") + s + (s.endsWith("::") ? "0" : "");
        if (full.contains("::")) {
            // "fe80::1" splits into 3 pieces, so 9 - 3 = 6 zero groups replace "::", giving
            // "fe80:0:0:0:0:0:0:1". A bare "::" first becomes "0::0" and expands to eight zeros.
            full = full.replaceFirst("::", ":" + "0:".repeat(9 - full.split(":", -1).length));
        }
        String tokens[] = full.split(":");
        address = BigInteger.ZERO;
        
        for(String token: tokens){
            // Each group is read as hex and shifted in 16 bits at a time, so the first group lands
            // in the top bits: "fe80::1" yields (0xfe80 << 112) + 1.
            address = address.shiftLeft(16).add(BigInteger.valueOf(Long.parseLong(token, 16)));
        }
    }
    
    public BigInteger getAddress() {
        return this.address; 
    }
    public void setAddress(BigInteger address) {
        this.address = address; 
    }
    public int getPrefix() {
        return this.prefix; 
    }
    public void setPrefix(int prefix) {
        this.prefix = prefix; 
    }
    
    @Override
    public String getDisplayString() {
        return getAddressStr() + "/" + prefix;
    }
        
    @Override
    public void setDisplayString(String displayString)
    {
        // Both fields are copied because setAddressStr replaces addressStr before it can throw;
        // prefix is set only after its own parse succeeds.
        String oldAddressStr = addressStr;
        BigInteger oldAddress = address;
        try{
            String[] segments = displayString.split("/");
            // Set address
            if (!segments[0].equals("")){
                setAddressStr(segments[0]);
            }
            
            // check for prefix
            if(segments.length > 1 && !segments[1].equals("")){
                this.prefix = Integer.parseInt(segments[1]);
            }
            
        }
        catch (RuntimeException ex)
        {
            // Reset and ignore exception
            addressStr = oldAddressStr;
            address = oldAddress;
            log.warn("Invalid IPV6 address: "+displayString);
        }
        
    }

    @Override
    public int hashCode() 
    {
        // Same id-only rule as equals: unsaved instances hash to 0 and equal only themselves.
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) 
    {
        if (this == object) {
            return true;
        }
        if (!(object instanceof Ipv6Address)) {
            return false;
        }
        Ipv6Address other = (Ipv6Address) object;
        if (this.id == null || !this.id.equals(other.id)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() 
    {
        return "Ipv6Address[id=" + id + "]";
    }
    

    @Override
    public void writeExternal(ObjectOutput out) throws IOException 
    {
        super.writeExternal(out);
        // This write order must match readExternal: superclass state, address, addressStr, prefix.
        ExternalizeHelper.writeObject(out, address);
        ExternalizeHelper.writeString(out, addressStr);
        ExternalizeHelper.writeInt(out, prefix);
    }
    
    @Override
    public void readExternal(ObjectInput in) throws IOException 
    {
        super.readExternal(in);
        try
        {
            address = ExternalizeHelper.readObject(in, BigInteger.class);
        }
        catch (ClassNotFoundException ex)
        {
            // A missing class is only logged and address keeps its earlier value, but reading goes
            // on so that addressStr and prefix are taken from the right place in the stream.
            java.util.logging.Logger.getLogger(Ipv6Address.class.getName()).log(Level.SEVERE, null, ex);
        }
        addressStr = ExternalizeHelper.readString(in);
        prefix = ExternalizeHelper.readInt(in);
    }
}
