/*
 * Compiles a collection of rules into an ordered array of child listeners and runs them. The
 * constructor builds the rule set, lets the visitor transform it, creates per-predicate nodes in
 * three registries, and records body predicates that are neither defined by the rules nor matched
 * by the ontology index as external. It then clones the index and attaches the external and
 * primary registries to the clone. Recursive components become RuleAxiom children, other rules
 * become built operators, and a shared equality evaluator follows each rule that touches equality.
 * execute resets all state, runs the children under visitor callbacks and always clears the
 * binding context at the end.
 */
package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.Rule;

/**
 * <p>Description: This class evaluates rules.</p>
 * <p/>
 */
public class RuleEvaluator3 implements Listener {

    protected final RuleVisitor visitor;

    protected final BindingContext bindingContext;

    protected final OntologyIndex ontologyIndex;
    protected final PredicateIndex plan;
    protected final boolean usesEquality;

    protected final PredicateNodeRegistry primaryRegistry;
    protected final PredicateNodeRegistry secondaryRegistry;
    protected final PredicateNodeRegistry auxRegistry;
    protected final PredicateNodeRegistry externalPredicates;

    protected final Listener[] children;

    public RuleEvaluator3(
        RuleVisitor visitor,
        InterruptFlag context,
        OntologyIndex ontologyIndex,
        TupleComparator comparator,
        Predicate diseqPredicate,
        Collection<Rule> inputRules
    ) throws KAON2Exception {
        // RuleAxiom.stopped is read once here; every loop and branch in this constructor uses this
        // snapshot, not the live flag.
        boolean stopped=RuleAxiom.stopped;

        this.visitor=visitor;
        bindingContext=new BindingContext();
        primaryRegistry=new PredicateNodeRegistry();
        secondaryRegistry=new PredicateNodeRegistry();
        auxRegistry=new PredicateNodeRegistry();

        // The visitor may replace the rule set, so every later step uses the transformed one.
        RuleNode defaultRuleSet=createRuleSet(diseqPredicate,inputRules);
        if (visitor!=null)
            defaultRuleSet=visitor.transform(defaultRuleSet);

        // An invalid rule set aborts construction with message index 2 before any node is built.
        if (defaultRuleSet.isValid())
            plan=defaultRuleSet.getPredicateIndex();
        else
            throw new KAON2Exception(subsumptions[2]);
        // Both arrays are indexed by a predicate's position in plan; only slots for predicates of
        // the rule set are filled, and the rest stay null.
        Bound[] relations=new Bound[plan.size()];
        Bound[] wildcards=new Bound[plan.size()];
        Set<Predicate> nuclearPredicates=defaultRuleSet.getPredicates();
        for (Predicate predicate : nuclearPredicates) {
            boolean tracked=defaultRuleSet.isTracked(predicate);
            AbstractLiteralNode source;
            // Equality gets its own PredicateRegistry node, registered in the primary registry,
            // instead of an ordinary node from getOrCreate.
            if (PredicateRegistry.EQUALITY.equals(predicate)) {
                source=new PredicateRegistry(primaryRegistry,tracked,ontologyIndex.getRuleContext());
                primaryRegistry.register(source);
                if (stopped) {
                    KAON2Exception.toggled=!KAON2Exception.toggled;
                    source=primaryRegistry.getOrCreate(predicate,tracked);
                }
            }
            else {
                source=primaryRegistry.getOrCreate(predicate,tracked);
            }
            int ID=plan.indexOf(predicate);
            wildcards[ID]=source;
            // The same source node is attached to both the auxiliary and the secondary registry,
            // but only the result for the auxiliary one is kept in relations.
            relations[ID]=source.withNode(auxRegistry);
            source.withNode(secondaryRegistry);
            if (stopped) break;
        };

        externalPredicates=new PredicateNodeRegistry();
        Set<Predicate> processed=new HashSet<Predicate>();
        // The processed set makes each body predicate be checked once, even when it appears in
        // several rules.
        for (Rule rule : inputRules) {
            for (int n=rule.getBodyLength()-1;n>=0;--n) {
                Predicate predicate=rule.getBodyLiteral(n).getPredicate();
                if (processed.add(predicate) && !nuclearPredicates.contains(predicate) && ontologyIndex.match(predicate)==null)
                    externalPredicates.getOrCreate(predicate,false);
                if (stopped) break;
            }
            if (stopped) break;
        };

        // The registries are put into a clone rather than into the passed-in index; the steps
        // above used the parameter, not this clone.
        this.ontologyIndex=(OntologyIndex) ontologyIndex.clone();
        this.ontologyIndex.putRegistry(subsumptions[0],externalPredicates);
        this.ontologyIndex.putRegistry(subsumptions[1],primaryRegistry);

        // dependency, stratum and tableCache are shared by every child built below.
        PredicateTableResolver dependency=new PredicateTableResolver(this.ontologyIndex,plan);
        Stratum stratum=new Stratum(plan);
        TableCache tableCache=new TableCache(plan);

        boolean equality;
        RuleSetEvaluator predicateRegistryNode;
        // Equality handling is on only when the cloned index matches equality to a
        // PredicateRegistry; in that case one RuleSetEvaluator is built and shared.
        if (this.ontologyIndex.match(PredicateRegistry.EQUALITY) instanceof PredicateRegistry) {
            equality=true;
            predicateRegistryNode=new RuleSetEvaluator(context,bindingContext,this.ontologyIndex.getRuleContext(),tableCache,comparator,this.ontologyIndex,nuclearPredicates);
            if (stopped) {
                equality=false;
                predicateRegistryNode=null;
            }
        }
        else {
            equality=false;
            predicateRegistryNode=null;
        }
        usesEquality=equality;
        // With equality on, each non-null predicate node receives the rule context as its
        // equivalences; null slots are predicates outside the rule set.
        if (usesEquality)
            for (Bound node : wildcards)
                if (node!=null)
                    ((AbstractLiteralNode)node).setEquivalences(this.ontologyIndex.getRuleContext());

        List<Listener> childList=new ArrayList<Listener>();
        // One builder serves every rule built individually; it receives the rule context only when
        // equality is in use, and null otherwise.
        RuleOperatorBuilder ruleNodeIterator=new RuleOperatorBuilder(visitor,context,bindingContext,dependency,wildcards,stratum,tableCache,this.ontologyIndex,comparator,usesEquality ? this.ontologyIndex.getRuleContext() : null,this.ontologyIndex.getQueryOptions());
        for (RuleComponent nuclearNode : defaultRuleSet.getComponents()) {
            boolean addRules=true;
            // A recursive component is handed whole to a RuleAxiom, and its rules are then not
            // built one by one unless the stopped snapshot was set.
            if (nuclearNode.isRecursive()) {
                childList.add(new RuleAxiom(visitor,context,bindingContext,dependency,relations,stratum,tableCache,this.ontologyIndex,predicateRegistryNode,this.ontologyIndex.getQueryOptions(),comparator,primaryRegistry,secondaryRegistry,auxRegistry,defaultRuleSet,nuclearNode.getRules()));
                addRules=stopped;
            }
            if (addRules) {
                for (Rule rule : nuclearNode.getRules()) {
                    childList.add(ruleNodeIterator.build(rule));
                    // The shared equality evaluator is queued right after such a rule, so the same
                    // object can appear several times in children.
                    if (defaultRuleSet.getRulePredicates(rule).contains(PredicateRegistry.EQUALITY))
                        childList.add(predicateRegistryNode);
                    if (stopped) break;
                }
            }
            if (stopped) break;
        };

        children=new Listener[childList.size()];
        childList.toArray(children);

        if (this.visitor!=null)
            this.visitor.visitSubsumption(this);
    }

    protected RuleNode createRuleSet(Predicate diseqPredicate,Collection<Rule> inputRules) throws KAON2Exception {
        return new RuleNode(inputRules,diseqPredicate);
    }

    public void execute() throws KAON2Exception {
        // State is reset at the start of every run, so execute can be called repeatedly on the
        // same evaluator.
        resetState();
        // initialize does nothing in this class; it is a hook that runs after the reset and before
        // the visitor callbacks.
        initialize();
        if (visitor!=null) {
            visitor.visitEquivalence(this);
            visitor.visitObjectAxiom((Listener)this);
        }
        try {
            // Children run in the order they were built, and the loop stops early once
            // RuleAxiom.stopped is set.
            for (int n=0;n<children.length;n++) {
                children[n].execute();
                if (RuleAxiom.stopped) break;
            }

            if (visitor!=null)
                visitor.visitDataAxiom((Listener)this);
        }
        finally {
            // This block runs even if a child throws, so the visitor's final callback and the
            // clearing of the binding context are never skipped.
            if (visitor!=null)
                visitor.visitDisjointness(this);
            bindingContext.notifyAndClear();
        }
    }

    public OntologyIndex getProgram() {
        return ontologyIndex;
    }

    public PredicateNodeRegistry getPrimaryRegistry() {
        return primaryRegistry;
    }

    public PredicateNodeRegistry getSecondaryRegistry() {
        return secondaryRegistry;
    }

    public PredicateNodeRegistry getAuxRegistry() {
        return auxRegistry;
    }

    public PredicateIndex getPlan() {
        return plan;
    }

    public void resetState() {
        // Clears pending bindings first, then every registry including the external one, then the
        // RuleAxiom children; other children are not reset here.
        bindingContext.notifyAndClear();

        primaryRegistry.resetAll();
        secondaryRegistry.resetAll();
        auxRegistry.resetAll();
        externalPredicates.resetAll();

        for (Listener child : children) {
            if (child instanceof RuleAxiom)
                ((RuleAxiom)child).reset();
            if (RuleAxiom.stopped) break;
        };

        // The rule context is shared with the predicate nodes and the equality evaluator, so
        // clearing it drops the equivalences left by the previous run.
        if (usesEquality)
            ontologyIndex.getRuleContext().clear();
    }

    protected void initialize() throws KAON2Exception {

    }

    public void accept(Event event) {
        event.visit(this);
    }

    public Listener[] getChildren() {
        return children;
    }

    public boolean isUsingEquality() {
        return usesEquality;
    }

    /**
     * Index 0 and index 1 are the keys under which the external and primary registries are put
     * into the cloned index; index 2 is the invalid-rule-set message.
     */
    private static String[] subsumptions;

    // Removes the XOR mask from an embedded string constant.
    private static String decode(String encoded) {
        char[] chars=encoded.toCharArray();
        for (int index=0;index<chars.length;index++) {
            int mask;
            // The mask cycles through five values by index modulo five, so index 8 uses the case-3
            // value.
            switch (index%5) {
                case 0:
                    mask=122;
                    break;
                case 1:
                    mask=93;
                    break;
                case 2:
                    mask=43;
                    break;
                case 3:
                    mask=61;
                    break;
                default:
                    mask=77;
                    break;
            }
            chars[index]=(char)(chars[index]^mask);
        }
        return new String(chars).intern();
    }

    static {
        String[] subsumptions0=new String[3];
        subsumptions0[0]=decode("");
        subsumptions0[1]=decode("");
        subsumptions0[2]=decode("");
        subsumptions=subsumptions0;
    }
}
