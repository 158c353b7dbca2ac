/*
 * Implements the reasoner on one KnowledgeBase that holds the ontology, the parameters, the
 * registered rewriter factories and the cached reasoning results. Every reduction goes through
 * reduce, which runs the axiom rewriters, then the axiom-to-rule translation, then the rule
 * rewriters, in a fixed stage order. The cached reduction, TBox satisfiability, TBox models and
 * subsumption hierarchy are read and filled while the knowledgeBase lock is held. setParameter and
 * rewriter registration invalidate these results under that same lock. TBox reductions set the
 * shared saturateAlways flag only while they run. Queries are LiteralCursor objects that share one
 * lazily created EvaluationSettings.
 */
package org.semanticweb.kaon2;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.logic.FactFormula;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.QueryDefinition;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.owl.axioms.ClassMember;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.OWLAxiom;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.SameIndividual;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.InverseObjectProperty;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;
import org.semanticweb.kaon2.api.reasoner.Query;
import org.semanticweb.kaon2.api.reasoner.Reasoner;
import org.semanticweb.kaon2.api.reasoner.SubsumptionHierarchy;
import org.semanticweb.kaon2.extensionapi.rewriter.Rewriter;
import org.semanticweb.kaon2.extensionapi.rewriter.RewriterFactory;

/**
 * The reasoner over a local ontology. It reduces the ontology to disjunctive datalog: the axioms are
 * translated into clauses, the clauses are saturated, and the clauses without function symbols become
 * rules. The reduction is kept in the {@link KnowledgeBase} until the ontology changes.
 * <p>
 * Queries and materialized extensions are evaluated by a {@link LiteralCursor} under the reasoner's
 * {@link EvaluationSettings}. Classification decides subsumption by the models of the reduction
 * ({@link GroundModelChecker}).
 */
public class ReasonerImpl implements Reasoner {
    /**
     * Holds all the state of this reasoner and is the lock for every synchronized block below.
     */
    protected final KnowledgeBase knowledgeBase;

    public ReasonerImpl(Ontology ontology) {
        this.knowledgeBase=new KnowledgeBase(ontology);
    }

    public KnowledgeBase getKnowledgeBase() {
        return knowledgeBase;
    }

    public Ontology getOntology() {
        return knowledgeBase.getOntology();
    }

    public void dispose() {
        knowledgeBase.dispose();
    }

    /**
     * Only signals the monitor; reduce calls resume() on the same monitor when it starts.
     */
    public void interrupt() throws KAON2Exception {
        knowledgeBase.getMonitor().interrupt();
    }

    /**
     * A value for the RuleVisitor key must be a RuleVisitor or null, and it is also handed to the
     * evaluation settings; a wrong type throws with the key as message before anything is stored.
     * Every key, that one included, is then stored and the cached results are invalidated.
     */
    public void setParameter(String key,Object value) throws KAON2Exception {
        if (RuleVisitor.class.getName().equals(key)) {
            if (value!=null && !(value instanceof RuleVisitor))
                throw new KAON2Exception(key);
            getEvaluationSettings().visitor=(RuleVisitor)value;
        }
        // The store and the invalidation happen under the lock that the cached results are filled
        // under.
        synchronized (knowledgeBase) {
            knowledgeBase.getParameters().put(key,value);
            knowledgeBase.invalidate();
        }
    }

    public Object getParameter(String key) throws KAON2Exception {
        return knowledgeBase.getParameters().get(key);
    }

    public void addAxiomRewriterFactory(RewriterFactory<Axiom,Axiom> factory,AxiomProcessingStage stage) throws KAON2Exception {
        addRewriterFactory(factory,stage);
    }

    public void addRuleRewriterFactory(RewriterFactory<Rule,Rule> factory,RuleProcessingStage stage) throws KAON2Exception {
        addRewriterFactory(factory,stage);
    }

    /**
     * Factories are grouped per stage object, axiom and rule stages alike, in a list created on
     * first use; registration order is the order in which reduce applies them, and the
     * invalidation makes the next reduction include the new factory.
     */
    protected void addRewriterFactory(RewriterFactory<?,?> factory,Object stage) {
        synchronized (knowledgeBase) {
            List<RewriterFactory<?,?>> factories=knowledgeBase.rewriterFactories.get(stage);
            if (factories==null) {
                factories=new ArrayList<RewriterFactory<?,?>>();
                knowledgeBase.rewriterFactories.put(stage,factories);
            }
            factories.add(factory);
            knowledgeBase.invalidate();
        }
    }

    /**
     * A given writer takes precedence over the file; with neither, the writer is set to null and
     * tracing is turned off. The writer goes to TraceLog.INSTANCE, while the enabled flag belongs
     * to this knowledge base. An IOException while opening the file is rethrown as a
     * KAON2Exception.
     */
    public void setTrace(String file,boolean appendToFile,PrintWriter writer,Namespaces namespaces) throws KAON2Exception {
        PrintWriter traceWriter=writer;
        if (traceWriter==null && file!=null) {
            try {
                traceWriter=new PrintWriter(new FileWriter(file,appendToFile));
            }
            catch (IOException e) {
                throw new KAON2Exception(e.getMessage(),e);
            }
        }
        TraceLog.INSTANCE.setWriter(traceWriter);
        knowledgeBase.traceEnabled=traceWriter!=null;
    }

    public Object checkReasoningProperty(String property,Object parameter) throws KAON2Exception,InterruptedException {
        throw new UnsupportedOperationException();
    }

    // ----------------------------------------------------------------------------------------------
    // reduction

    public boolean isTBoxRBoxSatisfiable() throws KAON2Exception,InterruptedException {
        synchronized (knowledgeBase) {
            Boolean result=knowledgeBase.reasoningState.getTBoxRBoxSatisfiable();
            // A null cached value means the result has not been computed yet.
            if (result==null) {
                Collection<Axiom> axioms=new ArrayList<Axiom>();
                for (Axiom axiom : getAxioms())
                    if (!KnowledgeBase.isFact(axiom))
                        axioms.add(axiom);
                Collection<Rule> rules;
                // Set only around this reduction and cleared in finally, so a failed reduction
                // does not leave later reductions saturating.
                knowledgeBase.saturateAlways=true;
                try {
                    rules=reduce(axioms);
                }
                finally {
                    knowledgeBase.saturateAlways=false;
                }
                result=Boolean.TRUE;
                // A rule with neither head nor body is the empty clause; any such rule makes the
                // result false.
                for (Rule rule : rules)
                    if (rule.getHeadLength()==0 && rule.getBodyLength()==0)
                        result=Boolean.FALSE;
                knowledgeBase.reasoningState.setTBoxRBoxSatisfiable(result);
            }
            return result.booleanValue();
        }
    }

    /**
     * The reduction of all axioms is computed once, without forced saturation, and then copied, so
     * the fact rules appended below never enter the cache. Each requested kind of assertion is
     * added as a rule with an empty body.
     */
    public Collection<Rule> getReductionToDisjunctiveDatalog(boolean includeClassAssertions,boolean includeObjectPropertyAssertions,boolean includeDataPropertyAssertions,boolean includeSameIndividualAssertions) throws KAON2Exception,InterruptedException {
        synchronized (knowledgeBase) {
            if (knowledgeBase.cachedResult==null)
                knowledgeBase.cachedResult=reduce(getAxioms());
            List<Rule> result=new ArrayList<Rule>(knowledgeBase.cachedResult);
            KAON2Factory factory=KAON2Manager.factory();
            Formula[] noBody=new Formula[0];
            for (Axiom axiom : getAxioms()) {
                if (includeClassAssertions && axiom instanceof ClassMember) {
                    ClassMember classMember=(ClassMember)axiom;
                    Description description=classMember.getDescription();
                    // A complex description in a class assertion is replaced by its auxiliary
                    // class.
                    Predicate predicate=description instanceof OWLClass ? description : AuxiliaryConcepts.forDescription(description);
                    result.add(factory.rule(factory.literal(true,predicate,classMember.getIndividual()),noBody));
                }
                else if (includeObjectPropertyAssertions && axiom instanceof ObjectPropertyMember) {
                    ObjectPropertyMember member=(ObjectPropertyMember)axiom;
                    ObjectPropertyExpression property=member.getObjectProperty().getSimplified();
                    Literal literal;
                    // An assertion through an inverse property is put on the named property with
                    // its arguments swapped: inverse(p)(a,b) becomes p(b,a).
                    if (property instanceof InverseObjectProperty)
                        literal=factory.literal(true,((InverseObjectProperty)property).getObjectProperty(),member.getTargetIndividual(),member.getSourceIndividual());
                    else
                        literal=factory.literal(true,property,member.getSourceIndividual(),member.getTargetIndividual());
                    result.add(factory.rule(literal,noBody));
                }
                else if (includeDataPropertyAssertions && axiom instanceof DataPropertyMember) {
                    DataPropertyMember member=(DataPropertyMember)axiom;
                    result.add(factory.rule(factory.literal(true,member.getDataProperty(),member.getSourceIndividual(),member.getTargetValue()),noBody));
                }
                else if (includeSameIndividualAssertions && axiom instanceof SameIndividual) {
                    Individual[] individuals=((SameIndividual)axiom).getIndividuals().toArray(new Individual[0]);
                    // The equalities form a chain: {a,b,c} gives a=b and b=c, which is n-1 rules
                    // for n individuals and none for a single one.
                    for (int i=0;i+1<individuals.length;i++)
                        result.add(factory.rule(factory.literal(true,factory.equal(),individuals[i],individuals[i+1]),noBody));
                }
            }
            return result;
        }
    }

    public Collection<Rule> getReductionToDLP(boolean includeClassAssertions,boolean includeObjectPropertyAssertions,boolean includeDataPropertyAssertions,boolean includeSameIndividualAssertions) throws KAON2Exception,InterruptedException {
        Collection<Rule> rules=getReductionToDisjunctiveDatalog(includeClassAssertions,includeObjectPropertyAssertions,includeDataPropertyAssertions,includeSameIndividualAssertions);
        // A head with more than one literal is disjunctive and cannot be DLP; the exception
        // message is that rule.
        for (Rule rule : rules)
            if (rule.getHeadLength()>1)
                throw new KAON2Exception(rule.toString());
        return rules;
    }

    /**
     * Returns the axioms of the ontology that a reasoner uses: the OWL axioms and the rules, which the reduction
     * translates; ground literals, other formulas and query definitions are left to the evaluation of queries.
     */
    protected Collection<Axiom> getAxioms() throws KAON2Exception {
        Collection<Axiom> result=new ArrayList<Axiom>();
        // Skipped axioms are dropped first; of the rest, only OWL axioms and rules pass.
        for (Axiom axiom : knowledgeBase.getAxioms())
            if (!KnowledgeBase.isSkippedAxiom(axiom) && (axiom instanceof OWLAxiom || axiom instanceof Rule))
                result.add(axiom);
        return result;
    }

    /**
     * Reduces axioms to rules, applying the rewriters of the axioms before and the rewriters of the rules after the reduction.
     */
    @SuppressWarnings("unchecked")
    protected Collection<Rule> reduce(Collection<Axiom> axioms) throws KAON2Exception,InterruptedException {
        InterruptFlag monitor=knowledgeBase.getMonitor();
        // Resumes the monitor that interrupt() signals, before any rewriting starts.
        monitor.resume();
        RewriterContextImpl context=knowledgeBase.getContext();
        // Stages run in the listed order, and factories within a stage in registration order; each
        // rewriter gets the output of the previous one, and a fresh rewriter is created for every
        // reduction.
        for (Object stage : new Object[] { AxiomProcessingStage.BEFORE_NORMALIZATION,AxiomProcessingStage.AFTER_NORMALIZATION }) {
            List<RewriterFactory<?,?>> factories=knowledgeBase.rewriterFactories.get(stage);
            if (factories!=null)
                for (RewriterFactory<?,?> factory : factories)
                    axioms=((Rewriter<Axiom,Axiom>)factory.createRewiter(this)).rewrite(context,axioms);
        }
        // The plain translator turns the rewritten axioms into rules between the two groups of
        // stages.
        Collection<Rule> rules=AxiomToRuleRewriter.PLAIN_REWRITER.rewrite(context,axioms);
        for (Object stage : new Object[] { RuleProcessingStage.BEFORE_REWRITING,RuleProcessingStage.AFTER_REWRITING }) {
            List<RewriterFactory<?,?>> factories=knowledgeBase.rewriterFactories.get(stage);
            if (factories!=null)
                for (RewriterFactory<?,?> factory : factories)
                    rules=((Rewriter<Rule,Rule>)factory.createRewiter(this)).rewrite(context,rules);
        }
        return rules;
    }

    // ----------------------------------------------------------------------------------------------
    // queries, materialization and classification

    /** the settings of the evaluation of queries, made when first needed */
    protected EvaluationSettings evaluationSettings;

    /**
     * Synchronized on the reasoner, not on the knowledge base, so concurrent first calls still
     * create one settings object.
     */
    public synchronized EvaluationSettings getEvaluationSettings() {
        if (evaluationSettings==null)
            evaluationSettings=new EvaluationSettings(this);
        return evaluationSettings;
    }

    public void materializeExtensions(Collection<Predicate> extensions,boolean forever) throws KAON2Exception,InterruptedException {
        getEvaluationSettings().materializeExtensions(extensions,forever);
    }

    public boolean isExtensionMaterialized(Predicate extension) throws KAON2Exception {
        return getEvaluationSettings().isExtensionMaterialized(extension);
    }

    public void materializeRules(Collection<Rule> rules,boolean forever) throws KAON2Exception,InterruptedException {
        getEvaluationSettings().materializeRules(rules,forever);
    }

    public boolean isRuleMaterialized(Rule rule) throws KAON2Exception {
        return getEvaluationSettings().isRuleMaterialized(rule);
    }

    /**
     * A description is subsumed when no model has an instance of it that is not an instance of the
     * superclass.
     */
    public boolean subsumedBy(Description subDescription,Description superDescription) throws KAON2Exception,InterruptedException {
        return !isSatisfiable(subDescription,superDescription);
    }

    /**
     * Both directions must hold; the second is not checked once the first fails.
     */
    public boolean equivalent(Description description1,Description description2) throws KAON2Exception,InterruptedException {
        return subsumedBy(description1,description2) && subsumedBy(description2,description1);
    }

    public boolean isSatisfiable(Description description) throws KAON2Exception,InterruptedException {
        return isSatisfiable(description,null);
    }

    /**
     * Returns whether an object can be an instance of a description and not of another (unless it is null): whether the
     * reduction of the axioms other than facts has a model with such an object. A description other than a named class
     * is named by its auxiliary class, and the ontology is reduced again with the axiom that defines it. The top and the
     * bottom class are one object (hidden URIs); it is read as the top class.
     */
    protected boolean isSatisfiable(Description description,Description excluded) throws KAON2Exception,InterruptedException {
        // Nothing can lie outside the top class, so excluding it answers false without any
        // reduction.
        if (excluded==NamedClass.thing)
            return false;
        synchronized (knowledgeBase) {
            List<Axiom> definitions=new ArrayList<Axiom>();
            // The top class on the member side is passed on as null.
            OWLClass member=description==NamedClass.thing ? null : nameOf(description,true,definitions);
            OWLClass nonMember=excluded==null ? null : nameOf(excluded,false,definitions);
            // With two named classes no definitions arise and the cached TBox models are used; a
            // complex description forces a fresh, uncached reduction. Example: subsumedBy(A, B⊓C)
            // adds B⊓C ⊑ X for the auxiliary class X and asks for a model with an instance of A
            // and not of X.
            GroundModelChecker models=definitions.isEmpty() ? getTBoxModels() : new GroundModelChecker(reduceTBox(definitions));
            return models.hasModel(member,nonMember);
        }
    }

    /**
     * Returns the named class of a description, adding the axiom that relates an auxiliary class to its description.
     */
    protected static OWLClass nameOf(Description description,boolean subsumed,List<Axiom> definitions) {
        if (description instanceof OWLClass)
            return (OWLClass)description;
        OWLClass name=AuxiliaryConcepts.forDescription(description);
        // The direction fits each role: under X ⊑ D every instance of X is in D, and under D ⊑ X
        // anything outside X is also outside D.
        definitions.add(subsumed ? KAON2Manager.factory().subClassOf(name,description) : KAON2Manager.factory().subClassOf(description,name));
        return name;
    }

    /**
     * Returns the models of the reduction of the axioms other than facts, computed once until the ontology changes.
     */
    protected GroundModelChecker getTBoxModels() throws KAON2Exception,InterruptedException {
        synchronized (knowledgeBase) {
            // Built on first use and stored in the reasoning state.
            GroundModelChecker result=knowledgeBase.reasoningState.getTBoxModels();
            if (result==null) {
                result=new GroundModelChecker(reduceTBox(new ArrayList<Axiom>()));
                knowledgeBase.reasoningState.setTBoxModels(result);
            }
            return result;
        }
    }

    /**
     * Reduces the axioms other than facts together with the given axioms, saturating the clauses.
     */
    protected Collection<Rule> reduceTBox(List<Axiom> additionalAxioms) throws KAON2Exception,InterruptedException {
        // The extra axioms come first, followed by each non-fact axiom from getAxioms; saturation
        // is forced for this reduction only.
        Collection<Axiom> axioms=new ArrayList<Axiom>(additionalAxioms);
        for (Axiom axiom : getAxioms())
            if (!KnowledgeBase.isFact(axiom))
                axioms.add(axiom);
        knowledgeBase.saturateAlways=true;
        try {
            return reduce(axioms);
        }
        finally {
            knowledgeBase.saturateAlways=false;
        }
    }

    public boolean isSatisfiable() throws KAON2Exception,InterruptedException {
        // The facts are checked only when the axioms without facts are satisfiable.
        return isTBoxRBoxSatisfiable() && LiteralCursor.areFactsConsistent(knowledgeBase,getEvaluationSettings());
    }

    public SubsumptionHierarchy getSubsumptionHierarchy() throws KAON2Exception,InterruptedException {
        synchronized (knowledgeBase) {
            SubsumptionHierarchy result=knowledgeBase.reasoningState.getSubsumptionHierarchy();
            if (result==null) {
                // Uses the cached TBox models over the classes collected from all knowledge base
                // axioms, not only from those that getAxioms keeps.
                result=new SubsumptionHierarchyImpl(getTBoxModels(),SubsumptionHierarchyImpl.collectClasses(knowledgeBase.getAxioms()));
                knowledgeBase.reasoningState.setSubsumptionHierarchy(result);
            }
            return result;
        }
    }

    public Query createQuery(Formula queryFormula,Variable[] distVariables,OntologyChangeEvent[] temporaryChanges,FactFormula[] constructPattern) throws KAON2Exception {
        // Each query is a new LiteralCursor that shares this reasoner's evaluation settings and
        // the knowledge base's rewriter context.
        return new LiteralCursor(knowledgeBase,getEvaluationSettings(),queryFormula,distVariables,temporaryChanges,constructPattern,knowledgeBase.getContext());
    }

    public Query createQuery(Formula queryFormula,List<Variable> distVariables,List<OntologyChangeEvent> temporaryChanges,List<FactFormula> constructPattern) throws KAON2Exception {
        // Missing distinguished variables become an empty array; missing changes or a missing
        // pattern stay null.
        Variable[] variables=distVariables==null ? new Variable[0] : distVariables.toArray(new Variable[distVariables.size()]);
        OntologyChangeEvent[] changes=temporaryChanges==null ? null : temporaryChanges.toArray(new OntologyChangeEvent[temporaryChanges.size()]);
        FactFormula[] pattern=constructPattern==null ? null : constructPattern.toArray(new FactFormula[constructPattern.size()]);
        return createQuery(queryFormula,variables,changes,pattern);
    }

    public Query createQuery(QueryDefinition queryDefinition,OntologyChangeEvent[] temporaryChanges) throws KAON2Exception {
        return createQuery(queryDefinition.getFormula(),queryDefinition.getDistinguishedVariables(),temporaryChanges,null);
    }

    public Query createQuery(QueryDefinition queryDefinition,List<OntologyChangeEvent> temporaryChanges) throws KAON2Exception {
        return createQuery(queryDefinition.getFormula(),Arrays.asList(queryDefinition.getDistinguishedVariables()),temporaryChanges,null);
    }

    public Query createQuery(QueryDefinition queryDefinition) throws KAON2Exception {
        // The cast selects the array overload.
        return createQuery(queryDefinition,(OntologyChangeEvent[])null);
    }

    public Query createQuery(Formula[] queryFormula,Variable[] distVariables) throws KAON2Exception {
        return createQuery(KAON2Manager.factory().conjunction(queryFormula),distVariables,null,null);
    }

    public Query createQuery(List<? extends Formula> queryFormula,List<Variable> distVariables) throws KAON2Exception {
        return createQuery(KAON2Manager.factory().conjunction(queryFormula),distVariables,null,null);
    }

    public Query createQuery(Predicate queryPredicate) throws KAON2Exception {
        Variable[] variables=new Variable[queryPredicate.getArity()];
        // Variables are named by position: a binary predicate p gives the literal p over variables
        // named "0" and "1", both distinguished.
        for (int index=0;index<variables.length;index++)
            variables[index]=KAON2Manager.factory().variable(""+index);
        return createQuery(KAON2Manager.factory().literal(true,queryPredicate,variables),variables,null,null);
    }

    public Query createQuery(Namespaces namespaces,String query,OntologyChangeEvent[] temporaryChanges) throws KAON2Exception {
        RuleTranslator translator;
        try {
            // A parse failure is rethrown as a KAON2Exception with the query text as its message.
            translator=new RuleTranslator(getOntology(),namespaces,query);
        }
        catch (ParseFailure error) {
            throw new KAON2Exception(query,error);
        }
        List<Variable> variables=translator.getVariables();
        FactFormula[] pattern=null;
        // An ASK query distinguishes no variables; a CONSTRUCT query uses its literals as the
        // construct pattern.
        if (translator.getKind()==QueryForm.ASK)
            variables=new ArrayList<Variable>();
        else if (translator.getKind()==QueryForm.CONSTRUCT)
            pattern=translator.getLiterals().toArray(new FactFormula[translator.getLiterals().size()]);
        LiteralCursor result=new LiteralCursor(knowledgeBase,getEvaluationSettings(),translator.getFormula(),variables.toArray(new Variable[variables.size()]),temporaryChanges,pattern,knowledgeBase.getContext());
        result.addRules(translator.getRules());
        result.setDistinct(translator.isDistinct());
        List<Variable> orderVariables=translator.getOrderVariables();
        // Each order variable maps to its column among the distinguished variables, and the
        // direction is ascending when no direction list is given or the list is shorter. Example:
        // variables [x,y] with a descending y give columns [1] and the reversed term order.
        if (orderVariables!=null && !orderVariables.isEmpty()) {
            int[] columns=new int[orderVariables.size()];
            @SuppressWarnings("unchecked")
            Comparator<Term>[] comparators=new Comparator[columns.length];
            for (int index=0;index<columns.length;index++) {
                columns[index]=variables.indexOf(orderVariables.get(index));
                Boolean ascending=translator.getOrderAscending()==null || index>=translator.getOrderAscending().size() ? Boolean.TRUE : translator.getOrderAscending().get(index);
                comparators[index]=Boolean.FALSE.equals(ascending) ? Collections.reverseOrder(LiteralCursor.TermOrder.INSTANCE) : LiteralCursor.TermOrder.INSTANCE;
            }
            result.sortResults(columns,comparators);
        }
        // An offset is set only when positive and a limit only when not negative, so a negative
        // parsed limit leaves the cursor's limit unset.
        if (translator.getOffset()>0)
            result.setOffset(translator.getOffset());
        if (translator.getLimit()>=0)
            result.setLimit(translator.getLimit());
        // Set after the parsed limit, so an ASK query always ends up with a limit of one.
        if (translator.getKind()==QueryForm.ASK)
            result.setLimit(1);
        return result;
    }

    public Query createQuery(Namespaces namespaces,String query,List<OntologyChangeEvent> temporaryChanges) throws KAON2Exception {
        return createQuery(namespaces,query,temporaryChanges==null ? null : temporaryChanges.toArray(new OntologyChangeEvent[temporaryChanges.size()]));
    }

    public Query createQuery(Namespaces namespaces,String query) throws KAON2Exception {
        return createQuery(namespaces,query,(OntologyChangeEvent[])null);
    }
}
