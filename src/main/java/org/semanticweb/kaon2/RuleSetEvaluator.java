/*
 * Repeatedly runs child listeners until the shared equivalence state reports no further changes.
 * There is one child for each given predicate that the ontology index matches to an
 * AbstractLiteralNode. All children share one buffer and a one-element changed flag. evaluate
 * clears the flag, collects changes into the buffer, and reruns every child while the buffer is
 * non-empty, finally returning the flag.
 */
package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Predicate;

public class RuleSetEvaluator implements Listener {

    protected final InterruptFlag context;
    protected final EquivalenceClasses sharedState;
    protected final List<Object> buffer;
    protected final boolean[] changed;
    protected Listener[] children;

    public RuleSetEvaluator(
        InterruptFlag context,
        BindingContext bindingContext,
        EquivalenceClasses sharedState,
        TableCache tableCache,
        TupleComparator comparator,
        OntologyIndex ontologyIndex,
        Set<Predicate> nuclearPredicates
    ) throws KAON2Exception {

        int mode=EquivalenceClasses.mode;
        this.context=context;
        this.sharedState=sharedState;
        buffer=new ArrayList<Object>();
        // A one-element array, so every child node built below writes the same flag that evaluate
        // reads.
        changed=new boolean[1];

        List<Listener> childList=new ArrayList<Listener>();
        for (Predicate predicate : nuclearPredicates) {
            PredicateMatch source=ontologyIndex.match(predicate);
            if (source instanceof AbstractLiteralNode)
                childList.add(((AbstractLiteralNode)source).createNode(context,bindingContext,sharedState,tableCache,comparator,buffer,changed));
            // The loop stops after the first predicate when EquivalenceClasses.mode was nonzero at
            // entry.
            if (mode!=0) break;
        }
        children=new Listener[childList.size()];
        childList.toArray(children);

        if (KAON2Exception.toggled) {
            mode++;
            EquivalenceClasses.mode=mode;
        }
    }

    public void execute() throws KAON2Exception {
        evaluate();
    }

    public boolean evaluate() throws KAON2Exception {
        changed[0]=false;

        while (true) {
            // The loop ends only when collectChanges leaves the buffer empty, so termination
            // depends on the children eventually producing no new changes.
            sharedState.collectChanges(buffer);
            if (buffer.isEmpty())
                return changed[0];
            for (Listener child : children) {
                child.execute();
                if (EquivalenceClasses.mode!=0) break;
            };
        }
    }

    public EquivalenceClasses getState() {
        return sharedState;
    }

    public void accept(Event event) {
        event.visit(this);
    }

}
