package org.semanticweb.kaon2.server.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Collection;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.logic.FactFormula;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.reasoner.Reasoner;
import org.semanticweb.kaon2.api.reasoner.SubsumptionHierarchy;
import org.semanticweb.kaon2.extensionapi.rewriter.RewriterFactory;

/**
 * Server-side part of the remote reasoning architecture.
 *
 * @see org.semanticweb.kaon2.api.reasoner.Reasoner
 */
public interface RemoteReasoner extends Remote
{

    /**
     * Clears the internal caches.
     *
     * @throws RemoteException in case of RMI-related problems
     */
    void clearCaches() throws RemoteException;

    /**
     * Flushes the reasoner.
     *
     * @throws KAON2Exception if an error occurs during flushing
     * @throws RemoteException in case of RMI-related problems
     */
    void flush() throws KAON2Exception, RemoteException;

    /**
     * Sets an options to the specified value.
     *
     * @param option key name of the option
     * @param value  new value of the option
     *
     * @throws KAON2Exception if the operation fails
     * @throws RemoteException in case of RMI-related problems
     * @see org.semanticweb.kaon2.api.reasoner.Reasoner#setOption(java.lang.String, java.lang.Object)
     */
    void setOption(String option, Object value) throws KAON2Exception, RemoteException;

    /**
     * Reads the value of the specified option.
     *
     * @param option key name of the option to read
     *
     * @return value of the specified option
     *
     * @throws KAON2Exception if the operation fails
     * @throws RemoteException in case of RMI-related problems
     *
     * @see Reasoner#getOption(String)
     */
    Object getOption(String option) throws KAON2Exception, RemoteException;

    /**
     * Adds an instance of axiom rewriter to this reasoner.
     *
     * @param axiomRewriterFactory instance of axiom rewriter to use
     * @param time the processing stage at which to use the rewriter
     * @throws KAON2Exception if the operation fails
     * @throws RemoteException on communication failures
     */
    void addAxiomRewriter(RewriterFactory<Axiom, Axiom> axiomRewriterFactory,
                          Reasoner.AxiomProcessingStage time) throws KAON2Exception, RemoteException;

    /**
     * Adds an instance of rule rewriter to this reasoner.
     *
     * @param ruleRewriterFactory instance of rule rewriter to use
     * @param stage the processing stage at which to use the rewriter
     * @throws KAON2Exception if the operation fails
     * @throws RemoteException on communication failures
     */
    void addRuleRewriter(RewriterFactory<Rule, Rule> ruleRewriterFactory,
                         Reasoner.RuleProcessingStage stage) throws KAON2Exception, RemoteException;

    /**
     * Invokes a named option and returns its value.
     *
     * @param optionName name of the option to invoke
     * @param parameter the parameter of the invocation
     * @return the result of the invocation
     * @throws KAON2Exception if the operation fails
     * @throws RemoteException on communication failures
     */
    Object invokeOption(String optionName, Object parameter) throws KAON2Exception, InterruptedException, RemoteException;

    /**
     * Marks the given predicates.
     *
     * @param predicates the predicates to mark
     * @param mark the marking flag
     * @throws KAON2Exception if the operation fails
     * @throws InterruptedException if a wait was interrupted
     * @throws RemoteException on communication failures
     */
    void markPredicates(Collection<Predicate> predicates,
                        boolean mark) throws KAON2Exception, InterruptedException, RemoteException;

    /**
     * Determines whether the reasoner contains the predicate specified as the parameter.
     *
     * @param predicate a predicate to test
     * @return true if the reasoner instance contains the predicate supplied as the parameter
     * @throws KAON2Exception if the operation fails
     * @throws RemoteException on communication failures
     */
    boolean hasPredicate(Predicate predicate) throws KAON2Exception, RemoteException;

    /**
     * Marks the given rules.
     *
     * @param rules the rules to mark
     * @param mark the marking flag
     * @throws KAON2Exception if the operation fails
     * @throws InterruptedException if a wait was interrupted
     * @throws RemoteException on communication failures
     */
    void markRules(Collection<Rule> rules,
                   boolean mark) throws KAON2Exception, InterruptedException, RemoteException;

    /**
     * Determines whether the reasoner contains the rule specified as the parameter.
     *
     * @param pattern a rule to test.
     * @return true if the reasoner instance contains the rule supplied as the parameter
     * @throws KAON2Exception if the operation fails
     * @throws RemoteException on communication failures
     */
    boolean containsRule(Rule pattern) throws KAON2Exception, RemoteException;

    /**
     * Checks whether the ontology is consistent.
     *
     * @return true, if the ontology is consistent and false otherwise
     * @throws KAON2Exception if an exception occurs during consistency check
     * @throws RemoteException on communication failures
     */
    boolean isConsistent() throws KAON2Exception, InterruptedException, RemoteException;

    /**
     * Checks whether <code>subDescription</code> is subsumed by
     * <code>superDescription</code>.
     *
     * @param subDescription   the first description.
     * @param superDescription the second description.
     * @return true, if <code>subDescription</code> is subsumed by
     *         <code>superDescription</code>.
     * @throws KAON2Exception if an exception occurs, while doing the test.
     * @throws RemoteException on communication failures
     */
    boolean isSubsumed(Description subDescription, Description superDescription) throws KAON2Exception, InterruptedException, RemoteException;

    /**
     * Checks whether <code>description1</code> is disjoint to <code>description2</code>.
     *
     * @param description1 the first description.
     * @param description2 the second description.
     * @return true, if <code>description1</code> is disjoint to <code>description2</code>.
     * @throws KAON2Exception if an exception occurs, while doing the test.
     * @throws RemoteException on communication failures
     */
    boolean isDisjoint(Description description1, Description description2) throws KAON2Exception, InterruptedException, RemoteException;

    /**
     * Checks whether <code>description</code> is satisfiable.
     *
     * @param description the description.
     * @return true, if <code>description</code> is satisfiable.
     * @throws KAON2Exception if an exception occurs, while doing the test.
     * @throws RemoteException on communication failures
     */
    boolean isSatisfiable(Description description) throws KAON2Exception, InterruptedException, RemoteException;

    /**
     * Returns a <code>SubsumptionHierarchy</code> object.
     *
     * @return the <code>SubsumptionHierarchy</code>
     * @throws KAON2Exception if an exception occurs during classification.
     * @throws RemoteException on communication failures
     */
    SubsumptionHierarchy getSubsumptionHierarchy() throws KAON2Exception, InterruptedException, RemoteException;

    /**
     * Checks whether the ontology is classified.
     *
     * @return true, if the ontology is classified and false otherwise
     * @throws KAON2Exception if an exception occurs during checking
     */
    boolean isClassified() throws KAON2Exception, InterruptedException, RemoteException;

    /**
     * Obtains the rules of the reasoner.
     *
     * @param includeBackground the first selection flag
     * @param includeNMOpRules the second selection flag
     * @param includeUnitOHRules the third selection flag
     * @param includeReificationRules the fourth selection flag
     *
     * @return the collection of rules
     * @throws KAON2Exception if an exception occurs during processing
     * @throws RemoteException on communication failures
     */
    Collection<Rule> getRules(boolean includeBackground,
                              boolean includeNMOpRules,
                              boolean includeUnitOHRules,
                              boolean includeReificationRules) throws KAON2Exception, InterruptedException, RemoteException;

    /**
     * Obtains a filtered collection of the rules of the reasoner.
     *
     * @param considerBackground the first selection flag
     * @param considerNMOpRules the second selection flag
     * @param considerUnitOHRules the third selection flag
     * @param considerReificationRules the fourth selection flag
     * @return the collection of rules
     * @throws KAON2Exception if an exception occurs during processing
     * @throws RemoteException on communication failures
     */
    Collection<Rule> getRulesFiltered(boolean considerBackground,
                                      boolean considerNMOpRules,
                                      boolean considerUnitOHRules,
                                      boolean considerReificationRules) throws KAON2Exception, InterruptedException, RemoteException;

    /**
     * Creates a query by parsing the given query string.
     *
     * @param namespaces namespace prefixes used to resolve names in the query string
     * @param queryString text of the query
     * @param tempChanges the temporary ontology changes to be used for the query
     * @return the remote query handle
     * @throws KAON2Exception if the query could not be created
     * @throws RemoteException on communication failures
     */
    RemoteQueryHandle createParsedQuery(Namespaces namespaces,
                                        String queryString,
                                        OntologyChangeEvent[] tempChanges) throws KAON2Exception, RemoteException;

    /**
     * Creates a query from the given formula.
     *
     * @param queryFormula  query formula
     * @param distinguished distinguished variables of the query
     * @param tempChanges the temporary ontology changes to be used for the query
     * @param constructPattern  the pattern for constructing facts from the output tuples
     * @return the remote query handle
     * @throws KAON2Exception if the query could not be created
     * @throws RemoteException on communication failures
     */
    RemoteQueryHandle createQuery(Formula queryFormula,
                                  Variable[] distinguished,
                                  OntologyChangeEvent[] tempChanges,
                                  FactFormula[] constructPattern) throws KAON2Exception, RemoteException;

}
