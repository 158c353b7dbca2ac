/*
 * Rewrites rules by first working out which rewriting sources apply to each predicate the rules
 * use, then handing the rules to the base-class rewrite. rewrite gathers every predicate from rule
 * heads and bodies, plus equality and inequality, and registers each once. registerPredicate
 * records the matching concept hierarchy, property hierarchy or rewriting filters in rewritings as
 * a chain per predicate. The overridden hooks isDefined, createRewriter, addCopyRule and
 * addInequalityRules read that map, so they only see predicates that a rewrite call has already
 * registered.
 */
package org.semanticweb.kaon2;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.owl.elements.AnnotationProperty;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.extensionapi.rewriter.Rewriter;
import org.semanticweb.kaon2.extensionapi.rewriter.RewriterContext;

public class RuleRewriter2 extends RewriterBase implements Rewriter<Rule,Rule> {
    /**
     * Each predicate maps to the head of a LinkedNode chain with one entry per accepted source; a
     * missing key means no source matched.
     */
    protected final Map<Predicate,LinkedNode> rewritings;
    /**
     * Filters are tried in array order for predicates that neither hierarchy claims.
     */
    protected final RewritingFilter[] rewriters;
    protected final RuleEvaluator2 conceptHierarchy;
    protected final PropertyHierarchy propertyHierarchy;

    public RuleRewriter2(OntologyIndex ontologyIndex,Set<Predicate> predicatesSet,RuleEvaluator2 conceptHierarchy,PropertyHierarchy propertyHierarchy,RewritingFilter[] rewritingFilters) throws KAON2Exception, InterruptedException {
        super(ontologyIndex,predicatesSet);

        this.rewriters=rewritingFilters;
        this.conceptHierarchy=conceptHierarchy;
        this.propertyHierarchy=propertyHierarchy;
        // Nothing in this class removes entries, so registrations build up across rewrite calls on
        // the same instance.
        this.rewritings=new HashMap<Predicate,LinkedNode>();
    }

    public Collection<Rule> rewrite(RewriterContext context,Collection<Rule> rules) throws KAON2Exception,InterruptedException {
        // The context must be a RewriterContextImpl; any other implementation makes this cast
        // throw ClassCastException.
        InterruptFlag interruptFlag=((RewriterContextImpl)context).getMonitor();
        Set<Predicate> resolvedPredicates=new HashSet<Predicate>();
        for (Rule rule : rules) {
            for (int i=0;i<rule.getHeadLength();++i) {
                Predicate predicate=rule.getHeadLiteral(i).getPredicate();
                // HashSet.add returns false for a predicate already seen, so each predicate is
                // registered once per call, however many rules or literals use it.
                if (resolvedPredicates.add(predicate))
                    registerPredicate(predicate);
                // When shortCircuit is set, only the first head literal, the first body literal
                // and the first rule are examined.
                if (ExecutionFlags.shortCircuit)
                    break;
            }
            for (int i=0;i<rule.getBodyLength();++i) {
                Predicate predicate=rule.getBodyLiteral(i).getPredicate();
                if (resolvedPredicates.add(predicate))
                    registerPredicate(predicate);
                if (ExecutionFlags.shortCircuit)
                    break;
            } // for i
            if (ExecutionFlags.shortCircuit)
                break;
        } // for rule
        // Equality and inequality are added whether or not any rule mentions them, unless they
        // were already collected from the rules.
        if (resolvedPredicates.add(KAON2Manager.factory().equal()))
            registerPredicate(KAON2Manager.factory().equal());
        if (resolvedPredicates.add(KAON2Manager.factory().notEqual()))
            registerPredicate(KAON2Manager.factory().notEqual());
        // The base overload receives the monitor and the rules unchanged.
        return rewrite(interruptFlag,rules);
    }

    /**
     * Tries sources in a fixed order: the concept hierarchy, then the property hierarchy, then
     * each filter. With shortCircuit clear, the first hierarchy that knows the predicate ends
     * registration, so filters are tried only for predicates that neither hierarchy knows.
     */
    protected void registerPredicate(Predicate predicate) throws KAON2Exception {
        if (conceptHierarchy.getResolver(predicate)!=null) {
            // Wraps the current chain, or null if there is none, in a new node.
            rewritings.put(predicate,new LinkedNode(conceptHierarchy,rewritings.get(predicate)));
            if (!ExecutionFlags.shortCircuit)
                return;
        }
        if (propertyHierarchy.findTable(predicate)!=null) {
            rewritings.put(predicate,new LinkedNode(propertyHierarchy,rewritings.get(predicate)));
            if (!ExecutionFlags.shortCircuit)
                return;
        }

        // An auxiliary concept is checked by the description it holds and a named class by itself;
        // every other predicate leaves this null.
        Description description=null;
        if (predicate instanceof AuxiliaryConcepts)
            description=((AuxiliaryConcepts)predicate).getDescription();
        else if (predicate instanceof OWLClass)
            description=(OWLClass)predicate;
        for (RewritingFilter rewritingFilter : rewriters) {
            // Any rejection leaves the block for this filter, and with shortCircuit clear an
            // acceptance leaves it too, so each filter adds at most one node per predicate.
            filter: {
                if (description!=null) {
                    if (!rewritingFilter.acceptsDescription(description))
                        break filter;
                    rewritings.put(predicate,new LinkedNode(rewritingFilter,rewritings.get(predicate)));
                    if (!ExecutionFlags.shortCircuit)
                        break filter;
                }
                // Reached only when no derived description was checked above, or when shortCircuit
                // is set.
                if (predicate instanceof Description) {
                    if (!rewritingFilter.acceptsDescription((Description)predicate))
                        break filter;
                    rewritings.put(predicate,new LinkedNode(rewritingFilter,rewritings.get(predicate)));
                    if (!ExecutionFlags.shortCircuit)
                        break filter;
                }
                if (predicate instanceof ObjectProperty) {
                    if (!rewritingFilter.acceptsObjectProperty((ObjectProperty)predicate))
                        break filter;
                    rewritings.put(predicate,new LinkedNode(rewritingFilter,rewritings.get(predicate)));
                    if (!ExecutionFlags.shortCircuit)
                        break filter;
                }
                if (predicate instanceof DataProperty) {
                    if (!rewritingFilter.acceptsDataProperty((DataProperty)predicate))
                        break filter;
                    rewritings.put(predicate,new LinkedNode(rewritingFilter,rewritings.get(predicate)));
                    if (!ExecutionFlags.shortCircuit)
                        break filter;
                }
                if (predicate instanceof AnnotationProperty) {
                    if (!rewritingFilter.acceptsAnnotationProperty((AnnotationProperty)predicate))
                        break filter;
                    rewritings.put(predicate,new LinkedNode(rewritingFilter,rewritings.get(predicate)));
                    if (!ExecutionFlags.shortCircuit)
                        break filter;
                }
                // Last case: a rejected predicate symbol simply adds nothing.
                if (predicate instanceof PredicateSymbol && rewritingFilter.acceptsPredicateSymbol((PredicateSymbol)predicate))
                    rewritings.put(predicate,new LinkedNode(rewritingFilter,rewritings.get(predicate)));
            }
            // With shortCircuit set, only the first filter is consulted.
            if (ExecutionFlags.shortCircuit)
                break;
        }
    }

    @Override
    protected void addCopyRule(Predicate abstractPredicate,Predicate concretePredicate,List<Rule> rules) throws KAON2Exception {
        int arity=abstractPredicate.getArity();
        Variable[] variables=new Variable[arity];
        for (int i=0;i<arity;++i) {
            variables[i]=KAON2Manager.factory().variable(""+i);
            if (ExecutionFlags.shortCircuit)
                break;
        } // for i

        Predicate declaredPredicate=abstractPredicate;
        // The body uses the description behind an auxiliary concept rather than the auxiliary
        // predicate itself.
        if (declaredPredicate instanceof AuxiliaryConcepts)
            declaredPredicate=((AuxiliaryConcepts)declaredPredicate).getDescription();

        // One head literal is shared by every rule built below.
        Literal headLiteral=KAON2Manager.factory().literal(true,concretePredicate,variables);
        for (LinkedNode node=rewritings.get(abstractPredicate);node!=null;node=node.next) {
            Literal bodyLiteral=createLiteral(true,declaredPredicate,variables,node.element);
            rules.add(KAON2Manager.factory().rule(headLiteral,new Formula[] { bodyLiteral }));
            if (ExecutionFlags.shortCircuit)
                break;
        } // for node
    }

    /**
     * Only a RewritingFilter context changes the literal. Descriptions and the three property
     * kinds move onto the filter's matching predicate with the original predicate prepended as a
     * constant term, and predicate symbols are swapped for the filter's counterpart with the same
     * terms. Any other predicate or context yields a plain literal.
     */
    protected static Literal createLiteral(boolean positive,Predicate predicate,Term[] terms,RuleCompilationContext compilationContext) throws KAON2Exception {
        if (compilationContext instanceof RewritingFilter) {
            RewritingFilter rewritingFilter=(RewritingFilter)compilationContext;
            if (predicate instanceof Description) {
                Term[] constantTerms=prependPredicateTerm(predicate,terms);
                return KAON2Manager.factory().literal(positive,rewritingFilter.getDescriptionPredicate(),constantTerms);
            }
            else if (predicate instanceof ObjectProperty) {
                Term[] constantTerms=prependPredicateTerm(predicate,terms);
                return KAON2Manager.factory().literal(positive,rewritingFilter.getObjectPropertyPredicate(),constantTerms);
            }
            else if (predicate instanceof DataProperty) {
                Term[] constantTerms=prependPredicateTerm(predicate,terms);
                return KAON2Manager.factory().literal(positive,rewritingFilter.getDataPropertyPredicate(),constantTerms);
            }
            else if (predicate instanceof AnnotationProperty) {
                Term[] constantTerms=prependPredicateTerm(predicate,terms);
                return KAON2Manager.factory().literal(positive,rewritingFilter.getAnnotationPropertyPredicate(),constantTerms);
            }
            else if (predicate instanceof PredicateSymbol)
                return KAON2Manager.factory().literal(positive,rewritingFilter.getPredicate((PredicateSymbol)predicate),terms);
            else
                return KAON2Manager.factory().literal(positive,predicate,terms);
        }
        else
            return KAON2Manager.factory().literal(positive,predicate,terms);
    }

    /**
     * E.g. terms [X, Y] become [constant(predicate), X, Y]; an empty array gives a one-element
     * array.
     */
    protected static Term[] prependPredicateTerm(Predicate predicate,Term[] terms) {
        Term[] constantTerms=new Term[terms.length+1];
        System.arraycopy(terms,0,constantTerms,1,terms.length);
        constantTerms[0]=KAON2Manager.factory().constant(predicate);
        return constantTerms;
    }

    @Override
    protected void addInequalityRules(List<Rule> rules) throws KAON2Exception {
        Variable firstVariable=KAON2Manager.factory().variable("");
        Variable secondVariable=KAON2Manager.factory().variable("");
        Variable[] variables=new Variable[] { firstVariable,secondVariable };
        Literal eqLiteral=KAON2Manager.factory().literal(true,PredicateRegistry.EQUALITY,variables);
        for (RewritingFilter rewritingFilter : rewriters) {
            Predicate nequalPredicate=rewritingFilter.getPredicate(KAON2Manager.factory().notEqual());
            Literal nequalLiteral=KAON2Manager.factory().literal(true,nequalPredicate,variables);
            rules.add(KAON2Manager.factory().rule(emptyLiterals,true,new Formula[] { nequalLiteral,eqLiteral }));

            nequalLiteral=KAON2Manager.factory().literal(true,nequalPredicate,firstVariable,firstVariable);
            rules.add(KAON2Manager.factory().rule(emptyLiterals,true,new Formula[] { nequalLiteral }));
            if (ExecutionFlags.shortCircuit)
                break;
        } // for rewritingFilter
    }

    @Override
    protected boolean isDefined(Predicate predicate) {
        return rewritings.containsKey(predicate);
    }

    @Override
    protected RewrittenPredicateDefinition createRewriter(Predicate predicate) {
        LinkedNode node=rewritings.get(predicate);
        if (node!=null && node.next==null) { // exactly one rewriting is registered for the predicate
            Predicate declaredPredicate=predicate;
            if (declaredPredicate instanceof AuxiliaryConcepts)
                declaredPredicate=((AuxiliaryConcepts)declaredPredicate).getDescription();
            return new PredicateRuleBinding(declaredPredicate,node.element);
        }
        else
            return new UnrewrittenPredicate(predicate);
    }
}
