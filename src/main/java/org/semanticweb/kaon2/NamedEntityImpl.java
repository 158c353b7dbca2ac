package org.semanticweb.kaon2;

import java.io.Serializable;

import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.Namespaces;

/**
 * The base of the entities named by a URI: classes, individuals, properties and datatypes. Each
 * kind interns its instances, so two entities are equal exactly when they are the same object.
 * In the text syntax an entity is its URI, abbreviated by the namespaces where a prefix fits.
 */
public abstract class NamedEntityImpl implements Entity, CacheableBase, Serializable {
    private static final long serialVersionUID=-3355946305958390017L;

    protected final String uri;

    protected NamedEntityImpl(String uri) {
        this.uri=uri;
    }

    public String getURI() {
        return uri;
    }

    public int hashCode() {
        // Consistent with the identity equality of interned entities, since equal objects have the
        // same URI.
        return uri.hashCode();
    }

    public int computeHashCode() {
        return uri.hashCode();
    }

    public boolean isEqualTo(CacheableBase other) {
        // The other object must be a NamedEntityImpl, or the cast throws ClassCastException.
        return uri.equals(((NamedEntityImpl)other).uri);
    }

    public CacheableBase canonicalize() {
        // An entity is already canonical, so it serves as its own cache key.
        return this;
    }

    public void toString(StringBuffer buffer,Namespaces namespaces) {
        buffer.append(namespaces.abbreviateAsNamespace(uri));
    }

    public String toString() {
        StringBuffer buffer=new StringBuffer();
        // Uses the shared default namespaces for abbreviation.
        toString(buffer,Namespaces.INSTANCE);
        return buffer.toString();
    }

}
