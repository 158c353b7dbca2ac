package org.semanticweb.kaon2;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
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
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.owl.axioms.ClassMember;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyMember;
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
 * Queries, materialization and classification are not implemented here yet: those methods throw
 * UnsupportedOperationException.
 */
public class ReasonerImpl implements Reasoner {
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

    public void interrupt() throws KAON2Exception {
        knowledgeBase.getMonitor().interrupt();
    }

    public void setParameter(String key,Object value) throws KAON2Exception {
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
            if (result==null) {
                Collection<Axiom> axioms=new ArrayList<Axiom>();
                for (Axiom axiom : getAxioms())
                    if (!KnowledgeBase.isFact(axiom))
                        axioms.add(axiom);
                Collection<Rule> rules;
                knowledgeBase.saturateAlways=true;
                try {
                    rules=reduce(axioms);
                }
                finally {
                    knowledgeBase.saturateAlways=false;
                }
                result=Boolean.TRUE;
                for (Rule rule : rules)
                    if (rule.getHeadLength()==0 && rule.getBodyLength()==0)
                        result=Boolean.FALSE;
                knowledgeBase.reasoningState.setTBoxRBoxSatisfiable(result);
            }
            return result.booleanValue();
        }
    }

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
                    Predicate predicate=description instanceof OWLClass ? description : AuxiliaryConcepts.forDescription(description);
                    result.add(factory.rule(factory.literal(true,predicate,classMember.getIndividual()),noBody));
                }
                else if (includeObjectPropertyAssertions && axiom instanceof ObjectPropertyMember) {
                    ObjectPropertyMember member=(ObjectPropertyMember)axiom;
                    ObjectPropertyExpression property=member.getObjectProperty().getSimplified();
                    Literal literal;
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
                    for (int i=0;i+1<individuals.length;i++)
                        result.add(factory.rule(factory.literal(true,factory.equal(),individuals[i],individuals[i+1]),noBody));
                }
            }
            return result;
        }
    }

    public Collection<Rule> getReductionToDLP(boolean includeClassAssertions,boolean includeObjectPropertyAssertions,boolean includeDataPropertyAssertions,boolean includeSameIndividualAssertions) throws KAON2Exception,InterruptedException {
        Collection<Rule> rules=getReductionToDisjunctiveDatalog(includeClassAssertions,includeObjectPropertyAssertions,includeDataPropertyAssertions,includeSameIndividualAssertions);
        for (Rule rule : rules)
            if (rule.getHeadLength()>1)
                throw new KAON2Exception(rule.toString());
        return rules;
    }

    /**
     * Returns the axioms of the ontology that a reasoner uses.
     */
    protected Collection<Axiom> getAxioms() throws KAON2Exception {
        Collection<Axiom> result=new ArrayList<Axiom>();
        for (Axiom axiom : knowledgeBase.getAxioms())
            if (!KnowledgeBase.isSkippedAxiom(axiom))
                result.add(axiom);
        return result;
    }

    /**
     * Reduces axioms to rules, applying the rewriters of the axioms before and the rewriters of the rules after the reduction.
     */
    @SuppressWarnings("unchecked")
    protected Collection<Rule> reduce(Collection<Axiom> axioms) throws KAON2Exception,InterruptedException {
        InterruptFlag monitor=knowledgeBase.getMonitor();
        monitor.resume();
        RewriterContextImpl context=knowledgeBase.getContext();
        for (Object stage : new Object[] { AxiomProcessingStage.BEFORE_NORMALIZATION,AxiomProcessingStage.AFTER_NORMALIZATION }) {
            List<RewriterFactory<?,?>> factories=knowledgeBase.rewriterFactories.get(stage);
            if (factories!=null)
                for (RewriterFactory<?,?> factory : factories)
                    axioms=((Rewriter<Axiom,Axiom>)factory.createRewiter(this)).rewrite(context,axioms);
        }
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
    // not implemented here yet: queries, materialization and classification

    public void materializeExtensions(Collection<Predicate> extensions,boolean forever) throws KAON2Exception,InterruptedException {
        throw new UnsupportedOperationException();
    }

    public boolean isExtensionMaterialized(Predicate extension) throws KAON2Exception {
        throw new UnsupportedOperationException();
    }

    public void materializeRules(Collection<Rule> rules,boolean forever) throws KAON2Exception,InterruptedException {
        throw new UnsupportedOperationException();
    }

    public boolean isRuleMaterialized(Rule rule) throws KAON2Exception {
        throw new UnsupportedOperationException();
    }

    public boolean subsumedBy(Description subDescription,Description superDescription) throws KAON2Exception,InterruptedException {
        throw new UnsupportedOperationException();
    }

    public boolean equivalent(Description description1,Description description2) throws KAON2Exception,InterruptedException {
        throw new UnsupportedOperationException();
    }

    public boolean isSatisfiable(Description description) throws KAON2Exception,InterruptedException {
        throw new UnsupportedOperationException();
    }

    public boolean isSatisfiable() throws KAON2Exception,InterruptedException {
        throw new UnsupportedOperationException();
    }

    public SubsumptionHierarchy getSubsumptionHierarchy() throws KAON2Exception,InterruptedException {
        throw new UnsupportedOperationException();
    }

    public Query createQuery(Formula queryFormula,Variable[] distVariables,OntologyChangeEvent[] temporaryChanges,FactFormula[] constructPattern) throws KAON2Exception {
        throw new UnsupportedOperationException();
    }

    public Query createQuery(Formula queryFormula,List<Variable> distVariables,List<OntologyChangeEvent> temporaryChanges,List<FactFormula> constructPattern) throws KAON2Exception {
        throw new UnsupportedOperationException();
    }

    public Query createQuery(QueryDefinition queryDefinition,OntologyChangeEvent[] temporaryChanges) throws KAON2Exception {
        throw new UnsupportedOperationException();
    }

    public Query createQuery(QueryDefinition queryDefinition,List<OntologyChangeEvent> temporaryChanges) throws KAON2Exception {
        throw new UnsupportedOperationException();
    }

    public Query createQuery(QueryDefinition queryDefinition) throws KAON2Exception {
        throw new UnsupportedOperationException();
    }

    public Query createQuery(Formula[] queryFormula,Variable[] distVariables) throws KAON2Exception {
        throw new UnsupportedOperationException();
    }

    public Query createQuery(List<? extends Formula> queryFormula,List<Variable> distVariables) throws KAON2Exception {
        throw new UnsupportedOperationException();
    }

    public Query createQuery(Predicate queryPredicate) throws KAON2Exception {
        throw new UnsupportedOperationException();
    }

    public Query createQuery(Namespaces namespaces,String query,OntologyChangeEvent[] temporaryChanges) throws KAON2Exception {
        throw new UnsupportedOperationException();
    }

    public Query createQuery(Namespaces namespaces,String query,List<OntologyChangeEvent> temporaryChanges) throws KAON2Exception {
        throw new UnsupportedOperationException();
    }

    public Query createQuery(Namespaces namespaces,String query) throws KAON2Exception {
        throw new UnsupportedOperationException();
    }
}
