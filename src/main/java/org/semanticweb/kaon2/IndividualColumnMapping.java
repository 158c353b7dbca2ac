package org.semanticweb.kaon2;

/**
 * A column whose values stand for individuals: the URI of an individual is the prefix of the mapping followed
 * by the value of the column (a string or an integer).
 */
public class IndividualColumnMapping extends SQLParameter {
    /** The prefix of the URIs of the individuals. */
    protected final String uriPrefix;

    public IndividualColumnMapping(String name,int type,String uriPrefix) {
        super(name,type);
        this.uriPrefix=uriPrefix;
    }

    public String getUriPrefix() {
        return uriPrefix;
    }

    @Override
    public int hashCode() {
        // uriPrefix is dereferenced, so a null prefix makes hashCode and equals throw.
        return super.hashCode()+uriPrefix.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        // super.equals is checked first, so the cast runs only once it holds.
        return super.equals(other) && uriPrefix.equals(((IndividualColumnMapping)other).uriPrefix);
    }
}
