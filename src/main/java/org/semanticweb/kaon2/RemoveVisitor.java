package org.semanticweb.kaon2;

import java.util.Set;

import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.owl.elements.Description;

/**
 * Visits what is removed from a store and forgets one mention of each entity, term and description it mentions. An
 * entity the store does not mention any more goes into the set of removed entities (unless the same changes added it
 * before).
 */
public class RemoveVisitor extends EntityCollector {

    public RemoveVisitor(AxiomAccessors store,Set<Entity> addedEntities,Set<Entity> removedEntities) {
        super(store,addedEntities,removedEntities);
    }

    protected void record(Object element) {
        // Only the removal of an entity's last mention counts; earlier removals only lower its
        // count.
        if (store.repository.removeReference(element) && element instanceof Entity) {
            Entity entity=(Entity)element;
            // An entity added and removed within the same changes cancels out: it leaves the added
            // set and is not listed as removed.
            if (addedEntities==null || !addedEntities.remove(entity))
                if (removedEntities!=null)
                    removedEntities.add(entity);
        }
    }

    protected void recordDescription(Description description) {
        // Descriptions are dropped from the index directly, without counting mentions.
        store.descriptionIndex.remove(description);
    }
}
