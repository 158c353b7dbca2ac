/*
 * Walks the added axioms through SubtreeVisitor. Entities, constants and functional terms are
 * counted in the repository, and descriptions go to the description index of the shared
 * AxiomAccessors. Each description visit records the description first and then hands it to the
 * superclass, so nested descriptions and terms are visited and recorded as well.
 */
package org.semanticweb.kaon2;

import java.util.Set;

import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.owl.elements.AnnotationProperty;
import org.semanticweb.kaon2.api.owl.elements.DataAll;
import org.semanticweb.kaon2.api.owl.elements.DataCardinality;
import org.semanticweb.kaon2.api.owl.elements.DataHasValue;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.DataSome;
import org.semanticweb.kaon2.api.owl.elements.Datatype;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.ObjectAll;
import org.semanticweb.kaon2.api.owl.elements.ObjectAnd;
import org.semanticweb.kaon2.api.owl.elements.ObjectCardinality;
import org.semanticweb.kaon2.api.owl.elements.ObjectExistsSelf;
import org.semanticweb.kaon2.api.owl.elements.ObjectHasValue;
import org.semanticweb.kaon2.api.owl.elements.ObjectNot;
import org.semanticweb.kaon2.api.owl.elements.ObjectOneOf;
import org.semanticweb.kaon2.api.owl.elements.ObjectOr;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.api.owl.elements.ObjectSome;

/**
 * Visits what is added to a store and records each entity, term and description it mentions: the entities and terms
 * in the tables of the repository, the descriptions in the description index. An entity the store did not mention
 * before goes into the set of added entities (unless the same changes removed it before).
 */
public class EntityCollector extends SubtreeVisitor {
    protected final AxiomAccessors store;
    protected final Set<Entity> addedEntities;
    protected final Set<Entity> removedEntities;

    public EntityCollector(AxiomAccessors store,Set<Entity> addedEntities,Set<Entity> removedEntities) {
        this.store=store;
        this.addedEntities=addedEntities;
        this.removedEntities=removedEntities;
    }

    /**
     * Records one mention of an entity or a term.
     */
    protected void record(Object element) {
        // Only a true result from addReference can make the element count as new, and only
        // entities are tracked in the change sets; constants and functional terms are counted but
        // never reported.
        if (store.repository.addReference(element) && element instanceof Entity) {
            Entity entity=(Entity)element;
            // If the same changes removed the entity earlier, taking it out of removedEntities
            // cancels the removal, and it is not reported as added. Either set may be null, and
            // then that bookkeeping is skipped.
            if (removedEntities==null || !removedEntities.remove(entity))
                if (addedEntities!=null)
                    addedEntities.add(entity);
        }
    }

    /**
     * Records one mention of a description.
     */
    protected void recordDescription(Description description) {
        // Each call passes the description to the index, so a description that is mentioned again
        // is handed over again.
        store.descriptionIndex.add(description);
    }

    public Object visit(PredicateSymbol symbol) {
        // The module is stripped before the lookup so that any module variant of an auxiliary
        // predicate is also skipped; auxiliary predicates are never recorded.
        PredicateSymbol predicate=PredicateUtil.withoutModule(symbol);
        if (!AxiomRewriter.auxPredicates.contains(predicate))
            record(predicate);
        return null;
    }

    public Object visit(Individual individual) {
        record(individual);
        return null;
    }

    public Object visit(AnnotationProperty property) {
        record(property);
        return null;
    }

    public Object visit(DataProperty property) {
        record(property);
        return null;
    }

    public Object visit(ObjectProperty property) {
        record(property);
        return null;
    }

    public Object visit(Datatype datatype) {
        record(datatype);
        return null;
    }

    public Object visit(OWLClass owlClass) {
        // OWLClass is both an entity and a description, so it goes to the repository and to the
        // description index.
        record(owlClass);
        recordDescription(owlClass);
        return null;
    }

    public Object visit(Constant constant) {
        Object value=constant.getValue();
        // A constant that wraps some other entity is visited as that entity, so the entity is
        // recorded in place of the constant. The value!=constant test stops a constant that is its
        // own value from visiting itself without end.
        if (value instanceof Entity && value!=constant)
            ((Entity)value).accept(this);
        else
            record(constant);
        return null;
    }

    public Object visit(FunctionalTerm term) {
        // The term itself is recorded before the superclass visits its arguments, so a nested term
        // is recorded once for each place it occurs.
        record(term);
        return super.visit(term);
    }

    public Object visit(DataAll description) {
        recordDescription(description);
        return super.visit(description);
    }

    public Object visit(DataSome description) {
        recordDescription(description);
        return super.visit(description);
    }

    public Object visit(DataCardinality description) {
        recordDescription(description);
        return super.visit(description);
    }

    public Object visit(DataHasValue description) {
        recordDescription(description);
        return super.visit(description);
    }

    public Object visit(ObjectAll description) {
        recordDescription(description);
        return super.visit(description);
    }

    public Object visit(ObjectSome description) {
        recordDescription(description);
        return super.visit(description);
    }

    public Object visit(ObjectExistsSelf description) {
        recordDescription(description);
        return super.visit(description);
    }

    public Object visit(ObjectCardinality description) {
        recordDescription(description);
        return super.visit(description);
    }

    public Object visit(ObjectOneOf description) {
        recordDescription(description);
        return super.visit(description);
    }

    public Object visit(ObjectHasValue description) {
        recordDescription(description);
        return super.visit(description);
    }

    public Object visit(ObjectNot description) {
        recordDescription(description);
        return super.visit(description);
    }

    public Object visit(ObjectOr description) {
        recordDescription(description);
        return super.visit(description);
    }

    public Object visit(ObjectAnd description) {
        recordDescription(description);
        return super.visit(description);
    }
}
