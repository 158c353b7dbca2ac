package org.semanticweb.kaon2.api.reasoner;

import java.io.PrintWriter;
import java.util.Collection;
import java.util.List;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.logic.FactFormula;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.QueryDefinition;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.extensionapi.rewriter.RewriterFactory;

/**
 * Answers questions about an ontology: consistency, subsumption, satisfiability, the subsumption
 * hierarchy, the reduction to datalog, and queries. A reasoner is obtained from an Ontology and
 * should be disposed of when it is no longer needed.
 */
public interface Reasoner {

    /**
     * The points in the processing of the axioms at which an axiom rewriter can be run.
     */
    public static enum AxiomProcessingStage {
        /** the axioms as they stand in the ontology, before the reasoner normalizes them */
        BEFORE_NORMALIZATION,
        /** the axioms after normalization, before they are reduced to rules */
        AFTER_NORMALIZATION
    }

    /**
     * The points in the processing of the rules at which a rule rewriter can be run.
     */
    public static enum RuleProcessingStage {
        /** the rules of the reduction and of the ontology, before the reasoner rewrites them for evaluation */
        BEFORE_REWRITING,
        /** the rules after the reasoner's own rewriting, just before they are evaluated */
        AFTER_REWRITING
    }

    /**
     * @return                  the ontology this reasoner works on
     */
    public Ontology getOntology();

    /**
     * Releases the resources held by this reasoner. The reasoner must not be used afterwards.
     */
    public void dispose();

    /**
     * Interrupts the operation that this reasoner is currently running.
     *
     * @throws KAON2Exception   if an error occurs
     */
    public void interrupt() throws KAON2Exception;

    /**
     * Sets a parameter of the reasoner.
     *
     * @param key               the name of the parameter
     * @param value             the new value
     * @throws KAON2Exception   if the parameter cannot be set
     */
    public void setParameter(String key,Object value) throws KAON2Exception;

    /**
     * @param key               the name of the parameter
     * @return                  the value of the parameter
     * @throws KAON2Exception   if the parameter cannot be read
     */
    public Object getParameter(String key) throws KAON2Exception;

    /**
     * Adds a factory of axiom rewriters; its rewriters are run on the axioms at the given stage.
     *
     * @param factory           the factory
     * @param stage             the stage at which its rewriters run
     * @throws KAON2Exception   if an error occurs
     */
    public void addAxiomRewriterFactory(RewriterFactory<Axiom,Axiom> factory,AxiomProcessingStage stage) throws KAON2Exception;

    /**
     * Adds a factory of rule rewriters; its rewriters are run on the rules at the given stage.
     *
     * @param factory           the factory
     * @param stage             the stage at which its rewriters run
     * @throws KAON2Exception   if an error occurs
     */
    public void addRuleRewriterFactory(RewriterFactory<Rule,Rule> factory,RuleProcessingStage stage) throws KAON2Exception;

    /**
     * Turns tracing of the reasoning on or off.
     *
     * @param file              the file that receives the trace (or null)
     * @param appendToFile      whether the trace is appended to the file
     * @param writer            the writer that receives the trace (or null)
     * @param namespaces        the namespaces used to print the trace
     * @throws KAON2Exception   if tracing cannot be set up
     */
    public void setTrace(String file,boolean appendToFile,PrintWriter writer,Namespaces namespaces) throws KAON2Exception;

    /**
     * Checks a named reasoning property of the ontology.
     *
     * @param property          the name of the property
     * @param parameter         the parameter of the check
     * @return                  the result of the check
     * @throws KAON2Exception   if an error occurs
     * @throws InterruptedException if the check was interrupted
     */
    public Object checkReasoningProperty(String property,Object parameter) throws KAON2Exception,InterruptedException;

    /**
     * @return                  true if the TBox and the RBox of the ontology are satisfiable
     * @throws KAON2Exception   if an error occurs
     * @throws InterruptedException if the check was interrupted
     */
    public boolean isTBoxRBoxSatisfiable() throws KAON2Exception,InterruptedException;

    /**
     * Computes and keeps the extensions of the given predicates.
     *
     * @param extensions        the predicates
     * @param forever           true to materialize them, false to drop the materialization
     * @throws KAON2Exception   if an error occurs
     * @throws InterruptedException if the computation was interrupted
     */
    public void materializeExtensions(Collection<Predicate> extensions,boolean forever) throws KAON2Exception,InterruptedException;

    /**
     * @param extension         a predicate
     * @return                  true if the extension of the predicate is materialized
     * @throws KAON2Exception   if an error occurs
     */
    public boolean isExtensionMaterialized(Predicate extension) throws KAON2Exception;

    /**
     * Computes and keeps the consequences of the given rules.
     *
     * @param rules             the rules
     * @param forever           true to materialize them, false to drop the materialization
     * @throws KAON2Exception   if an error occurs
     * @throws InterruptedException if the computation was interrupted
     */
    public void materializeRules(Collection<Rule> rules,boolean forever) throws KAON2Exception,InterruptedException;

    /**
     * @param rule              a rule
     * @return                  true if the rule is materialized
     * @throws KAON2Exception   if an error occurs
     */
    public boolean isRuleMaterialized(Rule rule) throws KAON2Exception;

    /**
     * @param subDescription    the first description
     * @param superDescription  the second description
     * @return                  true if the first description is subsumed by the second one
     * @throws KAON2Exception   if an error occurs
     * @throws InterruptedException if the check was interrupted
     */
    public boolean subsumedBy(Description subDescription,Description superDescription) throws KAON2Exception,InterruptedException;

    /**
     * @param description1      the first description
     * @param description2      the second description
     * @return                  true if the two descriptions are equivalent
     * @throws KAON2Exception   if an error occurs
     * @throws InterruptedException if the check was interrupted
     */
    public boolean equivalent(Description description1,Description description2) throws KAON2Exception,InterruptedException;

    /**
     * @param description       a description
     * @return                  true if the description is satisfiable
     * @throws KAON2Exception   if an error occurs
     * @throws InterruptedException if the check was interrupted
     */
    public boolean isSatisfiable(Description description) throws KAON2Exception,InterruptedException;

    /**
     * @return                  true if the ontology, ABox included, is satisfiable
     * @throws KAON2Exception   if an error occurs
     * @throws InterruptedException if the check was interrupted
     */
    public boolean isSatisfiable() throws KAON2Exception,InterruptedException;

    /**
     * @return                  the hierarchy of the named classes of the ontology
     * @throws KAON2Exception   if an error occurs
     * @throws InterruptedException if the classification was interrupted
     */
    public SubsumptionHierarchy getSubsumptionHierarchy() throws KAON2Exception,InterruptedException;

    /**
     * Returns the rules of the reduction of the ontology to disjunctive datalog.
     *
     * @throws KAON2Exception   if an error occurs
     * @throws InterruptedException if the reduction was interrupted
     */
    public Collection<Rule> getReductionToDisjunctiveDatalog(boolean includeClassAssertions,boolean includeObjectPropertyAssertions,boolean includeDataPropertyAssertions,boolean includeSameIndividualAssertions) throws KAON2Exception,InterruptedException;

    /**
     * Returns the rules of the reduction of the ontology to datalog without disjunctions.
     *
     * @throws KAON2Exception   if an error occurs
     * @throws InterruptedException if the reduction was interrupted
     */
    public Collection<Rule> getReductionToDLP(boolean includeClassAssertions,boolean includeObjectPropertyAssertions,boolean includeDataPropertyAssertions,boolean includeSameIndividualAssertions) throws KAON2Exception,InterruptedException;

    /**
     * Creates a query.
     *
     * @param queryFormula      the formula of the query
     * @param distVariables     the distinguished variables, whose bindings are the answers
     * @param temporaryChanges  changes of the ontology that hold for this query only (or null)
     * @param constructPattern  the facts built from each answer (or null)
     * @return                  the query
     * @throws KAON2Exception   if the query cannot be created
     */
    public Query createQuery(Formula queryFormula,Variable[] distVariables,OntologyChangeEvent[] temporaryChanges,FactFormula[] constructPattern) throws KAON2Exception;

    /**
     * The same as the array form, with lists in place of arrays. The list order of distVariables
     * becomes the order of the positions in each answer tuple, as Query.getDistinguishedVariables
     * returns them. The temporary changes hold for this query only.
     */
    public Query createQuery(Formula queryFormula,List<Variable> distVariables,List<OntologyChangeEvent> temporaryChanges,List<FactFormula> constructPattern) throws KAON2Exception;

    /**
     * Creates a query from a QueryDefinition, with changes of the ontology that hold for this
     * query only.
     */
    public Query createQuery(QueryDefinition queryDefinition,OntologyChangeEvent[] temporaryChanges) throws KAON2Exception;

    /**
     * As above, with the temporary changes given as a list.
     */
    public Query createQuery(QueryDefinition queryDefinition,List<OntologyChangeEvent> temporaryChanges) throws KAON2Exception;

    /**
     * As above, with no temporary changes, so the query sees the ontology as it stands.
     */
    public Query createQuery(QueryDefinition queryDefinition) throws KAON2Exception;

    /**
     * Creates a query over the conjunction of the given formulas.
     */
    public Query createQuery(Formula[] queryFormula,Variable[] distVariables) throws KAON2Exception;

    /**
     * Creates a query over the conjunction of the formulas in the list; the list order of
     * distVariables gives the tuple positions of the answers.
     */
    public Query createQuery(List<? extends Formula> queryFormula,List<Variable> distVariables) throws KAON2Exception;

    /**
     * Creates a query for the extension of a predicate.
     */
    public Query createQuery(Predicate queryPredicate) throws KAON2Exception;

    /**
     * Creates a query from query text.
     *
     * @param namespaces        the namespaces used to resolve the names in the text
     * @param query             the text of the query
     * @param temporaryChanges  changes of the ontology that hold for this query only (or null)
     * @return                  the query
     * @throws KAON2Exception   if the text cannot be parsed or the query cannot be created
     */
    public Query createQuery(Namespaces namespaces,String query,OntologyChangeEvent[] temporaryChanges) throws KAON2Exception;

    /**
     * Parses the text as the array form does; the temporary changes come as a list and hold for
     * this query only.
     */
    public Query createQuery(Namespaces namespaces,String query,List<OntologyChangeEvent> temporaryChanges) throws KAON2Exception;

    /**
     * Parses the text with no temporary changes; text that cannot be parsed gives a
     * KAON2Exception, as in the forms that take changes.
     */
    public Query createQuery(Namespaces namespaces,String query) throws KAON2Exception;

}
