package com.dalvevan.vfd.entity.facility;

import com.dalvevan.api.vnd.Cascade;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

import org.apache.log4j.Logger;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.GenericGenerator;

/**
 * Persisted counter that turns nextValue into a fixed-width string in the chosen base, e.g.
 * BASE16, numChars 3, pad '0' and nextValue 255 give "0FF".
 */
@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size = 25)
@NamedQueries({
    // The scope parameter is a LIKE pattern, so '%' and '_' in it act as wildcards.
    @NamedQuery(name = "NameSequence.findByScopeAndContainer", query = "SELECT s FROM NameSequence s WHERE s.scope LIKE :scope AND s.container = :container"),
    @NamedQuery(name = "NameSequence.findByScopeAndNullContainer", query = "SELECT s FROM NameSequence s WHERE s.scope LIKE :scope AND s.container is null"),
    @NamedQuery(name = "NameSequence.findByScopeAndContainerIgnoreCase", query = "SELECT s FROM NameSequence s WHERE lower(s.scope) LIKE lower(:scope) AND s.container = :container"),
})
public class NameSequence
{
    /**
     * Enumeration of the sequences we will use.
     */
    public enum SequenceType
    {
        ALPHA,
        ALPHANUMERIC,
        BASE2,
        BASE8,
        BASE10,
        BASE16
    }

    private static final Logger log = Logger.getLogger(NameSequence.class);
    private static final long serialVersionUID = 1L;

    /*
     * Identifier for this object.
     */
    @Id
    @GeneratedValue(generator="HS_SequenceStyleGenerator")
    @GenericGenerator(
            name = "HS_SequenceStyleGenerator",
            strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator")
    private Long id;

    /**
     * The type of the sequence.
     */
    @Column(nullable=false)
    private SequenceType sequenceType = SequenceType.BASE10;
    
    /**
     * The padding character.
     */
    private Character padChar = null; 
    
    /**
     * The total number of digits in the sequence.
     */
    private int numChars = 3;  
    
    /**
     * Whether or not the sequence should be upper or lower case.
     * Only applies to those sequence types that include alpha
     * characters (i.e., ALPHA and ALPHANUMERIC).
     */
    private boolean uppercase = true;

    /** The next value to use. */
    private long nextValue = 1;

    /** The increment to apply to the next value (i.e., increment == 1 means next = next + 1). */
    @Column(name="increment_", nullable=false)
    private int increment = 1;
    
    /** The scope this sequence applies to. */
    private String scope;
    
    /** The container the sequence applies to (null for global). */
    @Cascade
    @ManyToOne(optional=true, fetch=FetchType.LAZY)
    @Fetch(FetchMode.SELECT)
    private VfdContainer container;
    
    public NameSequence()
    {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode()
    {
        // Equality and hash use only the id, so all unsaved instances equal each other and the
        // hash changes once the id is assigned.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        NameSequence other = (NameSequence) obj;
        if (id == null)
        {
            if (other.id != null)
                return false;
        }
        else if (!id.equals(other.id))
            return false;
        return true;
    }    
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String toString()
    {
        // Shows the formatted value without the uppercase setting applied.
        return String.format("(NameSequence %s on %s, nextValue %d ('%s')", scope, container, nextValue, longToSequence(nextValue, numChars, numChars, getAlphabet().toCharArray(), padChar));
    }   
    
    /**
     * @return the id
     */
    public Long getId()
    {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(Long id)
    {
        this.id = id;
    }
    

    /**
     * @return the sequenceType
     */
    public SequenceType getSequenceType()
    {
        return sequenceType;
    }

    /**
     * @param sequenceType the sequenceType to set
     */
    public void setSequenceType(SequenceType sequenceType)
    {
        this.sequenceType = sequenceType;
    }

    /**
     * @return the padChar
     */
    public Character getPadChar()
    {
        return padChar;
    }

    /**
     * @param padChar the padChar to set
     */
    public void setPadChar(Character padChar)
    {
        this.padChar = padChar;
    }

    /**
     * @return the numChars
     */
    public int getNumChars()
    {
        return numChars;
    }

    /**
     * @param numChars the numChars to set
     */
    public void setNumChars(int numChars)
    {
        this.numChars = numChars;
    }

    /**
     * @return the uppercase
     */
    public boolean isUppercase()
    {
        return uppercase;
    }

    /**
     * @param uppercase the uppercase to set
     */
    public void setUppercase(boolean uppercase)
    {
        this.uppercase = uppercase;
    }

    /**
     * @return the nextValue
     */
    public long getNextValue()
    {
        return nextValue;
    }

    /**
     * @param nextValue the nextValue to set
     */
    public void setNextValue(long nextValue)
    {
        this.nextValue = nextValue;
    }

    /**
     * @return the increment
     */
    public int getIncrement()
    {
        return increment;
    }

    /**
     * @param increment the increment to set
     */
    public void setIncrement(int increment)
    {
        this.increment = increment;
    }

    /**
     * @return the scope
     */
    public String getScope()
    {
        return scope;
    }

    /**
     * @param scope the scope to set
     */
    public void setScope(String scope)
    {
        this.scope = scope;
    }

    /**
     * @return the container
     */
    public VfdContainer getContainer()
    {
        return container;
    }

    /**
     * @param container the container to set
     */
    public void setContainer(VfdContainer container)
    {
        this.container = container;
    }    
    
    /**
     * @return the log
     */
    public static Logger getLog()
    {
        return log;
    }

    /**
     * Gets the sequence from the current nextValue and increments in turn.
     * 
     * @return The next sequence.
     */
    public String getSequenceAndIncrementValue()
    {
        // Returns the value held before the increment; the new nextValue lives only on this object
        // until it is persisted.
        long currValue = nextValue;
        
        nextValue += increment;
        
        char[] alphabet = getAlphabet().toCharArray();
        String sequence = longToSequence(currValue, numChars, numChars, alphabet, padChar); 
        
        // Upper-casing also applies to a letter used as pad character.
        return ((uppercase) ? sequence.toUpperCase() : sequence);
    }
    
    String getAlphabet()
    {
        // A null sequenceType makes this switch throw NullPointerException.
        switch (sequenceType) 
        {
        case ALPHA:
            // 'a' is the zero digit, so ALPHA runs a..z then ba, bb: 0 gives "a", 26 gives "ba",
            // and the default nextValue 1 gives "B".
            return "abcdefghijklmnopqrstuvwxyz";
           
        case ALPHANUMERIC:
            return "0123456789abcdefghijklmnopqrstuvwxyz";
           
        case BASE2:
            return "01";
           
        case BASE8:
            return "01234567";
           
        case BASE16:
            return "0123456789abcdef";
           
        case BASE10:
        default:
            return "0123456789";
        } 
    }
    
    /**
     * Sets the next value from the sequence.
     * 
     * @param sequence The sequence.
     */
    public void setSequence(String sequence)
    {
        // Parsed with the current alphabet, so set sequenceType before calling this.
        this.nextValue = sequenceToLong(sequence, getAlphabet());
    }
    
    /**
     * Translates a sequence string into a long.
     * 
     * @param value The sequence to translate.
     * @param alphabet The set of characters to use.
     * 
     * @return The sequence as a long.
     */
    long sequenceToLong(String value, String alphabet)
    {
        long num = 0;
        
        // Lower-cased so that strings made with uppercase set parse back, e.g. "0FF" in BASE16
        // gives 255.
        for (char c : value.toLowerCase().toCharArray())
        {
            int digit = alphabet.indexOf(c);
            
            // Pad characters parse only if they are digits of the alphabet; '0' with BASE10 reads
            // as zero, while a space throws.
            if (digit < 0)
            {
                throw new IllegalArgumentException("Invalid character '" + c + "' for alphabet " + alphabet);
            }
                        
            // Empty input gives 0.
            num = num * alphabet.length() + digit;
        }
        
        return num;
    }

    /**
     * Formats a long value into a sequence string.
     * 
     * @param num The long to format.
     * @param charsTotal The total number of characters in the sequence.
     * @param charsRemaining The number of characters remaining to be formatted.
     * @param alphabet The character alphabet.
     * @param pad The pad character.
     * 
     * @return The long value as a sequence string.
     */
    String longToSequence(long num, int charsTotal, int charsRemaining, char[] alphabet, Character pad)
    {
        // Emit a digit while value remains, and always for the last position;
        // after that, pad up to charsTotal if a pad character is set.
        if ((num > 0) || (charsRemaining == charsTotal))
        {
            // Digits come out most significant first by recursing on num / base. Values longer
            // than numChars are not cut: 1234 with numChars 3 gives "1234". num is expected to be
            // zero or more, as a negative remainder is no valid index.
            return longToSequence(num / alphabet.length, charsTotal, charsRemaining - 1, alphabet, pad) + alphabet[(int) (num % alphabet.length)];
        }
        else if ((charsRemaining > 0) && (pad != null))
        {
            // Without a pad character the result is only as long as the value needs: 5 in BASE10
            // gives "5", but with pad '0' and numChars 3 it gives "005".
            return longToSequence(num / alphabet.length, charsTotal, charsRemaining - 1, alphabet, pad) + pad.charValue();                
        }

        // Zero still yields one digit because the first call always emits one: 0 gives "0".
        return "";
    }

    /**
     * For chaining along...
     * 
     * @param sequenceType
     * @param padChar
     * @param numChars
     * @param uppercase
     * @param scope
     * 
     * @return This object.
     */
    public NameSequence with(SequenceType sequenceType, Character padChar, int numChars, boolean uppercase, String scope)
    {
        // Leaves nextValue and increment unchanged; the other with method sets those.
        this.sequenceType = sequenceType;
        this.padChar = padChar;
        this.numChars = numChars;
        this.uppercase = uppercase;
        this.scope = scope;
        
        return this;
    }
    
    /**
     * For chaining along...
     * 
     * @param nextValue
     * @param increment
     * 
     * @return This object.
     */    
    public NameSequence with(long nextValue, int increment)
    {
        this.nextValue = nextValue;
        this.increment = increment;
        
        return this;
    }
}
