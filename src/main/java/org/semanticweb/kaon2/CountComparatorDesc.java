package org.semanticweb.kaon2;

import java.util.Comparator;

/**
 * Orders items by their counts, the most frequent first; equal counts by position.
 */
public class CountComparatorDesc implements Comparator<IndexedItem> {

    /**
     * A stateless shared instance. The constructor is protected, so callers use this instead of
     * making new ones.
     */
    public static final Comparator<IndexedItem> INSTANCE=new CountComparatorDesc();

    protected CountComparatorDesc() {
    }

    @Override
    public int compare(IndexedItem o1, IndexedItem o2) {
        // This compares with != and > instead of subtracting, so large counts cannot overflow into
        // the wrong sign.
        if (o1.count!=o2.count)
            return o1.count>o2.count ? -1 : 1;
        // Equal counts fall back to position, so items with the same count keep a fixed relative
        // order.
        return PositionComparator.byPosition.compare(o1,o2);
    }
}
