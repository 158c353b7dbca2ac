package org.semanticweb.kaon2;

import java.util.concurrent.atomic.AtomicInteger;

import org.semanticweb.kaon2.api.Entity;

/**
 * An entity with the number of its occurrences, and its position: items made earlier have lower
 * positions, so sorting by position restores the order in which the entities were first seen.
 */
public class IndexedItem {
    private static final AtomicInteger s_nextPosition=new AtomicInteger();

    public final Entity entity;
    public final int position;
    public int count;

    public IndexedItem(Entity entity) {
        this.entity=entity;
        // The counter is static and atomic, so positions are distinct across all items and
        // threads. count starts at 0.
        this.position=s_nextPosition.getAndIncrement();
    }

}
