package org.semanticweb.kaon2;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.Rule;

/**
 * A datalog program analysed for evaluation: its derived predicates, the components of predicates that depend on
 * each other in the order they are evaluated (a predicate under default negation is complete before it is used), and
 * the predicates whose tuples may hold only as part of a ground disjunction (they have two extra columns).
 */
public class RuleNode {
    protected final List<Rule> rules;
    protected final Predicate diseqPredicate;
    protected final Set<Predicate> predicates;
    protected final Set<Predicate> trackedPredicates;
    protected final PredicateIndex predicateIndex;
    protected final List<RuleComponent> components;
    protected final Map<Predicate,RuleComponent> componentOf;
    protected final Map<Rule,RuleComponent> ruleComponents;
    protected final Map<Rule,Set<Predicate>> rulePredicates;
    protected final boolean valid;

    /**
     * @param rules the rules of the program; a rule with an empty body is a fact
     * @param diseqPredicate the predicate of inequality facts, or <code>null</code>; it gets an index even if no
     *     rule names it
     */
    public RuleNode(Collection<Rule> rules,Predicate diseqPredicate) throws KAON2Exception {
        // A copy, so later changes to the caller's collection do not reach the analysis.
        this.rules=new ArrayList<Rule>(rules);
        this.diseqPredicate=diseqPredicate;
        predicates=new LinkedHashSet<Predicate>();
        Set<Predicate> allPredicates=new LinkedHashSet<Predicate>();
        for (Rule rule : this.rules) {
            // Every head and body formula must be a Literal, since the getters cast.
            for (int index=0;index<rule.getHeadLength();index++)
                predicates.add(rule.getHeadLiteral(index).getPredicate());
            for (int index=0;index<rule.getBodyLength();index++)
                allPredicates.add(rule.getBodyLiteral(index).getPredicate());
        }
        // The index also covers predicates that only occur in bodies, not only the derived ones.
        allPredicates.addAll(predicates);
        predicateIndex=new PredicateIndex(diseqPredicate,allPredicates,this.rules);
        trackedPredicates=computeTrackedPredicates();

        // the dependency graph of the derived predicates: an edge from p to q if p depends on q
        Map<Predicate,Set<Predicate>> dependencies=new HashMap<Predicate,Set<Predicate>>();
        // Only derived predicates get a node, so edges to body-only predicates are left out below.
        for (Predicate predicate : predicates)
            dependencies.put(predicate,new LinkedHashSet<Predicate>());
        for (Rule rule : this.rules)
            for (int head=0;head<rule.getHeadLength();head++) {
                Set<Predicate> targets=dependencies.get(rule.getHeadLiteral(head).getPredicate());
                for (int body=0;body<rule.getBodyLength();body++) {
                    Predicate predicate=rule.getBodyLiteral(body).getPredicate();
                    if (predicates.contains(predicate))
                        targets.add(predicate);
                }
                // the atoms of a disjunctive head are derived together
                for (int other=0;other<rule.getHeadLength();other++)
                    if (other!=head)
                        targets.add(rule.getHeadLiteral(other).getPredicate());
            }
        // merging equivalence classes changes the joins of every rule
        if (predicates.contains(PredicateRegistry.EQUALITY))
            for (Predicate predicate : predicates)
                dependencies.get(predicate).add(PredicateRegistry.EQUALITY);
        // a rule over tuples with conditions adds tuples to the predicates of the conditions: all such predicates
        // form one component
        if (!trackedPredicates.isEmpty()) {
            List<Predicate> tracked=new ArrayList<Predicate>(trackedPredicates);
            for (int index=0;index<tracked.size();index++)
                dependencies.get(tracked.get(index)).add(tracked.get((index+1)%tracked.size()));
        }

        components=new ArrayList<RuleComponent>();
        componentOf=new HashMap<Predicate,RuleComponent>();
        ruleComponents=new HashMap<Rule,RuleComponent>();
        // Fills components and componentOf. Only rules with a non-empty head are placed at this
        // point.
        new ComponentFinder(dependencies).run();
        for (RuleComponent component : components)
            for (Rule rule : component.getRules())
                ruleComponents.put(rule,component);
        // a rule with an empty head goes to the last component of its positive body predicates, if the predicates
        // under negation are complete before; otherwise to a last component of its own
        RuleComponent constraints=null;
        for (Rule rule : this.rules)
            if (rule.getHeadLength()==0) {
                int positive=-1;
                int negative=-1;
                for (int body=0;body<rule.getBodyLength();body++) {
                    Literal literal=rule.getBodyLiteral(body);
                    // A predicate no rule derives has no component; indexOf(null) gives -1, so it
                    // never pushes the position up.
                    int position=components.indexOf(componentOf.get(literal.getPredicate()));
                    if (literal.isPositive())
                        positive=Math.max(positive,position);
                    else
                        negative=Math.max(negative,position);
                }
                RuleComponent target;
                // For example, positive predicates in components 2 and 0 and a negated one in 1
                // give component 2. A negated predicate in 3 instead, or only body-only
                // predicates, sends the rule to the constraint component.
                if (positive>negative)
                    target=components.get(positive);
                else {
                    if (constraints==null) {
                        // Created at most once, with no predicates and no recursion, and appended
                        // after every other component.
                        constraints=new RuleComponent(new LinkedHashSet<Predicate>(),new LinkedHashSet<Rule>(),false);
                        components.add(constraints);
                    }
                    target=constraints;
                }
                target.getRules().add(rule);
                ruleComponents.put(rule,target);
            }

        // Not stratified when a rule reads, under default negation, a predicate of its own
        // component. For example p <- not q with q <- p.
        boolean stratified=true;
        for (Rule rule : this.rules)
            for (int body=0;body<rule.getBodyLength();body++) {
                Literal literal=rule.getBodyLiteral(body);
                if (!literal.isPositive()) {
                    RuleComponent component=componentOf.get(literal.getPredicate());
                    if (component!=null && component==ruleComponents.get(rule))
                        stratified=false;
                }
            }
        valid=stratified;

        // Holds the head predicates, plus whatever the dependency graph lists for the rule.
        Map<Rule,Set<Predicate>> graphPredicates=new RuleDependencyGraph(predicateIndex,this.rules).getRulePredicates();
        rulePredicates=new HashMap<Rule,Set<Predicate>>();
        for (Rule rule : this.rules) {
            Set<Predicate> set=new HashSet<Predicate>();
            Set<Predicate> fromGraph=graphPredicates.get(rule);
            if (fromGraph!=null)
                set.addAll(fromGraph);
            for (int head=0;head<rule.getHeadLength();head++)
                set.add(rule.getHeadLiteral(head).getPredicate());
            rulePredicates.put(rule,set);
        }
    }

    /**
     * The predicates of disjunctive heads, and the head predicates of rules with a body literal over such a
     * predicate.
     */
    protected Set<Predicate> computeTrackedPredicates() {
        Set<Predicate> tracked=new LinkedHashSet<Predicate>();
        for (Rule rule : rules)
            if (rule.getHeadLength()>1)
                for (int head=0;head<rule.getHeadLength();head++)
                    tracked.add(rule.getHeadLiteral(head).getPredicate());
        // Propagates through positive body literals only. Each round that changes adds a predicate
        // from a finite set, so the loop ends. For example p or q <-, then r <- p gives {p, q, r}.
        boolean changed=!tracked.isEmpty();
        while (changed) {
            changed=false;
            for (Rule rule : rules)
                for (int body=0;body<rule.getBodyLength();body++) {
                    Literal literal=rule.getBodyLiteral(body);
                    if (literal.isPositive() && tracked.contains(literal.getPredicate()))
                        for (int head=0;head<rule.getHeadLength();head++)
                            if (tracked.add(rule.getHeadLiteral(head).getPredicate()))
                                changed=true;
                }
        }
        return tracked;
    }

    /**
     * Finds the strongly connected components of the dependency graph (Tarjan); a component is emitted after the
     * components it depends on, which is the order of evaluation.
     */
    protected class ComponentFinder {
        protected final Map<Predicate,Set<Predicate>> dependencies;
        protected final Map<Predicate,Integer> indexes=new HashMap<Predicate,Integer>();
        protected final Map<Predicate,Integer> lowLinks=new HashMap<Predicate,Integer>();
        protected final List<Predicate> stack=new ArrayList<Predicate>();
        protected final Set<Predicate> onStack=new HashSet<Predicate>();
        protected int counter;

        protected ComponentFinder(Map<Predicate,Set<Predicate>> dependencies) {
            this.dependencies=dependencies;
        }

        protected void run() {
            for (Predicate predicate : predicates)
                if (!indexes.containsKey(predicate))
                    visit(predicate);
        }

        /**
         * Recursive: the depth equals the longest chain of dependencies followed from the start
         * predicate.
         */
        protected void visit(Predicate predicate) {
            indexes.put(predicate,counter);
            lowLinks.put(predicate,counter);
            counter++;
            stack.add(predicate);
            onStack.add(predicate);
            // Every target is a derived predicate (body-only ones were left out), so it always has
            // an entry.
            for (Predicate target : dependencies.get(predicate)) {
                if (!indexes.containsKey(target)) {
                    visit(target);
                    lowLinks.put(predicate,Math.min(lowLinks.get(predicate),lowLinks.get(target)));
                }
                else if (onStack.contains(target))
                    lowLinks.put(predicate,Math.min(lowLinks.get(predicate),indexes.get(target)));
            }
            // The predicate is the root of its component: members are popped down to it.
            if (lowLinks.get(predicate).equals(indexes.get(predicate))) {
                Set<Predicate> members=new LinkedHashSet<Predicate>();
                Predicate member;
                do {
                    member=stack.remove(stack.size()-1);
                    onStack.remove(member);
                    members.add(member);
                } while (member!=predicate);
                // Recursive with several members, or with a self-loop such as p <- p.
                boolean recursive=members.size()>1;
                for (Predicate candidate : members)
                    if (dependencies.get(candidate).contains(candidate))
                        recursive=true;
                Set<Rule> componentRules=new LinkedHashSet<Rule>();
                // A rule is placed by its first head literal; its other head predicates share that
                // component because of the edges between head atoms.
                for (Rule rule : rules)
                    if (rule.getHeadLength()!=0 && members.contains(rule.getHeadLiteral(0).getPredicate()))
                        componentRules.add(rule);
                RuleComponent component=new RuleComponent(members,componentRules,recursive);
                components.add(component);
                for (Predicate candidate : members)
                    componentOf.put(candidate,component);
            }
        }
    }

    /**
     * @return <code>false</code> if a predicate depends on its own default negation
     */
    public boolean isValid() {
        return valid;
    }

    public PredicateIndex getPredicateIndex() {
        return predicateIndex;
    }

    /**
     * @return the predicates that rules derive
     */
    public Set<Predicate> getPredicates() {
        return predicates;
    }

    /**
     * @return <code>true</code> if the tuples of the predicate carry the ground disjunction they depend on
     */
    public boolean isTracked(Predicate predicate) {
        return trackedPredicates.contains(predicate);
    }

    /**
     * @return the components in the order of evaluation
     */
    public List<RuleComponent> getComponents() {
        return components;
    }

    /**
     * @return the head predicates of the rule, and for a rule deriving equality the predicates it depends on
     */
    public Set<Predicate> getRulePredicates(Rule rule) {
        Set<Predicate> result=rulePredicates.get(rule);
        return result==null ? Collections.<Predicate>emptySet() : result;
    }

    /**
     * @return the predicates of the rule that belong to the component of the rule
     */
    public Set<Predicate> getLiterals(Rule rule) {
        Set<Predicate> result=new HashSet<Predicate>();
        RuleComponent component=ruleComponents.get(rule);
        if (component==null)
            return result;
        for (int head=0;head<rule.getHeadLength();head++)
            if (component.getPredicates().contains(rule.getHeadLiteral(head).getPredicate()))
                result.add(rule.getHeadLiteral(head).getPredicate());
        for (int body=0;body<rule.getBodyLength();body++)
            if (component.getPredicates().contains(rule.getBodyLiteral(body).getPredicate()))
                result.add(rule.getBodyLiteral(body).getPredicate());
        return result;
    }

    /**
     * Reads a program: the rules among the axioms of a file in the text syntax.
     */
    public static RuleNode read(File file) throws IOException {
        // Non-rule axioms are skipped. FileReader decodes with the platform default charset, and
        // the finally block closes the reader on every path.
        Reader reader=new FileReader(file);
        try {
            List<Rule> rules=new ArrayList<Rule>();
            for (Axiom axiom : KAON2Manager.factory().axioms(reader,Namespaces.INSTANCE))
                if (axiom instanceof Rule)
                    rules.add((Rule)axiom);
            return new RuleNode(rules,null);
        }
        catch (KAON2Exception error) {
            throw new IOException(error.getMessage(),error);
        }
        finally {
            reader.close();
        }
    }
}
