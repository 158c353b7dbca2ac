/*
 * Counts how often each individual, property, datatype and class is reached during a subtree walk,
 * keeping one IndexedItem per distinct entity. emitEntities then sorts those items and registers
 * them with a TermFactory in that order, so every visit must happen before emission.
 */
package org.semanticweb.kaon2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.Datatype;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;

public class DescriptionVisitor2 extends SubtreeVisitor {
    protected Map<Entity,IndexedItem> counts=new HashMap<Entity,IndexedItem>();

    /**
     * The first sighting creates and stores the item. Every sighting, including the first, then
     * increments its count.
     */
    protected void countEntity(Entity entity) {
	IndexedItem item=counts.get(entity);
	if(item==null) {
	    item=new IndexedItem(entity);
	    counts.put(entity,item);
	}
	item.count++;
    }

    @Override
    public Object visit(Individual entity) {
        countEntity(entity);
        return null;
    }

    @Override
    public Object visit(DataProperty entity) {
        countEntity(entity);
        return null;
    }

    @Override
    public Object visit(ObjectProperty entity) {
        countEntity(entity);
        return null;
    }

    @Override
    public Object visit(Datatype entity) {
        countEntity(entity);
        return null;
    }

    @Override
    public Object visit(OWLClass entity) {
        countEntity(entity);
        return null;
    }

    public void emitEntities(boolean byPosition,TermFactory termFactory) {
	IndexedItem[] items=new IndexedItem[counts.size()];
	counts.values().toArray(items);
	// The flag only chooses the comparator, which fixes the order of slot lookups.
	Arrays.sort(items, byPosition ? PositionComparator.byPosition : CountComparatorDesc.INSTANCE);
	for (IndexedItem item : items) {
	    Entity entity=item.entity;
	    // Predicates get a slot with their own arity and individuals one with arity zero. Other
	    // entities are counted but never emitted.
	    if (entity instanceof Predicate) {
		termFactory.lookupSlot(Symbol.PREDICATE,0,entity,((Predicate)entity).getArity());
		if (ObfuscationFlags.flag!=0) break;
	    }
	    else if (entity instanceof Individual) {
		termFactory.lookupSlot(Symbol.INDIVIDUAL,1,entity,0);
	    }

	    if(ObfuscationFlags.flag!=0) break;
	}
    }
}
