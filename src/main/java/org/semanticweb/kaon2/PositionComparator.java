/*
 * Orders IndexedItem objects by ascending position field. Callers use the shared byPosition
 * instance, because the constructor is protected.
 */
package org.semanticweb.kaon2;

import java.util.Comparator;

/**
 * Compares by position.
 */
public class PositionComparator implements Comparator<IndexedItem> {

    public static final Comparator<IndexedItem> byPosition=new PositionComparator();
    
    protected PositionComparator() {        
    }
    
    @Override
    public int compare(IndexedItem o1, IndexedItem o2) {
        int id1=o1.position;
        int id2=o2.position;
        return id1-id2;
    }
}
