package org.semanticweb.kaon2;

import java.io.Serializable;

import org.semanticweb.kaon2.api.Namespaces;

/**
 * The base of the elements that are interned and compared by identity (descriptions, data ranges,
 * formulas): the hash code is the one the intern pool computes, kept once computed, and the string
 * form is the text syntax.
 */
public abstract class InternedElement implements CacheableBase, Serializable {
    private static final long serialVersionUID=-6207215336211046017L;

    /**
     * Transient, so a deserialized element computes it again; 0 means not yet computed, so a hash
     * that is 0 is recomputed on every call.
     */
    private transient int m_hashCode;

    public int hashCode() {
        if (m_hashCode==0)
            m_hashCode=computeHashCode();
        return m_hashCode;
    }

    public CacheableBase canonicalize() {
        return this;
    }

    public abstract void toString(StringBuffer buffer,Namespaces namespaces);

    public String toString() {
        StringBuffer buffer=new StringBuffer();
        toString(buffer,Namespaces.INSTANCE);
        return buffer.toString();
    }
}
