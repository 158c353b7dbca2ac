package org.semanticweb.kaon2;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.owl.elements.Description;

/**
 * The descriptions an ontology mentions, each with the number of times it is mentioned.
 */
public class DescriptionIndex {
    /**
     * Maps each description to its mention count. A count never drops to zero here: the entry is
     * removed instead.
     */
    protected final Map<Description,Integer> descriptions;

    public DescriptionIndex() {
        descriptions=new HashMap<Description,Integer>();
    }

    /**
     * Records that the ontology mentions the description once more.
     *
     * @return <code>true</code> if the ontology did not mention it before
     */
    public synchronized boolean add(Description description) {
        Integer count=descriptions.get(description);
        // The first mention stores 1, and each later one adds 1. For example, a third add stores
        // 3.
        descriptions.put(description,count==null ? 1 : count+1);
        return count==null;
    }

    /**
     * Records that the ontology mentions the description once less.
     *
     * @return <code>true</code> if the ontology does not mention it any more
     */
    public synchronized boolean remove(Description description) {
        Integer count=descriptions.get(description);
        // Removing a description that was never added changes nothing and returns false.
        if (count==null)
            return false;
        if (count>1) {
            descriptions.put(description,count-1);
            return false;
        }
        descriptions.remove(description);
        return true;
    }

    public synchronized Set<Description> getDescriptions() {
        // Returns a copy taken under the lock, so later adds and removes do not show in it, and
        // callers cannot change it.
        return Collections.unmodifiableSet(new HashSet<Description>(descriptions.keySet()));
    }

    public synchronized void clear() {
        descriptions.clear();
    }
}
