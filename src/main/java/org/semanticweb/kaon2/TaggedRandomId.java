package org.semanticweb.kaon2;

import java.io.Serializable;
import java.util.Random;

/**
 * A randomly generated ID carrying two flag bits; equal IDs have equal bits.
 */
public final class TaggedRandomId implements Serializable {
    private static final long serialVersionUID=691206254298824667L;
    
    /**
     * The PRNG used.
     */
    protected static final Random random=new Random();
    
    protected static final long valueMask=0x3fffffffffffffffl;
    protected static final long signFlag=0x8000000000000000l;
    protected static final long secondFlag=0x4000000000000000l;

    /**
     * The random bits of this ID together with its flags.
     */
    protected final long bits;
    
    public TaggedRandomId(boolean signFlag,boolean secondFlag) {
        long l=random.nextLong() & valueMask;
        if (signFlag)
            l|=TaggedRandomId.signFlag;
        if (secondFlag)
            l|=TaggedRandomId.secondFlag;
        bits=l;
    }

    public boolean hasSignFlag() {
        return (bits & signFlag)!=0;
    }

    public boolean hasSecondFlag() {
        return (bits & secondFlag)!=0;
    }

    public boolean equals(Object o) {
        if (this==o)
            return true;
        if (o instanceof TaggedRandomId)
            return bits==((TaggedRandomId)o).bits;
        else
            return false;
    }

    public int hashCode() {
        return (int)bits;
    }
}
