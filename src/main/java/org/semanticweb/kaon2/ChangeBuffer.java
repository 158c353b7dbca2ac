package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.ObjectOr;

/**
 * Collects the normalized form of the axioms an {@link AxiomNormalizer} translates: for each axiom the
 * axiom itself, followed by its constraints ({@link PendingAxiom}) and assertions
 * ({@link DescriptionIndividualPair}). A constraint that was already collected is not collected again.
 */
public final class ChangeBuffer {
    protected final NameGenerator nameGenerator;
    protected final PropertyRegistry propertyRegistry;
    protected final Set<Description> sharedDescriptions;
    protected final List<Object> changes;
    protected final List<Object> pending;
    protected final Set<Description> constraints;

    public ChangeBuffer(NameGenerator nameGenerator,PropertyRegistry propertyRegistry,Set<Description> sharedDescriptions) {
        this.nameGenerator=nameGenerator;
        this.propertyRegistry=propertyRegistry;
        this.sharedDescriptions=sharedDescriptions;
        this.changes=new ArrayList<Object>();
        this.pending=new ArrayList<Object>();
        this.constraints=new HashSet<Description>();
    }

    /**
     * Starts the changes of an axiom.
     */
    public void addAxiom(Axiom axiom) {
        pending.add(axiom);
    }

    /**
     * Adds the constraint that every object is an instance of a description (in simplified negation normal form).
     */
    public void addDescription(Description description) throws KAON2Exception {
        // A description seen before is skipped entirely, and its occurrence is not counted again.
        if (!constraints.add(description))
            return;
        nameGenerator.addOccurrence(description,true);
        Collection<Description> disjuncts;
        // A disjunction becomes one constraint over its disjuncts; any other description is a
        // single disjunct.
        if (description instanceof ObjectOr)
            disjuncts=new ArrayList<Description>(((ObjectOr)description).getDescriptions());
        else
            disjuncts=Collections.singletonList(description);
        pending.add(new PendingAxiom(disjuncts,null));
    }

    /**
     * Adds the assertion that an individual is an instance of a description.
     */
    public void addMembership(Description description,Individual individual) throws KAON2Exception {
        // Unlike addDescription, the description is brought into simplified negation normal form
        // here, and duplicates are kept.
        Description simplified=description.getNNF().getSimplified();
        nameGenerator.addOccurrence(simplified,true);
        pending.add(new DescriptionIndividualPair(simplified,individual));
    }

    /**
     * Moves the collected changes of the current axiom to the changes; an axiom without changes is dropped.
     */
    public void flush() {
        boolean hasChange=false;
        // Only the axiom marker itself does not count as a change.
        for (Object change : pending)
            if (!(change instanceof Axiom))
                hasChange=true;
        // Pending [axiom] is discarded as a whole, while pending [axiom, constraint] is kept as a
        // whole.
        if (hasChange)
            changes.addAll(pending);
        // Cleared either way, so the next axiom starts with nothing pending.
        pending.clear();
    }

    public List<Object> getChanges() {
        return changes;
    }

    public void clear() {
        changes.clear();
        // constraints is kept, so a constraint collected before clear is still not collected
        // again.
        pending.clear();
    }
}
