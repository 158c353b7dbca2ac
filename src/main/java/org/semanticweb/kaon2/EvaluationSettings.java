package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.reasoner.Reasoner;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluatorContext;

/**
 * The settings under which the queries of a reasoner are evaluated: the reasoner whose reduction gives the rules, the
 * tracer of the evaluation, whether the rules are adorned for the bound arguments of the query and unfolded, and
 * the materialized extensions (a {@link PropertyHierarchy}) with the rules they stand for. It is also the context of
 * the built-in expressions evaluated in the rules.
 * <p>
 * A materialized extension holds the tuples computed when it was materialized. When the ontology changes, the
 * extensions materialized for good are computed again before the next query; the others are dropped.
 */
public class EvaluationSettings implements ExpressionEvaluatorContext {
    protected final ReasonerImpl reasoner;
    /** the tracer of the evaluation, or null */
    public RuleVisitor visitor;
    /** whether the rules are rewritten for the arguments of the query predicate that are bound */
    public boolean adornRules;
    /** whether predicates are unfolded into the rules that use them before the evaluation */
    public boolean unfoldRules;
    protected PropertyHierarchy propertyHierarchy;
    /** the materialized extensions that are computed again after a change of the ontology */
    protected final Set<Predicate> permanentExtensions;
    /** the materialized rules */
    protected final Set<Rule> materializedRules;
    /** the change count of the knowledge base when the extensions were computed */
    protected int materializedAt;

    public EvaluationSettings(ReasonerImpl reasoner) {
        this.reasoner=reasoner;
        // Adornment is on by default; unfolding stays off until set.
        this.adornRules=true;
        this.permanentExtensions=new HashSet<Predicate>();
        this.materializedRules=new LinkedHashSet<Rule>();
    }

    public Reasoner getReasoner() {
        return reasoner;
    }

    public ReasonerImpl getReasonerImpl() {
        return reasoner;
    }

    public Ontology getOntology() {
        return reasoner.getOntology();
    }

    public KnowledgeBase getKnowledgeBase() {
        return reasoner.getKnowledgeBase();
    }

    /**
     * @return the materialized extensions, up to date with the ontology
     */
    public synchronized PropertyHierarchy getPropertyHierarchy() throws KAON2Exception,InterruptedException {
        // All public methods are synchronized because they read or replace the hierarchy and both
        // sets together.
        KnowledgeBase knowledgeBase=getKnowledgeBase();
        // The hierarchy is built on first use; changeCount is recorded so that later changes are
        // noticed.
        if (propertyHierarchy==null) {
            propertyHierarchy=new PropertyHierarchy(knowledgeBase,this);
            materializedAt=knowledgeBase.changeCount;
        }
        else if (materializedAt!=knowledgeBase.changeCount) {
            // Read from the old hierarchy before it is replaced; afterwards the split predicates
            // of the old one are gone.
            Set<Predicate> stale=propertyHierarchy.getSplitPredicates();
            propertyHierarchy=new PropertyHierarchy(knowledgeBase,this);
            materializedAt=knowledgeBase.changeCount;
            // stale now holds only the extensions that were materialized and marked permanent.
            stale.retainAll(permanentExtensions);
            // A copy is iterated so that rules can be removed inside the loop. A rule stays only
            // if all its head predicates are still materialized.
            for (Rule rule : new ArrayList<Rule>(materializedRules))
                if (!stale.containsAll(getHeadPredicates(rule)))
                    materializedRules.remove(rule);
            // Drops the permanent mark of any predicate that was not materialized in the old
            // hierarchy.
            permanentExtensions.retainAll(stale);
            // The permanent extensions are split again in the new hierarchy.
            PropertyHierarchy hierarchy=propertyHierarchy;
            for (Predicate predicate : stale)
                hierarchy.splitPredicate(predicate,true);
        }
        return propertyHierarchy;
    }

    /**
     * Computes and stores the extensions of the predicates.
     *
     * @param forever whether the extensions are computed again after each change of the ontology
     */
    public synchronized void materializeExtensions(Collection<Predicate> extensions,boolean forever) throws KAON2Exception,InterruptedException {
        PropertyHierarchy hierarchy=getPropertyHierarchy();
        // forever set to false removes an earlier permanent mark, so the last call for a predicate
        // decides.
        for (Predicate predicate : extensions) {
            hierarchy.splitPredicate(predicate,true);
            if (forever)
                permanentExtensions.add(predicate);
            else
                permanentExtensions.remove(predicate);
        }
    }

    public synchronized boolean isExtensionMaterialized(Predicate extension) throws KAON2Exception {
        try {
            return getPropertyHierarchy().isSplit(extension);
        }
        catch (InterruptedException error) {
            // Wrapped because this method declares only KAON2Exception.
            throw new KAON2Exception(error.getMessage(),error);
        }
    }

    /**
     * Computes and stores the extensions of the head predicates of the rules: afterwards the queries read the
     * stored tuples instead of evaluating the rules.
     */
    public synchronized void materializeRules(Collection<Rule> rules,boolean forever) throws KAON2Exception,InterruptedException {
        Set<Predicate> predicates=new LinkedHashSet<Predicate>();
        for (Rule rule : rules)
            predicates.addAll(getHeadPredicates(rule));
        materializeExtensions(predicates,forever);
        // Rules are recorded only after their extensions are computed, so a failure leaves them
        // unrecorded.
        materializedRules.addAll(rules);
    }

    public synchronized boolean isRuleMaterialized(Rule rule) throws KAON2Exception {
        PropertyHierarchy hierarchy;
        try {
            // Fetched first so that rules dropped by an ontology change are removed before the
            // lookup below.
            hierarchy=getPropertyHierarchy();
        }
        catch (InterruptedException error) {
            throw new KAON2Exception(error.getMessage(),error);
        }
        // A rule counts as materialized only if materializeRules recorded it and all its head
        // predicates are still split.
        if (!materializedRules.contains(rule))
            return false;
        for (Predicate predicate : getHeadPredicates(rule))
            if (!hierarchy.isSplit(predicate))
                return false;
        return true;
    }

    /**
     * Returns the head predicates in head order, with duplicates kept.
     */
    protected static List<Predicate> getHeadPredicates(Rule rule) {
        List<Predicate> predicates=new ArrayList<Predicate>();
        for (int index=0;index<rule.getHeadLength();index++) {
            Literal literal=rule.getHeadLiteral(index);
            predicates.add(literal.getPredicate());
        }
        return predicates;
    }
}
