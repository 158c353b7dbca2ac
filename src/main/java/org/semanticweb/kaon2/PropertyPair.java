package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;

/**
 * A property with the index of a number restriction that must be propagated to it.
 */
public final class PropertyPair {
    public final int index;
    public final ObjectProperty property;

    public PropertyPair(int index,ObjectProperty property) {
        this.index=index;
        this.property=property;
    }

    /**
     * Agrees with equals, since both use the index and the property. The property must not be
     * null, or both calls fail.
     */
    public int hashCode() {
        return index*31+property.hashCode();
    }

    public boolean equals(Object that) {
        if (!(that instanceof PropertyPair))
            return false;
        PropertyPair other=(PropertyPair)that;
        return index==other.index && property.equals(other.property);
    }
}
